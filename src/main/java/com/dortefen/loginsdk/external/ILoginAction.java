package com.dortefen.loginsdk.external;

/**
 * Statistics sink handed in by the host app (LoginSdk.LoginConfig.setLoginActionLog).
 */
public interface ILoginAction {
    void writeActionLog(String pagetype, String actiontype, String... maps);
}
