/*
 * Stand-in for the app's React Native server: the SDK's check of the app id and package
 * (api/base/58rn/check), the hot-update check of one bundle (api/base/hotupdate/getresource, or rn/ENV/getresource
 * for a test environment) and the bundle zips it hands out (rn/bundle/ID-VER.zip). Answers are the SDK's plain JSON
 * (no envelope), computed from the query and the bundles held here.
 */
package appserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class RNBundles {
    static final String ZIP_PATH = "/rn/bundle/";
    private static final String APPID = "star";
    private static final String PACKAGE = "com.dortefen.star.client";

    /** Bundle id -> its newest version. */
    private final Map<String, Integer> versions = new LinkedHashMap<>();

    RNBundles() {
        versions.put("101", 3);
        versions.put("102", 1);
    }

    static boolean serves(String path) {
        return path.equals("/api/base/58rn/check") || path.endsWith("/getresource");
    }

    JsonObject answer(String path, Map<String, String> q, String host) {
        JsonObject o = new JsonObject();
        if (path.equals("/api/base/58rn/check")) {
            boolean known = APPID.equals(q.get("appid")) && PACKAGE.equals(q.get("packname"));
            o.addProperty("code", known ? 0 : 1);
            o.addProperty("result", known);
            o.addProperty("msg", known ? "ok" : "unknown app " + q.get("appid") + " / " + q.get("packname"));
            return o;
        }
        // The newest version and where to fetch it; version 0 and no address for a bundle the server doesn't hold.
        String id = q.get("bundleid");
        Integer ver = versions.get(id);
        o.addProperty("bundleId", id);
        o.addProperty("ver", ver == null ? 0 : ver);
        if (ver != null) {
            o.addProperty("url", host + ZIP_PATH.substring(1) + id + "-" + ver + ".zip");
        }
        return o;
    }

    /** The zip of "ID-VER.zip" (one versioned index bundle), or null when that version isn't held. */
    byte[] zip(String name) throws IOException {
        int dash = name.indexOf('-');
        if (dash < 0 || !name.endsWith(".zip")) {
            return null;
        }
        String id = name.substring(0, dash);
        String ver = name.substring(dash + 1, name.length() - 4);
        if (!String.valueOf(versions.get(id)).equals(ver)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("index.android." + ver + ".bundle"));
            zip.write(("__WB_BUNDLE__ = {id: \"" + id + "\", ver: " + ver + "};\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
