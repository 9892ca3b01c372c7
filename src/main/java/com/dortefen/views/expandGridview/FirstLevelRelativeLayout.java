/*
 * One row of the expandable grid: a container of group title cells above a GridView that shows the
 * sub-items of one group at a time. populate takes the row's slice of the group list, stamps
 * indexes on groups and sub-items, builds the title cells and sizes the grid; the padding, column
 * and colour setters must be called before it. Title clicks are only reported through
 * FirstLevelItemListener, and the owner decides whether to call showSubItems or reset. Sub-item
 * clicks are handled here as a single-choice toggle, then reported.
 */
package com.dortefen.views.expandGridview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortefen.views.expandGridview.model.GridGroupItem;
import com.dortefen.views.expandGridview.model.GridSubItem;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

public class FirstLevelRelativeLayout extends RelativeLayout implements
        AdapterView.OnItemClickListener {

    private Context mContext;
    private int mLeft, mRight;
    /**
     * Used as the sub-item grid's column count, in resizeGrid's row count, and as the number of
     * cells fillItems pads the title row to.
     */
    private int columnNum = 3;
    private LinearLayout itemContainer;
    private List<GridGroupItem> items = new ArrayList<GridGroupItem>();
    private List<FirstLevelItemView> itemViews = new ArrayList<FirstLevelItemView>();
    private GridView gridView;
    private ExpandGridAdapter gridAdapter;
    private FirstLevelItemListener clickListener;
    private String selectedTextColor;
    private String normalTextColor;
    private String selectedColor;
    private String normalColor;

    public FirstLevelRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public FirstLevelRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FirstLevelRelativeLayout(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        mContext = context;

        View contentView = inflate(getContext(), R.layout.car_click_two_layout, this);
        itemContainer = contentView.findViewById(R.id.item_container);
        gridView = contentView.findViewById(R.id.sub_gridview);
        gridView.setOnItemClickListener(this);
    }

    public void populate(int startIndex, int subCount, List<GridGroupItem> items) {

        int groupIndex;
        GridGroupItem item;
        GridSubItem subItem;
        this.items.clear();
        for (int i = 0; i < subCount; i++) {
            // The row's groups are a slice of the full list: startIndex 2 with subCount 3 covers
            // indexes 6, 7 and 8, and with 7 groups only index 6 exists, so one group is taken.
            groupIndex = startIndex * subCount + i;
            if (groupIndex < items.size()) {
                item = items.get(groupIndex);
                // The indexes are written into the shared model objects; ExpandGridView compares
                // groupIndex with its selectedIndex, and onItemClick uses subIndex to tell
                // sub-items apart.
                item.groupIndex = groupIndex;
                if (item.subItems != null) {
                    for (int j = 0; j < item.subItems.size(); j++) {

                        subItem = item.subItems.get(j);
                        subItem.groupIndex = groupIndex;
                        subItem.subIndex = j;
                        // Sub-items already marked selected are reported to the listener, if one
                        // is set at this point.
                        if (subItem.selected && clickListener != null) {
                            clickListener.onSubItemSelected(subItem);
                        }
                    }
                }

                this.items.add(item);
            }
        }
        fillItems();
        resizeGrid();
    }

    private void resizeGrid() {

        if (gridAdapter == null) {
            return;
        }

        // Rows are the item count divided by columnNum, rounded up: 7 sub-items in 3 columns give
        // 2 plus 1, so 3 rows; an empty adapter gives 0 rows and height 0.
        int rc = gridAdapter.getDataCount() / columnNum;
        if (gridAdapter.getDataCount() % columnNum != 0) {
            rc += 1;
        }

        View item = gridAdapter.getView(0, null, gridView);
        // A measure spec of 0 is UNSPECIFIED, so the detached cell reports its natural height.
        item.measure(0, 0);
        // The grid gets an explicit height of rows times cell height, plus horizontal spacing plus
        // 5 for each gap between rows: 3 rows of 40 with spacing 10 give 120 + 15 * 2 = 150.
        int height = item.getMeasuredHeight() * rc;
        if (rc - 1 > 0) {
            height += (gridView.getHorizontalSpacing() + 5) * (rc - 1);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    height);
        } else {
            params.height = height;
        }
        gridView.setLayoutParams(params);
    }

    private void fillItems() {

        // Each fill starts with a new, empty adapter, so no sub-items show until showSubItems is
        // called.
        gridAdapter = new ExpandGridAdapter(mContext);
        gridView.setAdapter(gridAdapter);

        FirstLevelItemView itemView;

        for (int i = 0; i < items.size(); i++) {

            GridGroupItem item = items.get(i);
            itemView = new FirstLevelItemView(mContext);
            itemView.setText(item.tagName);
            itemView.setPadding(mLeft, 0, mRight, 0);
            itemView.setColors(selectedColor,normalColor);
            itemView.setSelectState(item.selected);
            itemContainer.addView(itemView);

            itemView.setTag(item);
            itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    GridGroupItem item = (GridGroupItem) view.getTag();
                    if (clickListener != null) {
                        clickListener.onGroupSelected(item, view);
                    }

                }
            });

            // A group already marked selected in the data is reported at once, as if clicked, when
            // a listener is set.
            if (item.selected && clickListener != null) {
                clickListener.onGroupSelected(item, itemView);
            }

            itemViews.add(itemView);
        }

        int length = 0;

        // Rows with fewer groups than columnNum are padded with invisible cells: columnNum 3 and 1
        // group add 2 fillers.
        if (items.size() < columnNum) {
            length = columnNum - items.size();
        }

        for (int i = 0; i < length; i++) {
            itemView = new FirstLevelItemView(mContext);
            itemView.setPadding(mLeft, 0, mRight, 0);
            itemView.hideContent();
            itemContainer.addView(itemView);
        }

        setItemsExpanded(false);
        gridAdapter.setColors(selectedTextColor,normalTextColor);
    }

    public void setNumCloum(int num) {

        columnNum = num;
        gridView.setNumColumns(columnNum);
    }

    public void setSecondLevelClomunSpace(int space) {

        gridView.setHorizontalSpacing(space);
    }

    public void setSecondLevelGridViewPadding(int padding) {

        gridView.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        WmdaAgent.onItemClick(adapterView, view, position, id);
        GridSubItem item;
        if (clickListener != null) {
            item = (GridSubItem) view.getTag();
            if (item != null) {
                // Single choice within the shown group: the clicked item flips and every other one
                // is cleared. With item 0 selected, a click on item 2 selects 2 and clears 0; a
                // second click on 2 leaves none selected.
                item.selected = !item.selected;

                List<GridSubItem> subItems = gridAdapter.getItems();
                GridSubItem subItem;
                if (subItems != null) {
                    for (int i = 0; i < subItems.size(); i++) {
                        subItem = subItems.get(i);
                        if (subItem.subIndex != item.subIndex) {
                            subItem.selected = false;
                        }
                    }
                }

                gridAdapter.notifyDataSetChanged();
                clickListener.onSubItemSelected(item);
            }
        }
    }

    public void setOnFirstItemClickListener(FirstLevelItemListener listener) {
        clickListener = listener;
    }

    public interface FirstLevelItemListener {
        public void onGroupSelected(GridGroupItem item, View v);

        public void onSubItemSelected(GridSubItem item);
    }

    /**
     * Collapses the row: titles deselected, cells back to collapsed height, grid emptied and its
     * height recomputed to 0; sub-item flags in the data are left as they are.
     */
    public void reset() {

        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelectState(false);
        }

        if (gridAdapter != null) {
            setItemsExpanded(false);
            gridAdapter.clearData();
            gridAdapter.notifyDataSetChanged();
            resizeGrid();
        }
    }

    /**
     * v must be a title cell of this row, since it is cast to FirstLevelItemView to mark it
     * selected.
     */
    public void showSubItems(GridGroupItem item, View v) {
        if (gridAdapter != null) {
            setItemsExpanded(true);
            gridAdapter.setData(item.subItems);
            gridAdapter.notifyDataSetChanged();
            ((FirstLevelItemView) v).setSelectState(true);
            resizeGrid();
        }
    }

    private void setItemsExpanded(boolean expand) {

        LinearLayout.LayoutParams params;
        // Title cells are 44.5dp tall while the group's sub-items are open and 34dp otherwise; the
        // height is applied to every child, fillers included, so all cells in the row match.
        if (expand) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    dpToPx(mContext, 44.5f));
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    dpToPx(mContext, 34f));
        }

        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            itemContainer.getChildAt(i).setLayoutParams(params);
        }
    }
    public void setSecondLevelColors(String slectedColor, String nColor) {
        this.selectedTextColor = slectedColor;
        this.normalTextColor = nColor;
    }
    public void setItemPadding(int left, int right) {
        mLeft = left;
        mRight = right;
    }

    /**
     * Clears the selected flags of the sub-items shown in the grid without collapsing it; it needs
     * the adapter, so it only works after populate.
     */
    public void clearSelection() {
        List<GridSubItem> subItems = gridAdapter.getItems();
        GridSubItem subItem;
        if (subItems != null) {
            for (int i = 0; i < subItems.size(); i++) {
                subItem = subItems.get(i);
                subItem.selected = false;
            }
        }

        gridAdapter.notifyDataSetChanged();
    }
    public void setFirstLevelColors(String slectedColor, String nColor) {
        this.selectedColor = slectedColor;
        this.normalColor = nColor;
    }
    public int dpToPx(Context mContext, float dp) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel: 34dp at density 2.0 gives 68.5, truncated to 68; 44.5dp at
        // density 3.0 gives 133.5 + 0.5 = 134.
        int px = (int) (dp * metrics.density + 0.5f);
        return px;
    }
}
