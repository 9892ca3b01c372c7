/*
 * Robolectric tests for the list and grid bottom sheets, each hosted by a bare Activity. Every
 * test builds a sheet with its builder and shows it, then idles the main looper so the dialog's
 * window is laid out before it is queried. Options are found by the text `shown` locates in the
 * sheet's decor view, and the click goes to the RecyclerView item that holds them. Listeners
 * append each tap to a shared list, whose final order the assertions check. Further tests cover
 * close-button click events in WMDA, back presses on a non-cancelable sheet, and a grid whose only
 * items sit in a later row.
 */
package com.dortefen.ui.component.dialog;

import static com.dortefen.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.wmda.api.WMDA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The list and the grid bottom sheets show their options and report the one tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BottomSheetsTest {

    /** The row or cell (the list's child) that holds this view. */
    private static View item(View v) {
        // Climbs until the direct parent is the RecyclerView, so the click lands on the item view
        // the adapter bound; the start view must lie inside a RecyclerView.
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void sheetSetNotCancelableStaysOnBack() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        DialogAction qq = new DialogAction();
        qq.setTitle("QQ");
        WubaBottomSheet grid = new WubaBottomSheetGridBuilder(screen).addItem(qq).build();
        grid.setCancelable(false);
        grid.show();
        // Runs the posted show work so the dialog is really on screen before back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        grid.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // With setCancelable(false), the back press leaves the sheet showing.
        assertTrue(grid.isShowing());
    }

    @Test
    public void listAndGridSheetsShowTheirOptionsAndReportTheTap() throws Exception {
        Activity screen = Robolectric.setupActivity(Activity.class);
        List<String> taps = new ArrayList<>();

        DialogOption save = new DialogOption();
        save.setTitle("Save picture");
        save.setSubtitle("To the album");
        save.setIconRes(android.R.drawable.ic_menu_save);
        DialogOption report = new DialogOption();
        report.setTitle("Report");
        WubaBottomSheet list = new ListSheetBuilder(screen).addItems(save, report)
                .withListener((position, option) -> taps.add(position + " " + option.getTitle())).build();
        list.show();
        shadowOf(Looper.getMainLooper()).idle();
        View root = list.getWindow().getDecorView();
        // The subtitle is looked up to prove the option's second line is shown, not only its
        // title.
        assertNotNull(shown(root, "To the album"));
        item(shown(root, "Report")).performClick();

        DialogAction weChat = new DialogAction();
        weChat.setTitle("WeChat");
        weChat.setIconRes(android.R.drawable.ic_menu_share);
        DialogAction qq = new DialogAction();
        qq.setTitle("QQ");
        WubaBottomSheet grid = new WubaBottomSheetGridBuilder(screen).addItem(weChat).addItem(qq)
                .setListener((row, position, action) -> taps.add(row + "/" + position + " " + action.getTitle())).build();
        grid.show();
        shadowOf(Looper.getMainLooper()).idle();
        item(shown(grid.getWindow().getDecorView(), "QQ")).performClick();
        // The list tap is recorded before the grid tap, so the order is fixed.
        assertEquals("[1 Report, 0/1 QQ]", taps.toString());
    }

    @Test
    public void tapOnTheSheetsCloseButtonIsCountedOnceAndClosesIt() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        DialogOption report = new DialogOption();
        report.setTitle("Report");
        WubaBottomSheet list = new ListSheetBuilder(screen).addItems(report).build();
        list.show();
        shadowOf(Looper.getMainLooper()).idle();
        View close = shown(list.getWindow().getDecorView(), "关闭");
        // The expected event text joins the close button's view id.
        String click = "click WubaButton#" + close.getId();
        // Counting before and after the tap keeps any events already recorded out of the check, so
        // exactly one more is expected.
        int before = Collections.frequency(WMDA.getEvents(), click);
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, Collections.frequency(WMDA.getEvents(), click));
        assertFalse(list.isShowing());
    }

    @Test
    public void gridWithItemsOnlyInALaterRowShows() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        DialogAction qq = new DialogAction();
        qq.setTitle("QQ");
        // Puts QQ only in the row at index 1, leaving row 0 with no items.
        WubaBottomSheet grid = new WubaBottomSheetGridBuilder(screen).addItem(1, qq).build();
        grid.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shown(grid.getWindow().getDecorView(), "QQ"));
    }
}
