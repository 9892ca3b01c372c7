/*
 * Shows a test list of twenty video rows, all using the same URL, through VideoListAdapter. Shared
 * playback is stopped through PlaybackHelper whenever the playing row scrolls out of view or the
 * activity stops. Playback state lives behind PlaybackHelper's static methods, so this activity
 * only reads the playing position and calls release.
 */
package com.dortefen.zenvelor.activity;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.adapter.VideoListAdapter;
import com.dortefen.zenvelor.utils.PlaybackHelper;

import java.util.ArrayList;

public class TestVideoListActivity extends BaseFragmentActivity {

    private String videoUrl = "http://video.example/default/811393425386532864.mp4";

    private ListView listView;
    private VideoListAdapter adapter;
    private ArrayList<String> videoUrls;

    private int firstVisiblePosition;
    private int lastVisiblePosition;

    private AbsListView.OnScrollListener scrollListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_test);

        listView = findViewById(R.id.video_list);

        initVideoList();

    }

    private void initVideoList() {
        videoUrls = new ArrayList<>();
        // The list holds 20 references to the one videoUrl string, so every row plays the same
        // clip.
        int count = 20;
        for (int i = 0; i < count; i++) {
            videoUrls.add(videoUrl);
        }

        adapter = new VideoListAdapter(this, videoUrls);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Release the player once the playing item leaves the visible range
                if (PlaybackHelper.getPlayingPosition() < listView.getFirstVisiblePosition() ||
                        PlaybackHelper.getPlayingPosition() > listView.getLastVisiblePosition()) {
                    PlaybackHelper.release();
                }

            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Releasing here keeps playback from outliving the visible activity, whichever row was
        // playing.
        PlaybackHelper.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
