/*
 * Feeds a ListView with rows that each hold a ListVideoView, reusing inflated rows through a
 * ViewHolder stored in the view's tag. Each bind gives the row's video its URL from the list, its
 * list position and one fixed cover image URL shared by every row.
 */
package com.dortefen.zenvelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.widget.ListVideoView;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> videoUrls;

    public VideoListAdapter(Context context, List<String> videoUrls) {
        this.mContext = context;
        this.videoUrls = videoUrls;
    }

    @Override
    public int getCount() {
        return videoUrls == null ? 0 : videoUrls.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; getItemId uses the position itself as the id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a new row is inflated and given a holder; a recycled convertView already carries
        // its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_list_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.videoView = convertView.findViewById(R.id.lvVideo);
            convertView.setTag(holder);
        }

        String videoUrl = videoUrls.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.videoView.setVideoUrl(videoUrl);
        holder.videoView.setPosition(position);
        holder.videoView.setVideoCover("http://pic.example/nowater/jltx/n_v232ab8e800c804842ace96ab826853bd9.png");

        return convertView;
    }

    public static class ViewHolder {
        ListVideoView videoView;
    }

}
