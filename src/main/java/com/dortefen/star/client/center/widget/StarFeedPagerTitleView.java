/*
 * A pager tab title: a single-line TextView with a red-dot view layered over it in a FrameLayout.
 * The text width is estimated as text size times character count plus padding on both sides.
 * measureWidth stores that estimate in mContentWidth, and getContentLeft and getContentRight
 * report content bounds from it. On selection the text scales by 1 + mZoomOffset, switches to the
 * selected colour and can turn bold; only the instance whose index matches reacts. Red-dot changes
 * can send an action log built from the tab bean set through setFeedTabItemBean.
 */
package com.dortefen.star.client.center.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.magicindicator.buildins.UIUtil;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dortefen.star.client.center.home.bean.HomeRootBean;
import com.dortefen.utils.DisplayUtils;

public class StarFeedPagerTitleView extends FrameLayout implements IMeasurablePagerTitleView, IPagerTitleView {
    private int mNormalColor;
    private int mSelectedColor;
    private TextView mTextView;

    private View mRedPointView;

    /**
     * 中间间隔的距离(tab点击区域宽度距离)
     */
    private int mHorizontalPadding = 10;

    /**
     * 正常状态下字体大小
     */
    private float mTextSize;

    /**
     * 选择状态下字体大小
     */
    private float mSelectedTextSize;

    /**
     * 选择状态下字体比正常状态下增大的偏移量
     */
    private float mZoomOffset = 0.2f;

    /**
     * feed语顶部间距
     */
    private static int sTopMargin = 0;

    /**
     * 选中的情况下是否加粗显示
     */
    private boolean mBoldWhenSelected = false;

    private HomeRootBean.TabList mTabItemBean;
    private int mIndex;

    /**
     * Last result of measureWidth; getContentRight depends on it.
     */
    private int mContentWidth;

    public StarFeedPagerTitleView(Context context, int index, float textSize, float zoomOffset, float paddingSize) {
        // Default normal and selected text colours are parsed from hex strings.
        this(context, index, textSize, zoomOffset, paddingSize, Color.parseColor("#505050"), Color.parseColor("#222222"));
    }

    public StarFeedPagerTitleView(Context context, int index, float textSize, float zoomOffset, float paddingSize, int normalColor,
                                  int selectedColor) {
        super(context);
        if (sTopMargin == 0) {
            sTopMargin = DisplayUtils.toPx(context, 2);
        }
        // A non-positive size falls back to the dimension resource.
        if (textSize <= 0) {
            if (context != null) {
                textSize = getResources().getDimension(R.dimen.star_town_font_16px);
            }
        }
        // Only a negative zoom is replaced; zero keeps the text unscaled when selected.
        if (zoomOffset < 0) {
            zoomOffset = 0.2f;
        }
        // Negative padding becomes 0, and the int cast drops fractions, so 7.8 becomes 7.
        if (paddingSize <= 0) {
            paddingSize = 0;
        }

        this.mNormalColor = normalColor;
        this.mSelectedColor = selectedColor;
        this.mTextSize = textSize;
        this.mZoomOffset = zoomOffset;
        this.mHorizontalPadding = (int) paddingSize;
        this.mSelectedTextSize = zoomOffset * textSize + textSize;
        init(context);
        mIndex = index;
    }

