/*
 * Shows the screen after a live stream ends. onCreate reads the total live time in milliseconds,
 * an avatar URL and a path string from the fragment arguments. onCreateView loads the avatar into
 * the cover image, shows the formatted duration and writes a "pageshow" action log. The confirm
 * button writes a "confirmclick" log with the same path, then triggers the host activity's back
 * press, so onAttach must have stored the activity first.
 */
package com.dortefen.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.live.R;
import com.dortefen.live.utils.AvatarDisplayUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.Locale;

/**
 * 直播结束页Fragment
 */
public class LiveEndingFragment extends Fragment {

    private Activity mActivity;
    private WubaDraweeView coverImage;
    private LinearLayout contentLayout;
    private TextView durationText;
    private Button confirmButton;

    private long totalLiveTime;
    private String avatarUrl;
    private String fullPath;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; it is kept for both action logs
        // and the back press.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments all three fields keep their defaults: a zero duration, so "00:00" is
        // shown, and a null avatar URL and path.
        if (arguments == null) {
            return;
        }
        totalLiveTime = arguments.getLong("total_live_time");
        avatarUrl = arguments.getString("avatar_url");
        fullPath = arguments.getString("full_path");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wbu_live_ending_activity, container, false);
        coverImage = root.findViewById(R.id.live_end_cover);
        contentLayout = root.findViewById(R.id.live_end_content);
        durationText = root.findViewById(R.id.duration);
        confirmButton = root.findViewById(R.id.confirm);

        contentLayout.setVisibility(View.VISIBLE);
        AvatarDisplayUtils.displayAvatar(coverImage, avatarUrl);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                ActionLogUtils.writeActionLog(mActivity, "liveovermain", "confirmclick", fullPath);
                mActivity.onBackPressed();
            }
        });
        durationText.setText(formatDuration(totalLiveTime));
        ActionLogUtils.writeActionLog(mActivity, "liveovermain", "pageshow", fullPath);
        return root;
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds and drops leftover milliseconds;
     * e.g. 3725400 ms gives 1 h with 125400 left, then 2 min with 5400 left, then 5 s, so
     * "01:02:05". Below one hour the hours field is left out, so 125400 ms gives "02:05".
     */
    private String formatDuration(long totalMillis) {
        long hours = totalMillis / (60 * 60 * 1000);
        long remainMillis = totalMillis - hours * 60 * 60 * 1000;
        long minutes = remainMillis / (60 * 1000);
        remainMillis = remainMillis - minutes * 60 * 1000;
        long seconds = remainMillis / 1000;

        String hoursStr = String.format(Locale.getDefault(), "%02d", hours);
        String minutesStr = String.format(Locale.getDefault(), "%02d", minutes);
        String secondsStr = String.format(Locale.getDefault(), "%02d", seconds);
        if (hours == 0) {
            return minutesStr + ":" + secondsStr;
        }
        return hoursStr + ":" + minutesStr + ":" + secondsStr;
    }
}
