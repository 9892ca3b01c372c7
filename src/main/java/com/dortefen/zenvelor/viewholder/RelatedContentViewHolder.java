/*
 * Shows one related-video row with a title, a view-count text and a cover image. createView has to
 * run before bind, because bindContent writes to the views it looks up. bind casts the item to
 * ContentsBean, so any other item type throws ClassCastException.
 */
package com.dortefen.zenvelor.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.model.IVideoItem;
import com.dortefen.zenvelor.model.VideoBean;

public class RelatedContentViewHolder implements ItemViewHolder{

    private WubaDraweeView picView;
    private TextView titleView;
    private TextView scannedView;

    @Override
    public void bind(IVideoItem item) {
        // The raw ItemViewHolder type is used, so the parameter is the plain IVideoItem.
        bindContent((VideoBean.DataBean.RelativerecBean.ContentsBean)item);
    }

    @Override
    public View createView(Context context, LayoutInflater inflater,ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_video_rec_list_item,parent, false);
        titleView = view.findViewById(R.id.rec_title);
        scannedView = view.findViewById(R.id.rec_scan_count);
        picView = view.findViewById(R.id.video_cover);
        return view;
    }

    public void bindContent(VideoBean.DataBean.RelativerecBean.ContentsBean itemBean) {
        if (itemBean == null) {
            // A null item leaves the views showing the previous row's content.
            return;
        }
        titleView.setText(itemBean.getTitle());
        scannedView.setText(itemBean.getScanned());
        // The cover URL is parsed as a Uri, with icon_default passed as the fallback image.
        picView.setImageWithDefaultId(Uri.parse(itemBean.getPic()),R.drawable.icon_default);
    }
}
