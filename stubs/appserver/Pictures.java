/*
 * Part of the stand-in for the app's own servers: the picture upload of the album jobs (POST post/uploadPic,
 * multipart: fileType and the picture as "filename"). A JPEG or PNG is kept in memory and its path on the
 * picture host is the result (statusCode 1, as the uploader reads it); anything else is refused. The host serves
 * each kept picture under that path (GET pic/N.type).
 */
package appserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class Pictures {
    static final String PATH = "/post/uploadPic";
    static final String FILES = "/pic/";

    private final List<byte[]> held = new CopyOnWriteArrayList<>();

    JsonObject upload(Map<String, String> q, byte[] file) {
        JsonObject reply = new JsonObject();
        boolean jpeg = file != null && file.length > 2 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8;
        boolean png = file != null && file.length > 4 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G';
        if (!jpeg && !png) {
            reply.addProperty("statusCode", 0);
            reply.addProperty("msg", file == null ? "no picture" : "not a picture");
            return reply;
        }
        held.add(file);
        String type = q.getOrDefault("fileType", jpeg ? "jpg" : "png");
        reply.addProperty("statusCode", 1);
        reply.addProperty("msg", "ok");
        reply.addProperty("result", FILES.substring(1) + held.size() + "." + type);
        return reply;
    }

    /** The bytes of kept picture N ("N.type"), or null when none is kept under that name. */
    byte[] picture(String name) {
        int dot = name.indexOf('.');
        String n = dot < 0 ? name : name.substring(0, dot);
        return n.matches("\\d{1,9}") && Integer.parseInt(n) >= 1 && Integer.parseInt(n) <= held.size()
                ? held.get(Integer.parseInt(n) - 1) : null;
    }
}
