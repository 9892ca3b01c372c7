// Stand-in for the live room SDK (which can't be had): see WLiveRequestKit, a client of the stand-in server's Live.
package com.zenvelor.pushrequest.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the live room SDK, which can't be had: a client of the room server stand-in (stubs/appserver Live).
 * The sync calls go to the room server's HTTP address (httpUrl + "/room/..."); the socket session is a long poll of
 * the socket address (with the http scheme) that brings the messages and room changes of the joined room, handed to
 * the listener on the main thread. Sync calls answer 0 on success (-1 when the server can't be reached).
 */
public class WLiveRequestKit {

    public interface MessageSessionListener {
        void onMessageReceived(MessageList messageList);

        void onRoomInfoReceived(RoomInfo roomInfo);

        /** 1 connected, 2 disconnected by the server, 3 failed. */
        void onSessionStatusChanged(int status);
    }

    private static final Gson GSON = new Gson();
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build();

    private final MessageSessionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile String session;
    private volatile UserInfo user;
    private volatile String httpUrl;
    private volatile String pollUrl;
    private volatile boolean connected;

    public WLiveRequestKit(Context context, MessageSessionListener listener) {
        this.listener = listener;
    }

    public void connectServer(String appId, UserInfo userInfo, String socketUrl, String httpUrl) {
        this.user = userInfo;
        this.httpUrl = httpUrl.replaceAll("/+$", "");
        if (connected) {
            return;
        }
        // each connection is a new session on the server
        session = UUID.randomUUID().toString();
        final String url = socketUrl.replaceFirst("^ws", "http") + (socketUrl.contains("?") ? "&" : "?") + "session=" + session;
        pollUrl = url;
        connected = true;
        Thread poller = new Thread(() -> pollLoop(url), "live-socket");
        poller.setDaemon(true);
        poller.start();
    }

    public void disConnectServer() {
        if (!connected) {
            return;
        }
        connected = false;
        final String url = pollUrl + "&close=1";
        new Thread(() -> {
            try {
                call(url, null);
            } catch (IOException ignored) {
                // the session simply gets no more polls
            }
        }, "live-socket-close").start();
        // a disconnect asked for is not reported: the status listener hears of the server's side only
    }

    public RoomInfo joinLiveRoomSync(String token, String channelId) {
        return room("/room/join", form("token", token, "channel", channelId, "session", session, "user", GSON.toJson(user)));
    }

    public RoomInfo exitLiveRoomSync(String token, String channelId) {
        return room("/room/exit", form("token", token, "channel", channelId, "session", session, "uid", user == null ? "" : user.id));
    }

    public RoomInfo getRoomInfo(String token, String appId, String channelId, String toType, int source, int userCount, int version) {
        return room("/room/info", form("token", token, "channel", channelId, "count", String.valueOf(userCount)));
    }

    public MessageList getHistoryMessageSync(String token, String appId, String channelId, String toType, int count, int offset, int version) {
        List<WLMessage> list = new ArrayList<>();
        try {
            JsonObject o = call(httpUrl + "/room/history", form("channel", channelId, "count", String.valueOf(count), "offset", String.valueOf(offset)));
            for (JsonElement e : o.getAsJsonArray("messages")) {
                list.add(GSON.fromJson(e, WLMessage.class));
            }
        } catch (IOException | RuntimeException e) {
            // no history
        }
        return new MessageList(list);
    }

    public int sendMessageSync(SendEntity entity, String token, String channelId) {
        if (!connected || entity == null || entity.message == null) {
            return -1;
        }
        return code("/room/send", form("token", token, "channel", channelId, "toType", entity.toType, "message", GSON.toJson(entity.message)));
    }

    public int closeLiveChannelSync(String token, String channelId) {
        return code("/room/close", form("token", token, "channel", channelId));
    }

    public int sendReportSync(String token, String report) {
        return code("/report", form("token", token, "report", report));
    }

    private void pollLoop(String pollUrl) {
        try {
            call(pollUrl + "&connect=1", null);
            deliver(pollUrl, () -> listener.onSessionStatusChanged(1));
        } catch (IOException | RuntimeException e) {
            connected = false;
            post(() -> listener.onSessionStatusChanged(3));
        }
        while (connected && pollUrl.equals(this.pollUrl)) {
            try {
                JsonObject o = call(pollUrl, null);
                for (JsonElement e : o.getAsJsonArray("events")) {
                    JsonObject event = e.getAsJsonObject();
                    if (event.has("messages")) {
                        List<WLMessage> list = new ArrayList<>();
                        for (JsonElement m : event.getAsJsonArray("messages")) {
                            list.add(GSON.fromJson(m, WLMessage.class));
                        }
                        final MessageList messages = new MessageList(list);
                        deliver(pollUrl, () -> listener.onMessageReceived(messages));
                    } else if (event.has("room")) {
                        final RoomInfo info = GSON.fromJson(event.get("room"), RoomInfo.class);
                        deliver(pollUrl, () -> listener.onRoomInfoReceived(info));
                    }
                }
            } catch (IOException | RuntimeException e) {
                if (connected && pollUrl.equals(this.pollUrl)) {
                    connected = false;
                    post(() -> listener.onSessionStatusChanged(3));
                }
            }
        }
    }

    private RoomInfo room(String path, FormBody body) {
        try {
            return GSON.fromJson(call(httpUrl + path, body), RoomInfo.class);
        } catch (IOException | RuntimeException e) {
            RoomInfo failed = new RoomInfo();
            failed.code = -1;
            return failed;
        }
    }

    private int code(String path, FormBody body) {
        try {
            return call(httpUrl + path, body).get("code").getAsInt();
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    private static JsonObject call(String url, FormBody body) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (body != null) {
            request.post(body);
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("live server answered " + response.code());
            }
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static FormBody form(String... pairs) {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            b.add(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return b.build();
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    /** A session's events reach the listener only while that session is still the connected one. */
    private void deliver(String sessionUrl, Runnable r) {
        handler.post(() -> {
            if (connected && sessionUrl.equals(pollUrl)) {
                r.run();
            }
        });
    }
}
