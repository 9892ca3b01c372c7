/*
 * Spacer row whose height and background colour come from a SectionGapBean. createView caches the
 * view, its layout params and half the density scale, and bindGap applies them.
 */
package com.dortefen.zenvelor.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.model.IVideoItem;
import com.dortefen.zenvelor.model.VideoBean;

public class SectionGapViewHolder implements ItemViewHolder{

    private View mView;
    private ViewGroup.LayoutParams layoutParams;
    private float mScale;


    @Override
    public void bind(IVideoItem item) {
        bindGap((VideoBean.DataBean.SectionGapBean)item);
    }

    @Override
    public View createView(Context context, LayoutInflater inflater,ViewGroup parent) {
        mView = inflater.inflate(R.layout.view_video_gap,parent, false);
        // Non-null because inflate was given a parent with attachToRoot false; bindGap changes
        // this same object.
        layoutParams = mView.getLayoutParams();
        // Example: density 3 gives a scale of 1.5, so a gap height of 20 becomes Math.round(30.0)
        // = 30 px.
        mScale = DeviceInfoUtils.getDensityScale(context) / 2;
        return mView;
    }

    public void bindGap(VideoBean.DataBean.SectionGapBean gapBean) {
        if (gapBean == null) {
            return;
        }
        int height = gapBean.getHeight();
        layoutParams.height = Math.round(height * mScale);
        try {
            // The colour comes without a leading '#'. A malformed value throws, which is caught
            // and logged; the height is still applied. A parsed value of 0 keeps the previous
            // background.
            int color = Color.parseColor("#"+gapBean.getColor());
            if (color != 0) {
                mView.setBackgroundColor(color);
            }
        }catch (Exception e) {
            LOGGER.e("VideoGapVH","gap color error :" +e);
        }
        // The params were changed in place; setting them again makes the new height take effect.
        mView.setLayoutParams(layoutParams);
    }

}
