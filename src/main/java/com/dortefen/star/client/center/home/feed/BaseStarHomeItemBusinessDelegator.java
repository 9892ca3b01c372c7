/*
 * Binds a feed item's bean, styles the shared views, handles clicks and sends click and display
 * events to the action log. bindBean stores the bean in a public field that the click and display
 * handlers read later. It then runs the shared inflateData step, chosen by the subclass's
 * getBindFlags mask, and finally the subclass's bindData.
 */
package com.dortefen.star.client.center.home.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean;
import com.dortefen.town.supportor.log.TLog;
import com.dortefen.town.supportor.util2.DebounceUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * <p>描述：FeedList页面 item 通用业务内容逻辑代理</p>
 */
public abstract class BaseStarHomeItemBusinessDelegator<T extends BaseFeedItemBean> extends BaseStarHomeItemDelegator<T> {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Bit flags returned by getBindFlags that can be combined with OR; for example 0x3 would apply
     * both the divider styling and the title binding.
     */
    public static final int TYPE_FLAG_DIVIDER = 0x1;

    public static final int TYPE_FLAG_TEXT = 0x2;


    /**
     * Holds the item from the latest bind; it stays null until bindBean runs, and the click and
     * display handlers return early while it is null.
     */
    public T bean;

    public BaseStarHomeItemBusinessDelegator(Context context, ViewGroup parent) {
        super(context, parent);
        viewHolder.delegator = this;
    }

    public final void bindBean(T bean) {
        // Stored before both binding steps so that click handling and display reporting read the
        // bean of the latest bind.
        this.bean = bean;
        inflateData(getViewHolder(), bean);
        bindData(bean);
    }

    public void inflateData(BaseStarHomeFeedViewHolder holder, T bean) {
        // A bean without a type gets none of the shared styling, but bindBean still calls bindData
        // afterwards.
        if (holder == null || bean == null || TextUtils.isEmpty(bean.type)) {
            TLog.e(TAG, "inflateData error");
            return;
        }
        int bindFlags = getBindFlags();

        // Divider styling turns the item into a full-width line one pixel high with a grey
        // background.
        if (((bindFlags & TYPE_FLAG_DIVIDER) == TYPE_FLAG_DIVIDER) &&(holder.itemView != null)) {
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            holder.itemView.setLayoutParams(layoutParams);
            holder.itemView.setBackgroundColor(Color.parseColor("#666666"));
        }

        if ((bindFlags & TYPE_FLAG_TEXT) == TYPE_FLAG_TEXT) {
            // Uses the same grey that onItemClick sets, so a clicked item keeps its greyed title
            // when it is bound again.
            final String textColor = bean.isClicked ? "#898989" : "#181818";
            bindText(holder.titleView, bean.title, textColor, null, null);
        }
    }


    /**
     * One listener instance is shared by every view passed to setItemClickListener, and the
     * clicked view is passed on so onItemClick can filter it.
     */
    private final View.OnClickListener mOnClickListener = DebounceUtils.debounce(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WmdaAgent.onViewClick(v);
            LOGGER.d(TAG, "onClick...");
            onItemClick(v, getViewHolder());
        }
    });

    public void setItemClickListener(View v) {
        if (v != null) {
            v.setOnClickListener(mOnClickListener);
        }
    }

    public void onItemClick(View v, BaseStarHomeFeedViewHolder holder) {
        // Only clicks on the holder's item view count; any other view given this listener is
        // ignored here.
        if (v == null || holder == null || bean == null || v != holder.itemView) {
            return;
        }

        // Marking the bean makes a later inflateData draw the title grey, and the direct colour
        // change covers the view already on screen.
        bean.isClicked = true;
        if (holder.titleView != null) {
            holder.titleView.setTextColor(Color.parseColor("#898989"));
        }

        if (!TextUtils.isEmpty(bean.jump)) {
            TransferHandler.jump(mContext, bean.jump);
        }

        ActionLogBuilder.create()
                .setPageType("tzmain")
                .setActionType("click")
                .setActionEventType("recfeed_firstpage")
                .setCustomParams("tz_infoid", bean.infoId)
                .setCustomParams("tz_rank", bean.tz_rank)
                .setCommonParams(bean.logParams)
                .post();
    }


    public void bindText(TextView view, CharSequence charSequence, String textColor, String bgColor, View containerView) {
        if (view == null) {
            return;
        }

        try {
            // Empty or null text hides the view, and its container when one is given, instead of
            // showing a blank line.
            if (!TextUtils.isEmpty(charSequence)) {
                view.setText(charSequence);

                // A colour is applied only when it starts with '#'; a null colour, as inflateData
                // passes for the background, leaves that colour unchanged.
                if (!TextUtils.isEmpty(textColor) && textColor.startsWith("#")) {
                    view.setTextColor(Color.parseColor(textColor));
                }

                if (!TextUtils.isEmpty(bgColor) && bgColor.startsWith("#")) {
                    view.setBackgroundColor(Color.parseColor(bgColor));
                }

                if (containerView != null) {
                    containerView.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                if (containerView != null) {
                    containerView.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            TLog.e(e);
            // A colour that Color.parseColor rejects is only logged in release builds, which
            // leaves any steps already applied in place; in debug builds the exception is
            // rethrown.
            if (WubaSettingCommon.DEBUG) {
                throw e;
            }
        }
    }

    public void onRecycled() {

    }

    /**
     * 曝光上报
     */
    public void reportDisplay() {
        if (bean == null) {
            return;
        }
        if (isSpecialType()) {
            return;
        }

        ActionLogBuilder.create()
                .setPageType("tzmain")
                .setActionType("display")
                .setActionEventType("recfeed_firstpage")
                .setCustomParams("tz_infoid", bean.infoId)
                .setCustomParams("tz_rank", bean.tz_rank)
                .setCommonParams(bean.logParams)
                .post();
    }


    private boolean isSpecialType() {
        // This guard is needed because a switch on a null String throws NullPointerException.
        if (bean.type == null) {
            return false;
        }
        switch (bean.type) {
            case FeedDelegatorFactory.TYPE_MONEY_AREA:
            case FeedDelegatorFactory.TYPE_TASK_AREA:
            case FeedDelegatorFactory.TYPE_NO_LOGIN:
                return true;
        }
        return false;
    }
}
