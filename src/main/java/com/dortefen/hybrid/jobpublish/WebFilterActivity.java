/*
 * Multi-select screen for areas or categories, driven by a PublishNestedBean read from the
 * launching intent. onCreate loads the bean, starts an area load in area mode, then sets the
 * title, search bar, city label and max count and passes the bean to PublishViewMiddle. Area rows
 * arrive from CityAreaLoadTask, are turned into top-level items, and replace the middle view's
 * data. When the screen resumes with a different stored city name, areas reload and a CityEvent is
 * posted. When the middle view reports a result, a JobSelectEvent carries it with the bean's
 * callback and the screen closes.
 */
package com.dortefen.hybrid.jobpublish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.hybrid.jobpublish.select.CityEvent;
import com.dortefen.hybrid.jobpublish.select.JobSelectEvent;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.rx.RxDataManager;
import com.dortefen.sift.AreaLoadTask;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebFilterActivity extends Activity implements View.OnClickListener,PublishViewMiddle.OnSelectListener {


    public ImageButton backButton;
    public TextView cityTextView;
    public TextView mTitleTextView;

    private RelativeLayout searchLayout;
    private PublishViewMiddle middleView;
    /**
     * This default is replaced in initData by the bean from the intent.
     */
    private PublishNestedBean nestedBean = new PublishNestedBean();
    /**
     * Last city name shown; onResume compares the stored name against it to detect a city change.
     */
    private String cityName;

    /**
     * Request code matched in onActivityResult to recognise a result from the search screen.
     */
    public static int searchRequestCode = 100;
    private ArrayList<View> viewList = new ArrayList<>();
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Grows across every parseCates call and becomes the bean's default selection once it is
     * non-empty.
     */
    private List<PublishDefaultCateBean> selectedCates = new ArrayList<>();
    private CityAreaLoadTask cityTask;
    /**
     * Holds the running area load so a newer load can cancel it first.
     */
    private CityAreaLoadTask areaNamesTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_middle);

        // initData must come first, because the visibility, title and count below read nestedBean.
        // In area mode it also starts the load whose callback uses middleView, which is assigned
        // further down.
        initData();
        //日志
        ActionLogBuilder.create().setPageType("tz_main")
                .setActionType("tz_track")
                .setActionEventType("tz_action_use_info")
                .setCommonParamsTag("")
                .setCustomParams("tz_action_name","WebFilterActivity")
                .post();

        backButton = (ImageButton) findViewById(R.id.publish_custom_back);
        mTitleTextView = (TextView) findViewById(R.id.publish_custom_title);
        searchLayout = (RelativeLayout) findViewById(R.id.top_search);
        middleView = (PublishViewMiddle) findViewById(R.id.middle_view);
        cityTextView = (TextView) findViewById(R.id.city_text_ns);
        cityTextView.setOnClickListener(this);

        backButton.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(View.VISIBLE);

        // The search bar appears only in category mode, and only when searchState is not 1.
        searchLayout.setVisibility(PublishType.typeCate.equals(nestedBean.type) && nestedBean.searchState != 1 ?View.VISIBLE : View.GONE);
        cityTextView.setVisibility(PublishType.typeArea.equals(nestedBean.type) ? View.VISIBLE : View.GONE);

        if (PublishType.typeCate.equals(nestedBean.type)) {
            //职位分类多选页曝光量
            ActionLogUtils.writeActionLogNC(this, "newpost", "targetduoxuanchoose","9225","cate");
        } else {
            //区域多选页曝光量
            ActionLogUtils.writeActionLogNC(this, "newpost", "targetduoxuanchoose","9225","area");
        }
        mTitleTextView.setText(nestedBean.title);
        middleView.setMaxCount(nestedBean.selectedCount);
        // false means nothing is cleared. In area mode the area list may not have arrived yet, and
        // the load callback calls setData again.
        middleView.setData(this,nestedBean,false);
        middleView.setOnSelectListener(this);



        backButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
    }


    /**
     * The intent must carry a serializable PublishNestedBean under "select", because its type is
     * read right after.
     */
    private void initData(){
        Intent intent = getIntent();
        if(intent!=null){
            Bundle bundle = intent.getExtras();
            nestedBean = (PublishNestedBean)bundle.getSerializable("select");
        }

        if(PublishType.typeArea.equals(nestedBean.type)){
            loadAreas(false);
        }
    }



    /**
     * Looks up the current city by the id from ActivityUtils. A database error is logged and
     * treated as no city. If the id, dirname or name is empty, nothing loads and the existing data
     * stays. clearFirst is true when reloading after a city change, so old sub-items are removed
     * before the new data is set.
     */
    private void loadAreas(final boolean clearFirst){
        String cityId = ActivityUtils.getSetCityId(WebFilterActivity.this);
        CityBean cityBean = null;
        try {
            cityBean = DatabaseClient.getInstance().getCityDAO().getCityById(cityId);
        }catch (Exception e){
            LOGGER.d("SQL", "-SQLEception e " + e.getMessage());
        }
        String cityName = "";
        String cityPingying = "";
        if (cityBean != null) {
            cityId = cityBean.getId();
            cityPingying = cityBean.getDirname();
            cityName = cityBean.getName();
        }

        if (TextUtils.isEmpty(cityId)||TextUtils.isEmpty(cityPingying)||TextUtils.isEmpty(cityName)) {
            return;
        }

        // Cancelling first keeps a slower load for the previous city from delivering its list
        // after this one.
        cancelAreaTask();
        areaNamesTask = new CityAreaLoadTask(this, new AreaLoadTask.AreaCallback() {
            @Override
            public void onAreasReady(List<AreaBean> areaBeans) {
               // An empty or null result becomes null data, not an empty list.
               nestedBean.data = convertAreas(areaBeans);
                if(clearFirst){
                    middleView.clearSubItems();
                }
                middleView.setMaxCount(nestedBean.selectedCount);
                middleView.setData(WebFilterActivity.this,nestedBean,clearFirst);
            }
        });
        // Passing exactly three strings selects CityAreaLoadTask's direct city query.
        areaNamesTask.execute(new String[]{cityId, cityPingying, cityName});
    }

    /**
     * Each area becomes an unselected parent item. Null or empty input returns null.
     */
    private List<PublishDefaultCateBean> convertAreas(List<AreaBean> areaBeans){
        if(areaBeans!=null&&areaBeans.size()>0){
            List<PublishDefaultCateBean> cates = new ArrayList<>();
            for(AreaBean areaBean:areaBeans){
                PublishDefaultCateBean cateBean = new PublishDefaultCateBean();
                cateBean.id = areaBean.getId();
                cateBean.text = areaBean.getName();
                cateBean.isParent = true;
                cateBean.selected = false;
                cates.add(cateBean);
            }
            return cates;
        }
        return null;
    }


    public void cancelAreaTask() {
        AsyncTaskUtils.cancelTaskInterrupt(areaNamesTask);
        areaNamesTask = null;
    }

    public void cancelCityTask() {
        AsyncTaskUtils.cancelTaskInterrupt(cityTask);
        cityTask = null;
    }


    /**
     * Builds child items tagged with parentId. Any child whose id is in selectedIds is appended to
     * selectedCates. For example, if two parents' sublists each hold one selected id,
     * defaultSelectedCate ends up with both.
     */
    private List<PublishDefaultCateBean> parseCates(JSONArray array,String parentId)  throws JSONException{
        List<PublishDefaultCateBean> cates = new ArrayList<>();
        for(int i=0;i<array.length();i++){
            PublishDefaultCateBean cateBean = new PublishDefaultCateBean();
            JSONObject jsonObject = array.getJSONObject(i);
            cateBean.id = jsonObject.optString("id");
            cateBean.isParent = jsonObject.optBoolean("isParent");
            cateBean.selected = jsonObject.optBoolean("selected");
            cateBean.text = jsonObject.optString("text");
            cateBean.ext = jsonObject.optString("ext");
            cateBean.parentId = parentId;

            if(selectedIds.contains(cateBean.id)){
               selectedCates.add(cateBean);
            }
            cates.add(cateBean);
        }

        if(selectedCates!=null&&selectedCates.size()>0){
            nestedBean.defaultSelectedCate = selectedCates;
        }

        return cates;
    }

    /**
     * Parses top-level items. Only items with a non-empty "sublist" get children, parsed with the
     * item's id as their parentId.
     */
    private List<PublishDefaultCateBean> parseCateList(JSONArray array) throws JSONException{
        List<PublishDefaultCateBean> cates = new ArrayList<>();
        for(int i =0;i<array.length();i++){
            PublishDefaultCateBean cateBean = new PublishDefaultCateBean();
            JSONObject jsonObj = array.getJSONObject(i);
            cateBean.id = jsonObj.optString("id");
            cateBean.isParent = jsonObj.optBoolean("isParent");
            cateBean.selected = jsonObj.optBoolean("selected");
            cateBean.text = jsonObj.optString("text");
            cateBean.ext = jsonObj.optString("ext");

            JSONArray subArray = jsonObj.optJSONArray("sublist");
            if(subArray!=null&&subArray.length()>0){
                cateBean.sublist =  parseCates(subArray,cateBean.id);
            }

            cates.add(cateBean);
        }

        return cates;
    }
    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
            // Back logs a close event for the current mode and finishes without posting any
            // result.
            if(v.getId() == R.id.publish_custom_back){
                if (PublishType.typeCate.equals(nestedBean.type)) {
                    //职位分类多选页关闭
                    ActionLogUtils.writeActionLogNC(this, "newpost", "targetduoxuanclose","9225","cate");
                } else {
                    //区域多选页关闭
                    ActionLogUtils.writeActionLogNC(this, "newpost", "targetduoxuanclose","9225","area");
                }
                finish();

            }else if(v.getId() == R.id.top_search){
                Intent searchIntent = new Intent(this,PublishSearchActivity.class);
                // The picked item returns through onActivityResult under this request code.
                startActivityForResult(searchIntent,searchRequestCode);
                //职位分类多选页，搜索框点击
                ActionLogUtils.writeActionLogNC(this, "newpost", "targetduoxuansearch","9225","cate");
            }else if(v.getId() == R.id.city_text_ns){
                //日志
                ActionLogUtils.writeActionLogNC(this, "jlpost", "targetareachangecity");

                // Opens the city-change page through TransferHandler, with JSON parameters
                // embedded in the URI. The new city is picked up in onResume when this screen
                // comes back.
                TransferHandler.jump(this, Uri.parse("wbmain://jump/core/changeCity?params={\n" +
                        "    \"source\": \"job\",\n" +
                        "    \"action\": \"changeTitle\",\n" +
                        "    \"content\": {\n" +
                        "        \"title\": \"全国\",\n" +
                        "        \"extra\": \"\"\n" +
                        "    }\n" +
                        "}"));
            }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // City tracking applies only when the city label is shown, that is, in area mode.
        if(cityTextView.getVisibility() != View.VISIBLE){
            return;
        }

        // On first resume this only records and shows the stored name. initData has already loaded
        // areas for it.
        if(StringUtils.isEmpty(cityName)){
            cityName = PublicPreferencesUtils.getCityName();
            cityTextView.setText(cityName);
        }else{
            String openSource = PublicPreferencesUtils.getCityName();
            // An empty stored name leaves the label and data unchanged.
            if(StringUtils.isEmpty(openSource)){
                return;
            }
            // A changed name, for example "A" to "B", updates the label, reloads areas with
            // clearing, and posts a CityEvent.
            if (openSource.equals(cityName)) {
            } else {
                cityName = openSource;
                cityTextView.setText(cityName);
                reloadAreas();
                postCityEvent();
            }
        }
    }

    private void reloadAreas(){
        if(nestedBean!=null&&PublishType.typeArea.equals(nestedBean.type)){
            loadAreas(true);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data, such as when the search screen returns nothing, is ignored. The result code
        // itself is not checked.
        if(data == null){
            return;
        }

        if(searchRequestCode == requestCode){
            Bundle bundle = data.getExtras();
            // The search screen must return a serializable item under "selectItem".
            PublishDefaultCateBean selectItem = (PublishDefaultCateBean)bundle.getSerializable("selectItem");
            middleView.addSelected(this,selectItem);
        }
    }

    private void postCityEvent(){
        if (nestedBean != null) {
            CityEvent cityEvent = new CityEvent();
            cityEvent.callback = nestedBean.callbackCity;
            // The city id comes from the same ActivityUtils source that loadAreas uses, so the
            // event matches the reloaded areas.
            cityEvent.data = ActivityUtils.getSetCityId(WebFilterActivity.this);

            // 发送事件
            RxDataManager.getBus().post(cityEvent);
        }
    }

    @Override
    public void onResult(String result) {
        JobSelectEvent jobSelectEvent = new JobSelectEvent();
        jobSelectEvent.callback = nestedBean.callback;
        jobSelectEvent.data = result;
        RxDataManager.getBus().post(jobSelectEvent);

        if (PublishType.typeCate.equals(nestedBean.type)) {
            //职位分类多选页完成
            ActionLogUtils.writeActionLogNC(this, "newpost", "targetduoxuansure","9225","cate");
        } else {
            //区域多选页完成
            ActionLogUtils.writeActionLogNC(this, "newpost", "targetduoxuansure","9225","area");
        }
        finish();
    }
}
