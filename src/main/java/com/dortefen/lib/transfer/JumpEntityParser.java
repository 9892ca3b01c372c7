package com.dortefen.lib.transfer;

import android.net.Uri;
import android.text.TextUtils;

/** A jump entity from either protocol form (jump URI or old JSON). */
public class JumpEntityParser {

    public static JumpEntity parse(String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return null;
        }
        String text = protocol.trim();
        if (text.startsWith("{")) {
            Uri uri = ProtocolUriConverter.jsonToUri(text);
            return uri == null ? null : JumpUriParser.parseJumpEntity(uri.toString());
        }
        return JumpUriParser.parseJumpEntity(text);
    }
}
