/*
 * Shows a map above a draggable bottom sheet for choosing a town-level location, and returns the
 * choice to the caller through setResult. A history bar lists the current location followed by
 * stored past ones. The current location's listener calls justFinish, which saves nothing, and a
 * past entry's listener calls saveAndFinish. The sheet holds a two-tab pager. Its peek height, the
 * arrow's bottom margin and the map's locate button are kept in step as the sheet slides or
 * changes state, and as the map fragment reports touches through onTouch and onLeaveTouch.
 * onCreate posts page logs and starts a location database update check, whose subscription is
 * released in onDestroy.
 */
package com.dortefen.star.client.map.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.CustomBottomSheetBehavior;
import com.google.android.material.bottomsheet.WubaBottomSheetBehavior;
import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.magicindicator.MagicIndicator;
import com.dortefen.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dortefen.star.client.map.appinfo.DensityUtils;
import com.dortefen.star.client.map.appinfo.SubscriptionUtils;
import com.dortefen.star.client.map.base.activity.WBUTownBaseActivity;
import com.dortefen.star.client.map.location.adapter.FeedFragmentPagerAdapter;
import com.dortefen.star.client.map.location.repository.LocationRepository;
import com.dortefen.star.client.map.location.select.LocationSelectFragment;
import com.dortefen.star.client.map.stats.MapStatsTracker;
import com.dortefen.star.client.map.widget.NoScrollViewPager;
import com.dortefen.town.supportor.location.LocationHelper;
import com.dortefen.town.supportor.location.LocationHistory;
import com.dortefen.town.supportor.location.adapter.LocationTabAdapter;
import com.dortefen.town.supportor.location.model.LocationBean;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.utils.DeviceUtils;
import com.dortefen.utils.VirtualLocationStore;
import com.dortefen.utils.WindowUtils;
import com.dortefen.views.picker.util.ScreenUtils;
import com.dortefen.wbrouter.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

@Route(name = "乡镇选择页", value = "/star/areaSelect")
public class LocationActivity extends WBUTownBaseActivity implements TouchListener {

    /**
     * This key is shared by timeStampStart in onResume and setShowTimeParamsTag in onPause, so the
     * leave log can measure the time spent on the page.
     */
    private static final String TIME_KEY_PAGE_TYPE = "location";

    private boolean mIsFirst;
    private CustomBottomSheetBehavior mCustomBottomSheetBehavior;
    private View mArrowView;
    private int mCollapseHeightDiffWhenTouch; // mPagerContainer collapse 状态，触摸地图的高度差（弥补地图被触摸后高度变大的后果）
    /**
     * The collapsed peek height of the sheet, derived in initView; onTouch lowers it for the
     * length of a touch and onLeaveTouch restores it.
     */
    private int mViewPagerContainerCollapseHeight;
    private boolean isMapOnTouched; // 标识是否地图是否被触摸
    private LocationMapFragment mLocationMapFragment;
    /**
     * Kept so that onDestroy can unsubscribe it.
     */
    private Subscription mUpdateLocationDatabaseSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setStatusBarTransparent(getWindow(), true);
        // savedInstanceState不为NULL则使用FragmentManager进行状态恢复
        if (savedInstanceState == null) {
            mLocationMapFragment = new LocationMapFragment();
            mLocationMapFragment.setTouchListener(this);
            // On a restore the FragmentManager re-creates these fragments itself, so adding them
            // again there would stack a second copy on top.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.contanier_map_fragment, mLocationMapFragment, "locationMap")
                    .add(R.id.fl_localcity_list, new LocationSearchFragment(), "locationSearch")
                    .commit();
        } else {
            // The touch listener is not part of the saved state, so it has to be attached again to
            // the restored fragment, which is found by its tag.
            mLocationMapFragment = (LocationMapFragment) getSupportFragmentManager().findFragmentByTag("locationMap");
            if (mLocationMapFragment != null) {
                mLocationMapFragment.setTouchListener(this);
            }
        }
        if (getIntent() != null) {
            mIsFirst = getIntent().getBooleanExtra("isFirst", false);
        }
        final ActionLogBuilder actionLogBuilder = ActionLogBuilder.create();
        actionLogBuilder
                .setPageType("tzlocation")
                .setActionType("pageshow")
                .attachEventStrategy()
                .post();

