/*
 * Part of the stand-in for the app's servers (see AppServer): the app's update check (update/checkVersion/, job F42).
 * It holds the newest released version; the app sends its own in the "version" header (and "os"). An older client
 * gets the new version, its download link and notes; a client on the newest version gets the "already newest" code
 * (200002) the app tells the user about. The app's parser counts status 1 as success, so a bad request answers 2.
 */
package appserver;

import com.google.gson.JsonObject;

class Upgrade {
    static final String PATH = "/update/checkVersion/";
    static final int UP_TO_DATE = 200002;
    private static final String NEWEST = "1.2.0";

    JsonObject answer(String os, String version, String host) {
        if (!"android".equals(os) || version == null || version.isEmpty()) {
            return AppServer.fail(2, "os and version headers needed");
        }
        if (compare(version, NEWEST) >= 0) {
            return AppServer.fail(UP_TO_DATE, "already the newest version");
        }
        JsonObject result = new JsonObject();
        result.addProperty("needUpdate", true);
        result.addProperty("newVersion", NEWEST);
        result.addProperty("apkUrl", host + "apk/star-" + NEWEST + ".apk");
        // a client two minor versions behind must update
        result.addProperty("force", compare(version, "1.1.0") < 0 ? "1" : "0");
        result.addProperty("updateDesc", "1. town news\\n2. faster start");
        return AppServer.ok(result);
    }

    /** Dotted versions compared part by part as numbers; a part that is no number counts as 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
