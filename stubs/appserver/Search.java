/*
 * Part of the stand-in for the app's servers (see AppServer): the listing search (search?action=getListInfo, job A52).
 * It holds a few listings per town and category and counts, per category, those of the asked town whose title holds
 * the keyword; cateids narrows the categories. The search page's suggestions (infotiplist/CITY/CATE/?key=): the titles
 * holding the key, in the category the path names (by id or list name; any other, all), each with its count.
 * For the first asked category with matches the answer carries a jump (secondCateURL) to the page of those listings
 * (PAGE_PATH?localName=&cateid=&key=), which it serves as a plain web page.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Search {
    static final String TIPS_PATH = "/infotiplist/";
    static final String PAGE_PATH = "/search/list";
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
    JsonObject answer(Map<String, String> q, String host) {
        if (!"getListInfo".equals(q.get("action"))) {
            return AppServer.fail(1, "unknown action " + q.get("action"));
        }
        String key = q.getOrDefault("key", "");
        String town = q.getOrDefault("localName", "");
        String ids = q.get("cateids");
        List<String> wanted = ids == null || ids.isEmpty() ? null : Arrays.asList(ids.split(","));
        JsonArray list = new JsonArray();
        JsonObject info = new JsonObject();
        int total = 0;
        for (String[] cate : CATEGORIES) {
            if (wanted != null && !wanted.contains(cate[0])) {
                continue;
            }
            int count = hits(town, cate[0], key).size();
            if (count > 0) {
                JsonObject entry = new JsonObject();
                entry.addProperty("cateName", cate[1]);
                entry.addProperty("count", count);
                entry.addProperty("url", cate[2] + "/?key=" + key);
                list.add(entry);
                total += count;
                if (wanted != null && !info.has("secondCateURL")) {
                    JsonObject page = new JsonObject();
                    page.addProperty("url", host + PAGE_PATH.substring(1) + "?localName=" + encode(town) + "&cateid=" + cate[0]
                            + "&key=" + encode(key));
                    page.addProperty("title", cate[1]);
                    info.addProperty("secondCateURL", "wbstar://jump/star/common?params=" + encode(page.toString()));
                }
            }
        }
        info.addProperty("key", key);
        info.addProperty("totalNumber", total);
        info.addProperty("hasSwitch", "0");
        info.add("cateList", list);
        JsonObject result = new JsonObject();
        result.add("getListInfo", info);
        return AppServer.ok(result);
    }

    /** The page a hit's jump opens: the category's listings of the town whose title holds the key. */
    byte[] page(Map<String, String> q) {
        String cateId = q.getOrDefault("cateid", "");
        String name = Arrays.stream(CATEGORIES).filter(c -> c[0].equals(cateId)).map(c -> c[1]).findFirst().orElse(cateId);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                + "</title></head><body><ul>");
        for (String title : hits(q.getOrDefault("localName", ""), cateId, q.getOrDefault("key", ""))) {
            html.append("<li>").append(title).append("</li>");
        }
        return html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static List<String> hits(String town, String cateId, String key) {
        List<String> titles = new ArrayList<>();
        for (String[] item : LISTINGS) {
            if (item[0].equals(town) && item[1].equals(cateId) && item[2].contains(key)) {
                titles.add(item[2]);
            }
        }
        return titles;
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** The suggestions' reply (infocode 0, result: [count, title] pairs). */
    JsonObject tips(String segments, Map<String, String> q) {
        String key = q.getOrDefault("key", "");
        String[] parts = segments.split("/");
        String cate = parts[parts.length - 1];
        String cateId = Arrays.stream(CATEGORIES).filter(c -> c[0].equals(cate) || c[2].equals(cate)).map(c -> c[0])
                .findFirst().orElse(null);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String[] item : LISTINGS) {
            if ((cateId == null || item[1].equals(cateId)) && !key.isEmpty() && item[2].contains(key)) {
                counts.merge(item[2], 1, Integer::sum);
            }
        }
        JsonArray result = new JsonArray();
        counts.forEach((title, count) -> {
            JsonArray pair = new JsonArray();
            pair.add(String.valueOf(count));
            pair.add(title);
            result.add(pair);
        });
        JsonObject reply = new JsonObject();
        reply.addProperty("infocode", "0");
        reply.add("result", result);
        return reply;
    }
}
