/*
 * Drives a two-screen dialog for picking a place inside the current city and hands the choice to
 * an AreaSelectListener. The first screen lists the city's top-level areas, read from the local
 * database under a header row that shows the live status from a LocationService observer. Tapping
 * an area starts AreaLoadTask to load its sub-areas in the background and slides to the second
 * screen. For cities on a fixed list, that screen shows a pinyin-sorted list with a letter index;
 * otherwise it shows a plain list. The screens share areaList and the selectedId/Name/Dirname
 * fields, and a final tap fills selectedInfo, dismisses the dialog and fires onSelected.
 */
package com.dortefen.hybrid.oldpublishareaselect;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.utils.PinyinConverter;
import com.dortefen.views.PinyinIndexView;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.views.ScrollerViewSwitcher;
import com.dortefen.views.TransitionDialog;
import com.dortefen.walle.ext.location.ILocation;
import com.dortefen.walle.ext.location.LocationService;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PublishAreaSelectDialog {

    private Context mContext;

  	private View mRootView;
  	private LayoutInflater mInflater;

    /**
     * specialCities is filled once in the constructor and isSpecialCity is derived from the saved
     * city name. The flag picks between the plain and pinyin second screen and decides how
     * AreaLoadTask orders its result.
     */
    private List<String> specialCities;
    private boolean isSpecialCity;

    private TextView headerText;
    private View headerView;

    TransitionDialog dialog;
    private TextView titleView;
    private View backView;
    private String defaultTitle;
    private ScrollerViewSwitcher viewSwitcher;

    private RequestLoadingWeb mRequestLoadingWeb;
    /**
     * Only the most recent load is kept here, so the title back button and the dialog back handler
     * can cancel it.
     */
    private AreaLoadTask loadTask;

    private String mPageType;
    private String mActionType;
  	private String actionTag;

  	//-- 拼音索引列表相关 start
  	private ListView pinyinListView;
  	private PinyinIndexView pinyinIndexView;
  	/**
  	 * pinyinIndexPositions runs parallel to pinyinLetters: entry i is the list position of the
  	 * first row whose letter is pinyinLetters[i]. Both lists are cleared before each load and
  	 * filled in onPostExecute.
  	 */
  	private List<Integer> pinyinIndexPositions = new ArrayList<Integer>();
  	//-- 拼音索引列表相关 end

  	//-- 地区列表相关 start
  	private AreaListAdapter regionAdapter;
  	private PinyinAreaAdapter pinyinAdapter;
    /**
     * A single list instance is shared with whichever adapter the second screen gets, and the
     * adapter stores this reference. That is why the click listener clears it and AreaLoadTask
     * appends to it rather than replacing it.
     */
    private List<AreaBean> areaList = new ArrayList<>();
    private List<String> pinyinLetters = new ArrayList<String>();
  	//-- 地区列表相关 end

   String selectedName;
    /**
     * These fields hold the top-level area tapped on the first screen until a second-screen tap
     * copies them into selectedInfo as the region.
     */
    String selectedId;
    String selectedDirname;

    // 用户选择的，最终要提交的对象(地区的3级联动+当前的城市)
    private SelectionState selectedInfo;
    // 仅用来记录当前定位结果中的地区（3级联动的数据）
    private SelectionState locatedInfo;
    private final AreaSelectListener listener;

    /**
     * 用户最后选择的4个区域对象
     */
    public static class SelectionState {
        public String cityId;
        public String cityName;
        public String cityDir;
        public String regionId;
        public String regionName;
        public String regionDirname;
        public String areaId;
        public String areaName;
        public String areaDirname;

        /**
         * Copies only the region and area levels and leaves the city fields untouched, so the
         * receiver keeps its own city.
         */
        public void copyAreaFrom(SelectionState other) {
            regionId = other.regionId;
            regionDirname = other.regionDirname;
            regionName = other.regionName;
            areaId = other.areaId;
            areaDirname = other.areaDirname;
            areaName = other.areaName;
        }

        /**
         * Joins the city, region and area names with no separator, treating null as empty. For
         * example, city A, region B and a null area give "AB". This string is what the location
         * header shows.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(cityName == null ? "" : cityName);
            sb.append(regionName == null ? "" : regionName);
            sb.append(areaName == null ? "" : areaName);
            return sb.toString();
        }

        /**
         * Clears only region and area; the city loaded from preferences in the constructor
         * survives every clear.
         */
        public void clearAll() {
            regionId = regionDirname = regionName = areaId = areaDirname = areaName = null;
        }

        public void clearArea() {
            areaId = areaDirname = areaName = null;
        }

    }

    //定位使用到的几个变量
    private ILocation.WubaLocationData locationData;
    /**
     * Each update stores the data in locationData before the switch, so onLocationClick always
     * acts on the newest state. Only a success that carries a location fills locatedInfo; the
     * other handled states just change the header text.
     */
    private Observer locationObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            ILocation.WubaLocationData wubaLocationData = (ILocation.WubaLocationData) data;
            locationData = wubaLocationData;
            switch (wubaLocationData.state) {
                case ILocation.WubaLocationData.STATE_LOCATING:
                case ILocation.WubaLocationData.STATE_REQUESTING_BUSINESS:
                    showLocationStatus("定位中...");
                    break;
                case ILocation.WubaLocationData.STATE_FAILED:
                case ILocation.WubaLocationData.STATE_BUSINESS_FAILED:
                    showLocationStatus("定位失败，点击重试");
                    break;
                case ILocation.WubaLocationData.STATE_SUCCESS:
                    if (wubaLocationData == null || wubaLocationData.location == null) {
                        showLocationStatus("定位失败，点击重试");
                    } else {
                        locatedInfo.cityId = wubaLocationData.location.cityId;
                        locatedInfo.cityName = wubaLocationData.location.cityName;
                        locatedInfo.cityDir = wubaLocationData.location.cityDirname;
                        locatedInfo.regionId = wubaLocationData.location.regionId;
                        locatedInfo.regionName = wubaLocationData.location.regionName;
                        locatedInfo.regionDirname = wubaLocationData.location.regionDirname;
                        locatedInfo.areaId = wubaLocationData.location.businessId;
                        locatedInfo.areaName = wubaLocationData.location.businessName;
                        locatedInfo.areaDirname = wubaLocationData.location.businessDirname;
                        showLocationStatus(locatedInfo.toString());
                    }
                    break;
            }
        }
    };

    /**
     * 用户结束选择区域后的回调方法
     */
    public interface AreaSelectListener {
        public void onSelected(SelectionState selection);
    }

    /**
     * The caller's title replaces the default only when it is non-empty. It must be applied again
     * after this(...), because createContentView has already written the default into titleView.
     */
    public PublishAreaSelectDialog(Context context, String title,
                                   AreaSelectListener listener) {
        this(context, listener);
        if (!TextUtils.isEmpty(title)) {
            defaultTitle = title;
        }
        titleView.setText(defaultTitle);
    }

    /**
     * The city fields must be set before initSpecialCities and createContentView, which read them
     * to pick the list style and to query the database. The location observer is added at the end
     * and removed again by the dismiss listener.
     */
    public PublishAreaSelectDialog(Context context, AreaSelectListener listener) {
        this.mContext = context;
        this.selectedInfo = new SelectionState();
        this.locatedInfo = new SelectionState();
        this.listener = listener;

        selectedInfo.cityId = PublicPreferencesUtils.getCityId();
        selectedInfo.cityName = PublicPreferencesUtils.getCityName();
        selectedInfo.cityDir = PublicPreferencesUtils.getCityDir();
        defaultTitle = "区域";

        initSpecialCities();

        dialog = new TransitionDialog(context, R.style.popDialog);
        Animation r = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
        r.setDuration(350);
        Animation l = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
        l.setDuration(350);
        dialog.setTransitionAnimation(r, l);
        dialog.setContentView(createContentView());
        dialog.setTransitionDialogListener(new TransitionDialog.TransitionDialogListener() {

            // On the second screen, back cancels any pending load, returns to the first screen,
            // restores the default title and consumes the event. On the first screen it returns
            // false without consuming.
            @Override
            public boolean onTransitionDialogBack() {
                cancelLoading();
                if (viewSwitcher.getCurrentScreen() != 0) {
                    viewSwitcher.showPrevious();
                    titleView.setText(defaultTitle);
                    return true;
                }

                return false;
            }

            @Override
            public void showAfterAnimation() {

            }
        });

        //dialog的显示与隐藏
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                viewSwitcher.reset();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {


                //注销定位监听
                LocationService
                        .getInstance(mContext.getApplicationContext())
                        .removeObserver(locationObserver);
            }
        });

        //监听定位变化
        LocationService
                .getInstance(mContext.getApplicationContext())
                .addObserver(locationObserver);
    }

    private void initSpecialCities() {
        this.specialCities = new ArrayList<String>();
        specialCities.add("北京");
        specialCities.add("上海");
        specialCities.add("广州");
        specialCities.add("深圳");
        specialCities.add("杭州");
        specialCities.add("南京");
        specialCities.add("天津");
        specialCities.add("武汉");
        specialCities.add("重庆");

        // Matching uses the city name exactly as stored in preferences, so any other spelling of
        // the same city is not treated as special.
        isSpecialCity = specialCities.contains(selectedInfo.cityName);
    }

    /**
     * 显示区域选择器，但是不刷新数据
     *
     * @see #showWithAction(String, String, String)
     */
    public void show() {
        //清空选择的区域。
        selectedInfo.clearAll();
        // Only region and area are cleared before showing. The city and the first-screen list
        // built in the constructor stay as they were.
        dialog.show();
    }

  /**
   * 显示区域选择器，并且把要统计记录的字段传递进来
   */
  public void showWithAction(String pageType, String actionType,
      String contentType) {
    // These three values reach only the action log written when the pinyin index is touched;
    // calling show() directly keeps whatever values were set earlier.
    mPageType = pageType;
    mActionType = actionType;
    actionTag = contentType;

    show();
  }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 生成最外面的显层的View
     */
    private View createContentView() {

        // The first-screen list is queried synchronously while the dialog is being built. An empty
        // result also requests a sync for the city, and the list is built from whatever the query
        // returned. If the query throws, one blank AreaBean is shown instead.
        mInflater = (LayoutInflater) mContext.
          getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      mRootView = mInflater.inflate(
          R.layout.area_select_layout, null);

      titleView = (TextView) mRootView.findViewById(R.id.title_name);

        //标题设为默认标题
        titleView.setText(defaultTitle);

        viewSwitcher = (ScrollerViewSwitcher) mRootView.findViewById(R.id.pagehome);

        ListView sublist = (ListView) viewSwitcher.findViewById(R.id.sublist);

        List<AreaBean> dbList;
        // 读取当前城市的区域列表
        try {
            dbList = DatabaseClient.getInstance().getAreaDAO().getAreaList(selectedInfo.cityId, false, false, selectedInfo.cityName, selectedInfo.cityDir);
            if (dbList == null || dbList.size() == 0) {
                AreaSyncHelper.syncAreaData(mContext, selectedInfo.cityDir, selectedInfo.cityId);
            }
        } catch (Exception e) {
            dbList = new ArrayList<>();
            dbList.add(new AreaBean());
        }
      headerView = mInflater.inflate(
          R.layout.area_select_list_header, sublist, false);
      headerText = (TextView) headerView.findViewById(R.id.title_name);

        // The header becomes position 0 of the list, so areaItemClickListener treats pos 0 as the
        // location row and real areas start at pos 1.
        sublist.addHeaderView(headerView);
      // hideArrow false shows arrows. With isSecondLevel true, a lone or top row gets the bottom
      // or middle backgrounds instead of the top ones.
      sublist.setAdapter(new AreaListAdapter(
          mContext, dbList, false, true));
        sublist.setOnItemClickListener(areaItemClickListener);

      backView = mRootView.findViewById(R.id.title_back);
        //退出
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                cancelLoading();

                // Acts like the dialog back handler on the second screen, but on the first screen
                // it dismisses the dialog.
                if (viewSwitcher.getCurrentScreen() != 0) {
                    viewSwitcher.showPrevious();
                    titleView.setText(defaultTitle);
                } else {
                    dialog.dismissOut();
                }
            }
        });

        return mRootView;
    }

    /**
     * 初始化地区3级联动中的第3级
     */
    private void initRegionList(List<AreaBean> areas) {
        if (mRequestLoadingWeb == null) {
            mRequestLoadingWeb = new RequestLoadingWeb(mRootView);
        }

      ListView regionListView = (ListView) mRootView
          .findViewById(R.id.list);
        // A new adapter is built over the shared areaList on every first-screen tap, with arrows
        // hidden because this is the last level. Its rows arrive later, when AreaLoadTask appends
        // to the list and notifies the adapter.
        regionAdapter = new AreaListAdapter(mContext, areaList, true, false);

        regionListView.setAdapter(regionAdapter);
        regionListView.setOnItemClickListener(regionItemClickListener);
    }

    /**
     * 初始化特殊城市的列表（拼音索引）
     */
    private void initPinyinList(List<AreaBean> areas) {
        if (mRequestLoadingWeb == null) {
            mRequestLoadingWeb = new RequestLoadingWeb(mRootView);
        }

      // Uses the same ListView id as initRegionList, so only the adapter and the letter index
      // differ between the two styles.
      pinyinListView = (ListView) mRootView.findViewById(R.id.list);
      pinyinIndexView = (PinyinIndexView) mRootView
          .findViewById(R.id.indexview);
        pinyinIndexView.setVisibility(View.VISIBLE);
        pinyinIndexView.setOnItemSelectedListener(new PinyinIndexView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int positionOfLetters, String letter) {
                // Maps the tapped letter to the first row carrying it. This relies on the index
                // view receiving its letters from pinyinLetters, in the same order as
                // pinyinIndexPositions.
                pinyinListView.setSelection(pinyinIndexPositions.get(positionOfLetters));
            }

            @Override
            public void onIndexTouched() {
              ActionLogUtils
                  .writeActionLogNC(mContext, mPageType, mActionType, actionTag);
            }
        });

        pinyinAdapter = new PinyinAreaAdapter(mContext, areas);
        pinyinListView.setAdapter(pinyinAdapter);
        pinyinListView.setOnItemClickListener(regionItemClickListener);
    }

    /**
     * 点击定位结果：定位成功且与当前城市一致时直接选中，定位失败或尚无结果时重新定位
     */
    protected void onLocationClick() {
        // Without data, or after a failure, a tap restarts locating. On success it selects only
        // when the located city id equals the selected one, taking region and area from the
        // location while keeping the selected city. Any other state, or success in a different
        // city, does nothing.
        LOGGER.d("ly", "click loc view**************");
        if (locationData == null || locationData.location == null) {
            LocationService.getInstance(mContext.getApplicationContext()).startLocating();
            return;
        }
        switch (locationData.state) {
            case ILocation.WubaLocationData.STATE_FAILED:
            case ILocation.WubaLocationData.STATE_BUSINESS_FAILED:
                LocationService.getInstance(mContext.getApplicationContext()).startLocating();
                break;
            case ILocation.WubaLocationData.STATE_SUCCESS:
                if (selectedInfo.cityId.equals(locatedInfo.cityId)) {
                    selectedInfo.copyAreaFrom(locatedInfo);
                    confirmSelection();
                }
                break;
        }
    }

    protected void showLocationStatus(String statusStr) {
        // Each call first resets the header to the normal style. It turns red only when the
        // location has a region and its city id differs from the selected city.
        headerText.setText("我的位置:" + statusStr);
        headerView.setBackgroundResource(R.drawable.multi_line_bg_top);
        headerText.setTextColor(mContext.getResources().getColorStateList(R.color.area_item_bottom_txt_selector));
        //if 我定位的城市和系统的不一样，则表示之前的定位与选择的数据有出入，背景显示为红

        if (TextUtils.isEmpty(locatedInfo.regionId)) {
            return;
        }

        if (!selectedInfo.cityId.equals(locatedInfo.cityId)) {
            headerView.setBackgroundResource(R.drawable.red_line_bg);
            headerText.setTextColor(mContext.getResources().getColor(R.color.red_txt));
        }
    }

  /**
   * 结束选择，关闭对话框并回调选中的区域
   */
  protected void confirmSelection() {
        // The dialog is dismissed before the callback runs. The listener receives the same
        // selectedInfo object that the next show() clears, so a listener that keeps it sees those
        // later changes.
        dialog.dismissOut();
        listener.onSelected(selectedInfo);
    }

    private void cancelLoading() {
        if (loadTask != null && !loadTask.isCancelled()) {
            // cancel(true) also requests interruption of a running doInBackground; onPostExecute
            // is not run for a cancelled task.
            loadTask.cancel(true);
        }
    }

  /**
   * 第一级的区域列表的点击事件。 第一级的区域列表是每个城市的上级区域（如北京的朝阳区）
   */
  private AdapterView.OnItemClickListener areaItemClickListener = new AdapterView.OnItemClickListener() {

    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
      WmdaAgent.onItemClick(parent, view, pos, id);
      // Position 0 is the location header added in createContentView, not an area.
      if (pos == 0) {
        onLocationClick();
        return;
      }
      // parent.getAdapter() is the header-aware wrapper, so pos maps past the header: pos 1 is the
      // first database row.
      AreaBean bean = (AreaBean) parent.getAdapter().getItem(pos);
      selectedId = bean.getId();
      selectedName = bean.getName();
      selectedDirname = bean.getDirname();
      // The shared list and both index lists are emptied before the new load, so rows from a
      // previously opened area do not remain.
      areaList.clear();
      if (isSpecialCity) {
        pinyinLetters.clear();
        pinyinIndexPositions.clear();
        initPinyinList(areaList);
      } else {
        initRegionList(areaList);
      }
      // The load runs in the background while the switcher slides to the second screen, which
      // shows the loading view until rows arrive.
      loadTask = new AreaLoadTask(mContext, bean);
      loadTask.execute();
      viewSwitcher.showNext();
      titleView.setText(bean.getName());
    }
  };

    /**
     * 地区列表或拼音列表的点击事件。这里加载的是三级联动中的第三级，这一级只能选一个实际地点或不选
     */
  private AdapterView.OnItemClickListener regionItemClickListener = new AdapterView.OnItemClickListener() {

    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
      WmdaAgent.onItemClick(parent, view, pos, id);
      // The region always comes from the first-screen tap, whatever row is tapped here.
      selectedInfo.regionId = selectedId;
      selectedInfo.regionName = selectedName;
      selectedInfo.regionDirname = selectedDirname;
      // Row 0 stands for the region as a whole, so no area is recorded. In the pinyin list this is
      // the "#" row that AreaLoadTask puts on top.
      if (pos == 0) {
        selectedInfo.clearArea();
        confirmSelection();
      } else {
        AreaBean bean = (AreaBean) parent.getAdapter().getItem(pos);
        selectedInfo.areaId = bean.getId();
        selectedInfo.areaName = bean.getName();
        selectedInfo.areaDirname = bean.getDirname();
        confirmSelection();
      }
    }
  };

  public class AreaLoadTask extends ConcurrentAsyncTask<Void, Void, List<AreaBean>> {

        private static final String TAG = "LoadAreasTask";
        private Context mContext;
        private AreaBean parentArea;

        public AreaLoadTask(Context context, AreaBean bean) {
            this.mContext = context;
            this.parentArea = bean;
        }

        @Override
        protected void onPreExecute() {
        LOGGER.e(TAG, "onPreExecute() current thread is:" + Thread.currentThread());
            // The loading view is shown only when it is not already loading, so repeated taps do
            // not restart it.
            if (mRequestLoadingWeb != null) {
                if (mRequestLoadingWeb.getStatus() != RequestLoadingWeb.STATUS_LOADING) {
                    // 加载动画界面
                    mRequestLoadingWeb.showLoading();
                }
            }
        }

        @Override
        protected List<AreaBean> doInBackground(Void... arg0) {
            // The query uses the tapped area's id, name and dirname. A null result is passed on,
            // and onPostExecute then leaves the list empty.
            List<AreaBean> dbList = DatabaseClient.getInstance().getAreaDAO().getAreaList(parentArea.getId(), true, false, parentArea.getName(), parentArea.getDirname());
            if (dbList == null) {
                return null;
            } else if (!isSpecialCity) {
                return dbList;
            } else {
                // 特殊城市，第一项保留在顶部，其余按拼音排序
                AreaBean hot = dbList.remove(0);
                hot.setDirname(parentArea.getDirname());
                hot.setId(parentArea.getId());
                hot.setPinyin("#");

                PinyinConverter converter = new PinyinConverter();
                for (AreaBean area : dbList) {
                    String pinyin = converter.toPinyin(area.getName());
                    // Each remaining row gets a letter from StringUtils.getAlpha applied to its
                    // converted name. These letters drive both the sort order and the index
                    // letters.
                    area.setPinyin(StringUtils.getAlpha(pinyin));
                }
                Collections.sort(dbList, new Comparator() {

                    @Override
                    public int compare(Object objA, Object objB) {
                        return comparePinyin((AreaBean) objA, (AreaBean) objB);
                    }

                    // A row with a null letter sorts first; otherwise rows are ordered by
                    // String.compareTo, so "B" comes before "C".
                    public int comparePinyin(AreaBean a, AreaBean b) {
                        String pa = a.getPinyin();
                        String pb = b.getPinyin();
                        if (pa == null) {
                            return -1;
                        } else {
                            return pa.compareTo(pb);
                        }
                    }
                });
                // The "#" row is put back at position 0 after sorting, so it always heads the list
                // and the index.
                dbList.add(0, hot);
                return dbList;
            }
        }

        @Override
        protected void onPostExecute(List<AreaBean> result) {
        LOGGER.e(TAG, "onPreExecute() current thread is:" + Thread.currentThread());
            // mRequestLoadingWeb is not null here, because initRegionList or initPinyinList
            // creates it before any task is started.
            if (mRequestLoadingWeb.getStatus() == RequestLoadingWeb.STATUS_LOADING) {
                mRequestLoadingWeb.hideLoading();
            }
            if (result == null) {
                return;
            }

            // Rows are appended to the shared list, which the current adapter already wraps, so a
            // notify is enough to show them.
            areaList.addAll(result);
            if (!isSpecialCity) {
                regionAdapter.notifyDataSetChanged();
            } else {
                pinyinAdapter.notifyDataSetChanged();
                int size = areaList.size();
                // Records the first position of each distinct letter. For example, letters [#, A,
                // A, B] give pinyinLetters [#, A, B] and positions [0, 1, 3].
                for (int i = 0; i < size; ++i) {
                    String pinyin = areaList.get(i).getPinyin();
                    if (!pinyinLetters.contains(pinyin)) {
                        pinyinLetters.add(pinyin);
                        pinyinIndexPositions.add(i);
                    }
                }
                pinyinIndexView.setLetters(pinyinLetters);
                pinyinListView.post(new Runnable() {

                    @Override
                    public void run() {
                        // This check runs from a later pass of the view's message queue. It hides
                        // the index when there are fewer than 6 letters or fewer than 15 rows.
                        if (pinyinIndexPositions.size() < 6 || pinyinAdapter.getCount() < 15) {
                            pinyinIndexView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

  /**
   * The row background depends on position: a lone row, the top row, the bottom row and the middle
   * rows each get their own drawable, and isSecondLevel changes the choice for the top row. For
   * example, with 3 rows and isSecondLevel false, the rows get top, middle and bottom.
   */
  private static class AreaListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
        private List<AreaBean> areas;
        private final boolean hideArrow;
        private final boolean isSecondLevel;

    public AreaListAdapter(Context context,
                                   List<AreaBean> areas, boolean hideArrow,
        boolean isSecondLevel) {
            this.areas = areas;
            this.hideArrow = hideArrow;
            this.isSecondLevel = isSecondLevel;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return areas == null ? 0 : areas.size();
        }

        @Override
        public Object getItem(int position) {
            return areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Recycled rows are reused, and every branch below sets both arrow visibility and
            // background, so no state carries over from a row's earlier use.
            if (convertView == null) {
            view = mInflater.inflate(R.layout.area_select_item, parent, false);
            } else {
                view = convertView;
            }
            AreaBean bean = (AreaBean) getItem(position);
          ((TextView) view.findViewById(R.id.title_name))
              .setText(bean.getName());
      ImageView arrow = (ImageView) view.findViewById(R.id.right_icon);
            if (hideArrow) {
                arrow.setVisibility(View.GONE);
            } else {
                arrow.setVisibility(View.VISIBLE);
            }
            if (position == 0) {
                if (getCount() == 1) {
                    if (isSecondLevel) {
                        view.setBackgroundResource(R.drawable.multi_bottom_line_bg);
                    } else {
                        view.setBackgroundResource(R.drawable.single_line_bg);
                    }
                } else {
                    if (isSecondLevel) {
                        view.setBackgroundResource(R.drawable.multi_line_bg);
                    } else {
                        view.setBackgroundResource(R.drawable.multi_line_bg_top);
                    }
                }
            } else if (position == getCount() - 1) {
                view.setBackgroundResource(R.drawable.multi_bottom_line_bg);
            } else {
                view.setBackgroundResource(R.drawable.multi_line_bg);
            }
            return view;
        }
    }

  /**
   * The background rules match AreaListAdapter's first-level case. In addition, each row may show
   * a letter label above its name.
   */
  private static class PinyinAreaAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
        private List<AreaBean> areas;

    public PinyinAreaAdapter(Context context, List<AreaBean> areas) {
            mInflater = LayoutInflater.from(context);
            this.areas = areas;
        }

        @Override
        public int getCount() {
            return areas == null ? 0 : areas.size();
        }

        @Override
        public Object getItem(int position) {
            return areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
        view = mInflater.inflate(R.layout.pinyin_area_select_item, parent, false);
            } else {
                view = convertView;
            }
            AreaBean bean = (AreaBean) getItem(position);
      RelativeLayout rl = (RelativeLayout) view
          .findViewById(R.id.pinyin_item_rl);
            if (position == 0) {
                if (getCount() == 1) {
                    rl.setBackgroundResource(R.drawable.single_line_bg);
                } else {
                    rl.setBackgroundResource(R.drawable.multi_line_bg_top);
                }
            } else if (position == getCount() - 1) {
                rl.setBackgroundResource(R.drawable.multi_bottom_line_bg);
            } else {
                rl.setBackgroundResource(R.drawable.multi_line_bg);
            }
      ((TextView) view.findViewById(R.id.title_name)).
          setText(bean.getName());
      TextView pinyin = (TextView) view.findViewById(R.id.pinyin);
            String name = bean.getPinyin();
            // A letter label shows only on the first row of each letter group and never on row 0.
            // For example, letters [#, A, A, B] show labels on rows 1 and 3 only.
            String lastName = position == 0 ? "" : areas.get(position - 1).getPinyin();
            if (position == 0) {
                pinyin.setVisibility(View.GONE);
            } else {
                if (name != null && name.equals(lastName)) {
                    pinyin.setVisibility(View.GONE);
                } else {
                    pinyin.setVisibility(View.VISIBLE);
                    pinyin.setText(name);
                }
            }
            return view;
        }
    }
}
