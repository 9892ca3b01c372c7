/*
 * Renders suggestion rows for a search box. Each item in the list given to the constructor must be
 * a HashMap whose "searcherPromptItemText" and "searcherPromptItemCount" entries are Strings,
 * shown as the row's name and count. The generic T is only cast to and from that map type. Count,
 * item and view lookups all go through mList rather than ArrayAdapter's own accessors.
 */
package com.dortefen.adapter.searcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.views.DontPressWithParentImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索框联想内容的Adapter类
 */
public class SearcherPromptAdapter<T> extends ArrayAdapter<T> {

    //定义上下文对象
    private Context mContext;
    //定义ListView对象
    private ListView mListView;
    //定义输入框对象
    private EditText searchEditText;
    //数据源
    private List<HashMap<String, Object>> mList;
    //布局文件
    private  int layoutResId;

    /**
     *
     * @param context 上下文对象
     * @param textViewResourceId 布局文件
     * @param objects 数据源
     */
    public SearcherPromptAdapter(Context context, int textViewResourceId, List<T> objects ,EditText editText, ListView listView) {
        super(context, textViewResourceId, objects);
        mContext = context;
        // This is an unchecked cast: a list holding anything other than HashMap<String, Object>
        // fails later, in getView or getItem, with a ClassCastException.
        mList = (List<HashMap<String, Object>>)objects;
        layoutResId = textViewResourceId;
        searchEditText = editText;
        mListView = listView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return (T)mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused. The holder is
        // attached as the tag but is never read back here.
        View rlt = LayoutInflater.from(mContext).inflate(layoutResId, null);

        PromptViewHolder viewHolder = new PromptViewHolder();
        rlt.setTag(viewHolder);
        viewHolder.mKey = (TextView) rlt.findViewById(R.id.searchprompt_name);
        viewHolder.countView = rlt.findViewById(R.id.searchprompt_count);

        viewHolder.iconView = (DontPressWithParentImageView) rlt.findViewById(R.id.searchprompt_icon);

        HashMap<String, Object> item = mList.get(position);

        String typeName = (String)item.get("searcherPromptItemText");

        // A non-String value under either key throws ClassCastException. A missing key gives null,
        // which setText shows as empty text.
        viewHolder.mKey.setText((String)item.get("searcherPromptItemText"));

        viewHolder.countView.setText((String)item.get("searcherPromptItemCount"));

        return rlt;
    }

    //	列表项的控件持有者
    class PromptViewHolder {
        TextView mKey;
        DontPressWithParentImageView iconView;
        TextView countView;
    }
}
