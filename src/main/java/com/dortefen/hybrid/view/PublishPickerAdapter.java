/*
 * Lays out a row of picker tabs that share the screen width equally, each showing a title and a
 * value, and highlights one selected tab. The constructor takes the items and the initial
 * selection and computes the per-item width once. getView reuses the row views, whose holder keeps
 * the original text colour and background. bindView can then apply or remove the selected styling
 * on each redraw. setSelectedPosition changes the highlight and triggers a rebind.
 */
package com.dortefen.hybrid.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.PublishPickerSelectBean;

import java.util.List;

public class PublishPickerAdapter extends BaseAdapter {
    /**
     * Index of the highlighted tab. It is compared against each position in bindView, so a value
     * outside the list highlights nothing.
     */
    private int selectedPosition = 0;

    // 平分行宽，计算每个item宽度
    private int itemWidth = 0;
    private Context mContext;
    // item 数据项
    private List<PublishPickerSelectBean.TabItem> items;

    private LayoutInflater mInflater;

    private String label;

    private static String sPlaceholder;

    public PublishPickerAdapter(Context context, List<PublishPickerSelectBean.TabItem> items, int selectedPosition, String label) {
        this.mContext = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.mInflater = LayoutInflater.from(context);
        this.label = label;
        init(context);
    }

    /**
     * Runs once, from the constructor. With a 1080px-wide screen and 3 items, each item is 360px
     * wide; integer division drops any remainder. Later changes to the list size do not recompute
     * the width.
     */
    private void init(Context context) {
        // 集合数据项总数
        int itemTotal = items.size();
        // 获取行宽度
        // 窗口管理器
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 显示
        Display display = wm.getDefaultDisplay();
        // 屏幕宽度
        int screenWidth = display.getWidth();
        // 行宽度 = 屏幕宽度 / 总数
        itemWidth = screenWidth / itemTotal;
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (items != null)?items.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A new view is inflated only when there is none to reuse, and createItemView attaches the
        // holder that bindView reads back from the tag.
        if(view == null){
            view = createItemView(parent);
        }
        bindView(position, view);
        return view;
    }

    private void bindView(int position, View view){
        PickerItemHolder holder = (PickerItemHolder) view.getTag();
        PublishPickerSelectBean.TabItem item = (PublishPickerSelectBean.TabItem) getItem(position);
        // Sets every item to the equal share computed in init. The new width takes effect on the
        // next layout pass.
        holder.itemLayout.getLayoutParams().width = itemWidth;
        // The last item has no divider after it.
        if(position == getCount()-1){
            holder.dividerView.setVisibility(View.GONE);
        }
        // A non-empty defaultValue is shown in the placeholder colour. Otherwise inputType is
        // shown in the value view's original colour, which the holder saved when the view was
        // inflated.
        if (!TextUtils.isEmpty(item.defaultValue)) {
            // 默认支持占位符
            holder.valueView.setText(item.defaultValue);
            holder.valueView.setTextColor(mContext.getResources().getColor(R.color.publish_picker_tv_placeholder));
        }else{
            holder.valueView.setText(item.inputType);
            holder.valueView.setTextColor(holder.defaultValueColor);
        }
        // The selected tab's colour and background are applied after the value colour, so they
        // take priority. Non-selected tabs get back the background the layout gave them, which
        // undoes any highlight left on a reused view.
        if (position == selectedPosition) {
            // 选中效果
            holder.valueView.setTextColor(mContext.getResources().getColor(R.color.transportation_activity_color));
            holder.selectedBackground.setBackground(mContext.getResources().getDrawable(R.drawable.publish_picker_item_background));
        } else {
            holder.selectedBackground.setBackground(holder.defaultBackground);
        }
        holder.titleView.setText(item.title);
    }

    private View createItemView(ViewGroup parent){
        PickerItemHolder holder = new PickerItemHolder();
        View view = mInflater.inflate(R.layout.wb_publish_picker_item, parent, false);
        holder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
        holder.titleView = (TextView) view.findViewById(R.id.title);
        holder.valueView = (TextView) view.findViewById(R.id.value);
        holder.selectedBackground = (RelativeLayout) view.findViewById(R.id.item_selected_background);
        holder.dividerView = (ImageView) view.findViewById(R.id.divider);
        // Captured before any binding changes them, so bindView can restore the layout's original
        // colour and background on reused views.
        holder.defaultValueColor = holder.valueView.getTextColors();
        holder.defaultBackground = holder.selectedBackground.getBackground();
        view.setTag(holder);
        return view;
    }

    /**
     * Setting the same position again does nothing and skips the redraw.
     */
    public void setSelectedPosition(int selectedPosition){
        if(this.selectedPosition == selectedPosition){
            return;
        }
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Drops the references to the context and the inflater, which getView and bindView both use.
     */
    public void destroy(){
        mContext = null;
        mInflater = null;
    }

    /**
     * Child views of one item plus the default styling captured at inflation, stored as the item
     * view's tag.
     */
    public static class PickerItemHolder{
        private RelativeLayout itemLayout;
        private TextView titleView;
        private TextView valueView;
        private RelativeLayout selectedBackground;
        private ImageView dividerView;
        private ColorStateList defaultValueColor;
        private Drawable defaultBackground;
    }
}
