/*
 * Part of the stand-in for the app's servers (see AppServer): the listing search (search?action=getListInfo, job A52).
 * It holds a few listings per town and category and counts, per category, those of the asked town whose title holds
 * the keyword; cateids narrows the categories.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

class Search {
    /** cateId, category name, list name. */
    private static final String[][] CATEGORIES = {
            {"9224", "招聘", "job"},
            {"8", "租房", "zufang"},
            {"29", "二手物品", "ershou"},
    };
    /** town, cateId, title. */
    private static final String[][] LISTINGS = {
            {"bj", "9224", "快递员 日结"},
            {"bj", "9224", "超市理货员"},
            {"bj", "8", "整租 一室一厅 近地铁"},
            {"bj", "29", "二手自行车"},
            {"tj", "9224", "快递分拣员"},
            {"tj", "8", "合租 主卧"},
    };

    /** The app's envelope: the categories that hold matches, or a failure for another action. */
    JsonObject answer(Map<String, String> q) {
        if (!"getListInfo".equals(q.get("action"))) {
            return AppServer.fail(1, "unknown action " + q.get("action"));
        }
        String key = q.getOrDefault("key", "");
        String town = q.getOrDefault("localName", "");
        String ids = q.get("cateids");
        List<String> wanted = ids == null || ids.isEmpty() ? null : Arrays.asList(ids.split(","));
        JsonArray list = new JsonArray();
        int total = 0;
        for (String[] cate : CATEGORIES) {
            if (wanted != null && !wanted.contains(cate[0])) {
                continue;
            }
            int count = 0;
            for (String[] item : LISTINGS) {
                if (item[0].equals(town) && item[1].equals(cate[0]) && item[2].contains(key)) {
                    count++;
                }
            }
            if (count > 0) {
                JsonObject entry = new JsonObject();
                entry.addProperty("cateName", cate[1]);
                entry.addProperty("count", count);
                entry.addProperty("url", cate[2] + "/?key=" + key);
                list.add(entry);
                total += count;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("key", key);
        info.addProperty("totalNumber", total);
        info.addProperty("hasSwitch", "0");
        info.add("cateList", list);
        JsonObject result = new JsonObject();
        result.add("getListInfo", info);
        return AppServer.ok(result);
    }
}
