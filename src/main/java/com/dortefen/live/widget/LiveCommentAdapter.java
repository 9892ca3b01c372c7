/*
 * Backs an AdapterView chat list with a capped in-memory list of LiveMessage rows. Each row is
 * drawn into a recycled layout that holds an avatar view and a text bubble. Callers append or
 * replace messages and then notify the adapter themselves, because no method here calls
 * notifyDataSetChanged. Bubble colours start from built-in ARGB defaults that setColors can
 * override, and getView tints the row's existing background drawable in place.
 */
package com.dortefen.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.live.R;
import com.dortefen.live.model.LiveMessage;
import com.dortefen.live.utils.AvatarDisplayUtils;
import com.dortefen.live.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat list adapter that styles each row by messageType. Type 3 is highlighted with an avatar, 2
 * is a user comment with an avatar, 1 is system text without an avatar, and 4 produces an empty
 * row.
 */
public class LiveCommentAdapter extends BaseAdapter {

    /**
     * Colours are ARGB with alpha first. CC is about 80% opaque white and 80 is about 50%.
     */
    private static final String DEFAULT_BG_COLOR = "#CCFFFFFF";
    private static final String HIGHLIGHT_BG_COLOR = "#FF4C97EF";
    private static final String SYSTEM_BG_COLOR = "#80FFFFFF";
    private Context mContext;
    private LayoutInflater mInflater;
    private List<LiveMessage> messages;

    private int defaultBgColor;
    private int highlightBgColor;
    private int systemBgColor;
    
    public LiveCommentAdapter(Context mContext) {
        this.mContext = mContext;
        messages = new ArrayList<>();
        mInflater = LayoutInflater.from(mContext);

        defaultBgColor = Color.parseColor(DEFAULT_BG_COLOR);
        highlightBgColor = Color.parseColor(HIGHLIGHT_BG_COLOR);
        systemBgColor = Color.parseColor(SYSTEM_BG_COLOR);
    }

    public void setColors(String messageCardDefaultBg,
                          String messageCardHighlightBg,
                          String messageCardSysMessageBg) {
        // parseColor throws on a malformed value. All three calls share one try, so a bad first
        // value also skips the later ones, while values already parsed are kept.
        try {
            if(!TextUtils.isEmpty(messageCardDefaultBg)) {
                defaultBgColor = Color.parseColor(messageCardDefaultBg);
            }

            if (!TextUtils.isEmpty(messageCardHighlightBg)) {
                highlightBgColor = Color.parseColor(messageCardHighlightBg);
            }

            if(!TextUtils.isEmpty(messageCardSysMessageBg)) {
                systemBgColor = Color.parseColor(messageCardSysMessageBg);
            }
        } catch (Exception e) {
        }
    }

    public void appendMessages(List<LiveMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Trim example: 150 stored messages plus 60 appended gives 210, which is at least 200, so
        // only indices 110 to 209 are kept. The sublist is copied into a new ArrayList because
        // subList is only a view of the old list.
        this.messages.addAll(messages);
        // 超过200条时只保留最新的100条
        if (this.messages.size() >= 200) {
            List<LiveMessage> result = this.messages.subList(this.messages.size() - 100, this.messages.size());
            this.messages = new ArrayList<>(result);
        }
    }

    public void setData(List<LiveMessage> messages) {
        if (messages == null) {
            return;
        }
        // Copying means later changes to the caller's list do not reach the adapter. A null list
        // leaves the current data untouched.
        this.messages = new ArrayList<>(messages);
    }

    public void clearData() {
        messages.clear();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so item lookups through the adapter get nothing.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        WubaDraweeView avatarView;
        TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // View lookups happen once per inflated row. A recycled row gets its holder back from the
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.im_comment_item_layout, parent, false);
            holder = new ViewHolder();

