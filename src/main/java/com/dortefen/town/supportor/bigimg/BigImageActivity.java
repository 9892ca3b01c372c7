/*
 * Parses the intent's protocol string into picture entries and builds a black full-screen layout
 * in code, with a pager and a bottom text bar. Both go to BigImageAdapter, which then follows the
 * lifecycle: start on resume, stop on pause, destory on destroy. When nothing parses, the activity
 * finishes before any adapter exists, which is why each lifecycle call checks for null.
 */
package com.dortefen.town.supportor.bigimg;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.star.client.map.widget.NoScrollViewPager;
import com.dortefen.town.supportor.bigimg.adapter.BigImageAdapter;
import com.dortefen.town.supportor.bigimg.bean.DownLoadImageBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Full-screen picture viewer (routes /town/checkLargeImg and /core/checkLargeImg). The route's
 * "protocol" JSON gives the pictures, as addresses or {imageUrl, canDownload}, under "list", and
 * the first shown under "index".
 */
public class BigImageActivity extends Activity {
    private BigImageAdapter adapter;

    /**
     * Returns the entries and writes the start position into index[0], an out parameter beside the
     * returned list. The index stays untouched when protocol is empty.
     */
    static ArrayList<DownLoadImageBean> parseImages(String protocol, int[] index) {
        ArrayList<DownLoadImageBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(protocol)) {
            return list;
        }
        try {
            JSONObject json = new JSONObject(protocol);
            index[0] = json.optInt("index", 0);
            JSONArray array = json.optJSONArray("list");
            for (int i = 0; array != null && i < array.length(); i++) {
                DownLoadImageBean bean = new DownLoadImageBean();
                // A list element may be an object or a bare string; optJSONObject gives null for a
                // string, which becomes the address with download allowed. For example
                // {"list":["a",{"imageUrl":"b","canDownload":false}]} yields a downloadable a and
                // a non-downloadable b.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    bean.setImageUrl(item.optString("imageUrl"));
                    bean.setCanDownload(item.optBoolean("canDownload", true));
                } else {
                    bean.setImageUrl(array.optString(i));
                    bean.setCanDownload(true);
                }
                list.add(bean);
            }
        } catch (Exception ignored) {
            // Any parse error discards everything, even entries already read, so a partly broken
            // protocol opens no viewer at all.
            list.clear();
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        NoScrollViewPager pager = new NoScrollViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView bottomBar = new TextView(this);
        bottomBar.setTextColor(Color.WHITE);
        bottomBar.setGravity(Gravity.CENTER);
        root.addView(bottomBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        int[] index = {0};
        String protocol = getIntent() == null || getIntent().getExtras() == null ? null
                : getIntent().getExtras().getString("protocol");
        ArrayList<DownLoadImageBean> images = parseImages(protocol, index);
        if (images.isEmpty()) {
            finish();
            return;
        }
        adapter = new BigImageAdapter(this, bottomBar, images, pager);
        pager.setAdapter(adapter);
        // Clamps the start index into range: index 5 with 3 pictures opens the last (2), and a
        // negative index opens the first.
        pager.setCurrentItem(Math.max(0, Math.min(index[0], images.size() - 1)));
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.start();
        }
    }

    @Override
    protected void onPause() {
        if (adapter != null) {
            adapter.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.destory();
        }
        super.onDestroy();
    }
}
