/*
 * Hosts one SimpleWubaVideoView and feeds it a HeadvideoBean. onCreateView inflates the layout and
 * wires the player listener, and bindVideoBean then loads the title, cover, proxied URL and share
 * data and decides whether to autoplay from the network state. The anonymous listener turns player
 * events into Analytics calls keyed by the bound bean's params, and reports play errors through
 * CatchUICrashManager. Fragment lifecycle callbacks are forwarded to the view. bindVideoBean
 * returns without effect until the view exists, so it has to be called after onCreateView.
 */
package com.dortefen.zenvelor.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.walle.ext.share.ShareActions;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.cache.ProxyCacheManager;
import com.dortefen.zenvelor.model.VideoBean;
import com.dortefen.zenvelor.utils.Analytics;
import com.dortefen.zenvelor.utils.LogUtils2;
import com.dortefen.zenvelor.utils.ToastUtils2;
import com.dortefen.zenvelor.widget.SimpleWubaVideoView;
import com.dortefen.zenvelor.widget.VideoException;
import com.dortefen.zenvelor.widget.VideoPlayListener;
import com.dortefen.zenvelor.widget.VideoPlayListenerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频的Fragment
 */

public class VideoFragment extends Fragment {
    /**
     * Assigned in init, so it is null until onCreateView runs, which is why most methods check it
     * first.
     */
    private SimpleWubaVideoView videoView;
    private static final String TAG = LogUtils2.makeLogTag(VideoFragment.class.getSimpleName());
    /**
     * Share payload built by bindShareInfo; it stays null when the bound bean has no share data,
     * and then a share click only logs.
     */
    private Map<String, Object> shareParams;
    /**
     * Last bean accepted by bindVideoBean; every analytics call in the listener is skipped while
     * this is null.
     */
    private VideoBean.HeadvideoBean mHeadVideoBean;

