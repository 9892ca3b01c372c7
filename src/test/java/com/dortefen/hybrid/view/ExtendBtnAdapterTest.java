/*
 * Starts the app's tasks, opens a hybrid page only to have an Activity context, and parses an
 * extend_btn config with two buttons. One button has a number badge and one has a point badge. The
 * parsed list goes into ExtendBtnAdapter, and each row is built with getView and checked for the
 * badge view that matches its type.
 */
package com.dortefen.hybrid.view;

import static com.dortefen.hybird.HybridPageTest.open;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.CommonExtendBtnBean;
import com.dortefen.hybrid.parse.ExtendButtonParser;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.ImagesTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rows of a page's "more" menu (extend_btn with more buttons than the bar holds): each row shows its button with
 * the badge the page gave it, a number on its coloured pill or a dot in the badge's colour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExtendBtnAdapterTest {

    @Test
    public void menuRowsShowTheirNumberAndDotBadges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
        // Gives the app a real native library folder before ImagesTask runs, because Robolectric
        // leaves it null.
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", android.content.Context.MODE_PRIVATE).getAbsolutePath();
        new ImagesTask().call();
        Activity page = open("https://m.portal.example/list.html");
        // A number badge carries text and a text colour on a background; a point badge carries
        // only its background colour.
        CommonExtendBtnBean bean = new ExtendButtonParser().parseExtendBtnBean(new JSONObject("{\"callback\":\"onMenu\",\"config\":["
                + "{\"txt\":\"Messages\",\"icon\":\"share\",\"key\":\"msg\",\"badge\":{\"type\":\"number\",\"text\":\"12\","
                + "\"background_color\":\"#FF3B30\",\"color\":\"#FFFFFF\"}},"
                + "{\"txt\":\"Drafts\",\"icon\":\"share\",\"key\":\"draft\",\"badge\":{\"type\":\"point\",\"background_color\":\"#1E90FF\"}}]}"));
        ExtendBtnAdapter menu = new ExtendBtnAdapter(page);
        menu.setItems(bean.getIconBtnBeanList());
        // The ListView serves only as the parent argument getView needs.
        ListView list = new ListView(page);

        // With a null convertView, each call inflates a new row, so the two rows share no views.
        View messages = menu.getView(0, null, list);
        TextView number = messages.findViewById(R.id.gesture_badge_text);
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals("12", number.getText().toString());
        // The six-digit colour strings come back opaque: "#FFFFFF" is checked as 0xFFFFFFFF and
        // "#1E90FF" as 0xFF1E90FF.
        assertEquals(0xFFFFFFFF, number.getCurrentTextColor());

        View drafts = menu.getView(1, null, list);
        View dot = drafts.findViewById(R.id.gesture_badge_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // The cast assumes the dot's background is a GradientDrawable; any other drawable fails
        // the test with a ClassCastException, not with an assertion.
        assertEquals(0xFF1E90FF, ((GradientDrawable) dot.getBackground()).getColor().getDefaultColor());
    }
}
