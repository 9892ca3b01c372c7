/*
 * Shows a list of second-level tag entries as text cells and colours each cell by its selected
 * flag. The caller passes the list to setData and the two colour strings to setTextColors before
 * any cell with data is drawn. getView reads those fields each time a cell is bound. clearData
 * drops the list, so the count falls to zero. Each cell view carries its entry as its tag.
 */
package com.dortefen.views.expandGridview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.views.expandGridview.entity.ExpandSecondLevelData;

import java.util.List;

/**
 * gridview的adapatper
 */
public class GridViewAdapter extends BaseAdapter {


    private Context mContext;
    private List<ExpandSecondLevelData> dataList;
    private int mWidth, mHeight;
    private String selectedColor, unselectedColor;

    public GridViewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (dataList != null) {
            return dataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call instead of reusing convertView, so no state from an
        // earlier cell can carry over.
        convertView = View.inflate(mContext, 2131492933, null);
        TextView textView = (TextView) convertView.findViewById(R.id.middle_tag);
        if (dataList != null) {
            ExpandSecondLevelData subjectItem = dataList.get(position);
            textView.setText(subjectItem.tagName);
            // The bound entry is stored on the view, so code holding the cell can get the entry
            // back through getTag.
            convertView.setTag(subjectItem);
            //这里设置颜色和textview的背景
            if (subjectItem.selected) {
                // 这里设置选中颜色
                textView.setBackgroundResource(2131230834);
                // Color.parseColor throws on a null or malformed string, so setTextColors must run
                // before cells with data are bound.
                textView.setTextColor(Color.parseColor(selectedColor));
            } else {
                // 设置非选中的颜色，
                textView.setBackgroundResource(2131230835);
                textView.setTextColor(Color.parseColor(unselectedColor));
            }
        }
        return convertView;
    }

    /**
     * 设置内部数据
     */
    public void setData(List<ExpandSecondLevelData> data) {
        // The list is kept by reference and no refresh is requested here; the caller calls
        // notifyDataSetChanged when needed.
        dataList = data;
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // After this, getCount and getDataSize return 0 and getItem returns null.
        dataList = null;
    }

    public int getDataSize(){
        if(dataList==null){
            return 0;
        }
        return dataList.size();
    }
    /**
     * 获取当前内部数据的
     */
    public List<ExpandSecondLevelData> getDataList() {
        return dataList;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;

    }
    /**
     * 设置颜色
     * @param selectedColor 选中时的文字颜色
     * @param unselectedColor 未选中时的文字颜色
     */
    public void setTextColors(String selectedColor, String unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
    }

}
