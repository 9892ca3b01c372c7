/*
 * Stand-in for the parts of the app's servers that its web container and frame pages reach:
 * versioned page resources for the offline cache (/static/<name>_v<N>.js|css), APK packages (/apk/<name>.apk) and
 * the network diagnosis report (/appnetcheckreport). Answers are made from the request's path and query; the
 * reports received are held.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebFrame {
    private static final Pattern RESOURCE = Pattern.compile("^/static/([A-Za-z0-9]+)_v(\\d+)\\.(js|css)$");
    private static final Pattern APK = Pattern.compile("^/apk/([A-Za-z0-9._-]+)\\.apk$");
    private static final String REPORT = "/appnetcheckreport";
    /** The page resources held; any version of each is served. */
    private static final List<String> RESOURCES = java.util.Arrays.asList("list", "detail", "common");

    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

    static boolean serves(String path) {
        return path.startsWith("/static/") || path.startsWith("/apk/") || path.equals(REPORT);
    }

    void serve(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (path.equals(REPORT)) {
            JsonObject reply;
            if (q.get("url") == null || q.get("url").isEmpty()) {
                reply = AppServer.fail(1, "report without url");
            } else {
                reports.add(new LinkedHashMap<>(q));
                JsonObject got = new JsonObject();
                got.addProperty("reports", reports.size());
                got.addProperty("errdomain", q.get("errdomain"));
                reply = AppServer.ok(got);
            }
            send(ex, 200, "application/json;charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Matcher res = RESOURCE.matcher(path);
        if (res.matches() && RESOURCES.contains(res.group(1))) {
            String text = "css".equals(res.group(3))
                    ? "/* " + res.group(1) + " v" + res.group(2) + " */ body{margin:0}"
                    : "window." + res.group(1) + "={version:" + res.group(2) + "};";
            send(ex, 200, "css".equals(res.group(3)) ? "text/css" : "text/javascript", text.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Matcher apk = APK.matcher(path);
        if (apk.matches()) {
            // a package body of some size, so that the download reports progress
            byte[] line = ("package " + apk.group(1) + "\n").getBytes(StandardCharsets.UTF_8);
            byte[] body = new byte[line.length * 2048];
            for (int i = 0; i < body.length; i++) {
                body[i] = line[i % line.length];
            }
            send(ex, 200, "application/vnd.android.package-archive", body);
            return;
        }
        send(ex, 404, "text/plain", ("no such file " + path).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        AppServer.send(ex, status, type, body);
    }
}
