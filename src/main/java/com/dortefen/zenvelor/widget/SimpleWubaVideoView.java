/*
 * Extends WubaVideoView with a mobile data prompt and a switch for the player's top bar. While
 * attached to a window, the view listens to NetStateManager; a network change that meets the
 * condition in onNetStateChanged pauses playback and shows a dialog. Choosing to continue sets
 * PlayerConstants.networkAvailable, which stops later prompts from onNetStateChanged, and restarts
 * playback; choosing to stop leaves the player paused. canSeek and canPause both report false to
 * the base class.
 */
package com.dortefen.zenvelor.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;

import com.dortefen.views.WubaDialog;
import com.dortefen.zenvelor.utils.NetStateManager;
import com.dortefen.wmda.autobury.WmdaAgent;

public class SimpleWubaVideoView extends WubaVideoView implements NetStateManager.NetStateListener {

    public SimpleWubaVideoView(Context context) {
        super(context);
    }

    public SimpleWubaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleWubaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SimpleWubaVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listening starts on attach and stops on detach, so network callbacks arrive only while
        // the view is in a window.
        NetStateManager.getInstance(getContext()).registerListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NetStateManager.getInstance(getContext()).unregisterListener(this);
    }

    @Override
    public void onNetStateChanged(NetStateManager.NetInfo info) {
        // 已联网且网络类型不为4、用户未确认使用流量且正在播放时，暂停并弹出流量提示
        if (info.connected && info.type != 4 && !PlayerConstants.networkAvailable && isVideoPlaying()) {
            // Playback pauses before the dialog appears, so nothing plays while the user decides.
            pause();
            showMobileNetworkDialog();
        }
    }

    @Override
    public void showMobileNetworkDialog() {
        // When reached from onNetStateChanged, playback is already paused, and the buttons decide
        // whether it resumes.
        WubaDialog dialog = new WubaDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("您正在使用移动网络，继续播放将继续消耗流量")
                .setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        WmdaAgent.onDialogClick(dialog, i);
                        // Pauses only while playback is running, then closes the dialog.
                        if (isPlaying()) {
                            pause();
                        }
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        WmdaAgent.onDialogClick(dialog, i);
                        dialog.dismiss();
                        // The flag is set before start(), so the condition in onNetStateChanged no
                        // longer matches and later network changes bring no new prompt.
                        PlayerConstants.networkAvailable = true;
                        start();
                    }
                })
                .create();
        // Cancelable, so the dialog can close without either button, which leaves playback paused
        // when it came from onNetStateChanged.
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected boolean canSeek() {
        // Both hooks return false, reporting seeking and pausing as unavailable to the base class.
        return false;
    }

    @Override
    protected boolean canPause() {
        return false;
    }




    /** Shows the player's own top bar, for pages whose title bar is hidden. */
    public void setControlsVisible(boolean visible) {
        // mTopBar comes from the base class; when it is null nothing happens, and GONE takes the
        // bar out of layout instead of leaving an empty space.
        if (mTopBar != null) {
            mTopBar.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
