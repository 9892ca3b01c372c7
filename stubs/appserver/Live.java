/*
 * Stand-in for the live servers, which can't be had: the live room server that the room SDK
 * (com.zenvelor.pushrequest) talks to over HTTP under "live/" (rooms, members, messages, close, quality reports) and
 * its socket under "websocket" (here a long poll: each session waits for the messages and room changes of the room
 * it joined), and the app's live API: create a room (anchor), get the watching protocol of a room (audience), the
 * room detail, likes, the signed-in audience's protocol, and follow. A leading "test/" (LiveUrlConfig's test mode)
 * reaches the same rooms. Answers are computed from the request and the rooms, members, messages and follows held.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Live {
    /** Words a comment may not carry: the room server refuses such a message with 303. */
    private static final String[] BANNED = {"广告", "spam"};
    /** Seconds a viewer waits between two comments. */
    private static final int COMMENT_INTERVAL_S = 30;

    private static final class Room {
        final String channel;
        final String anchor;
        final JsonObject form;
        String status = "NORMAL";
        final long begin = System.currentTimeMillis();
        final Map<String, JsonObject> members = new LinkedHashMap<>();
        final List<JsonObject> messages = new ArrayList<>();
        int likes;

        Room(String channel, String anchor, JsonObject form) {
            this.channel = channel;
            this.anchor = anchor;
            this.form = form;
        }
    }

    /** One socket session: the room it listens to and what is waiting for its next poll. */
    private static final class Session {
        volatile String channel;
        final LinkedBlockingQueue<JsonObject> events = new LinkedBlockingQueue<>();
    }

    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Passport passport;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
    /** The quality reports the rooms received, oldest first. */
    private final List<String> reports = new ArrayList<>();
    private int nextChannel = 1000;

    Live(Passport passport) {
        this.passport = passport;
    }

    public static boolean serves(String path) {
        String p = path.startsWith("/test/") ? path.substring(5) : path;
        return p.startsWith("/live/") || p.equals("/websocket") || p.startsWith("/api/base/live/")
                || p.equals("/api/community/pub/subscribe");
    }

    /** ppu: the sign-in ticket of the request's cookie; headers: the app's common headers (its PPU, device id). */
    public JsonObject answer(String path, Map<String, String> q, String cookiePpu, Headers headers, String host) {
        String ppu = cookiePpu != null ? cookiePpu : headers.getFirst("PPU");
        // who asks: the signed-in ticket, else the device (its uuid header)
        String who = ppu != null && !ppu.isEmpty() ? ppu : headers.getFirst("uuid");
        String p = path.startsWith("/test/") ? path.substring(5) : path;
        if (p.equals("/websocket")) {
            return poll(q.get("session"), "1".equals(q.get("close")), "1".equals(q.get("connect")));
        }
        synchronized (this) {
            switch (p) {
                case "/live/room/join":
                    return join(q);
                case "/live/room/exit":
                    return exit(q);
                case "/live/room/info":
                    return info(q.get("channel"), parse(q.get("count"), 0));
                case "/live/room/history":
                    return history(q);
                case "/live/room/send":
                    return code(send(q.get("channel"), JsonParser.parseString(q.get("message")).getAsJsonObject()));
                case "/live/room/close":
                    return code(close(q.get("channel"), q.get("token")));
                case "/live/report":
                    reports.add(q.get("report"));
                    return code(0);
                case "/api/base/live/createRoom":
                    return createRoom(q, host);
                case "/api/base/live/getFanProtocol":
                    return fanProtocol(q, host);
                case "/api/base/live/detail":
                    return detail(q, host);
                case "/api/base/live/praise":
                    return praise(q);
                case "/api/base/live/getAction":
                    return playerAction(q, who, host);
                case "/api/community/pub/subscribe":
                    return follow(q, who);
                default:
                    throw new IllegalArgumentException("no live endpoint " + path);
            }
        }
    }

    // ---- the room server of the room SDK ----

    private JsonObject join(Map<String, String> q) {
        Room room = rooms.get(q.get("channel"));
        if (room == null || !"NORMAL".equals(room.status)) {
            return closedInfo();
        }
        JsonObject user = JsonParser.parseString(q.get("user")).getAsJsonObject();
        Session session = sessions.computeIfAbsent(q.get("session"), k -> new Session());
        session.channel = room.channel;
        String id = str(user, "id");
        JsonObject change = roomInfo(room, 0);
        if (!id.isEmpty()) {
            room.members.put(id, user);
            change.getAsJsonArray("joinUserList").add(user);
        }
        tell(room, event("room", change));
        return roomInfo(room, 0);
    }

    private JsonObject exit(Map<String, String> q) {
        Room room = rooms.get(q.get("channel"));
        Session session = sessions.get(String.valueOf(q.get("session")));
        if (session != null) {
            session.channel = null;
        }
        if (room == null) {
            return closedInfo();
        }
        JsonObject user = room.members.remove(String.valueOf(q.get("uid")));
        if (user != null) {
            JsonObject change = roomInfo(room, 0);
            change.getAsJsonArray("exitUserList").add(user);
            tell(room, event("room", change));
        }
        return roomInfo(room, 0);
    }

    private JsonObject info(String channel, int count) {
        Room room = rooms.get(channel);
        return room == null ? closedInfo() : roomInfo(room, count);
    }

    private JsonObject history(Map<String, String> q) {
        Room room = rooms.get(q.get("channel"));
        JsonArray list = new JsonArray();
        if (room != null) {
            int end = Math.max(0, room.messages.size() - parse(q.get("offset"), 0));
            // newest first
            List<JsonObject> page = room.messages.subList(Math.max(0, end - parse(q.get("count"), 0)), end);
            for (int i = page.size() - 1; i >= 0; i--) {
                list.add(page.get(i));
            }
        }
        JsonObject o = new JsonObject();
        o.add("messages", list);
        return o;
    }

    /** 0 sent, 2 the room is closed or unknown, 303 a banned word, -1 no session in that room. */
    private int send(String channel, JsonObject message) {
        Room room = rooms.get(channel);
        if (room == null || !"NORMAL".equals(room.status)) {
            return 2;
        }
        String content = str(message, "messageContent");
        for (String word : BANNED) {
            if (content.contains(word)) {
                return 303;
            }
        }
        room.messages.add(message);
        JsonArray one = new JsonArray();
        one.add(message);
        tell(room, event("messages", one));
        return 0;
    }

    /** Only the room's anchor (by the token the room was created with) closes it. */
    private int close(String channel, String token) {
        Room room = rooms.get(channel);
        if (room == null || !room.anchor.equals(token)) {
            return -1;
        }
        room.status = "CLOSE";
        tell(room, event("room", roomInfo(room, 0)));
        return 0;
    }

    /** Waits up to 10 s for the session's next events; a connecting poll answers at once, a closing one ends it. */
    private JsonObject poll(String id, boolean close, boolean connect) {
        JsonObject o = new JsonObject();
        JsonArray events = new JsonArray();
        o.add("events", events);
        if (id == null) {
            return o;
        }
        if (close) {
            Session gone = sessions.remove(id);
            if (gone != null) {
                gone.events.add(new JsonObject());
            }
            return o;
        }
        Session session = sessions.computeIfAbsent(id, k -> new Session());
        if (connect) {
            return o;
        }
        JsonObject first;
        try {
            first = session.events.poll(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            first = null;
        }
        if (first != null && first.size() > 0) {
            events.add(first);
        }
        for (JsonObject e; (e = session.events.poll()) != null; ) {
            if (e.size() > 0) {
                events.add(e);
            }
        }
        return o;
    }

    private void tell(Room room, JsonObject event) {
        for (Session s : sessions.values()) {
            if (room.channel.equals(s.channel)) {
                s.events.add(event);
            }
        }
    }

    private static JsonObject event(String kind, JsonElement body) {
        JsonObject e = new JsonObject();
        e.add(kind, body);
        return e;
    }

    private static JsonObject roomInfo(Room room, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("status", room.status);
        o.addProperty("beginTimeInMS", String.valueOf(room.begin));
        o.addProperty("totalUser", room.members.size());
        o.addProperty("onlineUser", room.members.size());
        JsonArray joined = new JsonArray();
        int n = 0;
        for (JsonObject m : room.members.values()) {
            if (n++ >= count) {
                break;
            }
            joined.add(m);
        }
        o.add("joinUserList", joined);
        o.add("exitUserList", new JsonArray());
        return o;
    }

    private static JsonObject closedInfo() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 2);
        o.addProperty("status", "CLOSE");
        o.add("joinUserList", new JsonArray());
        o.add("exitUserList", new JsonArray());
        return o;
    }

    private static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    // ---- the app's live API ----

    /** An anchor's form makes a room; the answer carries the protocol that opens the anchor's page. */
    private JsonObject createRoom(Map<String, String> q, String host) {
        if (q.getOrDefault("nickname", "").trim().isEmpty()) {
            return channelAnswer("1", "请填写昵称", null, null);
        }
        String channel = "c" + nextChannel++;
        String anchor = "anchor-" + channel;
        JsonObject form = new JsonObject();
        for (Map.Entry<String, String> e : q.entrySet()) {
            form.addProperty(e.getKey(), e.getValue());
        }
        Room room = new Room(channel, anchor, form);
        rooms.put(channel, room);
        JsonObject protocol = protocol(room, form, host, anchor, anchor);
        return channelAnswer("0", "ok", channel, "wbmain://jump/live/record?params=" + enc(protocol.toString()));
    }

    /** An audience's room number gives the protocol that opens the watching page; its form is the viewer's own. */
    private JsonObject fanProtocol(Map<String, String> q, String host) {
        Room room = rooms.get(q.getOrDefault("roomId", ""));
        if (room == null || !"NORMAL".equals(room.status)) {
            return channelAnswer("2", "直播间不存在或已结束", null, null);
        }
        JsonObject own = new JsonObject();
        q.forEach(own::addProperty);
        JsonObject protocol = protocol(room, own, host, "", "");
        JsonObject display = protocol.getAsJsonObject("displayInfo");
        display.addProperty("inputDefaultText", q.getOrDefault("inputDefaultText", ""));
        return channelAnswer("0", "ok", room.channel, "wbmain://jump/live/play?params=" + enc(protocol.toString()));
    }

    /**
     * The room's protocol for a viewer (userId/token empty: not signed in) or for its anchor; own: the form of the one
     * it is for, whose nickname, picture and colours its displayInfo carries (the sender of its comments).
     */
    private JsonObject protocol(Room room, JsonObject own, String host, String userId, String token) {
        boolean anchor = room.anchor.equals(token);
        JsonObject display = new JsonObject();
        display.addProperty("nickname", str(own, "nickname"));
        display.addProperty("thumbnailImgUrl", str(own, "thumbnailImgUrl"));
        display.addProperty("onlineInfoStr", str(room.form, "onlineInfoStr"));
        display.addProperty("officalMsg", str(room.form, "officalMsg"));
        display.addProperty("userid", userId);
        display.addProperty("token", token);
        display.addProperty("livetoken", room.channel);
        JsonObject colors = new JsonObject();
        colors.addProperty("commentBgColor", orDefault(str(own, "commentBgColor"), "#CCFFFFFF"));
        colors.addProperty("joinBgColor", orDefault(str(own, "joinBgColor"), "#66FF552E"));
        colors.addProperty("systemBgColor", orDefault(str(own, "systemBgColor"), "#6609BB07"));
        display.add("colorConfig", colors);
        JsonObject ext = new JsonObject();
        ext.addProperty("nickname", str(room.form, "nickname"));
        ext.addProperty("thumbnailImgUrl", str(room.form, "thumbnailImgUrl"));
        ext.addProperty("detailUrl", host + "api/base/live/detail");
        // viewers are offered to follow the anchor
        ext.addProperty("displayFollow", anchor ? "0" : "1");
        JsonObject praise = new JsonObject();
        praise.addProperty("url", host + "api/base/live/praise");
        praise.addProperty("count", room.likes);
        praise.addProperty("state", 0);
        ext.add("praise", praise);
        JsonObject share = new JsonObject();
        share.addProperty("title", str(room.form, "channelTitle"));
        share.addProperty("url", host + "live/share/" + room.channel);
        ext.add("share", share);
        JsonObject broadcast = new JsonObject();
        broadcast.addProperty("appID", "live-app");
        broadcast.addProperty("channelID", room.channel);
        broadcast.addProperty("playUrl", (anchor ? "rtmp://" : "http://") + hostName(host) + "/live/stream/" + room.channel);
        broadcast.addProperty("biz", orDefault(str(room.form, "biz"), "wuba"));
        broadcast.addProperty("userid", room.anchor);
        broadcast.addProperty("livetoken", room.channel);
        if (anchor) {
            broadcast.addProperty("token", room.anchor);
            broadcast.addProperty("final_effect", str(room.form, "finalEffect"));
        }
        broadcast.add("extJson", ext);
        JsonObject comment = new JsonObject();
        comment.addProperty("interval", COMMENT_INTERVAL_S);
        comment.addProperty("intervalToast", "发言太频繁，请稍后再试");
        JsonObject protocol = new JsonObject();
        protocol.addProperty("fullPath", str(room.form, "fullPath"));
        protocol.add("comment", comment);
        protocol.add("displayInfo", display);
        protocol.add("broadcastInfo", broadcast);
        return protocol;
    }

    private JsonObject detail(Map<String, String> q, String host) {
        Room room = rooms.get(String.valueOf(q.get("channelid")));
        if (room == null) {
            return status(0, "no such room", null);
        }
        JsonObject data = new JsonObject();
        JsonObject share = new JsonObject();
        share.addProperty("title", str(room.form, "channelTitle"));
        share.addProperty("url", host + "live/share/" + room.channel);
        data.add("share", share);
        data.addProperty("getActionUrl", host + "api/base/live/getAction");
        data.addProperty("anchor", room.anchor);
        JsonObject sw = new JsonObject();
        sw.addProperty("comment", 0);
        sw.addProperty("share", 0);
        sw.addProperty("praise", 0);
        // the anchor may use the beauty effect; rooms have no gifts
        sw.addProperty("beauty", 1);
        sw.addProperty("gift", 1);
        data.add("switch", sw);
        return status(1, "ok", data);
    }

    /** Adds num likes to the room; answers the room's total. */
    private JsonObject praise(Map<String, String> q) {
        Room room = rooms.get(String.valueOf(q.get("channelid")));
        int num = parse(q.get("num"), -1);
        if (room == null || num < 0) {
            return status(0, room == null ? "no such room" : "bad num", null);
        }
        room.likes += num;
        JsonObject data = new JsonObject();
        data.addProperty("total", room.likes);
        return status(1, "ok", data);
    }

    /** The protocol of a signed-in viewer (its ticket, else its device, as user id and token); refused without either. */
    private JsonObject playerAction(Map<String, String> q, String who, String host) {
        Room room = rooms.get(String.valueOf(q.get("channelid")));
        if (room == null || who == null || who.isEmpty()) {
            return status(0, room == null ? "no such room" : "not signed in", null);
        }
        // a signed-in viewer's display is its account's (nickname, avatar)
        JsonObject header = passport.personalHeader(who, host);
        JsonObject own = room.form;
        if (header != null) {
            own = new JsonObject();
            own.add("nickname", header.get("nickName"));
            own.add("thumbnailImgUrl", header.get("headUrl"));
        }
        return status(1, "ok", protocol(room, own, host, who, who));
    }

    /** action 1 follows, 0 unfollows targetuid, for the signed-in user or else the device. */
    private JsonObject follow(Map<String, String> q, String who) {
        String target = q.getOrDefault("targetuid", "");
        if (who == null || who.isEmpty() || target.isEmpty()) {
            return status(0, who == null || who.isEmpty() ? "请先登录" : "no target", null);
        }
        Set<String> mine = follows.computeIfAbsent(who, k -> ConcurrentHashMap.newKeySet());
        boolean on = "1".equals(q.get("action"));
        if (on) {
            mine.add(target);
        } else {
            mine.remove(target);
        }
        JsonObject data = new JsonObject();
        data.addProperty("subscribe", on ? 1 : 0);
        return status(1, "ok", data);
    }

    private static JsonObject channelAnswer(String code, String message, String channel, String action) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (channel != null) {
            JsonObject data = new JsonObject();
            data.addProperty("channelID", channel);
            data.addProperty("action", action);
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject status(int status, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String orDefault(String s, String d) {
        return s.isEmpty() ? d : s;
    }

    private static int parse(String s, int d) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return d;
        }
    }

    private static String hostName(String host) {
        return host.replaceFirst("^https?://", "").replaceAll("/+$", "");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
