/*
 * Part of the stand-in for the app's servers (see AppServer): the small town list it holds and the position answers
 * computed from it (town by id, nearest to a point, recommended near a point, search by keyword, the town dictionary's
 * increment).
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Towns {
    /** code, province, city, county, town, latitude, longitude, recommended (1), pinyin, initials */
    private static final String[][] TOWNS = {
            {"110112101", "北京市", "北京市", "通州区", "宋庄镇", "39.9433", "116.7303", "1", "songzhuangzhen", "szz"},
            {"110112102", "北京市", "北京市", "通州区", "张家湾镇", "39.8467", "116.7053", "1", "zhangjiawanzhen", "zjwz"},
            {"110112103", "北京市", "北京市", "通州区", "潞城镇", "39.9143", "116.7709", "0", "luchengzhen", "lcz"},
            {"110112104", "北京市", "北京市", "通州区", "西集镇", "39.7892", "116.8776", "0", "xijizhen", "xjz"},
            {"110112105", "北京市", "北京市", "通州区", "永乐店镇", "39.6927", "116.7834", "0", "yongledianzhen", "yldz"},
            {"110112106", "北京市", "北京市", "通州区", "漷县镇", "39.7560", "116.8012", "0", "huoxianzhen", "hxz"},
            {"110115101", "北京市", "北京市", "大兴区", "马驹桥镇", "39.7583", "116.5541", "1", "majuqiaozhen", "mjqz"},
            {"110115102", "北京市", "北京市", "大兴区", "青云店镇", "39.6805", "116.5159", "0", "qingyundianzhen", "qydz"},
            {"110115103", "北京市", "北京市", "大兴区", "采育镇", "39.6559", "116.6631", "0", "caiyuzhen", "cyz"},
            {"131082101", "河北省", "廊坊市", "三河市", "燕郊镇", "39.9537", "116.8196", "1", "yanjiaozhen", "yjz"},
            {"131082102", "河北省", "廊坊市", "三河市", "高楼镇", "40.0123", "116.9345", "0", "gaolouzhen", "glz"},
            {"131082103", "河北省", "廊坊市", "三河市", "皇庄镇", "40.0330", "117.0262", "0", "huangzhuangzhen", "hzz"},
    };
    /** The version of the town dictionary this list makes (the app's own starts at 1.0.0). */
    static final String DICTIONARY_VERSION = "1.0.1";
    private static final int NEAREST = 5;

    /** The town of a code, or null. */
    JsonObject byCode(String code) {
        for (String[] t : TOWNS) {
            if (t[0].equals(code)) {
                return bean(t);
            }
        }
        return null;
    }

    JsonObject nearest(double lat, double lon) {
        return bean(byDistance(lat, lon).get(0));
    }

    /** nearest/areas: the town the point lies in (the nearest) and the next ones by distance. */
    JsonObject nearestAreas(double lat, double lon) {
        List<String[]> sorted = byDistance(lat, lon);
        JsonObject o = new JsonObject();
        o.add("currentArea", bean(sorted.get(0)));
        JsonArray near = new JsonArray();
        for (String[] t : sorted.subList(1, Math.min(1 + NEAREST, sorted.size()))) {
            near.add(bean(t));
        }
        o.add("nearestArea", near);
        return o;
    }

    /** recommend/areas: the recommended towns, nearest first. */
    JsonObject recommendAreas(double lat, double lon) {
        JsonArray list = new JsonArray();
        for (String[] t : byDistance(lat, lon)) {
            if ("1".equals(t[7])) {
                list.add(bean(t));
            }
        }
        JsonObject o = new JsonObject();
        o.add("recommendArea", list);
        return o;
    }

    /** talent/search: towns whose city, county or name holds the keyword, or whose pinyin or initials start with it. */
    JsonObject search(String keyword) {
        JsonArray list = new JsonArray();
        String k = keyword == null ? "" : keyword.trim();
        if (!k.isEmpty()) {
            for (String[] t : TOWNS) {
                if ((t[2] + t[3] + t[4]).contains(k) || t[8].startsWith(k.toLowerCase()) || t[9].startsWith(k.toLowerCase())) {
                    list.add(bean(t));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", list);
        return o;
    }

    private static List<String[]> byDistance(double lat, double lon) {
        List<String[]> list = new ArrayList<>(List.of(TOWNS));
        list.sort(Comparator.comparingDouble(t -> distance(lat, lon, Double.parseDouble(t[5]), Double.parseDouble(t[6]))));
        return list;
    }

    /** Great-circle distance in km. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** talent/increment/data: a dictionary older than this list gets all its towns; the same version gets none. */
    JsonObject increment(String dicVersion) {
        JsonArray rows = new JsonArray();
        if (!DICTIONARY_VERSION.equals(dicVersion)) {
            for (String[] t : TOWNS) {
                JsonObject o = new JsonObject();
                o.addProperty("code", t[0]);
                o.addProperty("lat", t[5]);
                o.addProperty("lng", t[6]);
                o.addProperty("tzShowArea", t[3] + t[4]);
                o.addProperty("pinyin", t[8]);
                o.addProperty("py", t[9]);
                o.addProperty("depth", 3);
                o.addProperty("province", t[1]);
                o.addProperty("city", t[2]);
                o.addProperty("county", t[3]);
                o.addProperty("town", t[4]);
                o.addProperty("status", 1);
                rows.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("dicVersion", DICTIONARY_VERSION);
        o.add("deleteList", new JsonArray());
        o.add("addOrUpdateList", rows);
        return o;
    }

    private static JsonObject bean(String[] t) {
        JsonObject o = new JsonObject();
        o.addProperty("code", t[0]);
        o.addProperty("name", t[4]);
        o.addProperty("subName", (t[1].equals(t[2]) ? "" : t[1]) + t[2] + t[3]);
        o.addProperty("tzShowArea", t[3] + t[4]);
        o.addProperty("lat", t[5]);
        o.addProperty("lng", t[6]);
        return o;
    }
}