            holder.avatarView = (WubaDraweeView) convertView.findViewById(R.id.chat_msg_comment_left_image);
            holder.textView = (TextView) convertView.findViewById(R.id.chat_msg_comment_left_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (messages != null) {
            LiveMessage liveMessage = messages.get(position);
            // A null entry returns the recycled view unchanged, so it can still show the previous
            // row's content.
            if (liveMessage == null) {
                return convertView;
            }
            // Rows are recycled, so each branch sets the avatar visibility, the text and the
            // bubble tint. A message type outside 1 to 4 falls through and keeps whatever the row
            // showed before.
            if (3 == liveMessage.message.messageType) {
                holder.avatarView.setVisibility(View.VISIBLE);
                AvatarDisplayUtils.displayAvatar(holder.avatarView, liveMessage.extJsonBean.avatarUrl);
                final String userName = TextUtils.isEmpty(liveMessage.extJsonBean.userName) ?
                        mContext.getString(R.string.im_default_user) : liveMessage.extJsonBean.userName;
                // A name of "guest" with content "joined" gives "guest joined". A missing name
                // falls back to the im_default_user string.
                String content = userName + " " + liveMessage.message.messageContent;
                holder.textView.setText(content);
                holder.textView.setTextSize(14);
                holder.textView.setTextColor(Color.parseColor("#FFFFFF"));
                holder.textView.setPadding(DisplayUtil.dip2px(mContext, 7f), DisplayUtil.dip2px(mContext, 5f), DisplayUtil.dip2px(mContext, 7f), DisplayUtil.dip2px(mContext, 5f));
                // The bubble background comes from the row layout and is assumed to be a
                // GradientDrawable, which is tinted in place.
                GradientDrawable gd = (GradientDrawable) holder.textView.getBackground();
                gd.setColor(highlightBgColor);
            } else if (2 == liveMessage.message.messageType) {
                holder.avatarView.setVisibility(View.VISIBLE);
                AvatarDisplayUtils.displayAvatar(holder.avatarView, liveMessage.extJsonBean.avatarUrl);
                SpannableStringBuilder style = new SpannableStringBuilder();
                String userName = TextUtils.isEmpty(liveMessage.extJsonBean.userName) ?
                        mContext.getString(R.string.im_default_user) : liveMessage.extJsonBean.userName;
                style.append(userName).append(": ");
                // colorLength marks the end of the "name: " prefix. For "guest: hi", characters 0
                // to 7 are grey and 7 to 9 are black.
                int colorLength = style.length();

                style.setSpan(new ForegroundColorSpan(Color.parseColor("#666A6D")), 0, colorLength, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(liveMessage.message.messageContent)) {
                    style.append(liveMessage.message.messageContent);
                }
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), colorLength, style.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.textView.setText(style);
                holder.textView.setTextSize(14);
                holder.textView.setTextColor(Color.parseColor("#000000"));
                GradientDrawable gd = (GradientDrawable) holder.textView.getBackground();
                gd.setColor(defaultBgColor);
            } else if (4 == liveMessage.message.messageType) {
                holder.avatarView.setVisibility(View.GONE);
                holder.textView.setText("");
                GradientDrawable gd = (GradientDrawable) holder.textView.getBackground();
                gd.setColor(Color.TRANSPARENT);
                return convertView;
            } else if (1 == liveMessage.message.messageType) {
                holder.avatarView.setVisibility(View.GONE);
                String content = liveMessage.message.messageContent;
                holder.textView.setText(content);
                holder.textView.setTextColor(Color.parseColor("#106ABC"));
                holder.textView.setTextSize(14);
                holder.textView.setPadding(DisplayUtil.dip2px(mContext, 7f), DisplayUtil.dip2px(mContext, 6f), DisplayUtil.dip2px(mContext, 6f), DisplayUtil.dip2px(mContext, 6f));
                GradientDrawable gd = (GradientDrawable) holder.textView.getBackground();
                gd.setColor(systemBgColor);
            }
        }
        return convertView;
    }
}
