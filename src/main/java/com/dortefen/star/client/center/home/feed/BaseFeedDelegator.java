/*
 * Base class for feed rows that bind a BaseFeedItemBean into a shared view holder and report
 * clicks and displays. bindData stores the bean, then runs the common binding chosen by getFlags
 * (divider styling, and a title colored by clicked state), then calls the subclass's bindItem.
 * Subclasses attach the debounced listener with setItemClickListener. A tap on the row marks the
 * bean clicked, grays the title, follows its jump and logs a click. reportDisplay logs a display
 * for every type except the money, task and no-login areas.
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
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.town.supportor.util2.DebounceUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 具体 feed 流 item 类型的 View 代理类，内部持有该类型的 binding 动作
 */
public abstract class BaseFeedDelegator<T extends BaseFeedItemBean> extends BaseHomeItemDelegator<T> {
    /**
     * 需要显示上下间隔线
     */
    public static final int FLAG_TOP_DIVIDER = 1;
    /**
     * 需要显示标题
     */
    public static final int FLAG_TITLE = 2;

    private final String TAG = getClass().getSimpleName();

    /**
     * 每个item 自己的条目数据对象实体
     */
    public T bean;

    public BaseFeedDelegator(Context context, ViewGroup parent) {
        super(context, parent);
        // The superclass constructor already created viewHolder through createViewHolder, so that
        // method must not return null. Fields of this class, such as mOnClickListener, are still
        // unset while that constructor runs.
        viewHolder.delegator = this;
    }

    /**
     * Stores the bean before binding; handleItemClick and reportDisplay read this field, so they
     * always see the item bound most recently.
     */
    public final void bindData(T bean) {
        this.bean = bean;
        bindViewHolder(getViewHolder(), bean);
        bindItem(bean);
    }

    /**
     * 将条目数据绑定到 ViewHolder
     */

    public void bindViewHolder(BaseStarHomeFeedViewHolder viewHolder, T bean) {
        // An item with no type skips the common binding here, but bindData still calls bindItem.
        if (viewHolder == null || bean == null || TextUtils.isEmpty(bean.type)) {
            LogUtil2.error(TAG, "inflateData error");
            return;
        }

        int flags = getFlags();
        // flags is a bitmask. The divider flag turns the whole item into a full-width
        // (MATCH_PARENT), 1 px high gray line.
        if ((flags & FLAG_TOP_DIVIDER) == FLAG_TOP_DIVIDER) { // 需要显示上下间隔线
            if (viewHolder.itemView != null) {
                viewHolder.itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#666666"));
            }
        }

        // Flags combine bitwise, so getFlags() returning 3 applies both the divider step and the
        // title step.
        if ((flags & FLAG_TITLE) == FLAG_TITLE) { // 需要显示标题
            String color = "#181818";
            // Picking the color from isClicked on every bind stops a recycled holder from keeping
            // another item's title color.
            if (bean.isClicked) {
                color = "#898989";
            }
            bindTextView(viewHolder.titleView, bean.title, color, null, null);
        }
    }

    /**
     * 给item设置点击事件
     */

    public void setItemClickListener(View itemView) {

        if (itemView != null) {

            itemView.setOnClickListener(mOnClickListener);
        }
    }

    public void handleItemClick(View v, BaseStarHomeFeedViewHolder viewHolder) {
        if (v != null && viewHolder != null && bean != null && v == viewHolder.itemView) {
            // Setting isClicked makes later rebinds keep the gray title that is applied right
            // below.
            bean.isClicked = true;
            if (viewHolder.titleView != null) {
                viewHolder.titleView.setTextColor(Color.parseColor("#898989"));
            }
            if (!TextUtils.isEmpty(bean.jump)) {
                TransferHandler.jump(mContext, bean.jump);
            }

            // The click is logged even when the item has no jump.
            ActionLogBuilder
                    .create()
                    .setPageType("tzmain")
                    .setActionType("click")
                    .setActionEventType("recfeed_firstpage")
                    .setCustomParams("tz_infoid", bean.infoId)
                    .setCustomParams("tz_rank", bean.tz_rank)
                    .setCommonParams(bean.logParams)
                    .post();
        }
    }

    public void bindTextView(TextView textView, CharSequence text, String textColor,
                             String bgColor, View container) {

        if (textView != null) {

            try {

                if (!TextUtils.isEmpty(text)) {

                    textView.setText(text);

                    // Colors count only if they start with '#'. A malformed value makes
                    // Color.parseColor throw; the catch below logs it and rethrows only in debug
                    // builds.
                    if (!TextUtils.isEmpty(textColor) && textColor.startsWith("#")) {

                        textView.setTextColor(Color.parseColor(textColor));
                    }

                    if (!TextUtils.isEmpty(bgColor) && bgColor.startsWith("#")) {

                        textView.setBackgroundColor(Color.parseColor(bgColor));
                    }

                    if (container != null) {

                        container.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                    } else {

                        textView.setVisibility(View.VISIBLE);
                    }
                } else {

                    // Empty or null text hides the view, and the container if given, instead of
                    // leaving text from an earlier bind.
                    if (container != null) {

                        container.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                    } else {

                        textView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {

                LogUtil2.error(e);

                if (WubaSettingCommon.DEBUG) {

                    throw e;
                }
            }
        }
    }

    public void reportDisplay() {
        if (bean != null && !isSpecialType()) {
            ActionLogBuilder.create()
                    .setPageType("tzmain")
                    .setActionType("display")
                    .setActionEventType("recfeed_firstpage")
                    .setCustomParams("tz_infoid", bean.infoId)
                    .setCustomParams("tz_rank", bean.tz_rank)
                    .setCommonParams(bean.logParams)
                    .post();
        }
    }

    private boolean isSpecialType() {
        // Reached only after reportDisplay has checked bean for null; a null type counts as not
        // special.
        if (bean.type == null) {
            return false;
        }
        switch (bean.type) {
            case FeedDelegatorFactory.TYPE_MONEY_AREA:
            case FeedDelegatorFactory.TYPE_TASK_AREA:
            case FeedDelegatorFactory.TYPE_NO_LOGIN:
                return true;
            default:
        }
        return false;
    }

    /**
     * 防抖的条目点击监听
     */
    private final View.OnClickListener mOnClickListener = DebounceUtils.debounce(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            WmdaAgent.onViewClick(v);

            LOGGER.d(TAG, "onClick...");
            // Passes this delegator's own holder, so handleItemClick compares the tapped view
            // against the row this delegator owns.
            handleItemClick(v, getViewHolder());
        }
    });

    /**
     * Empty by default; subclasses may override it.
     */
    public void onViewRecycled() {

    }
}
