/*
 * Supplies the rows of the title bar's overflow menu, one per ButtonItem, each with an icon, a
 * label and an optional badge. updateItems keeps at most the first six items and refreshes the
 * list. getView reuses row views through a ViewHolder and loads the icon either from a URL or from
 * a drawable resource found by name. bindBadge draws either a colored dot or a text badge whose
 * width depends on the text length.
 */
package com.dortefen.android.hybrid.action.e;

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

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.android.hybrid.HybridLog;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.action.e.ExtendButtonBean2.Badge;
import com.dortefen.android.hybrid.action.e.ExtendButtonBean2.ButtonItem;
import com.dortefen.android.hybrid.widget.RecycleImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ExtendButtonAdapter extends BaseAdapter {
    /**
     * Null until updateItems is called, and then getCount reports zero rows.
     */
    private List<ButtonItem> items;
    private Context context;
    private LayoutInflater inflater;

    public ExtendButtonAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void updateItems(ArrayList<ButtonItem> items) {
        if (items != null && items.size() > 6) {
            // Items past the sixth are dropped; for eight items only positions 0 to 5 are shown
            // and can be tapped.
            this.items = items.subList(0, 6);
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions.
        return position;
    }

    static class ViewHolder {
        SimpleDraweeView iconView;
        TextView textView;
        TextView badgeText;
        RecycleImageView badgeDot;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and their child views are cached in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hybrid_extend_button_item, parent, false);
            holder = new ViewHolder();

            holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.image);
            holder.textView = (TextView) convertView.findViewById(R.id.title);
            holder.badgeText = (TextView) convertView.findViewById(R.id.badge);
            holder.badgeDot = (RecycleImageView) convertView.findViewById(R.id.dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ButtonItem item = items.get(position);
        String icon = item.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            if (icon.startsWith("http:") || icon.startsWith("https:") || icon.startsWith("data:")) {
                holder.iconView.setImageURI(icon);
            } else {

                holder.iconView.setImageURI("res://"
                        + convertView.getContext().getPackageName() + "/"
                        + getIconResId(icon));
            }
        }
        holder.textView.setText(item.getTxt());

        // Runs for every row, so a recycled row's old badge is hidden when the new item has none.
        bindBadge(item.getBadge(), holder.badgeText, holder.badgeDot);
        return convertView;
    }

    public void bindBadge(Badge badge, TextView badgeText, RecycleImageView badgeDot) {
        if (badge == null) {
            badgeText.setVisibility(View.GONE);
            badgeDot.setVisibility(View.GONE);
            return;
        }
        //类型option:point
        if ("point".equals(badge.getType())) {
            // "point" badges show only the dot, tinted with the background color; "point" is also
            // the default when the page gave no type.
            badgeText.setVisibility(View.GONE);
            badgeDot.setVisibility(View.VISIBLE);
            GradientDrawable drawable = (GradientDrawable) badgeDot.getBackground();
            try {
                //背景色
                drawable.setColor(Color.parseColor(badge.getBackgroundColor()));
            } catch (Exception e) {
                HybridLog.errorWithThrowable("Common", "setBadge", e);
            }
        } else {
            //其他类型显示文字角标
            badgeText.setVisibility(View.VISIBLE);
            badgeText.setGravity(Gravity.CENTER);
            badgeText.setIncludeFontPadding(false);
            badgeDot.setVisibility(View.GONE);
            //文字多于一个字符时使用宽背景
            if (!TextUtils.isEmpty(badge.getText()) && badge.getText().length() > 1) {
                badgeText.setBackgroundResource(R.drawable.extend_button_number_big_badge_bg);
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) badgeText
                        .getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = dipToPx(13);
                badgeText.setLayoutParams(layoutParams);
            } else {
                badgeText.setBackgroundResource(R.drawable.extend_button_number_small_badge_bg);
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) badgeText
                        .getLayoutParams();
                layoutParams.width = dipToPx(13);
                layoutParams.height = dipToPx(13);
                badgeText.setLayoutParams(layoutParams);
            }
            // mutate() gives this badge its own drawable state, so recoloring it does not recolor
            // other views that use the same resource.
            GradientDrawable drawable = (GradientDrawable) badgeText.getBackground().mutate();
            try {
                // If the background color fails to parse, the text color is not set either.
                drawable.setColor(Color.parseColor(badge.getBackgroundColor()));
                badgeText.setTextColor(Color.parseColor(badge.getColor()));
            } catch (Exception e) {
                HybridLog.errorWithThrowable("Common", "setBadge", e);
            }
            if (!TextUtils.isEmpty(badge.getText())) {
                badgeText.setText(badge.getText());
            } else {
                badgeText.setText("");
            }
        }
    }

    /**
     * Converts dp to pixels with the display density; the cast truncates, so 13 dp at density 2.75
     * gives 35 px (35.75 truncated).
     */
    private int dipToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 在这里进行R文件反射处理
     *
     * @return 结果
     */
    private Integer getIconResId(String icon) {
        // The page's "star-full" is renamed because a hyphen cannot appear in an R field name.
        if ("star-full".equals(icon)) {
            icon = "star_full";
        }
        // E.g. icon "share" looks up R.drawable.title_popup_list_icon_share by reflection.
        String name = "title_popup_list_icon_" + icon;
        Field field = null;
        Integer imgeResId = null;
        try {
            field = R.drawable.class.getField(name);
            imgeResId = field.getInt(null);
        } catch (SecurityException | NoSuchFieldException | IllegalAccessException e) {
            // Any name with no matching field uses the default popup icon.
            imgeResId = R.drawable.hybrid_title_popup_list_icon_default;
        }
        return imgeResId;
    }
}
