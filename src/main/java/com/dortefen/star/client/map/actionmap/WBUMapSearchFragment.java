/*
 * Search screen that turns typed text into input tips and returns the tip the user picks, as a
 * PoiLocationInfo, to the hosting WBUMapActivity. searchTips starts an asynchronous tip request
 * and shows the loading view; onGetInputtips fills the list through updateTips and shows the list
 * again. A tapped tip that has coordinates is converted at once. A tip without a point starts a
 * one-result POI keyword search, and onPoiSearched then returns the first hit or shows a toast
 * when nothing is found.
 */
package com.dortefen.star.client.map.actionmap;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dortefen.star.client.map.base.fragment.WBUTownBaseFragment;
import com.dortefen.views.HackedListView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.Collections;
import java.util.List;

public class WBUMapSearchFragment extends WBUTownBaseFragment implements AdapterView.OnItemClickListener, Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener {

    private HackedListView listView;
    private View loadingView;
    private TipAdapter tipAdapter;
    /**
     * Holds the name of the last tip sent to a POI search.
     */
    private String selectedKeyword;

    public static WBUMapSearchFragment newInstance() {
        return new WBUMapSearchFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wbu_map_layout_search;
    }

    @Override
    public void initView() {
        listView = (HackedListView) findViewById(R.id.listView);
        loadingView = findViewById(R.id.loadingView);

        // The title bar is hidden on this screen.
        getTitleBar().setVisibility(View.GONE);

    }

    @Override
    public void initEvent() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
    }


    public void searchTips(String text) {
        // Does nothing while the fragment is detached, because the request needs getActivity() and
        // the views.
        if (!isAdded()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            // Empty text clears the list without a request and leaves the loading view as it was.
            updateTips(Collections.<Tip>emptyList());
            return;
        }
        InputtipsQuery inputtipsQuery = new InputtipsQuery(text, "");
        // The city argument is blank and city limiting is turned on.
        inputtipsQuery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(getActivity(), inputtipsQuery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();

        // Loading shows and the list hides until onGetInputtips swaps them back.
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // rCode is not checked, so a failed request simply shows whatever tipList holds; once the
        // adapter exists, a null list becomes an empty one in setTips.
        updateTips(tipList);
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WmdaAgent.onItemClick(parent, view, position, id);
        // Results can only go to a WBUMapActivity host; with any other host the click is ignored.
        if (getActivity() == null || !(getActivity() instanceof WBUMapActivity)) {
            return;
        }
        WBUMapActivity activity = (WBUMapActivity) getActivity();

        PoiLocationInfo result = null;
        Object item = listView.getItemAtPosition(position);
        if (item != null) {
            Tip tip = (Tip) item;
            // A tip without coordinates is resolved by searching its name, so result stays null
            // here and the answer is returned asynchronously from onPoiSearched.
            if (tip.getPoint() == null) {
                selectedKeyword = tip.getName();
                PoiSearch.Query query = new PoiSearch.Query(tip.getName(), "", "");
                // With one result on page 1, only the top match is fetched.
                query.setPageSize(1);// 设置每页最多返回多少条poiitem
                query.setPageNum(1);//设置查询页码
                PoiSearch poiSearch = new PoiSearch(getActivity(), query);
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.searchPOIAsyn();
            } else {
                // A tip with a point is converted directly and returned at once below.
                result = PoiLocationInfo.fromTip(tip);
            }

            if (result != null) {
                activity.returnResult(result);
            }
        }

    }


    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // 搜不到结果的话
        if (poiResult == null || poiResult.getPois() == null || poiResult.getPois().isEmpty()) {
            // A null result, a null list and an empty list all lead to the same no-result toast.
            Toast.makeText(getActivity(), R.string.wbu_map_action_no_result_toast, Toast.LENGTH_SHORT).show();
        } else {
            // Only the first POI is used; the query asks for one per page.
            PoiItem poiItem = poiResult.getPois().get(0);
            PoiLocationInfo poiLocationInfo = PoiLocationInfo.fromPoiItem(poiItem);
            // The result is returned only while the fragment still has an activity.
            if (getActivity() != null) {
                ((WBUMapActivity)getActivity()).returnResult(poiLocationInfo);
            }
        }
    }

    private void updateTips(List<Tip> tips) {
        // The first call creates the adapter and attaches it; later calls replace its contents and
        // refresh the list.
        if (tipAdapter == null) {
            tipAdapter = new TipAdapter(tips);
            listView.setAdapter(tipAdapter);
        } else {
            tipAdapter.setTips(tips);
            tipAdapter.notifyDataSetChanged();
        }
    }


}
