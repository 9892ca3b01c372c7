/*
 * Builds the rows of a list of AreaBean entries at one of three nesting levels of a sift screen.
 * Callers give it a list through setItems. They may mark one row through setSelectedPosition. On
 * the first level they may also set a children flag through setHasChildren. Each of these setters
 * calls notifyDataSetChanged, so the list redraws. getView reuses inflated rows through a tagged
 * ViewHolder. It shows an arrow for entries that have children and picks each row's background and
 * text color from the level, the selected index and the children flag.
 */
package com.dortefen.sift;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.AreaBean;

import java.util.ArrayList;
import java.util.List;

public class SiftAreaAdapter extends BaseAdapter {

    /**
     * These values also arrive from SubwayAreaPage, which passes the number of
     * underscore-separated parts of its position string: one part gives LEVEL_SECOND and two give
     * LEVEL_THIRD.
     */
    public static final int LEVEL_FIRST = 0;
    public static final int LEVEL_SECOND = 1;
    public static final int LEVEL_THIRD = 2;
    /**
     * No row position is -1, so this value leaves every row with its unselected background.
     */
    public static final int NO_SELECTION = -1;
    private static final String TAG = "q";
    private List<AreaBean> items;
    private Context mContext;
    private int level;
    private Resources mResources;

    /**
     * Read only in the LEVEL_FIRST branch of getView; other levels ignore it.
     */
    private boolean hasChildren;
    private int selectedPosition = NO_SELECTION;

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
        this.notifyDataSetChanged();
    }

    public List<AreaBean> getItems() {
        return items;
    }

    public void setItems(List<AreaBean> items) {
        // The caller's list is kept by reference, so later changes to it show up at the next
        // redraw.
        this.items = items;
        this.notifyDataSetChanged();
    }

    public SiftAreaAdapter(Context context, int level) {
        mContext = context;
        mResources = mContext.getResources();
        this.level = level;
        // Starts empty so getCount returns 0 until setItems is called.
        items = new ArrayList<AreaBean>();
        LOGGER.d("GXDTAG", "SiftFirListAdapter\uff0c\uff0clevel:" + level);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they change meaning whenever setItems replaces the list.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is built only for a freshly inflated row and stored as its tag; recycled rows
        // fetch it back instead of searching the view tree again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.sift_select_values, null);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.widget_text);
            holder.subtitleView = (TextView) convertView
                    .findViewById(R.id.apartment);
            holder.nameView = (TextView) convertView.findViewById(R.id.subway);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow);
            holder.rowView = convertView.findViewById(R.id.selects);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AreaBean b = items.get(position);
        // Third-level rows never show the arrow, even when the bean reports children, because
        // there is no deeper page to open.
        if (b.haschild() && level != LEVEL_THIRD) {
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            holder.arrowView.setVisibility(View.GONE);
        }

        // A level outside 0 to 2 matches no case, so a recycled row keeps the background and text
        // color it last had.
        switch (level) {
            case LEVEL_FIRST:
                // When the first level has expandable entries, unselected rows get a different
                // background and the name gets a different color than in the plain first-level
                // style.
                if (hasChildren) {
                    if (selectedPosition == position) {
                        holder.rowView.setBackgroundResource(R.drawable.sift_bg_list_commom_selected);
                    } else {
                        holder.rowView.setBackgroundResource(R.drawable.sift_select_list_bottom_single_bg_bg);
                    }
                    holder.nameView.setTextColor(mResources
                            .getColor(R.color.adapter_item_tag));
                } else {
                    if (selectedPosition == position) {
                        holder.rowView.setBackgroundResource(R.drawable.sift_bg_list_commom_selected);
                    } else {
                        holder.rowView.setBackgroundResource(R.drawable.sift_bg_list_commom_default);
                    }
                    holder.nameView.setTextColor(mResources
                            .getColor(R.color.general_item_selected));
                }
                break;
            case LEVEL_SECOND:
                if (selectedPosition == position) {
                    // The second level uses the bottom-corner variants of the selected and default
                    // backgrounds.
                    holder.rowView.setBackgroundResource(R.drawable.sift_bg_list_commom_selected_bottom_corner);
                } else {
                    holder.rowView.setBackgroundResource(R.drawable.sift_bg_list_commom_default_bottom_corner);
                }

                holder.nameView.setTextColor(mResources
                        .getColor(R.color.general_item_selected));
                break;
            case LEVEL_THIRD:

                if (selectedPosition == position) {
                    holder.rowView.setBackgroundResource(R.drawable.sift_bg_list_commom_selected);
                } else {

                    holder.rowView.setBackgroundResource(R.drawable.sift_bg_list_commom_default);
                }
                holder.nameView.setTextColor(mResources
                        .getColor(R.color.general_item_selected));
                break;
        }

        // An empty or null name hides the name view instead of showing blank text.
        if (!TextUtils.isEmpty(b.getName())) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(b.getName());
        } else {
            holder.nameView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the child views looked up once per inflated row.
     */
    class ViewHolder {

        View rowView;
        TextView titleView;
        TextView subtitleView;
        TextView nameView;
        ImageView arrowView;
        EditText editText;
    }

    /**
     * The index is not checked against getCount; any value with no matching row, such as
     * NO_SELECTION, leaves every row unselected.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        // A null observer is skipped instead of being passed to the base class, so unregistering
        // null does nothing.
        if (dataSetObserver != null) {
            super.unregisterDataSetObserver(dataSetObserver);
        }
    }
}
