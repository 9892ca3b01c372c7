/*
 * Shows the single-title heading row of the related-videos section. createView has to run first to
 * look up titleView; bind casts the item to RelativerecBean.
 */
package com.dortefen.zenvelor.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.model.IVideoItem;
import com.dortefen.zenvelor.model.VideoBean;

public class RelatedRecViewHolder implements ItemViewHolder{

    private TextView titleView;

    @Override
    public void bind(IVideoItem item) {
        bindRelated((VideoBean.DataBean.RelativerecBean)item);
    }

    @Override
    public View createView(Context context, LayoutInflater inflater,ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_video_rec_desc,parent, false);
        titleView = view.findViewById(R.id.rec_title);
        return view;
    }

    public void bindRelated(VideoBean.DataBean.RelativerecBean relativerecBean) {
        if (relativerecBean == null) {
            // A null bean leaves the previously bound title in place.
            return;
        }
        titleView.setText(relativerecBean.getTitle());
    }
}
