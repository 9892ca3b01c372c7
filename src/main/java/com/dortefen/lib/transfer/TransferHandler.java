/*
 * Opens router pages, and every public entry point ends in jump(Context, Uri, int). Text that
 * starts with "{" is first converted from the old JSON protocol by ProtocolUriConverter, beans and
 * tradeline/content pairs go through its toUri, and any other text is parsed as a URI. That method
 * accepts only jump-shaped URIs, wraps the URI in a RoutePacket with the flags, and hands it to
 * WBRouter. True means the router call returned without throwing.
 */
package com.dortefen.lib.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.bean.RoutePacket;

/**
 * Opens a page from a jump protocol: a jump URI ({scheme}://jump/{tradeline}/{pagetype}?params=),
 * the old JSON protocol, or a tradeline with its content, through the router. Each form answers
 * whether a target was found.
 */
public class TransferHandler {
    private static final String TAG = "TransferHandler";

    public static boolean jump(Context context, Uri uri) {
        return jump(context, uri, 0);
    }

    public static boolean jump(Context context, Uri uri, int flags) {
        // A null URI also arrives here when a JSON protocol or bean could not be converted, and
        // gives false.
        if (context == null || uri == null || TextUtils.isEmpty(uri.toString())) {
            return false;
        }
        // Refused if the authority isn't "jump" or the path has fewer than two segments; the
        // router is never called in that case.
        if (!JumpUriParser.isJumpProtocol(uri.toString())) {
            return false;
        }
        RoutePacket packet = new RoutePacket(uri);
        if (flags != 0) {
            packet.addFlags(flags);
        }
        if (!(context instanceof Activity)) {
            // An activity started from a non-Activity context, such as a service or the
            // application, needs FLAG_ACTIVITY_NEW_TASK.
            packet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            WBRouter.navigation(context, packet);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "jump failed: " + uri, e);
            return false;
        }
    }

    /** A jump URI or the old JSON protocol. */
    public static boolean jump(Context context, String protocol) {
        return jump(context, protocol, 0);
    }

    public static boolean jump(Context context, String protocol, int flags) {
        if (TextUtils.isEmpty(protocol)) {
            return false;
        }
        String text = protocol.trim();
        // Leading and trailing whitespace is trimmed first, so " {...}" is still taken as JSON.
        Uri uri = text.startsWith("{") ? ProtocolUriConverter.jsonToUri(text) : Uri.parse(text);
        return jump(context, uri, flags);
    }

    /** The old form: a tradeline and its content JSON (which names the pagetype). */
    public static boolean jump(Context context, String tradeline, String content) {
        TransferBean bean = new TransferBean();
        bean.setAction("pagetrans");
        bean.setTradeline(tradeline);
        bean.setContent(content);
        // An empty tradeline becomes "core" in the URI.
        return jump(context, ProtocolUriConverter.toUri(bean), 0);
    }

    /**
     * Like the aliases below, this passes no extra flags.
     */
    public static boolean navigate(Context context, String protocol) {
        return jump(context, protocol);
    }

    public static boolean navigate(Context context, Uri uri) {
        return jump(context, uri);
    }

    public static boolean handle(Context context, String protocol) {
        return jump(context, protocol);
    }

    public static boolean handle(Context context, Uri uri) {
        return jump(context, uri);
    }

    public static boolean dispatch(Context context, Uri uri) {
        return jump(context, uri);
    }

    public static boolean jumpByUri(Context context, Uri uri) {
        return jump(context, uri);
    }

    public static boolean jumpByProtocol(Context context, String protocol) {
        return jump(context, protocol);
    }

    /**
     * The flags are ORed together first, for example NEW_TASK (0x10000000) and CLEAR_TOP
     * (0x04000000) give 0x14000000.
     */
    public static boolean transferByUri(Context context, String uri, int... flags) {
        return jump(context, uri, join(flags));
    }

    public static boolean transferByBean(Context context, TransferBean bean, int... flags) {
        return jump(context, ProtocolUriConverter.toUri(bean), join(flags));
    }

    private static int join(int... flags) {
        int all = 0;
        // No flags, or a null array, gives 0, which means no extra flags.
        if (flags != null) {
            for (int f : flags) {
                all |= f;
            }
        }
        return all;
    }
}
