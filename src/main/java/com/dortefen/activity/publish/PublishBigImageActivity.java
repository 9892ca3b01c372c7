/*
 * Full-screen pager that previews a list of picked images and lets the user delete them. start()
 * passes the list and the tapped index; onResume builds the ViewPager, indicator and "image
 * n/total" title once. The right title button removes the current image and rebuilds the adapter.
 * Back, or deleting the last image, returns the remaining list with result code 40 under
 * "picbean".
 */
package com.dortefen.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.R;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.views.CirclePageIndicator;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 预览多张图片
 */
public class PublishBigImageActivity extends TitlebarActivity {

    private ViewPager viewPager;
    private PublishBigImageAdapter adapter;
    private int clickPosition;
    /**
     * onResume runs again whenever the activity returns to the front; this flag builds the pager
     * once, so returning does not jump back to the tapped image.
     */
    private boolean adapterReady = false;

    private ArrayList<PathItem> pathItems = new ArrayList<>();
    /**
     * -1 until the pager is built; deletes are ignored while it is -1.
     */
    private int mCurrentPosition = -1;

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_publish_viewpager);
        viewPager = (ViewPager) findViewById(R.id.vp_picture);
    }

    @Override
    public void getDataFromIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        clickPosition = intent.getIntExtra("click_position", 0);
        pathItems = (ArrayList<PathItem>) intent.getSerializableExtra("path_items");
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
        getTitlebarHolder().mRightBtn.setVisibility(View.VISIBLE);
        getTitlebarHolder().mRightBtn.setText(R.string.recycle_bin);
        getTitlebarHolder().mRightBtn.setOnClickListener(this);
        getTitlebarHolder().mTitleTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCustomTitle() {
        if (pathItems.size() == 0) {
            return;
        }
        // The title is 1-based: index 0 of 3 items shows 1/3.
        getTitlebarHolder().mTitleTextView.setText(getResources().getText(R.string.image).toString() + (clickPosition + 1) + "/" + pathItems.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initViewPager();
    }

    public void initViewPager() {
        if (adapterReady) {
            return;
        }
        adapter = new PublishBigImageAdapter(this, pathItems);
        viewPager.setAdapter(adapter);
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.cpi_indicator);
        circlePageIndicator.setViewPager(viewPager);
        circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                LOGGER.d("PublishBigImageActivity", "onPageSelected position=" + position);
                mCurrentPosition = position;
                getTitlebarHolder().mTitleTextView.setText(getResources().getText(R.string.image).toString() + (position + 1) + "/" + pathItems.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(clickPosition);
        // Set directly as well, because the listener may not report the initial page.
        mCurrentPosition = clickPosition;
        adapterReady = true;
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v.getId() == com.dortefen.activity.R.id.top_titlebar_left_btn) {
            onBackPressed();
        } else if (v.getId() == com.dortefen.activity.R.id.top_titlebar_right_btn) {
            if (mCurrentPosition == -1) {
                return;
            }

            // Deletes the shown image; when the list becomes empty, returnResult finishes the
            // activity, though the lines below still run.
            pathItems.remove(mCurrentPosition);
            if (pathItems.size() == 0) {
                returnResult();
            }

            //防止mCurrentPosition越界
            if (mCurrentPosition >= pathItems.size()) {
                mCurrentPosition = pathItems.size() - 1;
            }
            // Position is -1 here only when the list became empty.
            mCurrentPosition = mCurrentPosition == -1 ? 0 : mCurrentPosition;

            // A new adapter replaces the old one so the pager shows the shortened list from the
            // start.
            adapter = new PublishBigImageAdapter(this, pathItems);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(mCurrentPosition);
            getTitlebarHolder().mTitleTextView.setText(getResources().getText(R.string.image).toString() + (mCurrentPosition + 1) + "/" + pathItems.size());
        }
    }

    /**
     * 返回结果
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("picbean", pathItems);
        // The caller must look for result code 40 and the "picbean" extra.
        setResult(40, intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.destory();
            adapter = null;
        }
    }

    @Override
    public void onBackPressed() {
        ActionLogUtils.writeActionLogNC(this, "back", "back");
        // Back returns the current list, including deletions, as the result.
        returnResult();
    }

    /**
     * Uses request code 5, so the result goes to this fragment's onActivityResult.
     */
    public static void start(Fragment fragment, int pos, ArrayList<PathItem> pathItems) {
        FragmentActivity activity = fragment.getActivity();
        Intent in = new Intent(activity, PublishBigImageActivity.class);
        in.putExtra("path_items", pathItems);
        in.putExtra("click_position", pos);
        fragment.startActivityForResult(in, 5);
    }

    /**
     * Serializable so the list can travel in Intent extras; isNetwork tells whether path is a
     * network or local image.
     */
    public static class PathItem implements Serializable {

        public String path;
        public boolean isNetwork;

        public PathItem(String path, boolean isNetwork) {
            this.path = path;
            this.isNetwork = isNetwork;
        }
    }
}