        // The subscription is held so that onDestroy can release it.
        mUpdateLocationDatabaseSubscription = LocationRepository.checkUpdate(this);

        MapStatsTracker.getInstance().writeLogSimple("tzlocalmap", "localmap", MapStatsTracker.COMMON_PARAMS_KEY);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_location_next);
        // 45dp converted to pixels, for example 135px at density 3. This is how far the peek
        // height and the arrow drop while the map is touched.
        mCollapseHeightDiffWhenTouch = DeviceUtils.dip2px(this, 45);
        initSelectViewPager();
        inflateHistoryBar();

        View containerView = findViewById(R.id.location_bottom_sheet);
        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(this);
        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        // The sheet height is the screen height minus 138dp plus 30dp. On a 2000px tall screen at
        // density 3 this is 2000 - 414 + 90 = 1676px.
        layoutParams.height = displayMetrics.heightPixels - DensityUtils.dp2px(this, 138) + DensityUtils.dp2px(this, 30);
        containerView.setLayoutParams(layoutParams);
        // 折叠状态下箭头的底部边距
        final int originalBottomMargin = (int) (displayMetrics.heightPixels - displayMetrics.widthPixels * 0.5F);
        // mPagerContainer collapse状态的高度
        mViewPagerContainerCollapseHeight = originalBottomMargin + DensityUtils.dp2px(this, 30);

        // On the same screen at 1080px wide, the arrow margin above is 2000 - 540 = 1460px and the
        // peek height is 1460 + 90 = 1550px.
        mCustomBottomSheetBehavior = CustomBottomSheetBehavior.from(containerView);
        // Without the behavior none of the sheet wiring below can work, so the method stops here
        // after logging.
        if (mCustomBottomSheetBehavior == null) {
            LogUtil2.e("LocationActivity", "CustomBottomSheetBehavior must be not null");
            return;
        }
        mCustomBottomSheetBehavior.setPeekHeight(mViewPagerContainerCollapseHeight); // 设置初始bottom sheet 折叠时的高度
        mArrowView = findViewById(R.id.iv_arrow);
        final ConstraintLayout.LayoutParams arrowLayoutParams = (ConstraintLayout.LayoutParams) mArrowView.getLayoutParams();
        arrowLayoutParams.bottomMargin = originalBottomMargin;
        mArrowView.setLayoutParams(arrowLayoutParams);
        // This is how far the arrow travels between collapsed and fully expanded: 1676 - 1550 =
        // 126px in the example.
        final int offsetBottomMargin = layoutParams.height - mViewPagerContainerCollapseHeight;
        mCustomBottomSheetBehavior.setBottomSheetCallback(new WubaBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The arrow rotates back to 0 when collapsed and to 180 degrees when expanded, and
                // the locate button is shown only when the sheet is collapsed.
                if (4 == newState) { // 折叠
                    mArrowView.animate().rotation(0).start();
                    if (mLocationMapFragment != null) {
                        mLocationMapFragment.setLocateButtonVisibility(View.VISIBLE);
                    }
                } else if (3 == newState) { // 展开
                    mArrowView.animate().rotation(180F).start();
                    if (mLocationMapFragment != null) {
                        mLocationMapFragment.setLocateButtonVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The margin grows linearly with the slide offset, so at 0.5 in the example it is
                // 1460 + 126 × 0.5 = 1523px. Math.abs makes a negative offset move the arrow the
                // same way as a positive one.
                float v = Math.abs(slideOffset);
                float currentBottomMargin = originalBottomMargin + offsetBottomMargin * v;
                arrowLayoutParams.bottomMargin = (int) currentBottomMargin;
                mArrowView.setLayoutParams(arrowLayoutParams);
            }
        });
        findViewById(R.id.tv_nearby).setOnClickListener(v -> {
            // Toggles between the two states and logs the direction. In any other state, such as
            // mid-drag, the tap does nothing.
            int state = mCustomBottomSheetBehavior.getState();
            if (4 == state) {
                mCustomBottomSheetBehavior.setState(3);
                MapStatsTracker.getInstance().writeLogSimple("tzlocalmap", "nearlisitbyup", MapStatsTracker.COMMON_PARAMS_KEY);
            } else if (3 == state) {
                mCustomBottomSheetBehavior.setState(4);
                MapStatsTracker.getInstance().writeLogSimple("tzlocalmap", "nearbylistdown", MapStatsTracker.COMMON_PARAMS_KEY);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }


    private void inflateHistoryBar() {
        final ActionLogBuilder actionLogBuilder = ActionLogBuilder.create();
        actionLogBuilder
                .setPageType("tzlocation")
                .setActionType("display")
                .setActionEventType("history")
                .post();

        int padding_left = DeviceUtils.dip2px(this, 15);
        int padding_right = DeviceUtils.dip2px(this, 10);
        int padding_bottom = DeviceUtils.dip2px(this, 10);
        LinearLayout locationHistoryLayout = findViewById(R.id.ll_history_list);
        locationHistoryLayout.setGravity(Gravity.BOTTOM);
        locationHistoryLayout.setPadding(padding_left, 0, padding_right, padding_bottom);
        // Cleared first, so calling this again does not append a second set of entries.
        locationHistoryLayout.removeAllViews();

        LocationBean thisHobby = LocationHelper.getCurrentLocation();

        View currentLocationView = View.inflate(this, R.layout.location_activity_history_item, locationHistoryLayout);
        TextView locationText = (TextView) currentLocationView.findViewById(R.id.tv_history_item);
        locationText.setText(thisHobby.getTzShowArea());

        currentLocationView.setOnClickListener(v -> {
            final ActionLogBuilder _actionLogBuilder = ActionLogBuilder.create();
            _actionLogBuilder
                    .setPageType("tzlocation")
                    .setActionType("click")
                    .setActionEventType("history")
                    .post();

            LocationActivity.justFinish(LocationActivity.this, thisHobby);
        });


        List<LocationBean> lastCitys = LocationHistory.getLocationHistory();
        if (null == lastCitys)
            return;
        for (int i = 0; i < lastCitys.size(); i++) {
            LocationBean mLocationHistoryMo = lastCitys.get(i);
            if (null != mLocationHistoryMo) {
                // Null entries, and past entries whose code matches the current location, are
                // skipped, so the current location is not listed twice.
                if (!TextUtils.equals(mLocationHistoryMo.getCode(), thisHobby.getCode())) {
                    TextView localLocation_textView = generalLocalTextViewLabel();
                    localLocation_textView.setText(mLocationHistoryMo.getTzShowArea());

                    localLocation_textView.setOnClickListener(v -> {
                        final ActionLogBuilder _actionLogBuilder = ActionLogBuilder.create();
                        _actionLogBuilder
                                .setPageType("tzlocation")
                                .setActionType("click")
                                .setActionEventType("history")
                                .post();

                        // Unlike the current-location entry, a past choice goes through
                        // saveAndFinish, which stores it before the activity finishes.
                        LocationActivity.saveAndFinish(LocationActivity.this, mLocationHistoryMo);
                    });
                    locationHistoryLayout.addView(localLocation_textView);
                }
            }
        }

    }

    /**
     * Builds one history chip with 10dp by 5dp padding and 5dp side margins. The text size uses
     * COMPLEX_UNIT_PX because getDimension already returns pixels.
     */
    private TextView generalLocalTextViewLabel() {
        int marginLeft = DeviceUtils.dip2px(this, 5); // 左边距
        int padding_left = DeviceUtils.dip2px(this, 10);
        int padding_top = DeviceUtils.dip2px(this, 5);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(marginLeft, 0, marginLeft, 0);

        TextView localLocation_textView = new TextView(this);
        localLocation_textView.setPadding(padding_left, padding_top, padding_left, padding_top);
        localLocation_textView.setTextColor(Color.BLACK);
        localLocation_textView.setGravity(Gravity.CENTER);
        localLocation_textView.setIncludeFontPadding(false);
        localLocation_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.location_high_explore_item_text_size));
        localLocation_textView.setBackgroundResource(R.drawable.location_history_item);
        localLocation_textView.setLayoutParams(params);
        return localLocation_textView;
    }

    private void initSelectViewPager() {
        MagicIndicator indicator = (MagicIndicator) findViewById(R.id.locationTab);
        NoScrollViewPager viewPager = (NoScrollViewPager) findViewById(R.id.locationPager);

        // Both views come from the layout set in initView; if either is missing, the tabs are left
        // unwired.
        if (viewPager == null || indicator == null) {
            return;
        }

        // 顶部Tab
        LocationTabAdapter mTabAdapter = new LocationTabAdapter(new String[]{"附近地点", "全国"});
        // Tab clicks move the pager and update the indicator directly, because with swiping off
        // the page listener below does not forward to the indicator. Index 0 is logged as
        // localnearby and any other index as localnationwide.
        mTabAdapter.setOnTabClickListener((index, tab) -> {
            viewPager.setCurrentItem(index);
            indicator.onPageSelected(index);
            ActionLogBuilder.create()
                    .setPageType("tzlocation")
                    .setActionType(0 == index ? "localnearby" : "localnationwide")
                    .setCommonParamsTag("")
                    .post();
        });
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(mTabAdapter);
        indicator.setNavigator(navigator);

        List<Fragment> fragmentList = new ArrayList<>();
        LocationPlaceFragment locationPlaceFragment = new LocationPlaceFragment();
        fragmentList.add(locationPlaceFragment);
        fragmentList.add(new LocationSelectFragment());
        // The page order must match the tab titles: LocationPlaceFragment at index 0 and
        // LocationSelectFragment at index 1.
        FeedFragmentPagerAdapter pagerAdapter = new FeedFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);

        viewPager.setAdapter(pagerAdapter);

        // With swiping disabled, pages change only through tab clicks.
        viewPager.setScrollble(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (viewPager.isScrollable()) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // mPagerContainer的bottom sheet behavior需要更新scrolling child
                if (mCustomBottomSheetBehavior != null) {
                    // On each page change the first scrolling child is looked up again inside the
                    // pager, so the behavior follows the page now shown.
                    mCustomBottomSheetBehavior.setScrollingChild(CustomBottomSheetBehavior.findFirstScrollingChild(viewPager));
                }
                if (viewPager.isScrollable()) {
                    indicator.onPageSelected(position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        MapStatsTracker.getInstance().onResume(this);

        // Starts the timer under TIME_KEY_PAGE_TYPE, which the leavetime log in onPause reads
        // back.
        ActionLogBuilder.timeStampStart(TIME_KEY_PAGE_TYPE);
        final ActionLogBuilder enterTimeActionLogBuilder = ActionLogBuilder.create();
        enterTimeActionLogBuilder
                .setPageType("tzlocation")
                .setActionType("entertime")
                .attachEventStrategy()
                .post();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Logs the visit time to the map stats tracker, which was resumed in onResume.
        MapStatsTracker.getInstance().writeLog(this, "tzlocalmap", "tzvisitime");

        final ActionLogBuilder leaveTimeActionLogBuilder = ActionLogBuilder.create();
        leaveTimeActionLogBuilder
                .setPageType("tzlocation")
                .setActionType("leavetime")
                .setShowTimeParamsTag(TIME_KEY_PAGE_TYPE)
                .attachEventStrategy()
                .setIsShowTimeLens(true)
                .post();
    }

    @Override
    public void onBackPressed() {
        // Back always finishes without saving and without a bean, so the caller receives
        // location_is_have as false.
        justFinish(this, null);// 这是点击返回的情况
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscriptionUtils.unsubscribe(mUpdateLocationDatabaseSubscription);

    }


    /**
     * Does nothing when the activity or the bean is null. Unless the intent sets
     * key_just_get_location, the bean is first added to the history and saved as the current
     * location. When isFirst is set, the home tab is also opened before the result is set. Any
     * Throwable shows a toast and leaves the activity open.
     */
    public static void saveAndFinish(LocationActivity activity, LocationBean _bean) {
        if (activity == null || _bean == null) {
            return;
        }

        Intent intent = activity.getIntent();
        boolean isFirst = false;
        boolean justGetLoction = false;
        if (intent != null) {
            isFirst = intent.getBooleanExtra("isFirst", false);
            justGetLoction = intent.getBooleanExtra("key_just_get_location", false);

        }

        try {
            if (!justGetLoction) {
                LocationHistory.saveLocationHistory(_bean, LocationHistory.getLocationHistory());

                LocationHelper.saveLocation(_bean);
            }

            if (isFirst) {
                goToHome(activity);
            }

            final Intent backIntent = new Intent();
            backIntent.putExtra("location_city_name", _bean.getTzShowArea());
            // true means a location was chosen here; justFinish sends false.
            backIntent.putExtra("location_is_have", true);
            if (_bean != null) {
                backIntent.putExtra("key_location_bean", _bean);
            }
            activity.setResult(Activity.RESULT_OK, backIntent);
            activity.finish();

        } catch (Throwable throwable) {
            ToastUtils.showToast(activity, "地址选择失败，请重新尝试~");
        }

    }

    /**
     * Returns to the caller without saving anything. The city name comes from
     * VirtualLocationStore, and a bean, when one is given, is only attached to the result. Unlike
     * saveAndFinish, a failure still finishes the activity after the toast.
     */
    static void justFinish(LocationActivity activity, LocationBean _bean) {
        if (activity == null) {
            return;
        }

        boolean isFirst = false;
        Intent intent = activity.getIntent();
        if (intent != null) {
            isFirst = intent.getBooleanExtra("isFirst", false);
        }
        try {
            if (isFirst) {
                goToHome(activity);
            }
            Intent backIntent = new Intent();
            backIntent.putExtra("location_city_name", VirtualLocationStore.getShowName());
            backIntent.putExtra("location_is_have", false);//是否重新选择了地址
            if (_bean != null) {
                backIntent.putExtra("key_location_bean", _bean);
            }
            activity.setResult(Activity.RESULT_OK, backIntent);
            activity.finish();
        } catch (Exception e) {
            ToastUtils.showToast(activity, "地址选择失败，请重新尝试~");
            e.printStackTrace();
            activity.finish();
        }
    }

    /**
     * Builds a jump URI for the star trade line's main page with the home tab, and opens it in a
     * new task.
     */
    private static void goToHome(Context context) {
        JumpEntity mJumpEntity = new JumpEntity();
        mJumpEntity.setTradeline("star");
        mJumpEntity.setPagetype("main");
        mJumpEntity.setParams("{\"tab\":\"home\"}");
        mJumpEntity.setLogin(false);
        TransferHandler.jump(context, mJumpEntity.toJumpUri().toString(), Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void onTouch() {
        // Does nothing while the sheet is expanded.
        if (mCustomBottomSheetBehavior.getState() == 3) {
            return;
        }
        // The flag makes a stream of touch events lower the peek height and the arrow only once.
        // In the example they drop by 135px: 1550 to 1415, and 1460 to 1325.
        if (!isMapOnTouched) {
            // 手指第一次触摸地图时，viewPager的高度，直接在之前高度基础上，减去一个差值
            isMapOnTouched = true;
            if (mCustomBottomSheetBehavior == null) {
                LogUtil2.e("LocationActivity", "CustomBottomSheetBehavior must be not null");
                return;
            }
            mCustomBottomSheetBehavior.setPeekHeight(mViewPagerContainerCollapseHeight - mCollapseHeightDiffWhenTouch);
            if (mArrowView != null) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mArrowView.getLayoutParams();
                layoutParams.bottomMargin -= mCollapseHeightDiffWhenTouch;
                mArrowView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onLeaveTouch() {
        //手指离开屏幕，恢复原状
        if (isMapOnTouched) {
            isMapOnTouched = false;
            if (mCustomBottomSheetBehavior == null) {
                LogUtil2.e("LocationActivity", "CustomBottomSheetBehavior must be not null");
                return;
            }
            // Adds back exactly what onTouch took away, so a touch followed by a release leaves
            // the peek height and the arrow margin as they were.
            mCustomBottomSheetBehavior.setPeekHeight(mViewPagerContainerCollapseHeight);
            if (mArrowView != null) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mArrowView.getLayoutParams();
                layoutParams.bottomMargin += mCollapseHeightDiffWhenTouch;
                mArrowView.setLayoutParams(layoutParams);
            }
        }
    }
}
