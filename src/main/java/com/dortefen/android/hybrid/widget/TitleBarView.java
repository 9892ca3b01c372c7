package com.dortefen.android.hybrid.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dortefen.android.hybrid.DensityUtil;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.ui.TitleBar2;
import com.dortefen.android.web.logging.Logger;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Every child container is a LinearLayout added once in initViews, and the rest of the class only
 * adds to or clears those containers, never replaces them.
 */
public class TitleBarView extends ViewGroup implements TitleBar2 {
    /**
     * Created by getSearchBar or setSearchBar and set back to null by showTitleBar, which also
     * clears searchLayout.
     */
    SearchBarView searchBar;
    private LinearLayout leftLayout;
    private LinearLayout centerLayout;
    /**
     * Pixel value of sideMarginDp, converted once in initViews; it is the gap kept right of the
     * right slot and, in onLayout, on both sides of it when it is reserved from the search strip.
     */
    private int sideMargin;
    /**
     * Lower bound for the top area's height in onMeasure, read from a dimension resource so the
     * bar keeps its size even when every slot is empty.
     */
    private int minHeight;
    private int sideMarginDp = 10;
    private LinearLayout rightLayout;

    private ImageView rightPublishBtn;
    private ImageView rightShareBtn;
    private TextView rightTxtBtn;
    private ImageView rightSearchBtn;
    private ImageView rightScanBtn;
    private ImageView changeMapBtn;
    private ImageView rightCollectBtn;
    /**
     * Text size in sp shared by the center title and the right text items; it is static, so all
     * instances use the same value.
     */
    private static float titleTextSize = 17.3f;

    private LinearLayout searchLayout;
    private LinearLayout bottomLayout;

