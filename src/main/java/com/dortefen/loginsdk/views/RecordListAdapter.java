/*
 * List adapter that shows saved login records by user name, each row with a delete icon. Each
 * row's position is stored as the tag of both of its tappable views. onClick reads that tag back
 * and routes label taps to onItemClick with the record's user name, and icon taps to
 * onDeleteClick. setRecords only swaps the list reference; the caller triggers a redraw, for
 * example with BaseAdapter.notifyDataSetChanged.
 */
package com.dortefen.loginsdk.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.database.dao.model.LoginRecord;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class RecordListAdapter extends BaseAdapter implements View.OnClickListener
{

    private Context mContext;
    private ArrayList<LoginRecord> records;
    private ItemClickListener listener;

    /**
     * 推荐使用构造方法初始化
     * 
     */
    public RecordListAdapter(Context mContext, ItemClickListener listener)
    {
        super();
        this.mContext = mContext;
        this.listener = listener;
    }
    
    public void setRecords(ArrayList<LoginRecord> records) {
        this.records = records;
    }

    /**
     * A null list counts as empty, so no rows are drawn before setRecords is called.
     */
    public int getCount()
    {
        if (null == records)
        {
            return 0;
        } else
        {
            return records.size();
        }
    }

    public Object getItem(int position)
    {
        if (null == records)
        {
            return 0;
        } else
        {
            return records.get(position);
        }
    }

    public long getItemId(int position)
    {
        if (null == records)
        {
            return 0;
        } else
        {
            return position;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        convertView = View.inflate(mContext, R.layout.sapi_sdk_login_history_item, null);

        ViewHolder holder = new ViewHolder();
        holder.label = convertView.findViewById(R.id.label);
        holder.deleteIcon = convertView.findViewById(R.id.delete_icon);
        convertView.setTag(holder);
        holder.label.setOnClickListener(this);
        // The position tags let the shared onClick map a tap back to its record.
        holder.label.setTag(position);
        holder.deleteIcon.setOnClickListener(this);
        holder.deleteIcon.setTag(position);
        holder.label.setText(records.get(position).userName);
        holder.deleteIcon.setBackgroundResource(R.drawable.sapi_sdk_delete_history_icon);
        return convertView;
    }

    public class ViewHolder
    {
        TextView label;
        ImageView deleteIcon;
    }

    public interface ItemClickListener
    {
        void onItemClick(int position, String userName);

        void onDeleteClick(int position);
    }

    @Override
    public void onClick(View v)
    {
        WmdaAgent.onViewClick(v);
        // The record is looked up when the tap happens, so the tagged position must still match
        // the current list. The listener is called without a null check, so a non-null listener is
        // needed.
        int position = (Integer) v.getTag();

        switch (v.getId())
        {
        case R.id.label:
            listener.onItemClick(position, records.get(position).userName);
            break;
        case R.id.delete_icon:
            listener.onDeleteClick(position);
            break;
        default:
            break;
        }

    }
}
