/*
 * Plays one video described by a JSON "protocol" intent extra, under a title bar with a back
 * button. onCreate sets up the title bar and the video view, then parses the extra into a
 * head-video bean and binds it. Binding sets the title, cover and rotation, picks a direct or
 * cache-proxied path and decides whether playback starts. Lifecycle callbacks forward start, stop
 * and destroy to the video view, and orientation changes switch between a portrait layout with the
 * title bar and a landscape one that shows only the controls. In landscape, back returns to
 * portrait instead of leaving.
 */
package com.dortefen.zenvelor.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.wbrouter.annotation.Route;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.cache.ProxyCacheManager;
import com.dortefen.zenvelor.model.VideoBean;
import com.dortefen.zenvelor.utils.DisplayUtils;
import com.dortefen.zenvelor.utils.ToastUtils2;
import com.dortefen.zenvelor.widget.SimpleWubaVideoView;
import com.dortefen.zenvelor.widget.VideoException;
import com.dortefen.zenvelor.widget.VideoPlayListenerAdapter;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 *desc : 视频播放页
 *
 */
@Route("/core/video")
public class SimpleVideoActivity extends BaseActivity {

    private Context mContext;
    private SimpleWubaVideoView mWubaVideoView;
    private TitlebarHolder mTitlebarHolder;
    /**
     * Last bound bean. The listener reads it for error reports, completion logs and rotation
     * settings, so it stays null until bindVideoBean succeeds.
     */
    private VideoBean.HeadvideoBean mHeadVideoBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.zenvelor_video_list_detail_layout);
        //处理标题事件
        mTitlebarHolder = new TitlebarHolder(this);
        mTitlebarHolder.mTitleTextView.setVisibility(View.VISIBLE);
        mTitlebarHolder.mTitleTextView.setText("详情");
        mTitlebarHolder.mBackButton.setVisibility(View.VISIBLE);
        // Sends the title-bar back button through onBackPressed, so it also leaves landscape first
        // instead of closing directly.
        mTitlebarHolder.mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);

                SimpleVideoActivity.this.onBackPressed();
            }
        });

        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWubaVideoView != null) {
            mWubaVideoView.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the player as soon as the activity is finishing, ahead of onStop and onDestroy.
        if (mWubaVideoView != null && isFinishing()) {
            mWubaVideoView.onStop();
            mWubaVideoView.onDestroy();
        }
    }

    @Override
    public void onStop() {
        if (mWubaVideoView != null) {
            mWubaVideoView.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mWubaVideoView != null) {
            mWubaVideoView.onDestroy();
        }
        super.onDestroy();
    }

    private void init() {
        // The listener is attached before onCreate and before any data is bound, so events from
        // playback started in bindVideoBean reach it.
        mWubaVideoView = findViewById(R.id.zenvelor_videoview);
        mWubaVideoView.setVideoListener(mListener);
        mWubaVideoView.onCreate();
        //默认不分享
        mWubaVideoView.setShareVisible(false);

        initData();
    }

    private void initData() {
        // A missing or empty protocol leaves the view without a path. Malformed JSON is logged and
        // swallowed rather than crashing the screen.
        String protocol = getIntent().getStringExtra("protocol");
        if (TextUtils.isEmpty(protocol)) {
            return;
        }
        try {
            VideoBean.HeadvideoBean headvideoBean = new Gson().fromJson(protocol, VideoBean.HeadvideoBean.class);
            if(headvideoBean != null){
                bindVideoBean(headvideoBean);
            }
        } catch (Exception e) {
            LOGGER.e("WubaVideo", "视频数据解析错误：" + e);
        }
    }

    /**
     * 绑定视频数据并开始播放
     */
    public void bindVideoBean(VideoBean.HeadvideoBean headvideoBean) {
        if (mWubaVideoView == null || headvideoBean == null) {
            return;
        }
        // Stored before anything else so listener callbacks see it. The last step of this method
        // sets the controls visible exactly when the title bar is hidden, which overrides the
        // earlier setControlsVisible(false) calls in both branches.
        mHeadVideoBean = headvideoBean;

        //设置标题
        mWubaVideoView.setVideoTitle(headvideoBean.getTitle());
        //设置视频封面
        mWubaVideoView.setVideoCover(headvideoBean.getPicurl());
        //是否展示全屏旋转按钮
        mWubaVideoView.setRotateVisible(!headvideoBean.isHideRotateButton());
        //设置竖屏是否能自动旋转为横屏
        mWubaVideoView.setOrientationSenserAvailable(!headvideoBean.isHideRotateButton());

        //真正的播放地址
        String playUrl = headvideoBean.getUrl();
        LOGGER.d("真正的视频播放地址：" + playUrl);
        if (!playUrl.startsWith("http")) {
            mWubaVideoView.setVideoPath(playUrl);
            mWubaVideoView.setControlsVisible(false);
            mWubaVideoView.start();
        } else {
            //需要先用cache
            String proxyUrl = ProxyCacheManager.getInstance(this).getProxyUrl(playUrl);
            LOGGER.d("代理后的播放地址：" + proxyUrl);
            //设置播放地址
            mWubaVideoView.setVideoPath(proxyUrl);
            mWubaVideoView.setControlsVisible(false);
            // Remote playback starts only on Wi-Fi with autoplay on. On mobile data with autoplay,
            // a data-usage dialog is shown instead. Without autoplay nothing starts, and with no
            // connection a toast is shown.
            if (NetUtils.isConnect(this)) {
                if (NetUtils.isWifi(this) && headvideoBean.isAutoplay()) {
                    //wifi并且自动播放
                    mWubaVideoView.start();
                } else if (!NetUtils.isWifi(this) && headvideoBean.isAutoplay()) {
                    //非wifi展示流量提示
                    mWubaVideoView.showMobileNetworkDialog();
                }
            } else {
                ToastUtils2.showToast(this, "无网络");
            }
        }
        //是否隐藏标题
        mTitlebarHolder.mTitleLayout.setVisibility(headvideoBean.isHideTitle() ? View.GONE : View.VISIBLE);
        //与标题是否隐藏保持一致
        mWubaVideoView.setControlsVisible(headvideoBean.isHideTitle());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait, including undefined or square, is treated as
        // landscape.
        boolean isLandscape = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;

        mWubaVideoView.onVisibilityChanged(isLandscape);

        if (isLandscape) {
            landscapeMode();
        } else {
            portraitMode();
        }
    }

    private void portraitMode() {
        if (mTitlebarHolder != null) {
            mTitlebarHolder.mTitleLayout.setVisibility(View.VISIBLE);
        }
        if(mWubaVideoView != null){
            mWubaVideoView.setControlsVisible(false);
        }
    }

    private void landscapeMode() {
        if (mTitlebarHolder != null) {
            mTitlebarHolder.mTitleLayout.setVisibility(View.GONE);
        }
        if(mWubaVideoView != null){
            //横屏直接展示控制栏
            mWubaVideoView.setControlsVisible(true);
        }
    }

    /**
     * Reacts to playback events from the video view; each override calls the adapter's default
     * first.
     */
    private VideoPlayListenerAdapter mListener = new VideoPlayListenerAdapter() {

        @Override
        public void onVideoReplayClick(View view) {
            super.onVideoReplayClick(view);
            if(mWubaVideoView != null){
                mWubaVideoView.restart();
            }
        }

        @Override
        public void onVideoPlayError(int what, int extra) {
            super.onVideoPlayError(what, extra);
            if(mHeadVideoBean == null){
                return;
            }
            // Reports the failure to the crash manager with the bean's params and url plus the
            // player's what and extra codes. Nothing is reported if no bean was bound.
            CatchUICrashManager.getInstance().sendToBugly(new VideoException(mHeadVideoBean.getParams(),
                    mHeadVideoBean.getUrl(), what, extra));
        }

        @Override
        public void onVideoPlayCompleted() {
            super.onVideoPlayCompleted();
            if (mWubaVideoView != null) {
                // Rotation sensing is switched off once playback ends; onVideoPlayPrepared
                // switches it back on according to the bean.
                mWubaVideoView.setOrientationSenserAvailable(false);
            }

            if (mHeadVideoBean != null) {
                //上报播放完成日志
                ActionLogUtils.writeActionLog(mContext, mHeadVideoBean.getPagetype(),
                        mHeadVideoBean.getActiontype(), mHeadVideoBean.getCateid(), mHeadVideoBean.getParams());
            }
        }

        @Override
        public void onVideoPlayPrepared() {
            super.onVideoPlayPrepared();
            // Each time a video is prepared, rotation sensing follows the hide-rotate flag again,
            // which undoes the completion-time disable on replay.
            if (mHeadVideoBean != null) {
                //根据配置设置是否允许自动旋转
                mWubaVideoView.setOrientationSenserAvailable(!mHeadVideoBean.isHideRotateButton());
            }
        }
    };


    /**
     * In landscape, back forces portrait orientation and the screen stays open; a second press in
     * portrait leaves normally.
     */
    @Override
    public void onBackPressed() {
        //处理横屏事件
        if (DisplayUtils.isLandscape(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

}
