/*
 * Drives the live test form end to end in Robolectric. Each test starts the room server on Wi-Fi
 * through LiveRooms and opens LiveTestActivity with a "live_type" extra of "anchor" or "audience".
 * It then fills the form's fields, clicks a button and polls until the asynchronous reply shows as
 * a filled field, a toast or a started Intent. Started Intents are read back through the
 * activity's shadow, and their "protocol" extra is parsed into LiveRecordBean or LivePlayerBean to
 * compare channel IDs and nicknames. tap and open are the shared helpers; closePages runs after
 * every test.
 */
package com.dortefen.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.Screens;
import com.dortefen.live.LiveRooms;
import com.dortefen.live.R;
import com.dortefen.live.model.LivePlayerBean;
import com.dortefen.live.model.LiveRecordBean;
import com.dortefen.live.presenter.LiveRoomPresenterTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** The live test screen: an anchor's form makes a room, an audience's room number opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class LiveTestActivityTest {
    @After
    public void closePages() {
        // Runs after each test and finishes the pages opened through LiveRooms, so every test
        // starts without leftover activities.
        LiveRooms.finishAll();
    }


    @Test
    public void anchorCreatesARoomThatAnAudienceThenJoinsByItsNumber() throws Exception {
        // Started before the form opens, so its submit has a server to answer it.
        LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        LiveTestActivity anchor = open("anchor");
        ((EditText) anchor.findViewById(R.id.nickname_edit)).setText("River anchor");
        ((EditText) anchor.findViewById(R.id.live_title_edit)).setText("Evening river");
        // The expected label is checked first, so the test fails if the form is not in its create
        // state.
        tap(anchor, R.id.submit_button, "创建直播间");
        EditText channel = anchor.findViewById(R.id.channel_id_edit);
        // Creation is answered asynchronously; the channel field filling in is the sign that a
        // channel ID came back.
        assertTrue(LiveRooms.until(() -> channel.getText().length() > 0));

        // The same form now offers to go live; tap asserts the new label, so a form that never
        // switched fails here.
        tap(anchor, R.id.enter_button, "去直播");
        // A one-slot array lets the lambda hand the polled Intent out, because a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the Intent from the shadow's queue, so the poll has to
        // keep what it got rather than ask again afterwards.
        assertTrue(LiveRooms.until(() -> (started[0] = shadowOf(anchor).getNextStartedActivity()) != null));
        Intent record = started[0];
        assertEquals(LiveRecordActivity.class.getName(), record.getComponent().getClassName());
        // Parsing the protocol extra back checks that the channel and the nickname the anchor
        // typed were carried into the record page.
        LiveRecordBean recordBean = LiveRecordBean.parse(record.getStringExtra("protocol"));
        assertEquals(channel.getText().toString(), recordBean.liveRoomInfo.channelID);
        assertEquals("River anchor", recordBean.displayInfo.nickname);

        // The audience form is a fresh page, given the channel the anchor just received.
        LiveTestActivity audience = open("audience");
        ((EditText) audience.findViewById(R.id.room_id_edit)).setText(channel.getText().toString());
        // In audience mode the go-live button stays hidden; only submit is used.
        assertEquals(View.GONE, audience.findViewById(R.id.enter_button).getVisibility());
        tap(audience, R.id.submit_button, "观看直播");
        Intent[] play = new Intent[1];
        assertTrue(LiveRooms.until(() -> (play[0] = shadowOf(audience).getNextStartedActivity()) != null));
        assertEquals(LiveVideoActivity.class.getName(), play[0].getComponent().getClassName());
        LivePlayerBean playerBean = LivePlayerBean.parse(play[0].getStringExtra("protocol"));
        // The player protocol has to name the anchor's channel, showing that the audience lookup
        // found that room.
        assertEquals(channel.getText().toString(), playerBean.liveRoomInfo.channelID);
    }

    @Test
    public void emptyNicknameOrUnknownRoomShowTheServersRefusal() throws Exception {
        LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        LiveTestActivity anchor = open("anchor");
        // Submits with no nickname; the refusal arrives as a toast, so the test polls for one.
        anchor.findViewById(R.id.submit_button).performClick();
        assertTrue(LiveRooms.until(() -> ShadowToast.getLatestToast() != null));
        // The toast text is a number followed by the refusal message.
        assertEquals("1 请填写昵称", ShadowToast.getTextOfLatestToast());
        // A refused creation leaves the channel field empty.
        assertEquals("", ((EditText) anchor.findViewById(R.id.channel_id_edit)).getText().toString());

        // Cleared so that the next poll waits for the audience's toast instead of seeing the
        // anchor's.
        ShadowToast.reset();
        LiveTestActivity audience = open("audience");
        ((EditText) audience.findViewById(R.id.room_id_edit)).setText("no-such-room");
        audience.findViewById(R.id.submit_button).performClick();
        assertTrue(LiveRooms.until(() -> ShadowToast.getLatestToast() != null));
        assertEquals("2 直播间不存在或已结束", ShadowToast.getTextOfLatestToast());
        // An unknown room starts no page.
        assertEquals(null, shadowOf(audience).getNextStartedActivity());
    }

    @Test
    public void aViewersCommentCarriesTheViewersNicknameOnBothDevices() throws Exception {
        // The server handle is kept so room joins can be counted before and after the record page
        // opens.
        AppServer server = LiveRooms.start(ConnectivityManager.TYPE_WIFI);
        // Camera and microphone are granted up front, so the record page can use them without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveTestActivity anchorForm = open("anchor");
        ((EditText) anchorForm.findViewById(R.id.nickname_edit)).setText("River anchor");
        anchorForm.findViewById(R.id.submit_button).performClick();
        EditText channel = anchorForm.findViewById(R.id.channel_id_edit);
        assertTrue(LiveRooms.until(() -> channel.getText().length() > 0));
        anchorForm.findViewById(R.id.enter_button).performClick();
        Intent[] started = new Intent[1];
        assertTrue(LiveRooms.until(() -> (started[0] = shadowOf(anchorForm).getNextStartedActivity()) != null));
        // The join count is taken before the record page opens, so the wait below sees the
        // anchor's own join and not an earlier one.
        long joins = LiveRooms.joins(server);
        // Unlike the first test, the started Intent is launched here, which puts the anchor in the
        // room to receive comments.
        LiveRecordActivity anchor = LiveRooms.open(LiveRecordActivity.class, started[0]);
        assertTrue(LiveRooms.until(() -> LiveRooms.joins(server) > joins));

        LiveTestActivity viewerForm = open("audience");
        ((EditText) viewerForm.findViewById(R.id.nickname_edit)).setText("Lake viewer");
        ((EditText) viewerForm.findViewById(R.id.room_id_edit)).setText(channel.getText().toString());
        viewerForm.findViewById(R.id.submit_button).performClick();
        // The same one-slot array is reused for the viewer's Intent.
        assertTrue(LiveRooms.until(() -> (started[0] = shadowOf(viewerForm).getNextStartedActivity()) != null));
        LiveVideoActivity viewer = LiveRooms.open(LiveVideoActivity.class, started[0]);
        // The online text filling in shows the viewer page has its room info; only then is the
        // comment sent.
        assertTrue(LiveRooms.until(() -> ((TextView) viewer.findViewById(R.id.text_desc)).getText().length() > 0));
        ((EditText) viewer.findViewById(R.id.edittext)).setText("hello river");
        viewer.findViewById(R.id.send).performClick();

        // Both the viewer's own page and the anchor's page must list the comment with the viewer's
        // nickname in front.
        for (Activity page : new Activity[] {viewer, anchor}) {
            RecyclerView list = page.findViewById(R.id.comment_list);
            // texts binds each row through the adapter, so the check does not depend on which rows
            // are laid out.
            assertTrue(LiveRooms.until(() -> LiveRoomPresenterTest.texts(list).contains("Lake viewer: hello river")));
        }
    }

    /** Scrolls the form to the button, as its user does, and taps it once it shows with its word. */
    private static void tap(LiveTestActivity page, int id, String word) throws InterruptedException {
        View button = page.findViewById(id);
        // Asks any scrolling parent to bring the button's full bounds on screen at once, as a user
        // scrolling to it would.
        button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
        // The wait's result is not asserted here; the checks that follow decide.
        LiveRooms.until(() -> button.getGlobalVisibleRect(new Rect()));
        Screens.usable(button);
        // The label check stops the test from tapping a button whose role has not switched yet.
        assertEquals(word, ((TextView) button).getText().toString());
        button.performClick();
    }

    /**
     * The mode comes from the "live_type" extra; finding the submit button confirms the form's
     * layout was inflated.
     */
    private static LiveTestActivity open(String type) {
        Application app = RuntimeEnvironment.getApplication();
        LiveTestActivity page = LiveRooms.open(LiveTestActivity.class,
                new Intent(app, LiveTestActivity.class).putExtra("live_type", type));
        assertNotNull(page.findViewById(R.id.submit_button));
        return page;
    }
}
