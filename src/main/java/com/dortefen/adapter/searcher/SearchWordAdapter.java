/*
 * Backs a list of search words, where each SearchWordBean becomes a row showing its title and,
 * when present, its category. Data comes either from the String constructor, which wraps each
 * string in a bean, or from setWords. getView reads the list by position on every bind.
 */
package com.dortefen.adapter.searcher;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.model.SearchWordBean;

import java.util.ArrayList;
import java.util.List;

public class SearchWordAdapter extends BaseAdapter {
    private List<SearchWordBean> words = new ArrayList<SearchWordBean>(){ };
    private LayoutInflater mInflater;
    private View.OnClickListener itemClickListener;

    public SearchWordAdapter(Context context) {
        super();
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Null or empty input leaves the list empty, and each string becomes a bean with only a title
     * set.
     */
    public SearchWordAdapter(Context context, List<String> words){
        this.mInflater = LayoutInflater.from(context);
        if (words != null && words.size() > 0){
            for (String title : words){
                this.words.add(new SearchWordBean(title));
            }
        }
    }

    /**
     * Replaces the list reference without notifying observers, so callers should call
     * notifyDataSetChanged afterwards. The list must not be null, because getCount reads its size.
     */
    public void setWords(List<SearchWordBean> words) {
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int i) {
        return words.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        if (convertView == null){
            view = mInflater.inflate(R.layout.cm_searchword_item, viewGroup, false);
            // The row tags itself, so a recycled convertView yields the same view from getTag. A
            // fresh holder is still built and its views looked up on every bind.
            view.setTag(view);
        }else{
            view = (View)convertView.getTag();
        }
        SearchWordViewHolder holder = new SearchWordViewHolder();
        holder.titleView = (TextView)view.findViewById(R.id.searchword_title);
        holder.cateView = (TextView)view.findViewById(R.id.searchword_cate);
        SearchWordBean word = words.get(i);
        holder.titleView.setText(word == null ? "" : word.getTitle());
        // A category such as "Cars" is shown as "/ Cars". A null bean or an empty category hides
        // the category view with GONE, so it takes no space in the row.
        if (word != null && !TextUtils.isEmpty(word.getCate())){
            holder.cateView.setVisibility(View.VISIBLE);
            holder.cateView.setText("/ " + word.getCate());
        }else{
            holder.cateView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        // DataSetObservable rejects a null observer with an IllegalArgumentException, so a null is
        // ignored here instead.
        if (dataSetObserver != null) {
            super.unregisterDataSetObserver(dataSetObserver);
        }
    }

    class SearchWordViewHolder{
        TextView titleView;
        TextView cateView;
    }
}
