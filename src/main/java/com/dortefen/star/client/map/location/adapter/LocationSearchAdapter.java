/*
 * Lists location search results and colours the parts of each name and sub-name that match the
 * typed keyword. setData stores the results and turns the keyword into a pattern that allows an
 * optional hyphen between each pair of keyword characters. bindItem runs that pattern over both
 * texts and colours each match, leaving the hyphens inside a match uncoloured. Positions outside
 * the result list bind as blank rows instead of failing.
 */
package com.dortefen.star.client.map.location.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.star.client.map.location.model.SearchListBean;
import com.dortefen.town.supportor.location.model.LocationBean;
import com.dortefen.town.supportor.log.LogUtil2;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationSearchAdapter extends RecyclerView.Adapter<LocationSearchAdapter.SearchViewHolder> {

    private static final String TAG = "LocationSearchAdapter";

    /**
     * Matches zero or one hyphen, and is placed between each pair of keyword characters.
     */
    private static final String SEPARATOR_REGEX = "[-]{0,1}";
    private final LayoutInflater mLayoutInflater;
    private SearchListBean searchList;
    private Pattern highlightPattern;

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#EF3A05");
    /**
     * Length of the separator regex text itself (8 characters), used only to size the pattern
     * builder.
     */
    private static final int SEPARATOR_LENGTH = SEPARATOR_REGEX.length();

    public LocationSearchAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setData(SearchListBean searchList, String searchKeyword) {
        this.searchList = searchList;
        // The pattern is rebuilt on each setData; an empty keyword gives a null pattern, so text
        // is shown without highlighting.
        this.highlightPattern = buildHighlightPattern(searchKeyword);
        notifyDataSetChanged();
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LocationSearchAdapter.SearchViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public SearchViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(mLayoutInflater.inflate(R.layout.location_item_location_info, parent, false));
    }

    public void bindItem(SearchViewHolder holder, final int position) {
        LocationBean item = getItem(position);
        if (item == null) {
            // Both views are cleared so a recycled row does not keep the text of an earlier
            // result.
            holder.nameView.setText("");
            holder.subNameView.setText("");
        } else {
            holder.nameView.setText(highlightText(item.getName(), highlightPattern));
            holder.subNameView.setText(highlightText(item.getSubName(), highlightPattern));
        }
    }

    public LocationBean getItem(int position) {
        // Both ends of the range are checked, so bad positions give null instead of throwing.
        if (searchList == null || position < 0) {
            return null;
        }
        List<LocationBean> searchData = searchList.getData();
        if (searchData == null || position >= searchData.size()) {
            return null;
        }
        return searchData.get(position);
    }

    @Override
    public int getItemCount() {
        if (searchList == null) {
            return 0;
        }
        List<LocationBean> searchData = searchList.getData();
        return searchData != null ? searchData.size() : 0;
    }

    /**
     * 构建高亮展示的Pattern，辅助展示被搜索出来的文字
     */
    private static Pattern buildHighlightPattern(String searchKeyword) {
        if (TextUtils.isEmpty(searchKeyword)) {
            return null;
        }
        int searchKeywordSize = searchKeyword.length();
        // Exact size of the regex: for "abc", (3-1)*8+3 = 19, the length of a[-]{0,1}b[-]{0,1}c.
        StringBuilder sb = new StringBuilder((searchKeywordSize - 1) * SEPARATOR_LENGTH + searchKeywordSize);
        // 生成正则，每个字符中间加上 SEPARATOR_REGEX
        for (int i = 0; i < searchKeyword.length(); i++) {
            // Keyword characters are added unquoted, so regex metacharacters in the keyword keep
            // their regex meaning. A keyword that does not compile is caught below and gives a
            // null pattern, which means no highlighting.
            sb.append(searchKeyword.charAt(i));
            if (i < searchKeyword.length() - 1) {
                sb.append(SEPARATOR_REGEX);
            }
        }
        sb.trimToSize();
        LogUtil2.d(TAG, "generateTargetRegex; regex=" + sb);
        try {
            return Pattern.compile(sb.toString());
        } catch (Throwable t) {
            LogUtil2.d(TAG, "fail generateTargetRegex");
            LogUtil2.d(TAG, t);
            return null;
        }
    }

    /**
     * @param originText 原文本
     * @param pattern    目标匹配的正则，对该文本，将其匹配上的文字高亮展示
     */
    private static CharSequence highlightText(final String originText, Pattern pattern) {
        if (TextUtils.isEmpty(originText)) {
            return "";
        }
        if (pattern == null) {
            return originText;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(originText);
        try {
            Matcher matcher = pattern.matcher(originText);
            // Each find starts after the previous match, so every occurrence in the text is
            // coloured.
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // 对关键字高亮，跳过匹配范围内的分隔符
                for (int i = originText.indexOf('-', start); i >= 0 && i < end; i = originText.indexOf('-', start)) {
                    builder.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, i, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    start = i + 1;
                }
                builder.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR),
                        start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } catch (Throwable t) {
            // On failure the error is logged, and the builder is returned with the spans added so
            // far.
            LogUtil2.e(TAG, t);
        }
        return builder;
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView subNameView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            subNameView = itemView.findViewById(R.id.sub_name);
        }
    }
}
