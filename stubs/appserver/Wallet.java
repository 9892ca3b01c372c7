/*
 * Stand-in for the wallet part of the app's server: the signed-in user's income records, paged
 * (web/user/historyList), one record in detail (web/user/historyDetail), and the wallet's articles by type
 * (web/article/list). Answers use the wallet's envelope {code: "0", message, result} (another code and a message on
 * a refused request), computed from the query and the records held here.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Wallet {
    private static final String INCOME = "#FF552E";
    private static final String EXPENSE = "#333333";

    /** One income or withdraw record; cents > 0 is income. */
    static final class Entry {
        final String id;
        final String type;
        final String time;
        final int cents;
        final String tag;

        Entry(String id, String type, String time, int cents, String tag) {
            this.id = id;
            this.type = type;
            this.time = time;
            this.cents = cents;
            this.tag = tag;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private final Map<String, String[][]> articles = new LinkedHashMap<>();

    public Wallet() {
        String[] kinds = {"签到奖励", "阅读奖励", "邀请好友奖励", "提现"};
        // 45 records, newest first: one a day, a withdraw every fourth day
        for (int i = 0; i < 45; i++) {
            String kind = kinds[i % 4];
            boolean withdraw = i % 4 == 3;
            int cents = withdraw ? -(100 + i * 10) : 10 + i * 5;
            String time = String.format("2026-%02d-%02d 09:%02d", 12 - i / 28, 28 - i % 28, i % 60);
            entries.add(new Entry("d" + (1000 + i), kind, time, cents, withdraw ? "已到账" : null));
        }
        articles.put("qa", new String[][]{
                {"金币怎么换成零钱？", "每天凌晨按当日汇率自动把金币换成零钱，存入钱包。"},
                {"提现多久到账？", "提现申请提交后一般 1-3 个工作日到账微信零钱。"},
                {"为什么提现失败？", "常见原因是微信未实名或未绑定，请按提示完成授权后重试。"}});
        articles.put("service", new String[][]{
                {"服务说明", "钱包中的零钱来自平台活动奖励，仅可提现至本人微信账户。"},
                {"活动规则", "平台有权对作弊获取的奖励进行扣除。"}});
    }

    /** A page of records: pageNum counts from 1. */
    public JsonObject historyList(Map<String, String> q) {
        int size;
        int page;
        try {
            size = Integer.parseInt(q.getOrDefault("pageSize", "20"));
            page = Integer.parseInt(q.getOrDefault("pageNum", "1"));
        } catch (NumberFormatException e) {
            return fail("bad page");
        }
        if (size < 1 || page < 1) {
            return fail("bad page");
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(entries.size(), page * size); i++) {
            Entry e = entries.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("typeDesc", e.type);
            item.addProperty("createTimeStr", e.time);
            item.addProperty("pageType", "bill");
            item.addProperty("url", "wbutown://jump/town/incomeDetail?params="
                    + URLEncoder.encode("{\"detailId\":\"" + e.id + "\"}", StandardCharsets.UTF_8));
            item.add("cash", cash(e));
            if (e.tag != null) {
                JsonObject tag = new JsonObject();
                tag.addProperty("name", e.tag);
                tag.addProperty("bgcolor", "#999999");
                item.add("tag", tag);
            }
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", entries.size());
        result.addProperty("pageNum", page);
        result.add("list", list);
        return ok(result);
    }

    public JsonObject historyDetail(Map<String, String> q) {
        String id = q.get("detailId");
        for (Entry e : entries) {
            if (e.id.equals(id)) {
                JsonObject result = new JsonObject();
                result.addProperty("title", e.cents > 0 ? "收入详情" : "提现详情");
                result.add("cash", cash(e));
                JsonArray detail = new JsonArray();
                detail.add(pair("类型", e.type));
                detail.add(pair("时间", e.time));
                detail.add(pair("单号", e.id));
                if (e.tag != null) {
                    detail.add(pair("状态", e.tag));
                }
                result.add("detail", detail);
                return ok(result);
            }
        }
        return fail("no record " + id);
    }

    public JsonObject articles(Map<String, String> q) {
        String[][] list = articles.get(q.get("type"));
        if (list == null) {
            return fail("no articles of type " + q.get("type"));
        }
        JsonArray items = new JsonArray();
        for (String[] a : list) {
            JsonObject item = new JsonObject();
            item.addProperty("title", a[0]);
            item.addProperty("content", a[1]);
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("list", items);
        return ok(result);
    }

    private static JsonObject ok(JsonObject result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("message", "ok");
        o.add("result", result);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject cash(Entry e) {
        JsonObject cash = new JsonObject();
        cash.addProperty("value", String.format("%s%d.%02d", e.cents > 0 ? "+" : "-", Math.abs(e.cents) / 100, Math.abs(e.cents) % 100));
        cash.addProperty("color", e.cents > 0 ? INCOME : EXPENSE);
        return cash;
    }

    private static JsonObject pair(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        return o;
    }
}
