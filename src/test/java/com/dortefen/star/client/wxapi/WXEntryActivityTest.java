/*
 * Calls WXEntryActivity's onReq and onResp directly with WeChat SDK request and response objects,
 * as the SDK would. A message request starts StarLaunchActivity at the link carried in extInfo and
 * finishes the entry page. A successful mini-program response without a link starts the launcher
 * at the app's main link in a new task. A share response shows a toast with the outcome.
 */
package com.dortefen.star.client.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortefen.ApplicationHolder;
import com.dortefen.star.client.launch.StarLaunchActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 44: what WeChat hands the entry page (the SDK calls onReq / onResp) opens the app or reports the share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityTest {
    private WXEntryActivity entry;

    @Before
    public void setUp() {
        ApplicationHolder.setApplication(RuntimeEnvironment.getApplication());
        // Only create() runs, which is enough for the callbacks below to be called by hand.
        entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
    }

    @Test
    public void messageFromWeChatOpensTheAppAtItsProtocol() {
        WXAppExtendObject ext = new WXAppExtendObject();
        // extInfo carries the link the app is expected to open.
        ext.extInfo = "wbstar://jump/star/about";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(ext);
        entry.onReq(req);

        // The link comes back as the intent's data, not as an extra.
        Intent launch = shadowOf(entry).getNextStartedActivity();
        assertEquals(StarLaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("wbstar://jump/star/about", launch.getDataString());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void miniProgramAnswerWithoutProtocolStartsTheAppWhenNotRunning() {
        // errCode 0 with no link set makes the entry page fall back to the main link checked
        // below.
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = 0;
        entry.onResp(resp);

        Intent launch = shadowOf(entry).getNextStartedActivity();
        assertEquals(StarLaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("wbutown://jump/town/main", launch.getDataString());
        // The new-task flag is checked because the app is not running when this response arrives.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void shareAnswersAreToldToTheUser() {
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = 0;
        entry.onResp(ok);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        SendMessageToWX.Resp failed = new SendMessageToWX.Resp();
        // For a failure, errStr follows the failure text after two spaces in the toast.
        failed.errCode = -3;
        failed.errStr = "sent nothing";
        entry.onResp(failed);
        assertEquals("分享失败  sent nothing", ShadowToast.getTextOfLatestToast());
    }
}
