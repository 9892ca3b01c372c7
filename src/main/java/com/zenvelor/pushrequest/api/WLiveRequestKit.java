package com.zenvelor.pushrequest.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the live room SDK (socket session + room HTTP server), which can't be had: rooms,
 * members and messages are kept in this process, and every session connected here is told of the
 * messages and room changes of the rooms it joined. Sync calls answer 0 on success.
 */
public class WLiveRequestKit {

    public interface MessageSessionListener {
        void onMessageReceived(MessageList messageList);

        void onRoomInfoReceived(RoomInfo roomInfo);

        /** 1 connected, 2 disconnected, 3 failed. */
        void onSessionStatusChanged(int status);
    }

    private static final class Room {
        String status = "NORMAL";
        long beginTime = System.currentTimeMillis();
        final Map<String, UserInfo> members = new LinkedHashMap<>();
        final List<WLMessage> messages = new ArrayList<>();
    }

    private static final Map<String, Room> ROOMS = new HashMap<>();
    private static final List<WLiveRequestKit> SESSIONS = new CopyOnWriteArrayList<>();
    private static final List<String> REPORTS = new ArrayList<>();

    private final MessageSessionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UserInfo user;
    private String channelId;
    private boolean connected;

    public WLiveRequestKit(Context context, MessageSessionListener listener) {
        this.listener = listener;
    }

    public void connectServer(String appId, UserInfo userInfo, String socketUrl, String httpUrl) {
        this.user = userInfo;
        this.connected = true;
        SESSIONS.add(this);
        post(() -> listener.onSessionStatusChanged(1));
    }

    public void disConnectServer() {
        if (connected) {
            connected = false;
            SESSIONS.remove(this);
            post(() -> listener.onSessionStatusChanged(2));
        }
    }

    public RoomInfo joinLiveRoomSync(String token, String channelId) {
        Room room;
        RoomInfo joined = new RoomInfo();
        synchronized (ROOMS) {
            room = ROOMS.get(channelId);
            if (room == null) {
                room = new Room();
                ROOMS.put(channelId, room);
            }
            this.channelId = channelId;
            if (user != null && user.id != null) {
                room.members.put(user.id, user);
                joined.joinUserList.add(user);
            }
        }
        notifyRoom(channelId, joined);
        return info(channelId, room);
    }

    public RoomInfo exitLiveRoomSync(String token, String channelId) {
        Room room;
        RoomInfo left = new RoomInfo();
        synchronized (ROOMS) {
            room = ROOMS.get(channelId);
            if (room != null && user != null && room.members.remove(user.id) != null) {
                left.exitUserList.add(user);
            }
        }
        if (room == null) {
            return closedInfo();
        }
        notifyRoom(channelId, left);
        return info(channelId, room);
    }

    public RoomInfo getRoomInfo(String token, String appId, String channelId, String toType, int source, int userCount, int version) {
        synchronized (ROOMS) {
            Room room = ROOMS.get(channelId);
            if (room == null) {
                return closedInfo();
            }
            RoomInfo info = info(channelId, room);
            int n = 0;
            for (UserInfo member : room.members.values()) {
                if (n++ >= userCount) {
                    break;
                }
                info.joinUserList.add(member);
            }
            return info;
        }
    }

    public MessageList getHistoryMessageSync(String token, String appId, String channelId, String toType, int count, int offset, int version) {
        synchronized (ROOMS) {
            Room room = ROOMS.get(channelId);
            List<WLMessage> result = new ArrayList<>();
            if (room != null) {
                int end = Math.max(0, room.messages.size() - offset);
                result.addAll(room.messages.subList(Math.max(0, end - count), end));
            }
            return new MessageList(result);
        }
    }

    public int sendMessageSync(SendEntity entity, String token, String channelId) {
        if (!connected || entity == null || entity.message == null) {
            return -1;
        }
        synchronized (ROOMS) {
            Room room = ROOMS.get(channelId);
            if (room == null || !"NORMAL".equals(room.status)) {
                return 2;
            }
            room.messages.add(entity.message);
        }
        List<WLMessage> one = new ArrayList<>();
        one.add(entity.message);
        for (final WLiveRequestKit kit : SESSIONS) {
            if (channelId.equals(kit.channelId)) {
                final MessageList list = new MessageList(one);
                kit.post(() -> kit.listener.onMessageReceived(list));
            }
        }
        return 0;
    }

    public int closeLiveChannelSync(String token, String channelId) {
        synchronized (ROOMS) {
            Room room = ROOMS.get(channelId);
            if (room == null) {
                return -1;
            }
            room.status = "CLOSE";
        }
        notifyRoom(channelId, new RoomInfo());
        return 0;
    }

    public int sendReportSync(String token, String report) {
        synchronized (REPORTS) {
            REPORTS.add(report);
        }
        return 0;
    }

    private static RoomInfo closedInfo() {
        RoomInfo info = new RoomInfo();
        info.code = 2;
        info.status = "CLOSE";
        return info;
    }

    private static RoomInfo info(String channelId, Room room) {
        RoomInfo info = new RoomInfo();
        synchronized (ROOMS) {
            info.status = room.status;
            info.beginTimeInMS = String.valueOf(room.beginTime);
            info.totalUser = room.members.size();
            info.onlineUser = room.members.size();
        }
        return info;
    }

    private void notifyRoom(String channelId, RoomInfo change) {
        Room room;
        synchronized (ROOMS) {
            room = ROOMS.get(channelId);
        }
        if (room == null) {
            return;
        }
        RoomInfo base = info(channelId, room);
        base.joinUserList.addAll(change.joinUserList);
        base.exitUserList.addAll(change.exitUserList);
        for (final WLiveRequestKit kit : SESSIONS) {
            if (channelId.equals(kit.channelId)) {
                final RoomInfo info = base;
                kit.post(() -> kit.listener.onRoomInfoReceived(info));
            }
        }
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
