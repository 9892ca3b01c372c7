/*
 * Runs the component-manager launch task and then checks the router in two ways. First, the result
 * codes it returns for three bad requests. Second, how share results sent to the
 * share/share_action path reach a registered listener, depending on the source id they carry.
 * After each dispatch the test idles the main looper, so anything the dispatch posted there has
 * run before the next check.
 */
package com.dortefen.walle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dortefen.ApplicationHolder;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.star.client.launch.task.ComManagerTask;
import com.dortefen.walle.ext.share.ShareActions;
import com.dortefen.walle.ext.share.ShareSourceCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The component router's rules: unknown paths, protocols and too many queries get their codes;
 * a share result reaches only the listener whose share it is, and one without a source id is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalleRouterTest {

    @Test
    public void routeErrorsAndShareResultsByTheirSource() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new ComManagerTask().call();

        // A path nothing is registered for gives -101.
        assertEquals(-101, WalleRouter.route(Request.obtain().setPath("nobody/here")).getResultCode());
        // A known path under a foreign authority gives -102 rather than being routed.
        assertEquals(-102, WalleRouter.route(Request.obtain().setAuthority("elsewhere").setPath("share/shareOne")).getResultCode());
        Request crowded = Request.obtain().setPath("share/shareOne");
        // Adding 21 queries to an otherwise valid request is enough for the router to refuse it
        // with -103.
        for (int i = 0; i < 21; i++) {
            crowded.addQuery("k" + i, i);
        }
        assertEquals(-103, WalleRouter.route(crowded).getResultCode());

        final List<String> got = new ArrayList<>();
        ShareSourceCallback listener = new ShareSourceCallback() {
            @Override
            public void onShareResult(Context context, Response response) {
                got.add(response.getString("share_result"));
            }
        };
        ShareActions.addShareActionListener(listener);
        // This is the app's own share source id. Of the three results sent next, only the one
        // carrying this id is recorded, so the listener sees just "1".
        String mine = PublicPreferencesUtils.getShareSourceId();
        dispatch("someone-else", "other");
        dispatch(null, "unmarked");
        dispatch(mine, "1");
        assertEquals("[1]", got.toString());

        ShareActions.removeShareActionListener(listener);
        // Once the listener is removed, even a result with the right id is no longer recorded.
        dispatch(mine, "late");
        assertEquals("[1]", got.toString());
        // Unregistering the removed listener returns -101, the same code an unknown path gets.
        assertEquals(-101, WalleRouter.unregisterPath("share/share_action", listener));
    }

    private static void dispatch(String sourceId, String result) {
        Response response = new Response();
        response.putString("share_result", result);
        // With no source id the key is left out of the response altogether, not set to null.
        if (sourceId != null) {
            response.putString("share_source_id", sourceId);
        }
        WalleRouter.dispatch("share/share_action", response);
        // Idling the main looper runs anything the dispatch posted to the main thread before the
        // caller checks what was recorded.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
