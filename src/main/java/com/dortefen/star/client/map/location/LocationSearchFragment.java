/*
 * Drives a location-picking screen that switches between a title view and a search panel with
 * keyboard, storing the mode in currentState and applying it through updateViewState. Focusing the
 * search box opens the panel. Typing runs a remote search through LocationRepository on an IO
 * thread and delivers the results on the main thread into the adapter, and each new query cancels
 * the previous one. The panel also shows past areas from LocationHistory and recommendations that
 * RecommendPresenter delivers through the RecommendView callbacks. Tapping a result, a past area
 * or a recommendation hands its LocationBean to LocationActivity.saveAndFinish, and most
 * interactions log a stats event.
 */
package com.dortefen.star.client.map.location;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.fragment.personal.views.FlowLayout;
import com.dortefen.star.client.map.stats.MapStatsTracker;
import com.dortefen.star.client.map.util.ToastUtils;
import com.dortefen.star.client.map.location.adapter.LocationSearchAdapter;
import com.dortefen.star.client.map.location.adapter.RecyclerItemClickSupport;
import com.dortefen.star.client.map.location.model.SearchListBean;
import com.dortefen.star.client.map.location.repository.LocationRepository;
import com.dortefen.town.supportor.location.LocationHistory;
import com.dortefen.town.supportor.location.model.LocationBean;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.town.supportor.net.NetResponse;
import com.dortefen.utils.VirtualLocationStore;
import com.dortefen.views.ProgressEditText;
import com.dortefen.views.SingleProgressEditText;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationSearchFragment extends Fragment implements View.OnClickListener, RecommendView {

    private static final int MAX_LENGTH = 25;
    /**
     * Screen states held in currentState and compared with equals. The keyboard-only states toggle
     * the keyboard without touching the search container, while the view states set the
     * container's visibility.
     */
    private static final String STATE_SHOW_KEYBOARD = "show_keyboard";
    private static final String STATE_HIDE_KEYBOARD = "hide_keyboard";
    private static final String STATE_SHOW_LOCATION_VIEW = "show_location_view";
    private static final String STATE_SHOW_SEARCH_VIEW = "show_search_view";
    private static final String STATE_SHOW_SEARCH_VIEW_KEYBOARD = "show_search_view_keyboard";
    private static final String STATE_HIDE_SEARCH_VIEW_KEYBOARD = "hide_search_view_keyboard";

    /**
     * Set by loadTzAreas; the text watcher shows the empty hint for a cleared box only when this
     * is true.
     */
    private boolean hasTzAreas = false;

    private String currentState = STATE_SHOW_LOCATION_VIEW;

    private View mRootView;

    private View searchContainer;
    private SingleProgressEditText searchEditText;
    private ImageView clearButton;
    private TextView cancelButton;
    private View emptyHintView;

    private FlowLayout tzAreaLayout;
    private RecyclerView searchResultList;
    private InputMethodManager inputMethodManager;

    private LocationSearchAdapter searchAdapter;
    private WubaDialog mClearHistoryDialog;

    private View locationTitleView;
    private View searchHeaderView;

    private FlowLayout recommendLayout;
    private TextView recommendTitleView;
    private RecommendPresenter recommendPresenter;
    /**
     * Sub-names of the current recommendations in display order, used by logRecommendDisplay; null
     * until the first non-empty recommendation list arrives.
     */
    private List<String> recommendWords;
    /**
     * The in-flight search request. It is unsubscribed before each new search, when the box is
     * emptied, and in onDestroy, so a late response cannot overwrite newer results.
     */
    private Subscription searchSubscription;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach is the first callback with a Context; until it runs, setKeyboardVisible returns
        // without acting.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.screen_location_search, container, false);
        Context context = inflater.getContext();
        searchContainer = mRootView.findViewById(R.id.searchContainer);
        tzAreaLayout = mRootView.findViewById(R.id.tz_area_layout);
        searchResultList = mRootView.findViewById(R.id.result_list);

        searchEditText = mRootView.findViewById(R.id.edt_search);//输入框
        // Caps input at 25 characters; going past the cap triggers the toast in onLimitExceeded,
        // and stop does nothing.
        searchEditText.setMaxLength(MAX_LENGTH);
        searchEditText.setLimitListener(new ProgressEditText.LimitListener() {
            @Override
            public void onLimitExceeded() {
                ToastUtils.showToast(context, R.string.lm_max_length_tips, 0);
            }

            @Override
            public void stop() {
            }
        });
        searchEditText.addTextChangedListener(mTextWatcher);
        searchEditText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> onEditorAction(context, v, actionId, event));
        searchEditText.setOnFocusChangeListener(this::onFocusChange);
        // The filter is built from a pattern that matches one or more ASCII letters or CJK
        // ideographs in the range U+4E00 to U+9FA5.
        RegexInputFilter.addFilters(searchEditText, new RegexInputFilter("[a-zA-Z\\u4e00-\\u9fa5]+"));
        locationTitleView = mRootView.findViewById(R.id.sub_title);
        locationTitleView.setOnClickListener(this);
        searchHeaderView = mRootView.findViewById(R.id.search_title);
        cancelButton = mRootView.findViewById(R.id.search_cancel);
        cancelButton.setOnClickListener(this);
        clearButton = mRootView.findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(this);
        emptyHintView = mRootView.findViewById(R.id.empty_view);
        emptyHintView.setOnClickListener(this);

        // Touching the past-area list or the results hides the keyboard; mTouchListener returns
        // false, so the views still scroll and handle clicks.
        tzAreaLayout.setOnTouchListener(mTouchListener);
        searchResultList.setOnTouchListener(mTouchListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        searchResultList.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(inflater.getContext(), layoutManager.getOrientation());
        divider.setDrawable(getResources().getDrawable(R.drawable.list_line));
        searchResultList.addItemDecoration(divider);

        // Row taps reach onResultClick with the adapter position of the row.
        RecyclerItemClickSupport.addTo(searchResultList).setOnItemClickListener((RecyclerView parent, int position, View view) -> {
            onResultClick(parent, position, view);
        });

        recommendLayout = mRootView.findViewById(R.id.recommend_layout);
        recommendTitleView = mRootView.findViewById(R.id.recommend_title_view);
        return mRootView;
    }

    /**
     * 点击搜索
     */
    private boolean onEditorAction(Context context, TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed. An empty box shows a hint toast and leaves the
        // keyboard open, while a non-empty box just hides the keyboard, because searching already
        // runs from the text watcher as the user types.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchEditText.getText())) {
                ToastUtils.showToast(context, R.string.lm_search_location_hint, 0);
            } else {
                setKeyboardVisible(false, searchEditText);
            }
            return true;
        }
        return false;
    }

    /**
     * Loss of focus is ignored. First focus from the title view logs two events, swaps the headers
     * and opens the panel with the keyboard. Focus after the keyboard was hidden through the empty
     * hint only shows the keyboard again, and other states are left unchanged.
     */
    private void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (currentState.equals(STATE_SHOW_LOCATION_VIEW)) {
                MapStatsTracker.getInstance().writeLogSimple("tzlocalmapsearch", "clickmapsearch", MapStatsTracker.COMMON_PARAMS_KEY);
                MapStatsTracker.getInstance().writeLogSimple("tzlocalmapsearch", "timerfootshow", MapStatsTracker.COMMON_PARAMS_KEY);
                cancelButton.setVisibility(View.VISIBLE);
                locationTitleView.setVisibility(View.GONE);
                searchHeaderView.setVisibility(View.VISIBLE);
                currentState = STATE_SHOW_SEARCH_VIEW_KEYBOARD;
                updateViewState();
            } else if (currentState.equals(STATE_HIDE_KEYBOARD)) {//隐藏键盘，再次聚焦，弹起键盘
                currentState = STATE_SHOW_KEYBOARD;
                updateViewState();
            }
        }
    }

    /**
     * Null items are ignored. Any Throwable is caught and printed, so a bad position or a host
     * that is not a LocationActivity (the cast fails) does not crash the tap, and the stat is
     * written only when saveAndFinish returns normally.
     */
    private void onResultClick(RecyclerView parent, int position, View view) {
        try {
            LocationBean bean = searchAdapter.getItem(position);
            if (bean == null) {
                return;
            }
            LocationActivity.saveAndFinish((LocationActivity) getActivity(), bean);
            MapStatsTracker.getInstance().writeLogSimple("tzlocalmapsearch", "searchresultclick", MapStatsTracker.COMMON_PARAMS_KEY, bean.getName());
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter exists only from here on; clearSearchResults and the search response both
        // use it.
        searchAdapter = new LocationSearchAdapter(view.getContext());
        searchResultList.setAdapter(searchAdapter);
        loadTzAreas();
        // The presenter registers its callback in its constructor, before loadRecommend runs, so
        // the result of this fetch reaches showRecommendList or hideRecommendList later. The fetch
        // uses the real coordinates from VirtualLocationStore.
        recommendPresenter = new RecommendPresenter(this);
        recommendPresenter.loadRecommend(VirtualLocationStore.getRealLat(), VirtualLocationStore.getRealLon());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment leaves the foreground.
        setKeyboardVisible(false, searchEditText);
    }

    @Override
    public void onDestroy() {
        // Cancels any pending search and unregisters the presenter so LocationDataManager stops
        // calling back into this fragment.
        cancelSearch();
        if (recommendPresenter != null) {
            recommendPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        int id = v.getId();
        // Returns to the title view. setText("") runs the watcher's empty path, which cancels the
        // search and clears the results, and clearFocus lets the next focus event reopen the panel
        // through onFocusChange.
        if (id == R.id.search_cancel) {
            MapStatsTracker.getInstance().writeLogSimple("tzlocalmapsearch", "cancelmapsearch", MapStatsTracker.COMMON_PARAMS_KEY);
            cancelButton.setVisibility(View.GONE);
            locationTitleView.setVisibility(View.VISIBLE);
            searchHeaderView.setVisibility(View.GONE);
            clearButton.setVisibility(View.INVISIBLE);
            searchEditText.setText("");
            searchEditText.clearFocus();
            currentState = STATE_SHOW_LOCATION_VIEW;
            setKeyboardVisible(false, searchEditText);
            updateViewState();
        } else if (id == R.id.sub_title) {
            // Finishes the activity with no selected location.
            LocationActivity.justFinish((LocationActivity) getActivity(), null);
        }  else if (id == R.id.clear_btn) {
            // Setting empty text runs the same empty path in the watcher, which cancels the search
            // and hides the list.
            searchEditText.setText("");
            clearButton.setVisibility(View.INVISIBLE);
        }  else if (id == R.id.empty_view) {
            // Tapping the empty hint hides the keyboard and records STATE_HIDE_KEYBOARD, so the
            // next focus or click on the box shows it again.
            currentState = STATE_HIDE_KEYBOARD;
            updateViewState();
        }  else if (id == R.id.edt_search) {
            // Same transitions as onFocusChange, without the logging and header changes.
            if (currentState.equals(STATE_SHOW_LOCATION_VIEW)) {//显示选址页面，点击搜索，弹起键盘
                currentState = STATE_SHOW_SEARCH_VIEW_KEYBOARD;
                updateViewState();
            } else if (currentState.equals(STATE_HIDE_KEYBOARD)) {//隐藏键盘，再次聚焦，弹起键盘
                currentState = STATE_SHOW_KEYBOARD;
                updateViewState();
            }
        }
    }


    /**
     * Does nothing before onAttach or before the view exists. Showing calls showSoftInput with
     * SHOW_FORCED and then toggleSoftInput, while hiding happens only when the input method is
     * active and uses the search box's window token.
     */
    private void setKeyboardVisible(boolean visible, EditText editText) {
        if (searchEditText == null) return;
        if (inputMethodManager == null) return;

        if (visible) {
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    /**
     * One branch per state, and a string matching none of them changes nothing. Entering the
     * search panel with the keyboard also logs a display event for each current recommendation.
     */
    private void updateViewState() {
        if (currentState.equals(STATE_SHOW_KEYBOARD)) {
            setKeyboardVisible(true, searchEditText);
        } else if (currentState.equals(STATE_HIDE_KEYBOARD)) {
            setKeyboardVisible(false, searchEditText);
        } else if (currentState.equals(STATE_SHOW_SEARCH_VIEW)) {
            searchContainer.setVisibility(View.VISIBLE);
        } else if (currentState.equals(STATE_SHOW_LOCATION_VIEW)) {
            searchContainer.setVisibility(View.GONE);
        } else if (currentState.equals(STATE_SHOW_SEARCH_VIEW_KEYBOARD)) {
            searchContainer.setVisibility(View.VISIBLE);
            setKeyboardVisible(true, searchEditText);
            logRecommendDisplay();
        } else if (currentState.equals(STATE_HIDE_SEARCH_VIEW_KEYBOARD)) {

            searchContainer.setVisibility(View.VISIBLE);
            setKeyboardVisible(false, searchEditText);
        }
    }

    /**
     * An empty box hides the clear button, cancels and clears the search, shows the hint only if
     * past areas exist, and hides the list. Otherwise all whitespace is stripped before searching,
     * so "  ab c " searches "abc". A box of only spaces strips to "" and just cancels and clears,
     * though the list and clear button stay visible. Text containing the literal
     * searcherPromptItemText is not searched.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(editable)) {
                clearButton.setVisibility(View.INVISIBLE);
                cancelSearch();
                clearSearchResults();
                if (hasTzAreas) {
                    emptyHintView.setVisibility(View.VISIBLE);
                }
                searchResultList.setVisibility(View.GONE);
            } else {
                emptyHintView.setVisibility(View.GONE);
                searchResultList.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);
                String content = editable.toString().replaceAll("\\s", "");
                if (content.length() == 0) {
                    cancelSearch();
                    clearSearchResults();
                } else if (!TextUtils.isEmpty(content) && !content.contains("searcherPromptItemText")) {
                    MapStatsTracker.getInstance().writeLogSimple("tzlocalmapsearch", "searchword", MapStatsTracker.COMMON_PARAMS_KEY, content);
                    searchLocation(content);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}


    };

    /**
     * Acts only on a live subscription; null or finished ones are left alone.
     */
    private void cancelSearch() {
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }
    }

    /**
     * An empty bean with an empty keyword empties the adapter.
     */
    private void clearSearchResults() {
        SearchListBean searchListBean = new SearchListBean();
        searchAdapter.setData(searchListBean, "");
    }

    /**
     * Returns when the fragment is detached or the query is empty. The previous request is
     * unsubscribed first, so only the latest query's response is applied.
     */
    private void searchLocation(String searchStr) {
        FragmentActivity activity = getActivity();
        if (activity == null || TextUtils.isEmpty(searchStr)) {
            return;
        }
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }
        // The network call runs on the IO scheduler, and onNext runs on the main thread, where it
        // can touch views.
        searchSubscription = LocationRepository.searchLocations(activity, searchStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NetResponse<SearchListBean>>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the list keeps whatever it showed before.
                        LogUtil2.error(e);
                    }

                    @Override
                    public void onNext(NetResponse<SearchListBean> searchListBeanNetResponse) {
                        // Responses without a result are dropped.
                        if (searchListBeanNetResponse == null || searchListBeanNetResponse.getResult() == null) {
                            return;
                        }
                        // 处理关键字刷新出的列表
                        String editStr = searchEditText.getText().toString().trim();
                        if (editStr.length() == 0) {
                            return;
                        }
                        searchAdapter.setData(searchListBeanNetResponse.getResult(), editStr);
                        // The count stays "0" when the result has no data list; it is logged with
                        // the keyword.
                        String resultSize="0";
                        if(searchListBeanNetResponse.getResult().getData()!=null){
                            resultSize=String.valueOf(searchListBeanNetResponse.getResult().getData().size());
                        }
                        MapStatsTracker.getInstance().writeLogSimple("tzlocalmapsearch", "searchresultpvshow", MapStatsTracker.COMMON_PARAMS_KEY, resultSize,editStr);
                    }
                });
    }

    /**
     * With no history, the layout becomes INVISIBLE, keeping its space, and the flag is cleared.
     * Otherwise the chips are rebuilt from scratch, with old children removed first so repeated
     * calls do not duplicate them.
     */
    private void loadTzAreas() {
        List<LocationBean> tzAreas = LocationHistory.getLocationHistory();
        if (tzAreas == null || tzAreas.size() <= 0) {
            tzAreaLayout.setVisibility(View.INVISIBLE);
            hasTzAreas = false;
            return;
        }

        hasTzAreas = true;
        tzAreaLayout.setVisibility(View.VISIBLE);
        ViewGroup flowView = tzAreaLayout;
        if (flowView.getChildCount() > 0) {
            flowView.removeAllViews();
        }

        for (int i = 0; i < tzAreas.size(); ++i) {
            String name = tzAreas.get(i).getTzShowArea();
            View view = getLayoutInflater().inflate(R.layout.item_tz_area, flowView, false);
            TextView nameView = view.findViewById(R.id.tz_name);
            nameView.setText(name);
            // Each chip captures its own index, so a tap on the third chip passes index 2 to
            // onTzAreaClick.
            final int index = i;
            view.setOnClickListener(view1 -> onTzAreaClick(tzAreas, index, view1));

            flowView.addView(view);
        }
    }

    private void onTzAreaClick(List<LocationBean> tzAreas, int index, View view) {
        LocationActivity.saveAndFinish((LocationActivity) getActivity(), tzAreas.get(index));
        MapStatsTracker.getInstance().writeLogSimple("tzlocalmapsearch", "timerfootclick", MapStatsTracker.COMMON_PARAMS_KEY);
    }

    /**
     * Builds the dialog once and reuses it on later calls; does nothing when the fragment is
     * detached.
     */
    private void showClearSearchHistoryDialog() {
        if (mClearHistoryDialog != null) {
            mClearHistoryDialog.show();
            return;
        }

        Context context = getActivity();
        if (context == null) {
            return;
        }

        WubaDialog.Builder builder = new WubaDialog.Builder(context);
        builder.setTitle("");
        builder.setMessageRes(R.string.lm_search_clear_confirm);
        builder.setNegativeButtonRes(R.string.lm_cancel, this::onCancelClearDialog);
        builder.setPositiveButtonRes(R.string.lm_delete, (DialogInterface dialog, int which) -> onConfirmClearDialog(context, dialog, which));
        builder.setCancelable(true);
        mClearHistoryDialog = builder.create();
        mClearHistoryDialog.show();
    }

    private void onCancelClearDialog(DialogInterface dialog, int which) {
        mClearHistoryDialog.dismiss();
    }

    /**
     * Dismisses the dialog, clears the stored history, removes the past-area chips, then shows a
     * toast and logs the deletion.
     */
    private void onConfirmClearDialog(Context context, DialogInterface dialog, int which) {
        mClearHistoryDialog.dismiss();
        LocationHistory.clearLocationHistory();
        tzAreaLayout.removeAllViews();
        // 提示
        ToastUtils.showToast(context, R.string.lm_search_history_cleared);
        // 统计
        MapStatsTracker.getInstance().writeLogSimple("tzsearch", "deletesuc", "logParams_search_info");
    }

    /**
     * A non-empty list shows the title and a rebuilt set of chips labelled with each area name,
     * while each sub-name is collected into a fresh recommendWords for display logging. A null or
     * empty list makes both views INVISIBLE.
     */
    private void showRecommendWords(List<LocationBean> recommendList) {
        if (recommendList != null && recommendList.size() > 0) {
            recommendTitleView.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.VISIBLE);
            ViewGroup flowView = recommendLayout;
            if (flowView.getChildCount() > 0) {
                flowView.removeAllViews();
            }
            recommendWords = new ArrayList<String>();
            for (int i = 0; i < recommendList.size(); ++i) {
                //推荐词
                String recommendWord = recommendList.get(i).getSubName();
                //TZ区域名称
                String name = recommendList.get(i).getTzShowArea();
                recommendWords.add(recommendWord);

                View view = getLayoutInflater().inflate(R.layout.item_tz_area, flowView, false);
                TextView nameView = view.findViewById(R.id.tz_name);
                nameView.setText(name);
                final int index = i;
                view.setOnClickListener(view1 -> onRecommendClick(recommendList, index, recommendWord, view1));

                flowView.addView(view);
            }
        } else {
            recommendTitleView.setVisibility(View.INVISIBLE);
            recommendLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The rank logged is 1-based, so the chip at index 0 is sent as "1".
     */
    private void onRecommendClick(List<LocationBean> recommendList, int index, String recommendWord, View view) {
        LocationActivity.saveAndFinish((LocationActivity) getActivity(), recommendList.get(index));
        //日志
        ActionLogBuilder.create().setPageType("tzlocalmapsearch")
                .setActionEventType("tzlocalrecomm")
                .setActionType("click")
                .setCustomParams("tz_word", recommendWord)
                .setCustomParams("tz_rank", String.valueOf(index + 1)).post();
    }

    /**
     * Posts one display event per recommendation word, and nothing before the first list arrives.
     * It runs each time the search panel opens with the keyboard.
     */
    private void logRecommendDisplay() {
        if (recommendWords == null) {
            return;
        }
        for (int i = 0; i < recommendWords.size(); ++i) {
            String item = recommendWords.get(i);
            //日志
            ActionLogBuilder.create().setPageType("tzlocalmapsearch")
                    .setActionEventType("tzlocalrecomm")
                    .setActionType("display")
                    .setCustomParams("tz_word", item)
                    .post();
        }
    }


    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            setKeyboardVisible(false, searchEditText);
            return false;
        }
    };

    @Override
    public void showRecommendList(List<LocationBean> recommendList) {
        showRecommendWords(recommendList);
    }

    @Override
    public void hideRecommendList() {
        recommendTitleView.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
    }
}
