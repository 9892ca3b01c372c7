/*
 * A custom ViewGroup title bar that creates five LinearLayout slots in init (left, center, right,
 * search and a bottom strip) and places them itself. onMeasure takes the tallest of the left,
 * visible center, right and search slots, raises that to the title_height dimension, and adds the
 * bottom strip's height. onLayout centers each slot vertically in the area above the strip. Most
 * widgets are built on their first getter or setter call and cached in fields, and setters that
 * only change an existing widget throw IllegalArgumentException until that call has run. A drop
 * animation moves this bar, a web view and a fake title by 45dp, so setWebView and setFakeTitle
 * must run before it.
 */
package com.dortefen.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.hybrid.ui.TitleBar2;
import com.dortefen.basicbusiness.R;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.utils.DisplayUtils;
import com.dortefen.utils.WhiteListConfig;
import com.dortefen.walle.ext.login.LoginApi;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.reflect.Field;

public class TitleBar extends ViewGroup implements TitleBar2 {
    /**
     * Gap in dp between the right slot and the bar's right edge; init converts it once into
     * rightMarginPx.
     */
    private int marginDp = 10;
    private ImageButton leftBackBtn;
    private Button textButton;
    private ImageButton imageButton;
    private com.dortefen.android.hybrid.widget.TitleTextView centerTitleTextView;
    private TextView centerSubTitleView;
    private RecycleImageView unusedRecycleImageView;
    private LinearLayout rightContainer;
    private LinearLayout centerContainer;
    private LinearLayout leftContainer;
    private LinearLayout searchContainer;
    private LinearLayout bottomContainer;
    private ProgressBar progressBar;
    private ProgressBar bottomProgressBar;
    private ImageView rightShareBtn;
    private ImageView rightMapBtn;
    private ImageView rightPublishBtn;
    private ImageView rightSearchBtn;
    private ImageView rightScanBtn;
    private ImageView rightCollectView;
    private ImageView messageIconView;
    private RecycleImageView unusedRightRecycleImageView;
    private TextView messageCountView;
    private TextView rightTxtBtn;
    /**
     * Shared by every instance; used by both the center title and the right text button, and
     * setTextSize(float) reads it as sp.
     */
    private static float titleTextSize = 17.3F;
    /**
     * Holds the most recently created drop animator; isDropAnimRunning checks it so a show or hide
     * call is ignored while another animation runs.
     */
    private ValueAnimator mValueAnimator;
    private View webView;
    private RelativeLayout fakeTitle;
    /**
     * Sizes captured when setFakeTitle or setWebView runs and reused on every animation frame; a
     * view that has not been laid out yet reports 0 here.
     */
    private int fakeTitleHeight = 0;
    private int fakeTitleWidth = 0;
    private int webViewHeight = 0;
    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;
    /**
     * Width of the menu popup; setMenuList also uses it for the popup's horizontal offset.
     */
    private static final int popupWidthDp = 185;
    /**
     * Square size of each image icon added to the right slot.
     */
    private static final int iconSizeDp = 39;
    /**
     * Created lazily by getSearchBar and cleared by showTitleBar, so setSearchBarText works only
     * between those calls.
     */
    com.dortefen.android.hybrid.widget.SearchBarView searchBar;
    /**
     * Margin in px, e.g. 10dp at density 3 gives 30px.
     */
    private int rightMarginPx;
    /**
     * Lower bound for the main row height; the bottom strip is added on top of it.
     */
    private int mMinHeight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs first so the containers exist before the styled title is set, since
     * setCenterTitleTextView adds the title view into centerContainer.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

