// Stand-in for the live room SDK (which can't be had): see WLiveRequestKit, a client of the stand-in server's Live.
package com.zenvelor.pushrequest.api;

import java.util.ArrayList;
import java.util.List;

/**
 * State of a live room: code 0 = answered, 2 = room closed; status NORMAL or CLOSE; the users who
 * joined and left since the last report.
 */
public class RoomInfo {
    public int code;
    public String status;
    public String beginTimeInMS;
    public int totalUser;
    public int onlineUser;
    public List<UserInfo> joinUserList = new ArrayList<>();
    public List<UserInfo> exitUserList = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getBeginTimeInMS() {
        return beginTimeInMS;
    }

    public int getTotalUser() {
        return totalUser;
    }

    public int getOnlineUser() {
        return onlineUser;
    }

    public List<UserInfo> getJoinUserList() {
        return joinUserList;
    }

    public List<UserInfo> getExitUserList() {
        return exitUserList;
    }

    @Override
    public String toString() {
        return "RoomInfo{code=" + code + ", status=" + status + ", beginTimeInMS=" + beginTimeInMS
                + ", totalUser=" + totalUser + ", onlineUser=" + onlineUser + "}";
    }
}