    public static VideoFragment newInstance(Bundle bundle) {
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_zenvelor, container, false);
        // init has to finish before the view is returned, so that videoView is set for
        // bindVideoBean and the lifecycle forwards.
        init(rootView);
        return rootView;
    }

    private void init(View rootView) {
        videoView = rootView.findViewById(R.id.fragment_simple_wuba_video);
        // Registers the listener below so that player events reach analytics and the share action.
        videoView.setVideoListener(playerListener);
        videoView.onCreate();
    }

    /**
     * Each override calls super first and then acts only on state that is present: videoView,
     * shareParams or mHeadVideoBean.
     */
    private VideoPlayListener playerListener = new VideoPlayListenerAdapter() {
        @Override
        public void onVideoReplayClick(View view) {
            super.onVideoReplayClick(view);
            if (videoView != null) {
                // Replay restarts the path already set by bindVideoBean rather than rebinding the
                // bean.
                videoView.restart();
            }

            if (mHeadVideoBean != null) {
                Analytics.logAction("videoclick", mHeadVideoBean.getParams(), "replay");
            }
        }

        @Override
        public void onVideoShareClick(View view) {
            super.onVideoShareClick(view);
            if (shareParams != null) {
                ShareActions.shareOne(getContext(), shareParams);
            }

            if (mHeadVideoBean != null) {
                Analytics.logAction("shareclick0", mHeadVideoBean.getParams(), "invideo");
            }
        }

        @Override
        public void onVideoPlayClick(View view, boolean playing) {
            super.onVideoPlayClick(view, playing);

            if (mHeadVideoBean != null) {
                // The playing flag picks the label, with true giving "play" and false giving
                // "pause".
                Analytics.logAction("videoclick", mHeadVideoBean.getParams(), playing ? "play" : "pause");
            }
        }

        @Override
        public void onVideoScreenClick(View view, boolean fullScreen) {
            super.onVideoScreenClick(view, fullScreen);

            // Only the switch into full screen is logged; leaving full screen sends nothing.
            if (mHeadVideoBean != null && fullScreen) {
                Analytics.logAction("videoclick", mHeadVideoBean.getParams(), "full");
            }
        }

        @Override
        public void onVideoPlayPrepared() {
            super.onVideoPlayPrepared();

            if (mHeadVideoBean != null) {
                Analytics.logAction("videoload", mHeadVideoBean.getParams(), "success");
            }
        }

        @Override
        public void onVideoPlayError(int what, int extra) {
            super.onVideoPlayError(what, extra);
            // Without a bound bean there are no params or URL to report, so both the log and the
            // crash report are skipped.
            if (mHeadVideoBean == null) {
                return;
            }
            // After the failure is logged, the report carries the bean's original URL, not the
            // proxied one the player used, along with the player's what/extra codes.
            Analytics.logAction("videoload", mHeadVideoBean.getParams(), "fail");
            // send to bugly
            CatchUICrashManager.getInstance().sendToBugly(new VideoException(mHeadVideoBean.getParams(),
                    mHeadVideoBean.getUrl(), what, extra));
        }

        @Override
        public void onVideoPlayCompleted() {
            super.onVideoPlayCompleted();

            if (mHeadVideoBean != null) {
                Analytics.logShow("videoendshow", mHeadVideoBean.getParams());
            }
        }

        @Override
        public void onVideoForward(boolean clicked) {
            super.onVideoForward(clicked);
            if (mHeadVideoBean != null) {
                // A clicked seek is labelled "glide" and a gesture seek "drag"; onVideoBackward
                // uses the same mapping.
                Analytics.logAction("videoforward", mHeadVideoBean.getParams(), clicked ? "glide" : "drag");
            }
        }

        @Override
        public void onVideoBackward(boolean clicked) {
            super.onVideoBackward(clicked);
            if (mHeadVideoBean != null) {
                Analytics.logAction("videobackward", mHeadVideoBean.getParams(), clicked ? "glide" : "drag");
            }
        }
    };

    /**
     * A null bean, or a call before the view exists, is ignored and the previously bound bean
     * stays in place.
     */
    public void bindVideoBean(VideoBean.HeadvideoBean videoBean) {
        if (videoView == null || videoBean == null) {
            return;
        }
        // Must be stored before bindShareInfo runs, because that method reads the cover URL from
        // this field.
        this.mHeadVideoBean = videoBean;

        Analytics.logShow("videoshow", videoBean.getParams());

        videoView.setVideoTitle(videoBean.getTitle());
        videoView.setVideoCover(videoBean.getPicurl());
        String videoOriPath = videoBean.getUrl();
        LogUtils2.d(TAG, "真正的视频播放地址：" + videoOriPath);
        // The player receives the cache proxy's URL for the original address; the original stays
        // in the bean for error reports.
        String realPath = ProxyCacheManager.getInstance(getContext()).getProxyUrl(videoOriPath);
        LogUtils2.d(TAG, "代理后的播放地址：" + realPath);
        videoView.setVideoPath(realPath);
        // 如果需要自动播放
        if (NetUtils.isConnect(getContext())) {
            // Autoplay happens only when the bean asks for it: on Wi-Fi playback starts at once,
            // and on any other connection the mobile-network dialog is shown instead. For example,
            // connected, not Wi-Fi and autoplay true gives the dialog, and with autoplay false
            // nothing starts.
            if (NetUtils.isWifi(getContext()) && videoBean.isAutoplay()) {
                videoView.start();
            } else if (!NetUtils.isWifi(getContext()) && videoBean.isAutoplay()) {
                videoView.showMobileNetworkDialog();
            }
        } else {
            // The offline toast appears whether or not autoplay was requested.
            ToastUtils2.showToast(getContext(), "无网络");
        }
        // Share info is bound on every path, including offline.
        bindShareInfo(videoBean.getVideoshare());
    }

    private void bindShareInfo(VideoBean.HeadvideoBean.VideoshareBean videoshareBean) {
        // Cleared first so that a previous bean's share data does not survive when the new bean
        // has none.
        this.shareParams = null;
        if (videoshareBean != null) {
            shareParams = new HashMap<>();
            shareParams.put("placeholder", videoshareBean.getPlaceholder());
            shareParams.put("extshareto", videoshareBean.getShareto());
            shareParams.put("content", videoshareBean.getContent());
            shareParams.put("url", videoshareBean.getUrl());
            // The share picture is the video's cover taken from mHeadVideoBean, not a field of the
            // share bean.
            shareParams.put("picUrl", mHeadVideoBean.getPicurl());
            shareParams.put("title", videoshareBean.getTitle());
        }
        if (videoView != null) {
            // The share button is shown only when share data exists, matching whether shareParams
            // was built.
            videoView.setShareVisible(videoshareBean != null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every orientation other than portrait, including an undefined one, counts as full
        // screen.
        boolean fullScreen = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;
        videoView.onVisibilityChanged(fullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (videoView != null) {
            videoView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoView != null) {
            videoView.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoView != null) {
            // The player is released together with the fragment's view, matching onCreateView,
            // which builds it.
            videoView.onDestroy();
        }
    }
}