    private void init(Context context) {
        removeAllViews();

        mTextView = new TextView(context);
        // This padding is counted twice in measureWidth's estimate.
        mTextView.setPadding(mHorizontalPadding, 0, mHorizontalPadding, 0);
        mTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mTextView.setSingleLine();
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextColor(mNormalColor);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setScaleX(1.0f);
        mTextView.setScaleY(1.0f);
        // 按文字长度测量宽度
        int textWidth = measureWidth(getContext(), mTextView.getText().length());
        // At this point the text is empty, so the width is just twice the padding.
        LayoutParams params = new LayoutParams(textWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = sTopMargin;
        params.gravity = Gravity.CENTER;
        // Inflated unattached and added after the text, so the FrameLayout draws the dot above the
        // text.
        mRedPointView = LayoutInflater.from(context).inflate(R.layout.star_home_tab_red_point, this, false);
        addView(mTextView, params);
        addView(mRedPointView);
    }

    public void setFeedTabItemBean(HomeRootBean.TabList itemBean) {
        this.mTabItemBean = itemBean;
    }

    /**
     * 设置文案并按文字长度调整宽度
     */
    public void setText(CharSequence text) {
        mTextView.setText(text);
        LayoutParams layoutParams = (LayoutParams) mTextView.getLayoutParams();
        // The width is re-estimated from the new character count; text must not be null because
        // its length is read.
        layoutParams.width = measureWidth(getContext(), text.length());
        mTextView.setLayoutParams(layoutParams);
    }

    public void updateRedPoint(boolean display, boolean wasDisplay, boolean needLog) {
        if (needLog) {
            // Logs only on a change of state: hidden to shown sends display and shown to hidden
            // sends click; no change sends nothing.
            if (!wasDisplay && display) {
                // 小红点展示
                sendActionLog("display");
            }
            if (wasDisplay && !display) {
                // 小红点消失
                sendActionLog("click");
            }
        }
        mRedPointView.setVisibility(display ? VISIBLE : GONE);
    }

    private void sendActionLog(String action) {
        // Reads mTabItemBean, so logging depends on setFeedTabItemBean having been called.
        ActionLogBuilder.create()
                .setPageType("tzmain")
                .setActionType(action)
                .attachEventStrategy()
                .setCommonParams(mTabItemBean.logParams)
                .setCustomParams("tz_tabname", mTabItemBean.tabKey)
                .setCustomParams("tz_num", "1")
                .post();
    }


    /**
     * 根据屏幕宽度动态调整tab间距
     */
    public void adjustPadding(Context context, int tabsLength, int end) {
        // Padding is half of what each tab's equal share of the screen leaves after the text:
        // screen 1080 and end 5 give 216, four characters at 40px take 160, so padding is 28.
        // mContentWidth is not recomputed here until measureWidth runs again, for example through
        // setText.
        int tabWidth = DisplayUtils.getScreenWidth(context) / end;  //每个tab平均宽度

        int tabTextWidth = (int) (tabsLength * mTextSize);
        mHorizontalPadding = (tabWidth - tabTextWidth) / 2;
        mTextView.setPadding(mHorizontalPadding, 0, mHorizontalPadding, 0);
    }

    public int getTextWidthPx(Context context, int tabsLength) {
        // Multiplies the pixel text size by the character count, then passes the product through
        // dip2px.
        float textWidth = mTextSize * tabsLength;
        return UIUtil.dip2px(context, textWidth);
    }

    public int measureWidth(Context context, int textNums) {
        // Example: size 40px, 4 characters and padding 10 give 180, which is also stored for
        // getContentRight.
        mContentWidth = (int) (mTextSize * textNums + mHorizontalPadding * 2);
        return mContentWidth;
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Every tab receives onSelected and onDeselected; only the tab whose index matches reacts.
        if (index != mIndex) {
            return;
        }
        // Scaling the view leaves the measured width and mContentWidth unchanged.
        mTextView.setScaleX(1 + mZoomOffset);
        mTextView.setScaleY(1 + mZoomOffset);
        setTextStyle(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (index != mIndex) {
            return;
        }
        mTextView.setScaleX(1.0f);
        mTextView.setScaleY(1.0f);
        setTextStyle(false);
    }

    @Override
    public int getContentLeft() {
        // Content spans the parent-relative box minus padding: left 300, mContentWidth 180 and
        // padding 10 give 310 to 470.
        return getLeft() + mHorizontalPadding;
    }

    @Override
    public int getContentTop() {
        return 0;
    }

    @Override
    public int getContentRight() {
        return getLeft() + mContentWidth - mHorizontalPadding;
    }


    @Override
    public int getContentBottom() {
        return 0;
    }

    public void setTextColor(String color) {
        // Only strings starting with # are parsed; the next select or deselect replaces this
        // colour with mNormalColor or mSelectedColor.
        if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
            mTextView.setTextColor(Color.parseColor(color));
        }
    }

    public void setBoldWhenSelected(boolean boldWhenSelected) {
        mBoldWhenSelected = boldWhenSelected;
    }

    /**
     * The typeface is touched only when bold-on-select is enabled, so otherwise any typeface
     * already set is kept.
     */
    private void setTextStyle(boolean selected) {
        if (selected) {
            mTextView.setTextColor(mSelectedColor);
            if (mBoldWhenSelected) {
                mTextView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        } else {
            mTextView.setTextColor(mNormalColor);
            if (mBoldWhenSelected) {
                mTextView.setTypeface(Typeface.DEFAULT);
            }
        }
    }

}
