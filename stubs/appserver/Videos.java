/*
 * Stand-in for the video detail server: a video's detail page (video/detail?id=, the head video,
 * its description with the votes, the related videos and the bottom bar's collect and share), the up / down vote
 * (video/vote?id=&kind=support|notsupport) and collecting (video/collect?id=&op=add|remove|check, per signed-in
 * ticket). Answers are the page's plain JSON (no envelope), worked out from the query and the videos held.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Videos {
    private static final String[] TITLES = {"River walk", "Old town market", "Harvest festival"};

    private final int[] support = {12, 3, 40};
    private final int[] notSupport = {1, 0, 2};
    /** Ticket -> the ids of the videos it collected. */
    private final Map<String, Set<Integer>> collected = new ConcurrentHashMap<>();

    static boolean serves(String path) {
        return path.startsWith("/video/");
    }

    synchronized JsonObject answer(String path, Map<String, String> q, String ticket, String host) {
        int id;
        try {
            id = Integer.parseInt(q.get("id"));
        } catch (NumberFormatException e) {
            id = -1;
        }
        if (id < 0 || id >= TITLES.length) {
            return code(0, "no video " + q.get("id"));
        }
        switch (path) {
            case "/video/detail":
                return detail(id, host);
            case "/video/vote":
                if ("support".equals(q.get("kind"))) {
                    support[id]++;
                } else if ("notsupport".equals(q.get("kind"))) {
                    notSupport[id]++;
                } else {
                    return code(0, "bad kind " + q.get("kind"));
                }
                JsonObject o = code(1, "ok");
                o.addProperty("infocode", "0");
                return o;
            case "/video/collect":
                if (ticket == null || ticket.isEmpty()) {
                    return code(0, "not signed in");
                }
                Set<Integer> mine = collected.computeIfAbsent(ticket, t -> ConcurrentHashMap.newKeySet());
                switch (String.valueOf(q.get("op"))) {
                    case "add":
                        return mine.add(id) ? code(1, "collected") : code(-1, "already collected");
                    case "remove":
                        return mine.remove(id) ? code(1, "removed") : code(0, "not collected");
                    case "check":
                        return mine.contains(id) ? code(1, "collected") : code(0, "not collected");
                    default:
                        return code(0, "bad op " + q.get("op"));
                }
            default:
                return code(0, "no endpoint " + path);
        }
    }

    private JsonObject detail(int id, String host) {
        JsonObject head = new JsonObject();
        head.addProperty("url", host + "media/video" + id + ".mp4");
        head.addProperty("title", TITLES[id]);
        head.addProperty("picurl", host + "img/video" + id + ".png");
        head.addProperty("autoplay", true);

        JsonObject desc = new JsonObject();
        desc.addProperty("desctitle", TITLES[id]);
        desc.addProperty("scanned", (100 * (id + 1)) + "次播放");
        desc.addProperty("support", support[id] + ",赞");
        desc.addProperty("notsupport", notSupport[id] + ",踩");
        desc.addProperty("supporturl", host + "video/vote?id=" + id + "&kind=support");
        desc.addProperty("notsupporturl", host + "video/vote?id=" + id + "&kind=notsupport");
        JsonObject gap = new JsonObject();
        gap.addProperty("color", "#f0f0f0");
        gap.addProperty("height", 8);
        JsonArray contents = new JsonArray();
        for (int other = 0; other < TITLES.length; other++) {
            if (other != id) {
                JsonObject c = new JsonObject();
                c.addProperty("title", TITLES[other]);
                c.addProperty("pic", host + "img/video" + other + ".png");
                c.addProperty("scanned", (100 * (other + 1)) + "次播放");
                c.addProperty("videourl", host + "video/detail?id=" + other);
                contents.add(c);
            }
        }
        JsonObject related = new JsonObject();
        related.addProperty("title", "相关推荐");
        related.add("contents", contents);
        JsonArray data = new JsonArray();
        data.add(wrap("videodesc", desc));
        data.add(wrap("section_gap", gap));
        data.add(wrap("relativerec", related));

        JsonObject collect = new JsonObject();
        collect.addProperty("collectUrl", host + "video/collect?id=" + id + "&op=add");
        collect.addProperty("unCollectUrl", host + "video/collect?id=" + id + "&op=remove");
        collect.addProperty("isCollectUrl", host + "video/collect?id=" + id + "&op=check");
        JsonObject share = new JsonObject();
        share.addProperty("title", TITLES[id]);
        share.addProperty("content", desc.get("scanned").getAsString());
        share.addProperty("url", host + "video/detail?id=" + id);
        JsonArray bottom = new JsonArray();
        bottom.add(wrap("collect", collect));
        bottom.add(wrap("share", share));

        JsonObject o = new JsonObject();
        o.addProperty("infoid", String.valueOf(id));
        o.addProperty("type", "video");
        o.add("headvideo", head);
        o.add("data", data);
        o.add("bottomData", bottom);
        return o;
    }

    private static JsonObject wrap(String key, JsonObject value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject code(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
