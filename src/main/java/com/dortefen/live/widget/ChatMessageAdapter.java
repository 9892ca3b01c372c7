/*
 * Backs a chat list with an in-memory list of ChatMessage rows and renders each row as an optional
 * avatar plus a coloured text bubble. Callers fill it through setData, appendMessages or
 * clearData; none of these call notifyDataSetChanged, so the caller must notify the list after
 * changing data. getView reuses rows through a ViewHolder kept in the view tag and chooses styling
 * from the message's messageType. Types 3 and 2 show the avatar with differently built text, type
 * 1 hides the avatar, and type 4 hides the whole row. Bubble colours are kept as parsed ints, so a
 * setBubbleColors call affects every row drawn afterwards.
 */
package com.dortefen.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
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
import com.dortefen.live.utils.AvatarDisplayUtils;
import com.dortefen.live.local.DensityUtils;
import com.dortefen.live.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {

    /**
     * Eight-digit strings in Color.parseColor's #AARRGGBB form. They are parsed once in the
     * constructor and stay in use until setBubbleColors replaces them.
     */
    private static final String DEFAULT_BUBBLE_COLOR = "#CCFFFFFF";
    private static final String HIGHLIGHT_BUBBLE_COLOR = "#FF4C97EF";
    private static final String NOTICE_BUBBLE_COLOR = "#80FFFFFF";
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Parsed colour ints that getView writes onto each row's GradientDrawable background: type 3
     * uses the highlight colour, type 2 the chat colour and type 1 the notice colour.
     */
    private int chatBubbleColor;
    private int highlightBubbleColor;
    private int noticeBubbleColor;

    /**
     * setData and the trimming in appendMessages both assign a fresh ArrayList here, so this field
     * never refers to a list passed in by a caller.
     */
    private List<ChatMessage> messages = new ArrayList<>();

    public ChatMessageAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        chatBubbleColor = Color.parseColor(DEFAULT_BUBBLE_COLOR);
        highlightBubbleColor = Color.parseColor(HIGHLIGHT_BUBBLE_COLOR);
        noticeBubbleColor = Color.parseColor(NOTICE_BUBBLE_COLOR);
    }

    /**
     * A null or empty string keeps the current colour. All three parses share one try block in the
     * order chat, highlight, notice. If one string fails to parse, the colours already assigned
     * stay and the later strings are skipped.
     */
    public void setBubbleColors(String chatBubbleColorStr,
                                String highlightBubbleColorStr,
                                String noticeBubbleColorStr) {
        try {
            if (!TextUtils.isEmpty(chatBubbleColorStr)) {
                chatBubbleColor = Color.parseColor(chatBubbleColorStr);
            }
            if (!TextUtils.isEmpty(highlightBubbleColorStr)) {
                highlightBubbleColor = Color.parseColor(highlightBubbleColorStr);
            }
            if (!TextUtils.isEmpty(noticeBubbleColorStr)) {
                noticeBubbleColor = Color.parseColor(noticeBubbleColorStr);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Null or empty input changes nothing. Once the list reaches 200 entries it is cut to the
     * newest 100. For example, 190 held plus 15 appended gives 205, and subList(105, 205) keeps
     * entries 105 through 204. The sublist is copied into a new ArrayList so the kept rows no
     * longer depend on the old backing list.
     */
    public void appendMessages(List<ChatMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        this.messages.addAll(messages);

        if (this.messages.size() >= 200) {
            List<ChatMessage> subList = this.messages.subList(this.messages.size() - 100,
                    this.messages.size());
            this.messages = new ArrayList<ChatMessage>(subList);
        }
    }

    /**
     * Null leaves the current rows untouched, while an empty list clears them. The input is
     * copied, so later changes to the caller's list do not reach the adapter.
     */
    public void setData(List<ChatMessage> messages) {
        if (messages == null) {
            return;
        }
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow a message when trimming or setData shifts
        // the rows.
        return position;
    }

    /**
     * A row is inflated only when no recycled view is offered. Because recycled rows carry
     * whatever the previous message set, each branch below sets the text, colours and visibility
     * it relies on.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.livesdk_room_info_list_item, parent, false);
            holder = new ViewHolder();
            holder.avatarView = (WubaDraweeView) convertView.findViewById(R.id.iv_user_photo);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (messages == null) {
            return convertView;
        }
        ChatMessage data = messages.get(position);
        if (data == null) {
            return convertView;
        }
        // A row last used for type 4 left the text view GONE, so visibility is restored before any
        // styling.
        holder.textView.setVisibility(View.VISIBLE);

        // data.message and data.sender are read without checks, so both must be non-null for types
        // 3 and 2. If the sender name is empty, the default-name string resource is used instead.
        if (3 == (data.message.messageType)) {
            holder.avatarView.setVisibility(View.VISIBLE);
            AvatarDisplayUtils.displayAvatar(holder.avatarView, data.sender.avatarUrl);

            String userName = !TextUtils.isEmpty(data.sender.userName) ? data.sender.userName
                    : mContext.getString(R.string.livesdk_gift_default_name);
            String info = userName + " " + data.message.messageContent;
            holder.textView.setText(info);
            holder.textView.setTextSize(14);
            holder.textView.setTextColor(Color.parseColor("#FFFFFF"));
            // Padding is given in dp and converted per call: 7 dp on the sides and 5 dp at the top
            // and bottom.
            holder.textView.setPadding(DensityUtils.dipToPx(mContext, 7.0f),
                    (DensityUtils.dipToPx(mContext, 5.0f)),
                    (DensityUtils.dipToPx(mContext, 7.0f)),
                    (DensityUtils.dipToPx(mContext, 5.0f)));

            // The cast requires the layout's text view background to be a GradientDrawable.
            // setColor changes that drawable in place, which is why every visible branch sets its
            // own colour.
            GradientDrawable drawable = (GradientDrawable) holder.textView.getBackground();
            drawable.setColor(highlightBubbleColor);
        } else if (2 == (data.message.messageType)) {
            holder.avatarView.setVisibility(View.VISIBLE);
            AvatarDisplayUtils.displayAvatar(holder.avatarView, data.sender.avatarUrl);

            // Builds "name: content" with one colour span over the name and separator and another
            // over the content. separatorIndex marks where the content begins: for the name "Ann",
            // the prefix "Ann: " makes it 5.
            SpannableStringBuilder sb = new SpannableStringBuilder();
            String userName = !TextUtils.isEmpty(data.sender.userName) ? data.sender.userName
                    : mContext.getString(R.string.livesdk_gift_default_name);
            sb.append(userName).append(": ");
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#666A6D"));
            int separatorIndex = sb.length();
            sb.setSpan(colorSpan1, 0, separatorIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (!TextUtils.isEmpty(data.message.messageContent)) {
                sb.append(data.message.messageContent);
            }
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
            sb.setSpan(colorSpan, separatorIndex, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.textView.setText(sb);
            holder.textView.setTextSize(14);
            holder.textView.setTextColor(Color.parseColor("#000000"));

            GradientDrawable drawable = (GradientDrawable) holder.textView.getBackground();
            drawable.setColor(chatBubbleColor);
        } else if (4
                == (data.message.messageType)) { //直接返回，不显示消息
            holder.avatarView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            return convertView;
        } else if (1
                == (data.message.messageType)) {
            // With the avatar hidden, the content alone is shown on the notice colour. A
            // messageType other than 1 to 4 matches no branch, and the row is returned with only
            // its text view made visible.
            holder.avatarView.setVisibility(View.GONE);
            String info = data.message.messageContent;
            holder.textView.setText(info);
            holder.textView.setTextColor(Color.parseColor("#106ABC"));
            holder.textView.setTextSize(14);
            holder.textView.setPadding(DensityUtils.dipToPx(mContext, 7.0f),
                    (DensityUtils.dipToPx(mContext, 6.0f)),
                    (DensityUtils.dipToPx(mContext, 6.0f)),
                    (DensityUtils.dipToPx(mContext, 6.0f)));

            GradientDrawable drawable = (GradientDrawable) holder.textView.getBackground();
            drawable.setColor(noticeBubbleColor);
        }

        return convertView;
    }

    /**
     * Kept in each row's tag so that findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        WubaDraweeView avatarView;
        TextView textView;
    }

}
