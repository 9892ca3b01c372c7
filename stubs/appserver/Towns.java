/*
 * Part of the stand-in for the app's servers (see AppServer): the small town list it holds and the position answers
 * computed from it (town by id, nearest to a point, recommended near a point, search by keyword).
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Towns {
    /** code, town, county and city, shown name, latitude, longitude, recommended (1) */
    private static final String[][] TOWNS = {
            {"110112101", "宋庄镇", "北京市通州区", "通州区宋庄镇", "39.9433", "116.7303", "1"},
            {"110112102", "张家湾镇", "北京市通州区", "通州区张家湾镇", "39.8467", "116.7053", "1"},
            {"110112103", "潞城镇", "北京市通州区", "通州区潞城镇", "39.9143", "116.7709", "0"},
            {"110112104", "西集镇", "北京市通州区", "通州区西集镇", "39.7892", "116.8776", "0"},
            {"110112105", "永乐店镇", "北京市通州区", "通州区永乐店镇", "39.6927", "116.7834", "0"},
            {"110112106", "漷县镇", "北京市通州区", "通州区漷县镇", "39.7560", "116.8012", "0"},
            {"110115101", "马驹桥镇", "北京市大兴区", "大兴区马驹桥镇", "39.7583", "116.5541", "1"},
            {"110115102", "青云店镇", "北京市大兴区", "大兴区青云店镇", "39.6805", "116.5159", "0"},
            {"110115103", "采育镇", "北京市大兴区", "大兴区采育镇", "39.6559", "116.6631", "0"},
            {"131082101", "燕郊镇", "河北省廊坊市三河市", "三河市燕郊镇", "39.9537", "116.8196", "1"},
            {"131082102", "高楼镇", "河北省廊坊市三河市", "三河市高楼镇", "40.0123", "116.9345", "0"},
            {"131082103", "皇庄镇", "河北省廊坊市三河市", "三河市皇庄镇", "40.0330", "117.0262", "0"},
    };
    private static final int NEAREST = 5;

    /** The town of a code, or null. */
    public JsonObject byCode(String code) {
        for (String[] t : TOWNS) {
            if (t[0].equals(code)) {
                return bean(t);
            }
        }
        return null;
    }

    public JsonObject nearest(double lat, double lon) {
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
            if ("1".equals(t[6])) {
                list.add(bean(t));
            }
        }
        JsonObject o = new JsonObject();
        o.add("recommendArea", list);
        return o;
    }

    /** talent/search: towns whose name, county or shown name holds the keyword. */
    JsonObject search(String keyword) {
        JsonArray list = new JsonArray();
        String k = keyword == null ? "" : keyword.trim();
        if (!k.isEmpty()) {
            for (String[] t : TOWNS) {
                if (t[1].contains(k) || t[2].contains(k) || t[3].contains(k)) {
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
        list.sort(Comparator.comparingDouble(t -> distance(lat, lon, Double.parseDouble(t[4]), Double.parseDouble(t[5]))));
        return list;
    }

    /** Great-circle distance in km. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JsonObject bean(String[] t) {
        JsonObject o = new JsonObject();
        o.addProperty("code", t[0]);
        o.addProperty("name", t[1]);
        o.addProperty("subName", t[2]);
        o.addProperty("tzShowArea", t[3]);
        o.addProperty("lat", t[4]);
        o.addProperty("lng", t[5]);
        return o;
    }
}
