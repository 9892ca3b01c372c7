/*
 * Base adapter that builds each list row in code, a name text taking the spare width beside a 20
 * dp square delete image, and keeps the row's ViewHolder in its tag so recycled rows skip the
 * build. Subclasses own the contents of dataList and fill the holder in bindView; item ids are
 * simply positions.
 */
package com.dortefen.loginsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows with a name and a delete button; subclasses fill a row in bindView.
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {
    protected final Context context;
    /**
     * Subclasses change this list directly; the list view picks up changes after
     * notifyDataSetChanged.
     */
    protected final List<T> dataList = new ArrayList<>();

    public class ViewHolder {
        public TextView nameText;
        public ImageView deleteBtn;
    }

    public SimpleListAdapter(Context context) {
        this.context = context;
    }

    public abstract void bindView(ViewHolder holder, int position);

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(32, 24, 32, 24);
            holder = new ViewHolder();
            holder.nameText = new TextView(context);
            holder.nameText.setTextColor(Color.BLACK);
            holder.deleteBtn = new ImageView(context);
            row.addView(holder.nameText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            int size = (int) (20 * context.getResources().getDisplayMetrics().density);
            row.addView(holder.deleteBtn, new LinearLayout.LayoutParams(size, size));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so bindView must set every field it uses or a
        // recycled row keeps the previous item's text and image.
        bindView(holder, position);
        return convertView;
    }
}
