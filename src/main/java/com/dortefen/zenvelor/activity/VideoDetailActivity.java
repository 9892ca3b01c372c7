/*
 * Hosts a video player fragment above a recommendation fragment, both built from the launching
 * intent's extras. The player container is resized when the orientation changes: it is 56% of the
 * screen width tall in portrait and fills the screen in landscape. Back in landscape returns to
 * portrait instead of closing. Intent extras are saved into and restored from the instance state.
 * Video data reaching onVideoBeanBound is forwarded to the player fragment.
 */
package com.dortefen.zenvelor.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.fragment.RecommendFragment;
import com.dortefen.zenvelor.fragment.VideoBeanCallback;
import com.dortefen.zenvelor.fragment.VideoFragment;
import com.dortefen.zenvelor.model.VideoBean;
import com.dortefen.zenvelor.utils.DisplayUtils;
import com.dortefen.zenvelor.utils.LogUtils2;

public class VideoDetailActivity extends FragmentActivity implements VideoBeanCallback {

    private static final String TAG = LogUtils2.makeLogTag(VideoDetailActivity.class.getSimpleName());

    private VideoFragment videoFragment;

    private FrameLayout videoContainer;
    private int mVideoHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Computed once from the screen width; on a 1080-pixel-wide screen, 1080 * 0.56 = 604.8,
        // which is truncated to 604.
        mVideoHeight = (int)(DisplayUtils.getScreenWidth(this) * 0.56);
        // initViews must run after mVideoHeight is set, or portraitMode would give the container a
        // height of 0.
        initViews();
        addFragments(savedInstanceState);
    }

    private void addFragments(Bundle savedInstanceState) {
        // Only adds fragments on a fresh start. After recreation the fragment manager restores
        // both, so adding them again would stack duplicates; videoFragment is looked up from the
        // restored fragments in that case.
        if (savedInstanceState == null) {
            videoFragment = VideoFragment.newInstance(getIntent().getExtras());
            RecommendFragment recommendFragment = RecommendFragment.newInstance(getIntent()
                    .getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.video_container, videoFragment)
                    .add(R.id.recommend_container, recommendFragment)
                    .commitAllowingStateLoss();
        } else {
            videoFragment = (VideoFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.video_container);
        }
    }

    private void initViews() {
        videoContainer = findViewById(R.id.video_container);
        portraitMode();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait, including undefined, is treated as landscape.
        boolean isLandscape = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;
        if (isLandscape) {
            landscapeMode();
        } else {
            portraitMode();
        }
    }

    private void portraitMode() {
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = mVideoHeight;
        videoContainer.setLayoutParams(params);
    }

    private void landscapeMode() {
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoContainer.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        if (DisplayUtils.isLandscape(this)) {
            // In landscape the first Back press only rotates to portrait; a later press in
            // portrait leaves the activity.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onVideoBeanBound(VideoBean.HeadvideoBean videoBean) {
        // Calls that arrive before videoFragment is assigned, or that carry no bean, are dropped.
        if (videoFragment != null && videoBean != null) {
            videoFragment.bindVideoBean(videoBean);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the intent extras under the log tag as key so onRestoreInstanceState can put them
        // back on the intent.
        outState.putBundle(TAG, getIntent().getExtras());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onStart, so code in onCreate cannot rely on extras restored
        // here.
        getIntent().putExtras(savedInstanceState.getBundle(TAG));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs the leave action with a fixed page and action pair each time this activity is
        // destroyed.
        ActionLogUtils.writeActionLogNC(VideoDetailActivity.this, "infodetail", "icon_fanhui");
    }
}
