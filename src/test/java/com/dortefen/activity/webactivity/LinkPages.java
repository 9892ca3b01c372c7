package com.dortefen.activity.webactivity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.wbrouter.core.WBRouter;

import org.robolectric.Robolectric;

/** What the tests of web pages share: opening a link page through the router, and finding a page's WebView. */
public final class LinkPages {
    private LinkPages() {
    }

    /** Routes core/link with these params, as a link in the app would, and sets up the page it starts. */
    public static Activity openLink(Application app, String params) throws InterruptedException {
        Intent intent = route(app, "link", params);
        Activity page = Robolectric.buildActivity(SingleLinkedActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Routes core/PAGETYPE with these params, as a link in the app would; the screen it starts. */
    public static Intent route(Application app, String pagetype, String params) throws InterruptedException {
        JumpEntity jump = new JumpEntity();
        jump.setTradeline("core");
        jump.setPagetype(pagetype);
        jump.setParams(params);
        jump.setLogin(false);
        WBRouter.navigation(app, jump.toJumpUri());
        Intent intent = null;
        for (int i = 0; i < 500 && intent == null; i++) { // the router's interceptors run on a thread
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the route starts a screen", intent);
        return intent;
    }

    /** The first WebView under v. */
    public static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
