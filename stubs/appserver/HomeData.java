/*
 * Part of the stand-in for the app's servers (see AppServer): the home data it holds (banner, icon grid, feed tabs
 * with their cards, home pop-ups, the personal center's rows) and the answers computed from it.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class HomeData {
    static final String FEED_PATH = "/index/feed/list";
    /** Cards per feed page. */
    static final int PAGE_SIZE = 5;
    /** The web pages of the main screen's recommend and income tabs: path -> title. */
    static final Map<String, String> TAB_PAGES = Map.of("/web/optimizationTab", "推荐", "/web/incomeTab", "收入");
    private static final String SHARE_DESC = "分享给好友，好友浏览后得奖励";

    private static final String[][] ICONS = {
            // name, image, route
            {"换小镇", "icon_town", "wbstar://jump/star/areaSelect"},
            {"收入明细", "icon_income", "wbutown://jump/town/incomeList"},
            {"钱包问答", "icon_wallet", "wbutown://jump/town/walletQA"},
            {"关于", "icon_about", "wbstar://jump/star/about"},
    };

    /** tabKey -> tab name. */
    private final Map<String, String> tabs = new LinkedHashMap<>();
    /** tabKey -> its cards: {type, infoId, title, share reward in cents}; the task card has type typeTaskArea. */
    private final Map<String, List<String[]>> feeds = new LinkedHashMap<>();
    /** The task card's tasks: icon, text, state (0 not done yet, 1 claimable, 2 claimed), coins. */
    private final String[][] tasks = {{"task_sign", "每日签到", "0", "5"}, {"task_share", "分享一条信息", "1", "10"}, {"task_invite", "邀请好友", "2", "20"}};
    private final List<String[]> pops = new ArrayList<>();
    private final Set<String> popsDone = new LinkedHashSet<>();

    HomeData() {
        tabs.put("recommend", "推荐");
        tabs.put("nearby", "附近");
        String[] towns = {"宋庄", "张家湾", "潞城", "西集", "永乐店", "漷县", "马驹桥", "台湖"};
        List<String[]> recommend = new ArrayList<>();
        recommend.add(new String[]{"typeTaskArea", "task", "每日任务", "0"});
        List<String[]> nearby = new ArrayList<>();
        String[] types = {"typeInfoNoImage", "typeInfoOneImage", "typeInfoVideo"};
        for (int i = 0; i < 12; i++) {
            String town = towns[i % towns.length];
            recommend.add(new String[]{types[i % 3], String.valueOf(1000 + i), town + "招聘启事第" + (i + 1) + "期", String.valueOf(5 + i)});
            nearby.add(new String[]{types[(i + 1) % 3], String.valueOf(2000 + i), town + "便民信息第" + (i + 1) + "条", String.valueOf(3 + i)});
        }
        feeds.put("recommend", recommend);
        feeds.put("nearby", nearby);
        pops.add(new String[]{"newcomer", "pop_newcomer", "wbutown://jump/town/walletQA"});
    }

    boolean hasTab(String tabKey) {
        return tabKey != null && feeds.containsKey(tabKey);
    }

    /** index/page: banner, icons and tabs; image and tab addresses point at the address the app used. */
    JsonObject index(String host) {
        JsonObject root = new JsonObject();
        JsonObject banner = new JsonObject();
        banner.addProperty("name", "新人红包");
        banner.addProperty("icon", host + "img/banner_newcomer.png");
        banner.addProperty("jumpAction", "wbutown://jump/town/walletQA");
        root.add("banner", banner);
        JsonArray icons = new JsonArray();
        for (String[] icon : ICONS) {
            JsonObject o = new JsonObject();
            o.addProperty("name", icon[0]);
            o.addProperty("icon", host + "img/" + icon[1] + ".png");
            o.addProperty("jumpAction", icon[2]);
            o.addProperty("tz_iconname", icon[1]);
            icons.add(o);
        }
        root.add("topCategoryIcons", icons);
        JsonArray tabList = new JsonArray();
        for (Map.Entry<String, String> tab : tabs.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("tabName", tab.getValue());
            o.addProperty("tabKey", tab.getKey());
            o.addProperty("url", host + FEED_PATH.substring(1));
            o.addProperty("hasNoticePoint", false);
            o.addProperty("timeStamp", 0);
            o.add("logParams", strings("tab=" + tab.getKey()));
            tabList.add(o);
        }
        root.add("tabList", tabList);
        JsonObject log = new JsonObject();
        log.add("logParams", strings("page=home"));
        root.add("log", log);
        return root;
    }

    /**
     * Page n (from 1) of a tab's cards; past the end the list is empty. A guest's first page begins with the login card.
     * serverRecord counts the cards handed out.
     */
    JsonObject feedPage(String tabKey, int page, boolean guest, String host) {
        List<String[]> cards = feeds.get(tabKey);
        int from = (int) Math.min((page - 1L) * PAGE_SIZE, cards.size());
        int to = Math.min(from + PAGE_SIZE, cards.size());
        JsonArray list = new JsonArray();
        if (guest && page == 1) {
            JsonObject login = new JsonObject();
            login.addProperty("type", "typeNoLogin");
            login.addProperty("title", "登录后查看更多小镇新鲜事");
            login.add("logParams", strings("card=login"));
            list.add(login);
        }
        for (String[] card : cards.subList(from, to)) {
            list.add("typeTaskArea".equals(card[0]) ? taskCard(card, host) : infoCard(card, host));
        }
        JsonObject root = new JsonObject();
        root.add("feedDataList", list);
        JsonObject record = new JsonObject();
        record.addProperty("shown", to);
        record.addProperty("more", to < cards.size() ? 1 : 0);
        root.add("serverRecord", record);
        return root;
    }

    /** redpacket/: the first pop-up not yet acted on, or no result. */
    synchronized JsonElement nextPop(String host) {
        for (String[] pop : pops) {
            if (!popsDone.contains(pop[0])) {
                JsonObject o = new JsonObject();
                o.addProperty("popname", pop[0]);
                o.addProperty("adImageUrl", host + "img/" + pop[1] + ".png");
                o.addProperty("adJumpAction", pop[2]);
                o.add("logParams", strings("pop=" + pop[0]));
                return o;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** redpacket/index/backpop/action: an enter or close on a pop-up ends it. */
    synchronized boolean reportPop(String popname, String action) {
        for (String[] pop : pops) {
            if (pop[0].equals(popname)) {
                popsDone.add(popname);
                return true;
            }
        }
        return false;
    }

    /** userCenter/personalcenter: the rows of the "mine" tab, and the signed-in user's header (none without a sign-in). */
    JsonObject personalCenter(JsonObject header, String host) {
        String[][] rows = {
                {"wallet", "我的钱包", "wbutown://jump/town/incomeList"},
                {"qa", "常见问题", "wbutown://jump/town/walletQA"},
                {"town", "切换小镇", "wbstar://jump/star/areaSelect"},
                {"about", "关于我们", "wbstar://jump/star/about"},
        };
        JsonArray content = new JsonArray();
        for (String[] row : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("id", row[0]);
            o.addProperty("type", "gridType");
            o.addProperty("title", row[1]);
            o.addProperty("iconUrl", host + "img/mine_" + row[0] + ".png");
            o.addProperty("jump", row[2]);
            JsonObject log = new JsonObject();
            log.addProperty("pageType", "tzmine");
            log.addProperty("actionType", "click");
            log.addProperty("tzEventType", row[0]);
            o.add("clickLog", log);
            content.add(o);
        }
        JsonObject root = new JsonObject();
        root.add("mPersonalInfoHeaderBean", header);
        root.add("mContent", content);
        root.add("logParams", strings("page=mine"));
        return root;
    }

    private static JsonObject infoCard(String[] card, String host) {
        String type = card[0], id = card[1], title = card[2];
        int cents = Integer.parseInt(card[3]);
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("infoId", id);
        o.addProperty("title", title);
        o.addProperty("jump", "wbstar://jump/star/common?params="
                + URLEncoder.encode("{\"url\":\"" + host + "info/" + id + "\",\"title\":\"" + title + "\"}", StandardCharsets.UTF_8));
        o.add("logParams", strings("infoid=" + id));
        o.addProperty("shareDesc", SHARE_DESC);
        JsonArray colored = new JsonArray();
        colored.add(piece("分享赚", "#333333"));
        colored.add(piece(String.format("%d.%02d元", cents / 100, cents % 100), "#FF552E"));
        o.add("shareColoredDesc", colored);
        o.addProperty("shareMoney", String.format("%d.%02d", cents / 100, cents % 100));
        if (!"typeInfoNoImage".equals(type)) {
            o.add("images", strings(host + "img/info_" + id + ".png"));
        }
        o.add("shareIconList", strings(host + "img/avatar_" + id.charAt(id.length() - 1) + ".png"));
        return o;
    }

    private synchronized JsonObject taskCard(String[] card, String host) {
        JsonObject o = new JsonObject();
        o.addProperty("type", card[0]);
        o.addProperty("infoId", card[1]);
        o.addProperty("title", card[2]);
        JsonArray items = new JsonArray();
        for (String[] t : tasks) {
            JsonObject item = new JsonObject();
            item.addProperty("taskIcon", host + "img/" + t[0] + ".png");
            item.addProperty("tz_iconname", t[0]);
            JsonArray text = new JsonArray();
            text.add(piece(t[1], "#333333"));
            item.add("taskColorContent", text);
            item.addProperty("taskState", Integer.parseInt(t[2]));
            item.add("logParams", strings("task=" + t[0]));
            items.add(item);
        }
        o.add("taskIconItems", items);
        return o;
    }

    /** index/feed/shareto: the share of an info card, as the share route's params (its title, page, text, picture). */
    JsonObject shareTo(String infoId, String host) {
        for (List<String[]> cards : feeds.values()) {
            for (String[] card : cards) {
                if (card[1].equals(infoId) && !"typeTaskArea".equals(card[0])) {
                    JsonObject share = new JsonObject();
                    share.addProperty("title", card[2]);
                    share.addProperty("url", host + "info/" + infoId);
                    share.addProperty("content", SHARE_DESC);
                    share.addProperty("picUrl", host + "img/info_" + infoId + ".png");
                    share.addProperty("shareto", "WEIXIN,FRIENDS,QQ");
                    JsonObject o = new JsonObject();
                    o.addProperty("type", "share");
                    o.addProperty("jump", "wbstar://jump/star/share?params=" + URLEncoder.encode(share.toString(), StandardCharsets.UTF_8));
                    return AppServer.ok(o);
                }
            }
        }
        return AppServer.fail(1, "no info " + infoId);
    }

    /** index/feed/addraward: the coins of the task card's task at index, when it is claimable; it is claimed then. */
    synchronized JsonObject addAward(String index) {
        int i;
        try {
            i = Integer.parseInt(index);
        } catch (NumberFormatException e) {
            return AppServer.fail(1, "bad index");
        }
        if (i < 0 || i >= tasks.length || !"1".equals(tasks[i][2])) {
            return AppServer.fail(1, i < 0 || i >= tasks.length ? "no task " + i : "2".equals(tasks[i][2]) ? "已领取" : "任务未完成");
        }
        tasks[i][2] = "2";
        JsonObject o = new JsonObject();
        o.addProperty("type", tasks[i][0]);
        o.addProperty("count", Integer.parseInt(tasks[i][3]));
        JsonArray text = new JsonArray();
        text.add(piece("已领" + tasks[i][3] + "金币", "#999999"));
        o.add("taskColorContent", text);
        return AppServer.ok(o);
    }

    /** A tab's web page: a plain page with its title. */
    static byte[] tabPage(String path) {
        String title = TAB_PAGES.get(path);
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject piece(String text, String color) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("color", color);
        return o;
    }

    private static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }
}
