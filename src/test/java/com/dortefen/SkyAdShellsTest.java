package com.dortefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mobpack.internal.RemoteLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 51: the ad shells over the ad SDK (a plain stand-in that loads no ad): a feed request and a reward video
 * report the failure to their caller and show nothing, also when the SDK's code is there but its classes can't be
 * made; the SDK's reward page opens and closes without one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkyAdShellsTest {

    @Test
    public void adsThatCannotLoadReportTheFailure() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> errors = new ArrayList<>();

        SkyDexFeedLoader feed = new SkyDexFeedLoader(app, "app-key", "feed-1", feedListener(errors));
        feed.load(new RequestParameters.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("feed get-cla-fail"), errors);

        SkyRewardAd reward = new SkyRewardAd(app, "app-sid", "reward-1", rewardListener(errors));
        reward.load();
        reward.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reward.isReady());
        assertEquals(List.of("feed get-cla-fail", "reward get-cla-fail"), errors);
        // the loader has answered, so its two-second timeout reports no second failure
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("feed get-cla-fail", "reward get-cla-fail"), errors);

        SkyRewardActivity page = Robolectric.buildActivity(SkyRewardActivity.class).setup().get();
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void adsWhoseSdkClassesCannotBeMadeReportTheFailure() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> errors = new ArrayList<>();
        // the SDK's code is loaded, but it holds none of the classes the shells ask it for
        RemoteLoader.classLoader = app.getClassLoader();
        try {
            new SkyDexFeedLoader(app, "app-key", "feed-1", feedListener(errors)).load(new RequestParameters.Builder().build());
            new SkyRewardAd(app, "app-sid", "reward-1", rewardListener(errors));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(List.of("feed get-cla-fail", "reward get-cla-fail"), errors);
        } finally {
            RemoteLoader.classLoader = null;
        }
    }

    /** Notes what the feed request reports, in order. */
    private static SkyDexFeedLoader.LoadListener feedListener(List<String> errors) {
        return new SkyDexFeedLoader.LoadListener() {
            @Override
            public void onSuccess(List<SkyDexFeedNetworkResponse> responses) {
                errors.add("feed loaded");
            }

            @Override
            public void onError(String errorMessage) {
                errors.add("feed " + errorMessage);
            }
        };
    }

    /** Notes what the reward video reports, in order. */
    private static SkyRewardAd.RewardListener rewardListener(List<String> errors) {
        return new SkyRewardAd.RewardListener() {
            public void onProgress(float paramFloat) { }
            public void onAdStart() { errors.add("reward started"); }
            public void onAdClosed() { }
            public void onRewardEarned() { errors.add("reward earned"); }
            public void onPlayStart() { }
            public void onPlayEnd() { }
            public void onError(String message) { errors.add("reward " + message); }
        };
    }
}
