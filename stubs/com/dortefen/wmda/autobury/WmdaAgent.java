// Stand-in for the WMDA auto-tracking agent (not served by any registry): each hook records the
// user action with WMDA.
package com.dortefen.wmda.autobury;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.dortefen.wmda.api.WMDA;

public final class WmdaAgent {
    private WmdaAgent() {
    }

    public static void onViewClick(View view) {
        WMDA.record("click " + describe(view));
    }

    public static void onDialogClick(DialogInterface dialog, int which) {
        WMDA.record("dialog_click " + (dialog == null ? "null" : dialog.getClass().getSimpleName()) + " " + which);
    }

    public static void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WMDA.record("item_click " + describe(parent) + " position=" + position + " id=" + id);
    }

    public static void onFragmentResumed(Object fragment) {
        WMDA.record("fragment_resumed " + name(fragment));
    }

    public static void onFragmentPaused(Object fragment) {
        WMDA.record("fragment_paused " + name(fragment));
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
        WMDA.record("fragment_hidden " + name(fragment) + " " + hidden);
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean visible) {
        WMDA.record("fragment_visible " + name(fragment) + " " + visible);
    }

    private static String name(Object o) {
        return o == null ? "null" : o.getClass().getName();
    }

    private static String describe(View view) {
        if (view == null) {
            return "null";
        }
        return view.getClass().getSimpleName() + "#" + view.getId();
    }
}
