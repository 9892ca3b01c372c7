/*
 * Shows up to six extension buttons, each an icon, a label and an optional badge, as adapter rows
 * for a list or grid. setItems stores the buttons and asks the host view to redraw. getView
 * inflates or reuses a row and binds the icon, the text and the badge from the matching
 * IconButton. An icon value that starts with http:, https: or data: is loaded as a URI. Any other
 * value is treated as a local drawable name and resolved by reflection on R.drawable. bindBadge
 * chooses between a coloured dot and a text badge and sizes the text badge to fit its content.
 */
package com.dortefen.hybrid.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.CommonExtendBtnBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：extendBtn的adapter
 **/
public class ExtendBtnAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds either the caller's list or a view of its first six entries; null means the adapter
     * shows no rows.
     */
    private List<CommonExtendBtnBean.IconButton> mList;

    public ExtendBtnAdapter(Context context){
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A list of 8 buttons keeps only entries 0 to 5. Because subList returns a view backed by the
     * caller's list, later changes to that list show through here.
     */
    public void setItems(ArrayList<CommonExtendBtnBean.IconButton> list){
        if (list != null && list.size() > 6) {
            this.mList = list.subList(0, 6);
        } else {
            this.mList = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        return mList != null? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList != null? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ExtendBtnHolder holder;
        // Views are reused, so the child lookups run once and are cached in the tag. Every bind
        // below must overwrite whatever state the previous row left behind.
        if(view==null){
            view = mInflater.inflate(R.layout.extend_btn_item,viewGroup,false);
            holder = new ExtendBtnHolder();
            holder.icon = (WubaDraweeView) view.findViewById(R.id.gesture_icon);
            holder.textView = (TextView) view.findViewById(R.id.gesture_text);
            holder.badgeText = (TextView) view.findViewById(R.id.gesture_badge_text);
            holder.badgeDot = (RecycleImageView) view.findViewById(R.id.gesture_badge_dot);
            view.setTag(holder);
        }else{
            holder = (ExtendBtnHolder) view.getTag();
        }
        CommonExtendBtnBean.IconButton btn = mList.get(i);
        String iconValue = btn.getIcon();
        // With an empty icon value the reused row keeps its previous image.
        if (!TextUtils.isEmpty(iconValue)) {
            // Remote and inline data URIs go to the image view as a URI. Any other string is taken
            // as a drawable name suffix.
            if (iconValue.startsWith("http:") || iconValue.startsWith("https:") || iconValue.startsWith("data:")) {
                holder.icon.setImageURI(UriUtil.parseUri(iconValue));
            } else {
                holder.icon.setImageResource(getIconResId(iconValue));
            }
        }
        holder.textView.setText(btn.getText());
        // bindBadge runs on every bind, so a row that loses its badge also has it hidden again.
        bindBadge(btn.getBadge(), holder.badgeText, holder.badgeDot);
        return view;
    }

    /**
     * Each branch sets the visibility of both badge views, so a reused row never shows a stale dot
     * and a stale text badge together. A null badge hides both.
     */
    public void bindBadge(CommonExtendBtnBean.Badge badge, TextView badgeText, RecycleImageView badgeDot){
        if (badge == null) {
            badgeText.setVisibility(View.GONE);
            badgeDot.setVisibility(View.GONE);
            return;
        }
        // A "point" badge shows only the dot, tinted with backgroundColor. Its text and text
        // colour are ignored.
        if ("point".equals(badge.getType())) {
            badgeText.setVisibility(View.GONE);
            badgeDot.setVisibility(View.VISIBLE);
            // The cast assumes the dot's background in the layout is a shape drawable. An
            // unparseable colour is logged and leaves the current tint unchanged.
            GradientDrawable drawable = (GradientDrawable) badgeDot.getBackground();
            try {
                drawable.setColor(Color.parseColor(badge.getBackgroundColor()));
            } catch (Exception e) {
                LOGGER.e(e);
            }
        } else {
            badgeText.setVisibility(View.VISIBLE);
            badgeText.setGravity(Gravity.CENTER);
            badgeText.setIncludeFontPadding(false);
            badgeDot.setVisibility(View.GONE);
            // Text longer than one character, such as "99", gets a rounded pill that is 13dp tall
            // and as wide as its content. A single character or empty text gets a fixed 13dp by
            // 13dp circle.
            if (!TextUtils.isEmpty(badge.getText()) && badge.getText().length() > 1) {
                badgeText.setBackgroundResource(R.drawable.extand_btn_badge_radius);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) badgeText.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = dpToPx(13f);
                badgeText.setLayoutParams(layoutParams);
            }else{
                badgeText.setBackgroundResource(R.drawable.extand_btn_badge_circle);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) badgeText.getLayoutParams();
                layoutParams.width = dpToPx(13f);
                layoutParams.height = dpToPx(13f);
                badgeText.setLayoutParams(layoutParams);
            }
            // mutate() gives this view its own drawable state, so tinting one badge does not
            // recolour other views that use the same background resource.
            GradientDrawable drawable = (GradientDrawable) badgeText.getBackground().mutate();
            try {
                drawable.setColor(Color.parseColor(badge.getBackgroundColor()));
                badgeText.setTextColor(Color.parseColor(badge.getColor()));
            } catch (Exception e) {
                LOGGER.e(e);
            }
            // Empty text is set to "" explicitly so a reused row does not keep the previous
            // badge's text.
            if (!TextUtils.isEmpty(badge.getText())) {
                badgeText.setText(badge.getText());
            } else {
                badgeText.setText("");
            }

        }
    }

    /**
     * Converts using the screen density and truncates toward zero. At density 2.0, 13dp gives
     * 26px; at 1.5 it gives 19px (19.5 truncated).
     */
    private int dpToPx(float dipValue) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Builds the field name "title_popup_list_icon_" plus the name and reads its int id from
     * R.drawable. For example, "share" looks up title_popup_list_icon_share, and any name without
     * a matching field falls back to the default icon.
     */
    private Integer getIconResId(String name) {
        // Java identifiers cannot contain '-', so "star-full" is rewritten to match the field
        // title_popup_list_icon_star_full.
        if ("star-full".equals(name)) {
            name = "star_full";
        }
        try {
            return R.drawable.class.getField("title_popup_list_icon_"+name).getInt(null);
        } catch (SecurityException | NoSuchFieldException | IllegalAccessException e) {
            // fall back to the default icon
        }
        return R.drawable.title_popup_list_icon_default;
    }

    /**
     * Cached child views of one row, stored as that row's tag by getView.
     */
    static class ExtendBtnHolder{
        WubaDraweeView icon;
        TextView textView;
        TextView badgeText;
        RecycleImageView badgeDot;
    }
}
