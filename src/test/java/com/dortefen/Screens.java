package com.dortefen;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.town.supportor.widget.dialog.DialogManager;

/** What the screen tests share: finding the text a person sees on a screen, and where a view stands on it. */
public final class Screens {
    private Screens() {
    }

    /** The shown text view under v that says this text, or null. */
    public static View shown(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Asserts that the user can see and tap v: it is shown, the part of it inside its window is above 0 px both ways,
     * and the view drawn topmost at its middle is v or one of its own views. Returns that visible part, in window
     * coordinates.
     */
    public static Rect usable(View v) {
        Rect box = new Rect();
        assertTrue(name(v) + " is shown", v.isShown());
        assertTrue(name(v) + " has a visible part above 0 px (" + v.getWidth() + "x" + v.getHeight() + ")",
                v.getGlobalVisibleRect(box) && box.width() > 0 && box.height() > 0);
        View top = topAt(v.getRootView(), box.centerX(), box.centerY());
        assertTrue(name(v) + " is covered by " + name(top), isWithin(top, v));
        return box;
    }

    /** The deepest shown view drawn topmost at (x, y) of root's window. */
    public static View topAt(View root, int x, int y) {
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View child = g.getChildAt(i);
                Rect box = new Rect();
                if (child.getVisibility() == View.VISIBLE && child.getAlpha() > 0 && child.getGlobalVisibleRect(box)
                        && box.contains(x, y)) {
                    return topAt(child, x, y);
                }
            }
        }
        return root;
    }

    /**
     * Closes the dialogs left up and empties the app's dialog queue (DialogManager): the queue outlives a test, and a
     * dialog a test left up, or that came up after it ended, would hold back the next test's dialogs.
     */
    public static void dismissDialogs() throws ReflectiveOperationException {
        for (android.app.Dialog dialog : new java.util.ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs())) {
            dialog.dismiss();
        }
        for (String name : new String[] {"current", "queue"}) {
            java.lang.reflect.Field field = DialogManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(DialogManager.getInstance(), null);
        }
    }

    /** Each shown view under root, a line each: its class, id, box in the window and text (to look at a screen). */
    public static String dump(View root) {
        StringBuilder lines = new StringBuilder();
        dump(root, "", lines);
        return lines.toString();
    }

    private static void dump(View v, String indent, StringBuilder lines) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect box = new Rect();
        boolean visible = v.getGlobalVisibleRect(box);
        lines.append(indent).append(name(v)).append(' ')
                .append(visible ? box.width() + "x" + box.height() + " at " + box.left + "," + box.top : "not visible");
        if (v instanceof TextView) {
            lines.append(" \"").append(((TextView) v).getText()).append('"');
        }
        lines.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ", lines);
            }
        }
    }

    private static boolean isWithin(View v, View ancestor) {
        for (View up = v; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            if (up == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static String name(View v) {
        String id = v.getId() > 0 && v.getResources() != null ? safeName(v) : "no id";
        return v.getClass().getSimpleName() + "(" + id + ")";
    }

    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "0x" + Integer.toHexString(v.getId());
        }
    }
}
