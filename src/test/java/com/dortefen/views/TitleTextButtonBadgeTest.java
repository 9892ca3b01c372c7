/*
 * Sends extend_btn commands to a hybrid page's WebView to set up one text button in the title bar,
 * first with a number badge and then with a point badge. It checks what the title bar draws for
 * each badge and what script a tap evaluates in the page. The page is opened with the shared
 * hybrid-test helpers, and only after the three launch tasks have run.
 */
package com.dortefen.views;

import static com.dortefen.Screens.shown;
import static com.dortefen.hybird.HybridPageTest.open;
import static com.dortefen.hybird.HybridPageTest.send;
import static com.dortefen.hybird.HybridPageTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.R;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A page's single text button in its title bar (extend_btn with one button): it shows with the badge the page gives
 * it, a number on its coloured pill or a dot in the badge's colour, and a tap answers the page with its key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitleTextButtonBadgeTest {

    @Test
    public void textButtonShowsItsNumberOrDotBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // App info, router and web-control setup all run before open(), so the page opens with
        // them already in place.
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
        Activity page = open("https://m.portal.example/list.html");
        WebView web = webView(page);

        send(web, "extend_btn", "{\"callback\":\"onBtn\",\"config\":[{\"txt\":\"发布\",\"key\":\"post\","
                + "\"badge\":{\"type\":\"number\",\"text\":\"12\",\"background_color\":\"#FF3B30\",\"color\":\"#FFFFFF\"}}]}");
        View button = shown(page.getWindow().getDecorView(), "发布");
        assertNotNull(button);
        // The badge's "text" is shown as its own text view, found by the text it shows.
        TextView number = (TextView) shown(page.getWindow().getDecorView(), "12");
        assertNotNull(number);
        // 0xFFFFFFFF is the badge's "color" #FFFFFF with full alpha, so the number is drawn in the
        // badge's text colour.
        assertEquals(0xFFFFFFFF, number.getCurrentTextColor());
        button.performClick();
        // The callback gets the button's key "post" and '0'. The "onBtn &&" guard makes the script
        // do nothing if the page defines no onBtn.
        assertEquals("javascript:onBtn && onBtn('post', '0')", shadowOf(web).getLastEvaluatedJavascript());

        // Sending extend_btn again sets up the same single button, this time with a point badge
        // that carries only a background colour.
        send(web, "extend_btn", "{\"callback\":\"onBtn\",\"config\":[{\"txt\":\"发布\",\"key\":\"post\","
                + "\"badge\":{\"type\":\"point\",\"background_color\":\"#1E90FF\"}}]}");
        // The dot is a separate view with its own id, made visible when the badge type is point.
        View dot = page.findViewById(R.id.title_text_mark_point);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // The dot's background is a GradientDrawable filled with #1E90FF at full alpha, which is
        // 0xFF1E90FF.
        assertEquals(0xFF1E90FF, ((GradientDrawable) dot.getBackground()).getColor().getDefaultColor());
    }
}
