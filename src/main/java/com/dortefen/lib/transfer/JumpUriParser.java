/*
 * Checks and reads router jump URIs. A URI counts as a jump when its authority is "jump" and its
 * path has at least two segments; the scheme is not checked.
 */
package com.dortefen.lib.transfer;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/** Reads {scheme}://jump/{tradeline}/{pagetype}?params=... URIs. */
public class JumpUriParser {

    public static boolean isJumpProtocol(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Uri parsed = Uri.parse(uri.trim());
        return JumpEntity.AUTHORITY.equals(parsed.getAuthority()) && parsed.getPathSegments().size() >= 2;
    }

    /** The entity, or null when the text is no jump URI. */
    public static JumpEntity parseJumpEntity(String uri) {
        if (!isJumpProtocol(uri)) {
            return null;
        }
        // The first segment becomes the tradeline and the second the pagetype; any further
        // segments are ignored.
        Uri parsed = Uri.parse(uri.trim());
        List<String> segments = parsed.getPathSegments();
        JumpEntity entity = new JumpEntity()
                .setTradeline(segments.get(0))
                .setPagetype(segments.get(1));
        for (String name : parsed.getQueryParameterNames()) {
            String value = parsed.getQueryParameter(name);
            // Both "params" and "protocol" fill params, and the one read later wins. For a
            // repeated name, getQueryParameter returns the first decoded value.
            if ("params".equals(name) || "protocol".equals(name)) {
                entity.setParams(value);
            } else if ("login".equals(name)) {
                // parseBoolean gives true only for "true" in any case; any other value, such as
                // "1", gives false.
                entity.setLogin(Boolean.parseBoolean(value));
            } else if ("finish".equals(name)) {
                entity.setFinish(Boolean.parseBoolean(value));
            } else {
                // Every other name, such as "from=push", is kept as a common parameter.
                entity.putCommonParam(name, value);
            }
        }
        return entity;
    }
}
