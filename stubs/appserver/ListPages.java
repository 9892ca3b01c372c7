package appserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/** List pages the app preloads into its HTML cache (/list/<category>), gzipped when the request accepts it. */
public class ListPages {
    public static final String PATH = "/list/";

    private final Map<String, List<String>> listings = new LinkedHashMap<>();

    public ListPages() {
        listings.put("zufang", Arrays.asList("朝阳两居室 整租", "海淀一居室 近地铁"));
        listings.put("job", Arrays.asList("前台接待", "送餐员"));
    }

    public void serve(HttpExchange ex, String path) throws IOException {
        List<String> items = listings.get(path.substring(PATH.length()));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><ul>");
        if (items != null) {
            for (String item : items) {
                html.append("<li>").append(item).append("</li>");
            }
        }
        byte[] body = html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        String enc = ex.getRequestHeaders().getFirst("Accept-Encoding");
        boolean gzip = enc != null && enc.contains("gzip");
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        if (gzip) {
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        // Length unknown (chunked), as a server compressing on the fly sends it.
        ex.sendResponseHeaders(items == null ? 404 : 200, 0);
        try (OutputStream out = gzip ? new GZIPOutputStream(ex.getResponseBody()) : ex.getResponseBody()) {
            out.write(body);
        }
    }
}
