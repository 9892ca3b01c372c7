/*
 * Adapter for a list of strings that shows a check icon only on the row whose text equals the
 * selected value. Row views are recycled, and each recycled view keeps a ViewHolder in its tag so
 * its two child views are looked up only once. setSelectedValue changes the checked value and asks
 * the list to rebind, which moves the check mark.
 */
package com.dortefen.views.picker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.R;

import java.util.List;

public class SingleCheckAdapter extends BaseAdapter {

    private List<String> items;

    private LayoutInflater mLayoutInflater;

    private Context mContext;

    private String selectedValue;

    public SingleCheckAdapter(Context context, List<String> items, String selectValue){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.items = items;
        this.selectedValue = selectValue;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getView still reads items directly, so rows are only
        // requested when the count is above zero.
        return items==null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the position rather than the string, so callers needing the text must read
        // it from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedValue(String value){
        this.selectedValue = value;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new view is inflated and given a holder; a recycled view already carries one in
        // its tag.
        if(convertView==null){
             convertView = mLayoutInflater.inflate(2131493215,parent,false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.init(convertView);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // TextUtils.equals compares null safely, so a null selected value matches no non-null
        // item.
        boolean checked = TextUtils.equals(selectedValue, items.get(position));
        viewHolder.bind(items.get(position),checked);

        return convertView;
    }

    static class ViewHolder{

        TextView text;
        ImageView checkIcon;

        void init(View convertView){
            text = convertView.findViewById(R.id.item_content_value);
            checkIcon = convertView.findViewById(R.id.item_content_check);
        }

        /**
         * Visibility is set in both branches because a recycled row may still show the previous
         * row's check icon.
         */
        void bind(String value,boolean isChecked){
            this.text.setText(value);
            if(isChecked){
                checkIcon.setVisibility(View.VISIBLE);
            }else{
                checkIcon.setVisibility(View.GONE);
            }
        }
    }
}
