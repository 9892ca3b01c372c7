/*
 * Part of the stand-in for the app's own servers: the share jobs' endpoints. The task server's "mark a coin task
 * done" (pointservice/doTask/{id}: each task pays once, a repeat pays nothing) and the WeChat mini-program allow-list
 * (api/baseCore/miniwlist/getlist/{version}: the list when the app's version is older, else "not modified").
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class ShareTasks {
    static final String TASK_PATH = "/pointservice/doTask/";
    static final String MINI_PRO_PATH = "/api/baseCore/miniwlist/getlist/";
    /** Version of the allow-list held. */
    static final long LIST_VERSION = 3;

    /** Task id -> name and coins. */
    private final Map<String, Object[]> tasks = new LinkedHashMap<>();
    private final Set<String> done = Collections.synchronizedSet(new HashSet<>());

    ShareTasks() {
        tasks.put("1", new Object[] {"天气分享", 5});
        tasks.put("40", new Object[] {"金币商城分享", 10});
        tasks.put("52", new Object[] {"分享黄道吉日", 5});
        tasks.put("53", new Object[] {"分享本地新闻", 5});
    }

    static boolean serves(String path) {
        return path.startsWith(TASK_PATH) || path.startsWith(MINI_PRO_PATH);
    }

    JsonObject answer(String path) {
        return path.startsWith(TASK_PATH) ? doTask(path.substring(TASK_PATH.length()))
                : miniProList(path.substring(MINI_PRO_PATH.length()));
    }

    private JsonObject doTask(String id) {
        JsonObject reply = new JsonObject();
        reply.addProperty("taskId", id);
        Object[] task = tasks.get(id);
        if (task == null) {
            reply.addProperty("ret", "-1");
            reply.addProperty("medalToast", "没有这个任务");
            return reply;
        }
        boolean first = done.add(id);
        int score = first ? (Integer) task[1] : 0;
        reply.addProperty("ret", first ? "0" : "1");
        reply.addProperty("score", score);
        reply.addProperty("taskName", (String) task[0]);
        reply.addProperty("medalToast", first ? "分享成功，获得" + score + "金币" : "今日任务已完成");
        reply.addProperty("taskToast", first ? "+" + score + "金币" : "");
        return reply;
    }

    private JsonObject miniProList(String version) {
        JsonObject reply = new JsonObject();
        long held;
        try {
            held = Long.parseLong(version);
        } catch (NumberFormatException e) {
            reply.addProperty("code", 400);
            reply.addProperty("msg", "bad version " + version);
            return reply;
        }
        JsonObject data = new JsonObject();
        data.addProperty("version", LIST_VERSION);
        if (held >= LIST_VERSION) {
            reply.addProperty("code", 304);
        } else {
            reply.addProperty("code", 200);
            JsonArray list = new JsonArray();
            list.add(item("share_demo", "gh_0a1b2c3d4e5f", "pages/index/index", true));
            list.add(item("town_help", "gh_5f4e3d2c1b0a", "*", false));
            data.add("list", list);
        }
        reply.add("data", data);
        return reply;
    }

    private static JsonObject item(String source, String appid, String path, boolean showDialog) {
        JsonObject item = new JsonObject();
        item.addProperty("source", source);
        item.addProperty("appid", appid);
        item.addProperty("path", path);
        item.addProperty("showdialog", showDialog);
        return item;
    }
}