    private ImageButton leftBackBtn;
    private TitleTextView centerTitleView;
    private TextView centerSubTitleView;
    private ProgressBar bottomProgressBar;
    private View webView;
    private RelativeLayout fakeTitle;
    /**
     * Sizes captured in setFakeTitle and setWebView; they stay 0 until those run and are not
     * refreshed if the views resize later, yet the offset animation lays views out with them.
     */
    private int fakeTitleHeight = 0;
    private int fakeTitleWidth = 0;
    private int webViewHeight = 0;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the containers before reading attributes, because setCenterTitleTextView adds the
     * title into centerLayout.
     */
    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);

        // Reads a single styled attribute, at index 0 of this one-element array, as the initial
        // title; recycle returns the TypedArray to the framework pool and must run after the read.
        TypedArray a = context.obtainStyledAttributes(attrs, new
                int[]{2130968908}, defStyleAttr, 0);
        String title = a.getString(0);
        if (!TextUtils.isEmpty(title)) {
            setCenterTitleTextView(title);
        }
        a.recycle();
    }


    /**
     * Creates the five containers and attaches them in a fixed order; because later children are
     * drawn on top, the left and right slots paint over the center slot where they overlap.
     */
    private void initViews(Context context) {
        minHeight = getResources().getDimensionPixelSize(R.dimen.hybrid_v7_actionbar_height);
        ViewGroup.LayoutParams wrapParams = new LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);

        centerLayout = new LinearLayout(context);
        centerLayout.setGravity(Gravity.CENTER);

        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER);

        sideMargin = dpToPx(sideMarginDp);

        searchLayout = new LinearLayout(context);
        searchLayout.setGravity(Gravity.CENTER);

        bottomLayout = new LinearLayout(context);
        bottomLayout.setGravity(Gravity.CENTER);

        addView(centerLayout, wrapParams);
        addView(leftLayout, wrapParams);
        addView(rightLayout, wrapParams);
        addView(searchLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(bottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Converts dp to pixels with the display density and truncates, e.g. 10dp at density 2.75 is
     * 27.5 and becomes 27.
     */
    private int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bottom strip is taken out first so all top-row children are centred vertically
        // within the remaining height only.
        int bottomHeight = bottomLayout.getMeasuredHeight();
        int height = getMeasuredHeight() - bottomHeight;
        int totalWidth = getMeasuredWidth();
        int leftLayoutWidth = leftLayout.getMeasuredWidth();
        int leftLayoutHeiht = leftLayout.getMeasuredHeight();
        // Left slot sits at x 0 with no margin; its width is also where the search strip starts.
        leftLayout.layout(0, (height - leftLayoutHeiht) / 2, leftLayoutWidth,
                (height + leftLayoutHeiht) / 2);

        // A center slot that is not VISIBLE was not measured in onMeasure, so it is skipped here
        // too.
        if (centerLayout.getVisibility() == VISIBLE) {
            int centerLayoutWith = centerLayout.getMeasuredWidth();
            int centerLayoutHeight = centerLayout.getMeasuredHeight();
            // Centred on the whole bar width regardless of the side slots, e.g. a 300px slot in a
            // 1080px bar spans 390 to 690.
            centerLayout.layout((totalWidth - centerLayoutWith) / 2,
                    (height - centerLayoutHeight) / 2,
                    (totalWidth + centerLayoutWith) / 2,
                    (height + centerLayoutHeight) / 2);
        }

        int rightLayoutWidth = rightLayout.getMeasuredWidth();
        int rightLayoutHeight = rightLayout.getMeasuredHeight();
        // An empty right slot measures 0 and is not laid out, keeping whatever bounds it had
        // before.
        if (rightLayoutWidth != 0 && rightLayoutHeight != 0) {
            rightLayout.layout(totalWidth - rightLayoutWidth - sideMargin,
                    (height - rightLayoutHeight) / 2,
                    totalWidth - sideMargin,
                    (height + rightLayoutHeight) / 2);
        }
        int searchLayoutWidth = searchLayout.getMeasuredWidth();
        int searchLayoutHeight = searchLayout.getMeasuredHeight();
        // Space reserved on the right for the search strip: just sideMargin when the right slot is
        // empty, otherwise its width plus a margin on each side, e.g. sideMargin 30 and width 117
        // reserve 177, so in a 1080px bar the strip ends at 903.
        int rightWidth = rightLayoutWidth == 0 ? sideMargin : rightLayoutWidth + sideMargin * 2;
        searchLayout.layout(leftLayoutWidth,
                (height - searchLayoutHeight) / 2,
                totalWidth - rightWidth,
                (height + searchLayoutHeight) / 2);

        // The bottom strip fills the full width directly under the top area.
        bottomLayout.layout(0, height, totalWidth, height + bottomHeight);
    }

    /**
     * Height is the tallest of the left, visible center, right and search containers, raised to at
     * least minHeight, plus the bottom strip; width always takes the full size of the width spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(leftLayout, widthMeasureSpec, heightMeasureSpec);
        int height = Math.max(0, leftLayout.getMeasuredHeight());

        if (centerLayout.getVisibility() == VISIBLE) {
            measureChild(centerLayout, widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, centerLayout.getMeasuredHeight());
        }

        measureChild(rightLayout, widthMeasureSpec, heightMeasureSpec);
        height = Math.max(height, rightLayout.getMeasuredHeight());

        measureChild(searchLayout, widthMeasureSpec, heightMeasureSpec);
        height = Math.max(height, searchLayout.getMeasuredHeight());
        height = Math.max(height, minHeight);

        measureChild(bottomLayout, widthMeasureSpec, heightMeasureSpec);
        height += bottomLayout.getMeasuredHeight();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }


    @Override
    public void setWebView(final View webView) {
        // Height is read at call time, so a web view that has not yet been laid out gives 0 here.
        this.webView = webView;
        this.webViewHeight = this.webView.getHeight();
    }


    @Override
    public void setFakeTitle(final RelativeLayout fakeTitle) {
        this.fakeTitle = fakeTitle;
        this.fakeTitleHeight = this.fakeTitle.getHeight();
        this.fakeTitleWidth = this.fakeTitle.getWidth();
    }


    /**
     * Selects which of the three top containers addViewToSlot writes to; the search and bottom
     * strips are not reachable through it.
     */
    public static enum TitleSlot {
        LEFT,
        CENTER,
        RIGHT;
    }

    /**
     * 添加view到指定的contaienr
     *
     * @param slot  容器类型，@see TitleSlot
     * @param child 要添加的view
     * @param index 添加的位置，规则如同ViewGroup的index规则。
     */
    public void addViewToSlot(TitleSlot slot, View child, int index) {
        // A null child is silently ignored; an index at or past the slot's child count is replaced
        // by -1, which makes LinearLayout append at the end.
        if (child == null) return;
        switch (slot) {
            case LEFT: {
                if (index < leftLayout.getChildCount()) {
                    leftLayout.addView(child, index);
                } else {
                    leftLayout.addView(child, -1);
                }
            }
            break;
            case CENTER: {
                if (index < centerLayout.getChildCount()) {
                    centerLayout.addView(child, index);
                } else {
                    centerLayout.addView(child, -1);
                }
            }
            break;
            case RIGHT: {
                if (index < rightLayout.getChildCount()) {
                    rightLayout.addView(child, index);
                } else {
                    rightLayout.addView(child, -1);
                }
            }
            break;
        }
    }


    /**
     * 设置左侧控件
     * 显示退出按钮
     */
    public void setLeftBackBtn(OnClickListener clickListener) {
        initLeftBackBtn(clickListener, R.drawable.hybrid_title_back_selector);
    }

    /**
     * Creates the button only once and inserts it at index 0 of the left slot; a null listener
     * keeps any listener set earlier, while the background is replaced on every call.
     */
    public void initLeftBackBtn(OnClickListener clickListener, int resId) {
        if (leftBackBtn == null) {
            leftBackBtn = new ImageButton(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            leftBackBtn.setLayoutParams(lp);

            addViewToSlot(TitleSlot.LEFT, leftBackBtn, 0);
        }

        if (clickListener != null) {
            setLeftBackBtnClickListener(clickListener);
        }
        setLeftBackBtnResource(resId);
    }

    /**
     * Requires initLeftBackBtn, setLeftBackBtn or getLeftBackBtn to have created the button first,
     * otherwise throws.
     */
    public void setLeftBackBtnResource(int resId) {
        if (leftBackBtn == null) {
            throw new IllegalArgumentException("mLeftBackBtn do not initialize");
        }
        leftBackBtn.setBackgroundDrawable(getContext().getResources().getDrawable(resId));
    }

    public void setLeftBackBtnClickListener(OnClickListener clickListener) {
        if (leftBackBtn == null) {
            throw new IllegalArgumentException("mLeftBackBtn do not initialize");
        }
        leftBackBtn.setOnClickListener(clickListener);
    }

    public void setLeftBackBtnVisible(boolean visible) {
        if (leftBackBtn == null) {
            throw new IllegalArgumentException("mLeftBackBtn do not initialize");
        }
        leftBackBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * On first use builds a single-line title limited to 6 ems with an end ellipsis and adds it to
     * the center slot; getCenterTitleTextView builds the same view, and whichever runs first
     * creates the only instance.
     */
    public void setCenterTitleTextView(CharSequence title) {
        if (centerTitleView == null) {
            centerTitleView = new TitleTextView(getContext());
            centerTitleView.setMaxEms(6);
            centerTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.hybrid_text_black));
            centerTitleView.setEllipsize(TruncateAt.END);
            centerTitleView.setTextSize(titleTextSize);
            centerTitleView.setSingleLine();
            centerTitleView.setGravity(Gravity.CENTER);
            centerLayout.addView(centerTitleView);
        }
        centerTitleView.setText(title);
    }

    @Override
    public TextView getCenterSubTitleView() {
        // Making sure the title exists first puts it before the subtitle in the center slot.
        if (centerTitleView == null) {
            setCenterTitleTextView("");
        }
        // The subtitle starts GONE, so callers must make it visible; the center slot is switched
        // to vertical so the two lines stack.
        if (centerSubTitleView == null) {
            centerSubTitleView = new TextView(getContext());
            centerSubTitleView.setTextSize(8.4f);
            centerSubTitleView.setEllipsize(TruncateAt.END);
            centerSubTitleView.setSingleLine(true);
            centerSubTitleView.setGravity(Gravity.CENTER);
            centerSubTitleView.setVisibility(GONE);
            centerLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            centerLayout.addView(centerSubTitleView, params);
        }
        return centerSubTitleView;
    }

    @Override
    public ProgressBar getBottomProgressBar() {
        // A determinate horizontal bar with range 0 to 100, added GONE to the bottom strip; while
        // it stays hidden that strip adds no height in onMeasure.
        if (bottomProgressBar == null) {
            bottomProgressBar = new ProgressBar(getContext(), null, android.R.attr
                    .progressBarStyleHorizontal);
            bottomProgressBar.setIndeterminate(false);
            bottomProgressBar.setMax(100);
            bottomProgressBar.setVisibility(View.GONE);

            int h = getResources().getDimensionPixelSize(R.dimen.web_url_progress_height);
            bottomLayout.addView(bottomProgressBar, new LinearLayout.LayoutParams(LayoutParams
                    .MATCH_PARENT, h));
        }
        return bottomProgressBar;
    }

    /**
     * Takes a View visibility constant; any value other than VISIBLE makes onMeasure and onLayout
     * skip the center slot.
     */
    public void setCenterTitleVisible(int visible) {
        centerLayout.setVisibility(visible);
    }

    /**
     * Creates a 39dp square share icon at the front of the right slot once; a null listener keeps
     * the previous one.
     */
    public void setRightShareBtn(OnClickListener clickListener) {
        if (rightShareBtn == null) {
            rightShareBtn = new ImageView(getContext());
            rightShareBtn.setImageResource(R.drawable.hybrid_title_popup_list_icon_share);
            rightShareBtn.setScaleType(ScaleType.CENTER);

            ViewGroup.LayoutParams lp = new LayoutParams(dpToPx(39), dpToPx(39));
            rightShareBtn.setLayoutParams(lp);
            addViewToSlot(TitleSlot.RIGHT, rightShareBtn, 0);
        }
        if (clickListener != null) {
            rightShareBtn.setOnClickListener(clickListener);
        }
    }

    public void setRightShareBtnVisible(boolean visible) {
        if (rightShareBtn == null) {
            throw new IllegalArgumentException("mRightShareBtn do not initialize");
        }
        rightShareBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightShareBtnEnable(boolean clickable) {
        if (rightShareBtn == null) {
            throw new IllegalArgumentException("mRightShareBtn do not initialize");
        }
        rightShareBtn.setEnabled(clickable);
    }

    /**
     * Same pattern as the share button, but appended at the end of the right slot.
     */
    public void setChangeMapBtn(OnClickListener clickListener) {
        if (changeMapBtn == null) {
            changeMapBtn = new ImageView(getContext());
            changeMapBtn.setImageResource(R.drawable.hybrid_title_popup_list_icon_map);
            changeMapBtn.setScaleType(ScaleType.CENTER);

            ViewGroup.LayoutParams lp = new LayoutParams(dpToPx(39), dpToPx(39));
            changeMapBtn.setLayoutParams(lp);
            addViewToSlot(TitleSlot.RIGHT, changeMapBtn, -1);
        }
        if (clickListener != null) {
            changeMapBtn.setOnClickListener(clickListener);
        }
    }

    /**
     * Inserted at index 1, i.e. after the first right-slot child, or appended when the slot is
     * empty.
     */
    public void setRightCollectView(OnClickListener clickListener) {
        if (rightCollectBtn == null) {
            rightCollectBtn = new ImageView(getContext());
            rightCollectBtn.setImageResource(R.drawable.hybrid_title_popup_list_icon_star);
            rightCollectBtn.setScaleType(ScaleType.CENTER);

            ViewGroup.LayoutParams lp = new LayoutParams(dpToPx(39), dpToPx(39));
            rightCollectBtn.setLayoutParams(lp);
            addViewToSlot(TitleSlot.RIGHT, rightCollectBtn, 1);
        }
        if (clickListener != null) {
            rightCollectBtn.setOnClickListener(clickListener);
        }
    }

    public void setRightCollectViewVisible(boolean visible) {
        if (rightCollectBtn == null) {
            throw new IllegalArgumentException("mRightCollectView do not initialize");
        }
        rightCollectBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Inserted at index 0, so it goes before any right-slot items added earlier.
     */
    public void setRightPublishBtn(OnClickListener clickListener) {
        if (rightPublishBtn == null) {
            rightPublishBtn = new ImageView(getContext());
            rightPublishBtn.setImageResource(R.drawable.hybrid_title_popup_list_icon_publish);
            rightPublishBtn.setScaleType(ScaleType.CENTER);

            ViewGroup.LayoutParams lp = new LayoutParams(dpToPx(39), dpToPx(39));
            rightPublishBtn.setLayoutParams(lp);
            addViewToSlot(TitleSlot.RIGHT, rightPublishBtn, 0);
        }
        if (clickListener != null) {
            rightPublishBtn.setOnClickListener(clickListener);
        }
    }

    public void setRightPublishBtnEnable(boolean clickable) {
        if (rightPublishBtn == null) {
            throw new IllegalArgumentException("Publish button do not initialize");
        }
        rightPublishBtn.setEnabled(clickable);
    }


    /**
     * Inserted at index 1 like the collect and scan buttons, so their final order depends on call
     * order.
     */
    public void setRightSearchBtn(OnClickListener clickListener) {
        if (rightSearchBtn == null) {
            rightSearchBtn = new ImageView(getContext());
            rightSearchBtn.setImageResource(R.drawable.hybrid_title_popup_list_icon_search);
            rightSearchBtn.setScaleType(ScaleType.CENTER);

            ViewGroup.LayoutParams lp = new LayoutParams(dpToPx(39), dpToPx(39));
            rightSearchBtn.setLayoutParams(lp);
            addViewToSlot(TitleSlot.RIGHT, rightSearchBtn, 1);
        }
        if (clickListener != null) {
            rightSearchBtn.setOnClickListener(clickListener);
        }
    }


    /**
     * Each call inflates and appends a new text item, so repeated calls add more items;
     * resetTitleBar is what clears them.
     */
    @Override
    public void setRightItem(final OnClickListener clickListener, final CharSequence title,
                             final String textcolor, final TitleItem titleItem) {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // Inflating with rightLayout as parent but attachToRoot false gives the item matching
        // layout params without adding it yet; addViewToSlot attaches it at the end.
        final View titleItemView = inflate.inflate(R.layout.hybrid_titlebar_newicon_menu, rightLayout, false);
        final TextView iconPointText = (TextView) titleItemView.findViewById(R.id.hybird_title_bar_menu_icon_text);
        final RecycleImageView iconPoint = (RecycleImageView) titleItemView.findViewById(R.id.hybird_title_bar_menu_icon_point);
        final TextView titleView = (TextView) titleItemView.findViewById(R.id.hybird_title_bar_text);
        applySlotStyle(titleItem, iconPointText, iconPoint);
        titleView.setOnClickListener(clickListener);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // Opaque gray is used when textcolor is empty or Color.parseColor rejects it.
        int textColor = 0xff666666;
        try {
            if(!TextUtils.isEmpty(textcolor)){
                textColor = Color.parseColor(textcolor);
            }
        } catch (Exception e) {
        }
        titleView.setTextColor(textColor);
        titleView.setTextSize(titleTextSize);
        titleView.setGravity(Gravity.CENTER);
        titleView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        addViewToSlot(TitleSlot.RIGHT, titleItemView, -1);
    }


    public void setRightTxtBtnText(String text) {
        if (rightTxtBtn == null) {
            throw new IllegalArgumentException("mRightTxtBtn do not initialize");
        }
        rightTxtBtn.setText(text);
    }

    public void setRightTxtBtnEnable(boolean clickable) {
        if (rightTxtBtn == null) {
            throw new IllegalArgumentException("mRightTxtBtn do not initialize");
        }
        rightTxtBtn.setEnabled(clickable);
    }


    /**
     * 设置扫码图标
     *
     * @param clickListener
     */
    public void setRightScanBtn(OnClickListener clickListener) {
        if (rightScanBtn == null) {
            rightScanBtn = new ImageView(getContext());
            rightScanBtn.setImageResource(R.drawable.hybrid_title_popup_list_icon_qrscan);
            rightScanBtn.setScaleType(ScaleType.CENTER);

            ViewGroup.LayoutParams lp = new LayoutParams(dpToPx(39), dpToPx(39));
            rightScanBtn.setLayoutParams(lp);
            addViewToSlot(TitleSlot.RIGHT, rightScanBtn, 1);
        }
        if (clickListener != null) {
            rightScanBtn.setOnClickListener(clickListener);
        }
    }

    public void setRightScanBtnEnable(boolean clickable) {
        if (rightScanBtn == null) {
            throw new IllegalArgumentException("mRightScanBtn do not initialize");
        }
        rightScanBtn.setEnabled(clickable);
    }


    @Override
    public void setMenuList(final ListAdapter adapter, final OnItemClickListener itemClickListener, final TitleItem titleItem) {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        final View titleItemView = inflate.inflate(R.layout.hybrid_titlebar_newicon, rightLayout, false);
        final TextView iconPointText = (TextView) titleItemView.findViewById(R.id.hybird_title_bar_menu_icon_text);
        final RecycleImageView iconPoint = (RecycleImageView) titleItemView.findViewById(R.id.hybird_title_bar_menu_icon_point);

        final ImageView titleView = (ImageView) titleItemView.findViewById(R.id.hybird_title_bar_icon);
        titleView.setBackgroundResource(R.drawable.hybrid_title_popup_list_icon_more);
        applySlotStyle(titleItem, iconPointText, iconPoint);
        addViewToSlot(TitleSlot.RIGHT, titleItemView, -1);


        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setWidth(dpToPx(185));
        popup.setHeight(LayoutParams.WRAP_CONTENT);
        popup.setModal(true);
        popup.setAnchorView(TitleBarView.this);
        popup.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.hybrid_titlebar_listpopup_bg));
        // Offset is measured from the anchor's left edge, so for a bar at x 0 the 185dp popup ends
        // 5dp before the screen's right edge; e.g. at density 3 on a 1080px screen the offset is
        // 1080 - 570 = 510 and the popup spans 510 to 1065.
        popup.setHorizontalOffset(getScreenWidth(this.getContext()) - dpToPx(190));
        popup.setVerticalOffset(dpToPx(4));
        popup.setAdapter(adapter);
        popup.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item click is reported through WmdaAgent, then forwarded to the caller, and
                // only then is the popup dismissed.
                WmdaAgent.onItemClick(adapterView, view, position, l);
                itemClickListener.onItemClick(adapterView, view, position, l);
                popup.dismiss();
            }
        });
        titleItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                popup.show();
            }
        });
    }

    /**
     * Removes only rightTxtBtn from the right slot; the other containers are left as they are.
     */
    @Override
    public void hideTitleBar() {
        if (rightTxtBtn != null) {
            rightLayout.removeView(rightTxtBtn);
            rightTxtBtn = null;
        }
    }

    @Override
    public void resetTitleBar() {
        // Clears every right-slot child, but only rightTxtBtn is nulled; the other button fields
        // still hold their removed views, so their setters reuse those views without adding them
        // back.
        rightLayout.removeAllViews();
        rightTxtBtn = null;
    }

    @Override
    public ImageButton getLeftBackBtn() {
        if (leftBackBtn == null) {
            leftBackBtn = new ImageButton(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            leftBackBtn.setLayoutParams(lp);

            addViewToSlot(TitleSlot.LEFT, leftBackBtn, 0);
            leftBackBtn.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.hybrid_title_back_selector));
        }
        return leftBackBtn;
    }

    @Override
    public TitleTextView getCenterTitleTextView() {
        if (centerTitleView == null) {
            centerTitleView = new TitleTextView(getContext());
            centerTitleView.setMaxEms(6);
            centerTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.hybrid_text_black));
            centerTitleView.setEllipsize(TruncateAt.END);
            centerTitleView.setTextSize(titleTextSize);
            centerTitleView.setSingleLine();
            centerTitleView.setGravity(Gravity.CENTER);
            centerLayout.addView(centerTitleView);
        }
        return centerTitleView;
    }

    @Override
    public ViewGroup getCenterTitleLayout() {
        return centerLayout;
    }

    @Override
    public void showTitleBar() {
        searchLayout.removeAllViews();
        searchBar = null;
    }

    @Override
    public SearchBarView getSearchBar() {
        if (searchBar == null) {
            searchBar = new SearchBarView(getContext());
            searchBar.setBackgroundColor(Color.WHITE);
            searchBar.setGravity(Gravity.CENTER);
            searchBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(32)));
            searchLayout.addView(searchBar);
        }
        return searchBar;
    }


    /**
     * Full width of the default display in pixels, not the width of this view.
     */
    private int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;

    }

    /**
     * Builds the search bar the same way getSearchBar does, then sets the listener, including a
     * null one.
     */
    public void setSearchBar(OnClickListener clickListener) {
        if (searchBar == null) {
            searchBar = new SearchBarView(getContext());
            searchBar.setBackgroundColor(Color.WHITE);
            searchBar.setGravity(Gravity.CENTER);
            searchBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(32)));
            searchLayout.addView(searchBar);
        }
        searchBar.setOnClickListener(clickListener);
    }

    /**
     * Throws unless a search bar exists, created by setSearchBar or getSearchBar.
     */
    public void setSearchBarText(CharSequence text) {
        if (searchBar == null)
            throw new IllegalArgumentException("Shoud call setSearchBar() first!");
        searchBar.setText(text.toString());
    }


    @Override
    public void setRightButton(final OnClickListener clickListener, final String url, final TitleItem titleItem) {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        final View titleItemView = inflate.inflate(R.layout.hybrid_titlebar_newicon, rightLayout, false);
        final TextView iconPointText = (TextView) titleItemView.findViewById(R.id.hybird_title_bar_menu_icon_text);
        final RecycleImageView iconPoint = (RecycleImageView) titleItemView.findViewById(R.id.hybird_title_bar_menu_icon_point);
        final SimpleDraweeView titleView = (SimpleDraweeView) titleItemView.findViewById(R.id.hybird_title_bar_icon);
        if (url.startsWith("http:") || url.startsWith("https:")|| url.startsWith("data:")) {
            final BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    // Scales the icon to a 22dp height with the image's aspect ratio and widens
                    // the item by 23dp more, e.g. a 60x40 image at density 3 gives 1.5 x 66 = 99px
                    // for the icon and 99 + 69 = 168px for the item.
                    float rate = 1.0f * imageInfo.getWidth() / imageInfo.getHeight();
                    float finalSize = rate * DensityUtil.dip2px(getContext(), 22.0f);
                    ViewGroup.LayoutParams layoutParams = titleItemView.getLayoutParams();
                    int finalSizeInt = (int) finalSize;
                    layoutParams.width = finalSizeInt + DensityUtil.dip2px(getContext(), 23.0f);
                    RelativeLayout.LayoutParams controllerLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                    controllerLayoutParams.width = finalSizeInt;
                    titleView.setLayoutParams(controllerLayoutParams);
                }
            };
            DraweeController controller =
                    Fresco.newDraweeControllerBuilder()
                            .setUri(url)
                            .setControllerListener(controllerListener)
                            .build();
            titleView.setController(controller);
        } else {
            titleView.setImageURI(Uri.parse("res://" + titleItemView.getContext().getPackageName() + "/" + getIconResId(titleItemView.getContext(), url)));
        }

        applySlotStyle(titleItem, iconPointText, iconPoint);
        titleItemView.setOnClickListener(clickListener);
        addViewToSlot(TitleSlot.RIGHT, titleItemView, -1);
    }

    /**
     * A null titleItem hides both badges, type "point" shows a coloured dot, and any other type
     * shows a text badge with its own background and text colours.
     */
    private void applySlotStyle(final TitleItem titleItem, final TextView iconPointText, final RecycleImageView iconPoint) {
        if (titleItem == null) {
            iconPointText.setVisibility(GONE);
            iconPoint.setVisibility(GONE);
        } else if ("point".equals(titleItem.type)) {
            iconPointText.setVisibility(GONE);
            iconPoint.setVisibility(VISIBLE);
            GradientDrawable bgLayer = (GradientDrawable) iconPoint.getBackground();
            try {
                // The dot keeps its current colour if backgroundColor cannot be parsed; the error
                // is only logged.
                bgLayer.setColor(Color.parseColor(titleItem.backgroundColor));
            } catch (Exception e) {
                Logger.INSTANCE.e("", "", e);
            }
        } else {
            iconPointText.setVisibility(VISIBLE);
            iconPointText.setGravity(Gravity.CENTER);
            iconPointText.setIncludeFontPadding(false);
            iconPoint.setVisibility(GONE);
            // Text longer than one character gets a pill background that wraps its width; an empty
            // or single-character text gets a fixed 13dp circle.
            if (!TextUtils.isEmpty(titleItem.text) && titleItem.text.length() > 1) {
                iconPointText.setBackgroundResource(R.drawable.hybrid_title_popup_list_icon_tab_bg);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconPointText.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = dpToPx(13);
                iconPointText.setLayoutParams(layoutParams);
            } else {
                iconPointText.setBackgroundResource(R.drawable.hybrid_title_popup_list_point_tab_bg);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconPointText.getLayoutParams();
                layoutParams.width = dpToPx(13);
                layoutParams.height = dpToPx(13);
                iconPointText.setLayoutParams(layoutParams);
            }
            // mutate gives this badge its own drawable state, so recolouring it does not change
            // other views that share the same background resource.
            GradientDrawable bgLayer = (GradientDrawable) iconPointText.getBackground().mutate();
            try {
                // If backgroundColor fails to parse, the text colour line is skipped as well and
                // both keep their defaults.
                bgLayer.setColor(Color.parseColor(titleItem.backgroundColor));
                iconPointText.setTextColor(Color.parseColor(titleItem.textColor));
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(titleItem.text)) {
                iconPointText.setText(titleItem.text);
            } else {
                iconPointText.setText("");
            }
        }
    }

    /**
     * First lookup step: a field named hybrid_title_popup_list_icon_ plus the name on the
     * R.drawable class; reflection fails for an unknown name and the search moves to the next
     * step.
     */
    private Integer getIconResId(Context context, String iconName) {
        try {
            Integer id = R.drawable.class.getField("hybrid_title_popup_list_icon_" + iconName).getInt(null);
            return id;
        } catch (Exception e) {
            //不做任何处理
        }
        return findIconResId(context, iconName);
    }

    private Integer findIconResId(Context context, String iconName) {
        try {
            // getIdentifier returns 0 when nothing matches, so only a positive ID is accepted
            // here.
            int id = context.getResources().getIdentifier("title_popup_list_icon_" + iconName, "drawable", context.getPackageName());
            if (id > 0) {
                return id;
            }
        } catch (Exception e) {
        }
        return findDefaultIconResId(context, iconName);
    }

    private Integer findDefaultIconResId(Context context, String iconName) {
        // Only names containing a dash get another try with dashes turned into underscores, e.g.
        // "my-icon" looks up title_popup_list_icon_my_icon; all other misses fall to the default
        // icon.
        if (iconName.contains("-")) {
            try {
                int id = context.getResources().getIdentifier("title_popup_list_icon_" + iconName.replaceAll("-", "_"), "drawable", context.getPackageName());
                if (id > 0) {
                    return id;
                }
            } catch (Exception e) {
            }
        }
        return R.drawable.hybrid_title_popup_list_icon_default;
    }


    @Override
    public void setLeftVisibility(int duration) {
        if (isAnimating()) return;

        if (fakeTitle.getVisibility() == View.VISIBLE) return;

        setVisibility(View.VISIBLE);
        ValueAnimator animator = createOffsetAnimator(this, 0, dpToPx(45));
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fakeTitle.setVisibility(View.VISIBLE);
            }
        });
        animator.start();

    }

    @Override
    public void setRightVisibility(int duration) {
        if (isAnimating()) return;

        // An INVISIBLE fake title still passes this check; only GONE stops it.
        if (View.GONE == fakeTitle.getVisibility()) return;

        // Reverse slide from 45dp back to 0; at the end the fake title goes GONE and the parent
        // becomes INVISIBLE.
        ValueAnimator animator = createOffsetAnimator(this, dpToPx(45), 0);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fakeTitle.setVisibility(View.GONE);
                setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    /**
     * Visibility is passed to the parent view; this view's own visibility flag is never changed by
     * it.
     */
    @Override
    public void setVisibility(int visibility) {
        ((View) this.getParent()).setVisibility(visibility);
    }


    /**
     * Stores the new animator in the shared field so isAnimating can see it, which keeps only one
     * slide running at a time.
     */
    private ValueAnimator createOffsetAnimator(final View view, int from, int to) {
        animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Each frame calls layout directly: at value 0 this bar sits 45dp above the top,
                // at 45dp its top is at 0, e.g. at density 3 a value of 60 puts its top at -75.
                view.layout(0, 0 - dpToPx(45) + value, fakeTitleWidth, fakeTitleHeight - dpToPx(45) + value);
                // The web view's top follows the same value while its bottom stays at
                // webViewHeight plus 45dp.
                webView.layout(0, value, fakeTitleWidth, webViewHeight + dpToPx(45));
                fakeTitle.layout(0, 0 - dpToPx(45) + value, 0, fakeTitleHeight - dpToPx(45) + value);
            }
        });
        return animator;
    }

    /**
     * False before the first slide has been created, since the animator field starts as null.
     */
    private boolean isAnimating() {
        if (animator == null) {
            return false;
        }
        return animator != null && animator.isRunning();
    }

    private ValueAnimator animator;
}
