// Stand-in for the WMDA analytics SDK (not served by any registry): receives the SDK's log lines.
package com.dortefen.wmda.api;

public interface EventLogCallBack {
    void onEventLog(String msg);

    void onEventLog(String msg, Throwable throwable);
}