        // The one-element attribute set is read at index 0 as a string, and a non-empty value
        // becomes the center title.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                new int[]{2130969062}, defStyle, 0);
        String title = typedArray.getString(0);
        if (!TextUtils.isEmpty(title))
            setCenterTitleTextView(title);
        // The TypedArray is handed back for reuse, so it must not be read after this line.
        typedArray.recycle();
    }

    /**
     * Selects which container addViewToContainer inserts into.
     */
    public static enum Positon {
        LEFT, CENTER, RIGHT;
    }

    /**
     * Children are added in the order center, left, right, search, bottom, and a ViewGroup draws
     * them in index order by default, so the side and search slots draw over the center slot where
     * they overlap.
     */
    private void init(Context context) {
        mMinHeight = getResources().getDimensionPixelSize(R.dimen.title_height);
        ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rightContainer = new LinearLayout(context);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        rightContainer.setOrientation(LinearLayout.HORIZONTAL);

        centerContainer = new LinearLayout(context);
        centerContainer.setGravity(Gravity.CENTER);

        leftContainer = new LinearLayout(context);
        leftContainer.setGravity(Gravity.CENTER);

        // Computed once here, so a change to marginDp after construction has no effect.
        rightMarginPx = dpToPx(marginDp);

        searchContainer = new LinearLayout(context);
        searchContainer.setGravity(Gravity.CENTER);

        bottomContainer = new LinearLayout(context);
        bottomContainer.setGravity(Gravity.CENTER);

        addView(centerContainer, wrapParams);
        addView(leftContainer, wrapParams);
        addView(rightContainer, wrapParams);
        // The search slot and the bottom strip ask for the full width, but onLayout narrows the
        // search slot to the space between the left and right slots.
        addView(searchContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bottomContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The cast truncates, e.g. 39dp at density 2.75 is 107.25 and becomes 107px.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bottom strip's measured height is taken off the total, so the slots are centered
        // only within the upper row; e.g. 141 measured minus 6 for the strip leaves uiH 135.
        int textHeight = bottomContainer.getMeasuredHeight();
        int actualViewHeight = getMeasuredHeight() - textHeight;
        int uiW = getMeasuredWidth();
        int uiH = actualViewHeight;
        int leftW = leftContainer.getMeasuredWidth();
        int leftH = leftContainer.getMeasuredHeight();

        // 返回按钮只包括左右两部分 中心总体居中展示
        leftContainer.layout(0, (uiH - leftH) / 2, leftW, (uiH + leftH) / 2);
        // The center slot is centered on the full width regardless of the side slots, e.g. uiW
        // 1080 and centerW 300 give 390 to 690, so a wide title can run under the left or right
        // slot. A non-visible center slot is skipped here and in onMeasure.
        if (centerContainer.getVisibility() == View.VISIBLE) {
            int centerW = centerContainer.getMeasuredWidth();
            int centerH = centerContainer.getMeasuredHeight();
            centerContainer.layout((uiW - centerW) / 2, (uiH - centerH) / 2,
                    (uiW + centerW) / 2, (uiH + centerH) / 2);
        }

        int rightW = rightContainer.getMeasuredWidth();
        int rightH = rightContainer.getMeasuredHeight();

        // A right slot with no measured size is not laid out at all.
        if (rightW != 0 && rightH != 0) {
            // The right slot ends rightMarginPx short of the edge, e.g. uiW 1080, rightW 200 and
            // margin 30 give 850 to 1050.
            rightContainer.layout(uiW - rightW - rightMarginPx,
                    (uiH - rightH) / 2, uiW - rightMarginPx, (uiH + rightH) / 2);
        }

        int searchW = searchContainer.getMeasuredWidth();
        int searchH = searchContainer.getMeasuredHeight();
        // The search slot starts at the left slot's right edge and ends one margin short of the
        // edge when the right slot is empty, or a margin clear of it otherwise; e.g. leftW 120,
        // rightW 200 and margin 30 give 120 to 820, and rightW 0 gives 120 to 1050.
        searchContainer.layout(leftW, (uiH - searchH) / 2, uiW
                - (rightW == 0 ? rightMarginPx : (rightW + 2 * rightMarginPx)),
                (uiH + searchH) / 2);

        // The bottom strip spans the full width under the main row.
        bottomContainer.layout(0, actualViewHeight, uiW,
                actualViewHeight + textHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured against this bar's own specs; the height is the largest slot, at
        // least mMinHeight, plus the strip, e.g. left 100, right 117, search 96, minimum 135 and
        // strip 6 give 141.
        measureChild(leftContainer, widthMeasureSpec, heightMeasureSpec);
        int leftH = leftContainer.getMeasuredHeight();

        int maxHeight = Math.max(0, leftH);
        // The center slot is measured only while visible, matching onLayout, so a hidden title
        // does not raise the row.
        if (centerContainer.getVisibility() == View.VISIBLE) {
            measureChild(centerContainer, widthMeasureSpec, heightMeasureSpec);
            int centerH = centerContainer.getMeasuredHeight();
            maxHeight = Math.max(maxHeight, centerH);
        }

        measureChild(rightContainer, widthMeasureSpec, heightMeasureSpec);
        int rightH = rightContainer.getMeasuredHeight();

        maxHeight = Math.max(maxHeight, rightH);

        measureChild(searchContainer, widthMeasureSpec, heightMeasureSpec);
        int searchH = searchContainer.getMeasuredHeight();

        maxHeight = Math.max(maxHeight, searchH);
        maxHeight = Math.max(maxHeight, mMinHeight);

        measureChild(bottomContainer, widthMeasureSpec, heightMeasureSpec);
        int textHeight = bottomContainer.getMeasuredHeight();

        // The strip is added after the minimum-height floor, so a visible progress bar makes the
        // whole bar taller instead of shrinking the main row.
        maxHeight += textHeight;

        // The width is taken from the spec size whatever its mode.
        int uiW = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(uiW, maxHeight);
    }

    /**
     * Keeps the web view for the drop animation; its height is read once here and not updated
     * later.
     */
    @Override
    public void setWebView(View webView) {
        this.webView = webView;
        webViewHeight = this.webView.getHeight();
    }

    /**
     * Keeps the fake title for the drop animation and reads its size once; a null argument throws
     * here.
     */
    @Override
    public void setFakeTitle(RelativeLayout fakeTitle) {
        this.fakeTitle = fakeTitle;
        fakeTitleHeight = this.fakeTitle.getHeight();
        fakeTitleWidth = this.fakeTitle.getWidth();
    }

    /**
     * A null view is ignored. An index at or past the child count appends (addView with -1), and
     * -1 is always below the count and so also appends; e.g. with one child, index 1 appends and
     * index 0 inserts first.
     */
    public void addViewToContainer(Positon positon, View view, int index) {
        if (view == null)
            return;
        switch (positon) {
            case LEFT:
                if (index < leftContainer.getChildCount()) {
                    leftContainer.addView(view, index);
                } else {
                    leftContainer.addView(view, -1);
                }
                break;
            case CENTER:
                if (index < centerContainer.getChildCount()) {
                    centerContainer.addView(view, index);
                } else {
                    centerContainer.addView(view, -1);
                }
                break;
            case RIGHT:
                if (index < rightContainer.getChildCount()) {
                    rightContainer.addView(view, index);
                } else {
                    rightContainer.addView(view, -1);
                }
                break;
            default:
        }
    }

    /**
     * Uses the default back selector as the background.
     */
    public void setLeftBackBtn(OnClickListener onClickLeftBackBtn) {
        setLeftBackBtnWithResource(onClickLeftBackBtn,
                R.drawable.navigation_btn_back_selector);
    }

    /**
     * getLeftBackBtn creates and adds the button if needed, so the two setters below never throw
     * here; a null listener keeps any listener already set, while the resource is always applied.
     */
    public void setLeftBackBtnWithResource(OnClickListener onClickLeftBackBtn,
                                           int resId) {
        getLeftBackBtn();
        if (null != onClickLeftBackBtn) {
            setLeftBackBtnClickListener(onClickLeftBackBtn);
        }
        setLeftBackBtnResource(resId);
    }

    /**
     * Requires getLeftBackBtn to have run; otherwise throws.
     */
    public void setLeftBackBtnResource(int resId) {
        if (null == leftBackBtn) {
            throw new IllegalArgumentException("mLeftBackBtn do not initialize");
        } else {
            leftBackBtn.setBackgroundDrawable(getContext().getResources()
                    .getDrawable(resId));
        }
    }

    public void setLeftBackBtnClickListener(OnClickListener clickListener) {
        if (null == leftBackBtn) {
            throw new IllegalArgumentException("mLeftBackBtn do not initialize");
        } else {
            leftBackBtn.setOnClickListener(clickListener);
        }
    }

    /**
     * INVISIBLE, not GONE, so the button keeps its width in the left slot and the search slot's
     * start does not move.
     */
    public void setLeftBackBtnVisible(boolean visible) {
        if (null == leftBackBtn) {
            throw new IllegalArgumentException("mLeftBackBtn do not initialize");
        }
        leftBackBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Creates the title view on first use.
     */
    public void setCenterTitleTextView(CharSequence value) {
        getCenterTitleTextView();
        centerTitleTextView.setText(value);
    }

    /**
     * The title is created first so the subtitle is added after it, and the vertical orientation
     * set below then stacks it under the title. The subtitle starts GONE, so callers must make it
     * visible.
     */
    @Override
    public TextView getCenterSubTitleView() {
        if (centerTitleTextView == null) {
            setCenterTitleTextView("");
        }
        if (centerSubTitleView == null) {
            centerSubTitleView = new TextView(getContext());

            centerSubTitleView.setTextSize(8.4F);
            centerSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
            centerSubTitleView.setSingleLine(true);
            centerSubTitleView.setGravity(Gravity.CENTER);
            centerSubTitleView.setVisibility(View.GONE);

            // This orientation applies to every child of the center slot, including views added
            // later through addViewToContainer with CENTER.
            centerContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            centerContainer.addView(centerSubTitleView, params);
        }
        return centerSubTitleView;
    }

    /**
     * Built on first call as a determinate horizontal bar with max 100, hidden. While it is GONE
     * the bottom LinearLayout skips it, so the strip adds no height; showing it grows the bar by
     * the progress height dimension.
     */
    @Override
    public ProgressBar getBottomProgressBar() {
        if (bottomProgressBar == null) {
            bottomProgressBar = new ProgressBar(getContext(), null,
                    android.R.attr.progressBarStyleHorizontal);
            bottomProgressBar.setIndeterminate(false);
            bottomProgressBar.setMax(100);
            bottomProgressBar.setVisibility(View.GONE);
            bottomContainer.addView(bottomProgressBar,
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                            .getDimensionPixelSize(
                                    R.dimen.title_bottom_progress_height)));
        }
        return bottomProgressBar;

    }

    /**
     * Takes a View visibility constant; any value but VISIBLE removes the center slot from
     * measuring and layout.
     */
    public void setCenterTitleVisible(int isVisible) {
        centerContainer.setVisibility(isVisible);
    }

    /**
     * The share icon is inserted at index 0, so it lands first among the right items that exist at
     * call time. A null listener leaves the current listener, so such a call only makes sure the
     * icon exists.
     */
    public void setRightShareBtn(OnClickListener onClickRightShareBtnListener) {
        if (rightShareBtn == null) {
            rightShareBtn = new ImageView(getContext());
            rightShareBtn.setImageResource(R.drawable.title_popup_list_icon_share);
            rightShareBtn.setScaleType(ImageView.ScaleType.CENTER);
            ViewGroup.LayoutParams layoutParams = new LayoutParams(dpToPx(iconSizeDp), dpToPx(iconSizeDp));
            rightShareBtn.setLayoutParams(layoutParams);
            addViewToContainer(Positon.RIGHT, rightShareBtn, 0);
        }

        if (null != onClickRightShareBtnListener) {
            rightShareBtn.setOnClickListener(onClickRightShareBtnListener);
        }
    }

    /**
     * GONE, unlike the back button's INVISIBLE, so the right slot shrinks and the search slot
     * widens.
     */
    public void setRightShareBtnVisible(boolean visible) {
        if (null == rightShareBtn) {
            throw new IllegalArgumentException("mRightShareBtn do not initialize");
        }
        rightShareBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightShareBtnEnable(boolean enable) {
        if (null == rightShareBtn) {
            throw new IllegalArgumentException("mRightShareBtn do not initialize");
        }
        rightShareBtn.setEnabled(enable);
    }

    /**
     * Unlike share and publish, the map icon is appended at the end of the right slot.
     */
    public void setChangeMapBtn(OnClickListener onClickListener) {

        if (rightMapBtn == null) {
            rightMapBtn = new ImageView(getContext());
            rightMapBtn.setImageResource(R.drawable.title_popup_list_icon_map);
            rightMapBtn.setScaleType(ImageView.ScaleType.CENTER);
            ViewGroup.LayoutParams layoutParams = new LayoutParams(dpToPx(iconSizeDp), dpToPx(iconSizeDp));
            rightMapBtn.setLayoutParams(layoutParams);
            addViewToContainer(Positon.RIGHT, rightMapBtn, -1);
        }

        if (null != onClickListener) {
            rightMapBtn.setOnClickListener(onClickListener);
        }

    }

    /**
     * Index 1 puts the collect icon second when there are already two or more items, and appends
     * it when the slot holds zero or one; e.g. share at 0 and map after it put collect between
     * them.
     */
    public void setRightCollectView(OnClickListener onClickCollectViewListener) {

        if (null == rightCollectView) {
            rightCollectView = new ImageView(getContext());
            rightCollectView.setImageResource(R.drawable.title_popup_list_icon_star);
            rightCollectView.setScaleType(ImageView.ScaleType.CENTER);
            ViewGroup.LayoutParams layoutParams = new LayoutParams(dpToPx(iconSizeDp), dpToPx(iconSizeDp));
            rightCollectView.setLayoutParams(layoutParams);
            addViewToContainer(Positon.RIGHT, rightCollectView, 1);
        }

        if (null != onClickCollectViewListener) {
            rightCollectView.setOnClickListener(onClickCollectViewListener);
        }

    }

    /**
     * Throws when the collect view has not been created and does nothing otherwise; the two
     * methods below behave the same way.
     */
    public void requireRightCollectView() {
        if (null == rightCollectView) {
            throw new IllegalArgumentException(
                    "mRightCollectView do not initialize");
        }
    }

    public void ensureRightCollectView() {
        if (null == rightCollectView) {
            throw new IllegalArgumentException(
                    "mRightCollectView do not initialize");
        }
    }

    public void verifyRightCollectView() {
        if (null == rightCollectView) {
            throw new IllegalArgumentException(
                    "mRightCollectView do not initialize");
        }
    }

    /**
     * Requires setRightCollectView first; hiding uses GONE so the right slot shrinks.
     */
    public void setRightCollectViewVisible(boolean visible) {
        if (null == rightCollectView) {
            throw new IllegalArgumentException(
                    "mRightCollectView do not initialize");
        }
        rightCollectView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Inserted at index 0 like the share icon, so whichever of the two is created last comes
     * first.
     */
    public void setRightPublishBtn(OnClickListener onClickPublishListener) {
        if (null == rightPublishBtn) {
            rightPublishBtn = new ImageView(getContext());
            rightPublishBtn.setImageResource(R.drawable.title_popup_list_icon_publish);
            rightPublishBtn.setScaleType(ImageView.ScaleType.CENTER);
            ViewGroup.LayoutParams layoutParams = new LayoutParams(dpToPx(iconSizeDp), dpToPx(iconSizeDp));
            rightPublishBtn.setLayoutParams(layoutParams);
            addViewToContainer(Positon.RIGHT, rightPublishBtn, 0);
        }

        if (null != onClickPublishListener) {
            rightPublishBtn.setOnClickListener(onClickPublishListener);
        }

    }

    /**
     * Requires setRightPublishBtn first; otherwise throws.
     */
    public void setRightPublishBtnEnable(boolean enable) {
        if (null == rightPublishBtn) {
            throw new IllegalArgumentException("Publish button do not initialize");
        }
        rightPublishBtn.setEnabled(enable);
    }

    /**
     * 搜索按钮
     */
    public void setRightSearchBtn(OnClickListener onClickSearchListener) {
        // Inserted at index 1 like the collect and scan icons, so their relative order follows
        // call order.
        if (null == rightSearchBtn) {
            rightSearchBtn = new ImageView(getContext());
            rightSearchBtn.setImageResource(R.drawable.title_popup_list_icon_search);
            rightSearchBtn.setScaleType(ImageView.ScaleType.CENTER);
            ViewGroup.LayoutParams layoutParams = new LayoutParams(dpToPx(iconSizeDp), dpToPx(iconSizeDp));
            rightSearchBtn.setLayoutParams(layoutParams);
            addViewToContainer(Positon.RIGHT, rightSearchBtn, 1);
        }

        if (null != onClickSearchListener) {
            rightSearchBtn.setOnClickListener(onClickSearchListener);
        }
    }

    /**
     * Resolves the string resource and delegates; the chain ends in setRightItem with no color and
     * no badge.
     */
    public void setRightTxtBtnByResId(OnClickListener onClickRightTxtBtnListener,
                                      int resId) {
        setRightTxtBtn(onClickRightTxtBtnListener, getContext().getResources()
                .getText(resId));
    }

    public void setRightTxtBtn(OnClickListener onClickRightTxtBtnListener,
                               CharSequence text) {
        setRightTxtBtnWithColor(onClickRightTxtBtnListener, text, null);
    }

    public void setRightTxtBtnWithColor(
            OnClickListener onClickRightTxtBtnListener, CharSequence text,
            String textColor) {
        setRightItem(onClickRightTxtBtnListener, text, textColor, null);
    }

    /**
     * Each call inflates and appends a new text item, so repeated calls add more items;
     * rightTxtBtn points only at the newest one's content view, which the text-button setters
     * below act on.
     */
    @Override
    public void setRightItem(
            OnClickListener onClickRightTxtBtnListener, CharSequence text,
            String textColor, TitleItem titleItem) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View postItemView = inflater.inflate(R.layout.title_right_edit_layout, rightContainer, false);
        TextView markTextView = (TextView) postItemView.findViewById(R.id.title_text_mark_new);
        RecycleImageView markPointImageView = (RecycleImageView) postItemView.findViewById(R.id.title_text_mark_point);
        TextView contentView = (TextView) postItemView.findViewById(R.id.title_text_content_item);
        rightTxtBtn = contentView;
        applyRightButtonStyle(titleItem, markTextView, markPointImageView);
        contentView.setOnClickListener(onClickRightTxtBtnListener);
        // Empty or null text keeps whatever text the inflated layout already holds.
        if (!TextUtils.isEmpty(text))
            contentView.setText(text);
        // Default gray; a color string that Color.parseColor rejects, such as "abc", is logged and
        // leaves the gray, while "#FF0000" gives red.
        int color = 0xFF666666;
        if (!TextUtils.isEmpty(textColor)) {
            try {
                color = Color.parseColor(textColor);
            } catch (Exception e) {
                LOGGER.d("TitleBar", "", e);
            }
        }
        contentView.setTextColor(color);
        contentView.setTextSize(titleTextSize);
        contentView.setGravity(Gravity.CENTER);
        // The length filter is set after the text above, so it limits only later setText calls
        // such as setRightTxtBtnText, where "Publish" becomes "Publ".
        contentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        addViewToContainer(Positon.RIGHT, postItemView, -1);
    }

    /**
     * Acts on the item created most recently by setRightItem; throws before any such call or after
     * hideTitleBar or resetTitleBar.
     */
    public void setRightTxtBtnText(String text) {
        if (null == rightTxtBtn) {
            throw new IllegalArgumentException("mRightTxtBtn do not initialize");
        } else {
            rightTxtBtn.setText(text);
        }
    }

    public void setRightTxtBtnEnable(boolean enable) {
        if (null == rightTxtBtn) {
            throw new IllegalArgumentException("mRightTxtBtn do not initialize");
        } else {
            rightTxtBtn.setEnabled(enable);
        }
    }

    /**
     * Inserted at index 1, the same slot rule as the collect and search icons.
     */
    public void setRightScanBtn(OnClickListener onClickRightScanBtnListener) {
        if (null == rightScanBtn) {
            rightScanBtn = new ImageView(getContext());
            rightScanBtn.setImageResource(R.drawable.title_popup_list_icon_qrscan);
            rightScanBtn.setScaleType(ImageView.ScaleType.CENTER);
            ViewGroup.LayoutParams layoutParams = new LayoutParams(dpToPx(iconSizeDp), dpToPx(iconSizeDp));
            rightScanBtn.setLayoutParams(layoutParams);
            addViewToContainer(Positon.RIGHT, rightScanBtn, 1);
        }

        if (null != onClickRightScanBtnListener) {
            rightScanBtn.setOnClickListener(onClickRightScanBtnListener);
        }
    }

    /**
     * Requires setRightScanBtn first; otherwise throws.
     */
    public void setRightScanBtnEnable(boolean enable) {
        if (null == rightScanBtn) {
            throw new IllegalArgumentException("mRightScanBtn do not initialize");
        }
        rightScanBtn.setEnabled(enable);
    }

    /**
     * Appends a "more" item to the right slot and binds it to a new modal popup list; each call
     * adds another item with its own popup.
     */
    @Override
    public void setMenuList(
            ListAdapter mListAdapter, final AdapterView.OnItemClickListener mMenuItemClickListener,
            TitleItem titleItem) {

        LayoutInflater add = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View ll_menu = add.inflate(R.layout.title_right_menu_layout,
                rightContainer, false);
        TextView tv_mark_new = (TextView) ll_menu
                .findViewById(R.id.title_text_mark_new);
        RecycleImageView markPointImageView = (RecycleImageView) ll_menu.findViewById(R.id.title_text_mark_point);
        WubaDraweeView iv_item = (WubaDraweeView) ll_menu
                .findViewById(R.id.title_img_content_item);

        // The more icon is set as the background of the image view, not as its image.
        iv_item.setBackgroundResource(R.drawable.title_popup_list_icon_more);
        applyRightButtonStyle(titleItem, tv_mark_new, markPointImageView);
        addViewToContainer(Positon.RIGHT, ll_menu, -1);

        // Final so the item listener below can dismiss this popup.
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setWidth(dpToPx(popupWidthDp));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setModal(true);
        popup.setAnchorView(this);
        popup.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_list_bg));

        // The offset places the popup's right edge about 5dp from the screen edge, counting from
        // the anchor's left; e.g. a 1080px screen at density 3 gives 1080 minus 570 = 510, so the
        // 555px popup spans 510 to 1065.
        popup.setHorizontalOffset(getScreenWidth(getContext()) - dpToPx(popupWidthDp + 5));
        popup.setVerticalOffset(dpToPx(4));

        popup.setAdapter(mListAdapter);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click is recorded first, then forwarded, and the popup is dismissed only
                // after the caller's listener returns.
                WmdaAgent.onItemClick(parent, view, position, id);
                mMenuItemClickListener.onItemClick(parent, view, position, id);
                popup.dismiss();
            }
        });
        ll_menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click before opening the popup.
                WmdaAgent.onViewClick(v);
                popup.show();
            }
        });
    }

    /**
     * Passes the latest text button to removeView and clears the reference, so the text-button
     * setters throw until setRightItem runs again.
     */
    @Override
    public void hideTitleBar() {
        if (rightTxtBtn != null) {
            rightContainer.removeView(rightTxtBtn);
            rightTxtBtn = null;
        }
    }

    /**
     * Removes every right item, icons included, and clears the text-button reference.
     */
    @Override
    public void resetTitleBar() {
        rightContainer.removeAllViews();
        rightTxtBtn = null;
    }

    /**
     * Clears the search slot and drops the cached bar, so the next getSearchBar builds a new one.
     */
    @Override
    public void showTitleBar() {
        searchContainer.removeAllViews();
        searchBar = null;
    }

    /**
     * The text argument is handled as an icon name or URL by addRightIconBtn, not shown as a
     * label.
     */
    @Override
    public void setRightButton(OnClickListener onClick, String text,
                               TitleItem titleItem) {
        addRightIconBtn(onClick, text, titleItem);
    }

    /**
     * Visibility is also applied to the parent when it is a View, so hiding the bar hides its host
     * as well; the drop animation's end handler relies on this.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        ViewParent parent = getParent();
        if (parent instanceof View) {
            ((View) parent).setVisibility(visibility);
        }
    }

    /**
     * Creates the back button once with wrap-content size and the default selector, and inserts it
     * first in the left slot.
     */
    @Override
    public ImageButton getLeftBackBtn() {
        if (null == leftBackBtn) {
            leftBackBtn = new ImageButton(getContext());
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            leftBackBtn.setLayoutParams(layoutParams);
            // The field is assigned before this call, so the null check inside it passes.
            setLeftBackBtnResource(R.drawable.navigation_btn_back_selector);
            addViewToContainer(Positon.LEFT, leftBackBtn, 0);
        }
        return leftBackBtn;
    }

    /**
     * Created once, limited to 6 ems on one line with an end ellipsis, and appended to the center
     * slot.
     */
    @Override
    public com.dortefen.android.hybrid.widget.TitleTextView getCenterTitleTextView() {
        if (centerTitleTextView == null) {
            centerTitleTextView = new com.dortefen.android.hybrid.widget.TitleTextView(getContext());
            centerTitleTextView.setMaxEms(6);
            centerTitleTextView.setTextColor(getContext().getResources().getColor(R.color.title_text_color));
            centerTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
            centerTitleTextView
                    .setTextSize(titleTextSize);
            centerTitleTextView.setSingleLine();
            centerTitleTextView.setGravity(Gravity.CENTER);
            centerContainer.addView(centerTitleTextView);
        }
        return centerTitleTextView;
    }

    /**
     * Gives callers the center container itself, so views they add share its orientation and
     * centering.
     */
    @Override
    public ViewGroup getCenterTitleLayout() {
        return centerContainer;
    }

    /**
     * Created once with a white background, full width and 32dp height; onLayout then confines it
     * to the space between the side slots.
     */
    @Override
    public com.dortefen.android.hybrid.widget.SearchBarView getSearchBar() {
        if (searchBar == null) {
            searchBar = new com.dortefen.android.hybrid.widget.SearchBarView(getContext());
            searchBar.setBackgroundColor(Color.WHITE);
            searchBar.setGravity(Gravity.CENTER);
            searchBar.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(32)));
            searchContainer.addView(searchBar);
        }
        return searchBar;
    }

    /**
     * Width in px of the default display, used only for the popup offset.
     */
    private int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Creates the search bar if needed, then sets the listener.
     */
    public void setSearchBar(OnClickListener clickListener) {
        getSearchBar();
        searchBar.setOnClickListener(clickListener);
    }

    /**
     * Requires setSearchBar or getSearchBar first; a null txt throws on toString.
     */
    public void setSearchBarText(CharSequence txt) {
        if (searchBar == null) {
            throw new IllegalArgumentException(
                    "Shoud call setSearchBar() first!");
        }
        searchBar.setText(txt.toString());
    }

    /**
     * The value "im" builds the message item and stores its count and icon views for
     * setRightMessageCount. Any other value builds an icon item: http:, https: and data: values
     * load from that URI with the more icon as default, and other values are looked up as a
     * drawable name. A null value throws at startsWith.
     */
    public void addRightIconBtn(
            OnClickListener onClickRightSelectBtnListener, String iconUrl,
            TitleItem titleItem) {
        if ("im".equals(iconUrl)) {
            LayoutInflater add = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View ll_im = add.inflate(R.layout.title_right_im_layout,
                    rightContainer, false);
            messageCountView = (TextView) ll_im
                    .findViewById(R.id.title_im_message_number);
            messageIconView = (ImageView) ll_im
                    .findViewById(R.id.title_button_text_content_item);
            ll_im.setOnClickListener(onClickRightSelectBtnListener);
            addViewToContainer(Positon.RIGHT, ll_im, -1);
        } else {
            LayoutInflater add = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            View ll_menu = add.inflate(R.layout.title_right_menu_layout,
                    rightContainer, false);
            TextView tv_mark_new = (TextView) ll_menu
                    .findViewById(R.id.title_text_mark_new);
            RecycleImageView markPointImageView = (RecycleImageView) ll_menu.findViewById(R.id.title_text_mark_point);
            WubaDraweeView iv_item = (WubaDraweeView) ll_menu
                    .findViewById(R.id.title_img_content_item);
            if (iconUrl.startsWith("http:") ||
                    iconUrl.startsWith("https:") ||
                    iconUrl.startsWith("data:")) {
                iv_item.setImageWithDefaultId(UriUtil.parseUri(iconUrl), R.drawable.title_popup_list_icon_more);
            } else {
                // E.g. "share" resolves to title_popup_list_icon_share, and an unknown name gives
                // the default icon.
                Integer resId = getTitleIconResId(iconUrl);
                iv_item.setImageResource(resId);
            }
            applyRightButtonStyle(titleItem, tv_mark_new, markPointImageView);
            ll_menu.setOnClickListener(onClickRightSelectBtnListener);
            addViewToContainer(Positon.RIGHT, ll_menu, -1);
        }
    }

    /**
     * A null item hides both badges. Type "point" shows a colored dot. Any other type shows a text
     * badge: a wrap-width oval 13dp high for text longer than one character, otherwise a 13dp
     * circle, so "12" gets an oval and "N" or empty text gets a circle.
     */
    private void applyRightButtonStyle(TitleItem item, TextView mark, RecycleImageView markPointImageView) {
        if (item == null) {
            mark.setVisibility(GONE);
            markPointImageView.setVisibility(GONE);
            return;
        }
        if ("point".equals(item.type)) {
            mark.setVisibility(GONE);
            markPointImageView.setVisibility(VISIBLE);
            GradientDrawable drawable = (GradientDrawable) markPointImageView.getBackground();
            try {
                // A missing or malformed color is logged and the dot keeps its drawable's color.
                drawable.setColor(Color.parseColor(item.backgroundColor));
            } catch (Exception e) {
                LOGGER.e(e);
            }
        } else {
            mark.setVisibility(VISIBLE);
            mark.setGravity(Gravity.CENTER);
            mark.setIncludeFontPadding(false);
            markPointImageView.setVisibility(GONE);
            if (!TextUtils.isEmpty(item.text) && item.text.length() > 1) {
                mark.setBackgroundResource(R.drawable.title_oval_text_bg);
                // The cast requires the badge to sit in a RelativeLayout in the inflated layout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mark.getLayoutParams();
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                layoutParams.height = dpToPx(13);
                mark.setLayoutParams(layoutParams);
            } else {
                mark.setBackgroundResource(R.drawable.title_circle_text_bg);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mark.getLayoutParams();
                layoutParams.width = dpToPx(13);
                layoutParams.height = dpToPx(13);
                mark.setLayoutParams(layoutParams);
            }
            // mutate gives this badge its own drawable state, so setting its color does not change
            // other views that use the same resource. Background and text color share one try, so
            // a bad background color also skips the text color.
            GradientDrawable drawable = (GradientDrawable) mark.getBackground().mutate();
            try {
                drawable.setColor(Color.parseColor(item.backgroundColor));
                mark.setTextColor(Color.parseColor(item.textColor));
            } catch (Exception e) {
                LOGGER.e(e);
            }
            if (!TextUtils.isEmpty(item.text)) {
                mark.setText(item.text);
            } else {
                mark.setText("");
            }
        }


    }

    /**
     * Does nothing until an "im" item exists. Zero hides the number and shows the icon only when
     * the global "1" flag or the per-user flag is set. Counts 1 to 9 and 10 to 99 get their own
     * background and width, and anything over 99 shows "99+" on an oval, e.g. 150 gives "99+".
     */
    public void setRightMessageCount(int count) {
        if (messageCountView == null)
            return;

        // Any non-zero count, negative included, first shows the number; a negative count then
        // falls into the flag branch below, which hides it again.
        if (count == 0) {
            messageCountView.setVisibility(View.GONE);
        } else {
            messageCountView.setVisibility(View.VISIBLE);
            messageCountView.setText(count + "");
        }

        if (count > 0) {
            messageIconView.setVisibility(View.GONE);
            messageCountView.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = messageCountView.getLayoutParams();
            if (count > 99) {
                messageCountView.setText("99+");
                messageCountView.setBackgroundResource(R.drawable.notice_num_bg_oval);
                layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.title_notice_oval_width);
            } else if (count > 9) {
                messageCountView.setText(String.valueOf(count));
                messageCountView.setBackgroundResource(R.drawable.notice_num_bg_2);
                layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.title_notice_width_2);
            } else if (count > 0) {
                messageCountView.setText(String.valueOf(count));
                messageCountView.setBackgroundResource(R.drawable.notice_num_bg_1);
                layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.title_notice_width_1);
            }
        } else {
            boolean voice = WhiteListConfig.hasFlag(getContext(), "1");
            // The per-user key is the user id plus "_1", e.g. "123_1", and is checked only when
            // the global flag is off.
            boolean personalVoice = !voice && WhiteListConfig.hasFlag(getContext(), String.format("%s_%s", LoginApi.getUserId(), "1"));
            int visible = voice || personalVoice ? View.VISIBLE : View.GONE;
            messageIconView.setVisibility(visible);
            messageCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks the name up by reflection on the generated drawable class; any lookup failure falls
     * back to the default icon.
     */
    private Integer getTitleIconResId(String resName) {
        Field field;
        Integer backgroundResId = 0;
        try {
            field = R.drawable.class.getField("title_popup_list_icon_" + resName);
            backgroundResId = field.getInt(null);
        } catch (SecurityException | NoSuchFieldException | IllegalAccessException e) {
            backgroundResId = R.drawable.title_popup_list_icon_default;
        }

        return backgroundResId;
    }

    /**
     * Slides the bar in: ignored while an animation runs or when the fake title is already
     * visible. The bar is made visible, then animated from 0 to 45dp over duration milliseconds,
     * and the fake title is shown only when the animation ends.
     */
    @Override
    public void setLeftVisibility(int duration) {
        if (isDropAnimRunning()) {
            return;
        }
        if (fakeTitle.getVisibility() == View.VISIBLE) {
            return;
        }
        setVisibility(View.VISIBLE);
        final ValueAnimator reverseAnimator = createDropAnim(this, 0, DisplayUtils.dip2px(getContext(), 45));
        reverseAnimator.setDuration(duration);
        reverseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fakeTitle.setVisibility(View.VISIBLE);
            }
        });
        reverseAnimator.start();
    }

    /**
     * Slides the bar out: ignored while an animation runs or when the fake title is GONE, so an
     * INVISIBLE fake title still passes. After animating from 45dp to 0, the fake title becomes
     * GONE and the bar INVISIBLE, which also hides its parent.
     */
    @Override
    public void setRightVisibility(int duration) {
        if (isDropAnimRunning()) {
            return;
        }
        if (View.GONE == fakeTitle.getVisibility()) {
            return;
        }

        final ValueAnimator animator = createDropAnim(this, DisplayUtils.dip2px(getContext(), 45), 0);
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
     * Replaces mValueAnimator with the new animator so isDropAnimRunning tracks it. Each frame
     * calls layout directly: at density 3, where 45dp is 135px, a value of 0 puts the bar's top at
     * -135 and the web view's top at 0, and a value of 135 puts the bar at 0 and the web view at
     * 135. These positions last until the parent lays its children out again.
     */
    private ValueAnimator createDropAnim(final View target,
                                         final int start, final int end) {
        mValueAnimator = ValueAnimator.ofInt(start, end);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                target.layout(0, 0 - DisplayUtils.dip2px(getContext(), 45) + value,
                        fakeTitleWidth,
                        fakeTitleHeight - DisplayUtils.dip2px(getContext(), 45) + value);
                webView.layout(0, value, fakeTitleWidth,
                        webViewHeight + DisplayUtils.dip2px(getContext(), 45));
                fakeTitle.layout(0, 0 - DisplayUtils.dip2px(getContext(), 45) + value, 0,
                        fakeTitleHeight - DisplayUtils.dip2px(getContext(), 45) + value);
            }
        });

        return mValueAnimator;
    }

    /**
     * 显隐动画是否正在进行
     */
    private boolean isDropAnimRunning() {
        // No animation has been created yet, so none can be running.
        if (mValueAnimator == null) {
            return false;
        }
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            return true;
        } else {
            return false;
        }
    }
}
