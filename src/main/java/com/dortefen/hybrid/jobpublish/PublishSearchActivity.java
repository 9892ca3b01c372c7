/*
 * Shows a search box for job categories: edits of the text, and presses of the keyboard's search
 * key, send a keyword to a suggestion service, and the returned categories fill a list. Tapping a
 * row finishes the activity with the chosen PublishDefaultCateBean as its result. The text watcher
 * and performSearch both feed search, which runs fetchSuggestions on the io scheduler and handles
 * results on the main thread. mList and adapter are shared between the row click listener and
 * handleResult, which replaces both when non-empty results arrive. Requests are held in
 * compositeSubscription, which each new search hands to RxUtils.unsubscribeIfNotNull before its
 * own request starts.
 */
package com.dortefen.hybrid.jobpublish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.ServerUrls;
import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.views.ProgressEditText;
import com.dortefen.views.SingleProgressEditText;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PublishSearchActivity extends Activity implements View.OnClickListener{
    private SingleProgressEditText searchEditText;
    private Button closeButton;
    private ImageView clearButton;
    private String lastKeyword;
    /**
     * When true, the next afterTextChanged call does nothing except reset the flag, so one
     * programmatic text change can pass without starting a search.
     */
    private boolean suppressTextChange;
    private InputMethodManager inputMethodManager;
    private ListView resultListView;
    private CategoryAdapter adapter;
    /**
     * Starts empty so the adapter built in onCreate has a list; handleResult later swaps in the
     * response's data, and the click listeners read whichever list is current at tap time.
     */
    private List<PublishDefaultCateBean> mList = new ArrayList<PublishDefaultCateBean>();
    private CompositeSubscription compositeSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_publish_search_layout);
        ActionLogBuilder.create().setPageType("tz_main").setActionType("tz_track")
                .setActionEventType("tz_action_use_info").setCommonParamsTag("")
                .setCustomParams("tz_action_name", "PublishSearchActivity").post();
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEditText = (SingleProgressEditText)findViewById(R.id.input_text);
        closeButton = (Button)findViewById(R.id.close_btn);
        clearButton = (ImageView)findViewById(R.id.right_btn);
        resultListView = (ListView)findViewById(R.id.list_result);
        adapter=new CategoryAdapter(PublishSearchActivity.this, mList);
        resultListView.setAdapter(adapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WmdaAgent.onItemClick(parent, view, position, id);
                // The position is checked against the current mList, and the chosen bean travels
                // as a Serializable under the key selectItem.
                if(mList!=null&&position<mList.size()){
                    PublishDefaultCateBean bean=mList.get(position);
                    Intent data=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("selectItem", bean);
                    // 将数据手动添加到intent中
                    data.putExtras(bundle);
                    // Result code 0 is the value of Activity.RESULT_CANCELED, so a caller has to
                    // detect a choice by the selectItem extra rather than by RESULT_OK.
                    setResult(0,data);
                    finish();
                }
            }
        });
        searchEditText = (SingleProgressEditText)findViewById(R.id.input_text);
        searchEditText.setProgressBar((ProgressBar)findViewById(R.id.infoEditProgressbar));
        // Sets the limit used by the progress edit text; onLimitExceeded below shows a toast when
        // input passes it.
        searchEditText.setMaxLength(30);
        searchEditText.setLimitListener(new ProgressEditText.LimitListener() {
            
            @Override
            public void onLimitExceeded() {
                Toast.makeText(getApplicationContext(), "输入的字数过多", Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void stop() {
            }
            
        });
        searchEditText.initProgress();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs performSearch and consumes the event;
                // returning false leaves other actions to default handling.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        searchEditText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable edit) {

            // Skips exactly one change, then clears the flag so later edits are handled again.
            if (suppressTextChange) {
                suppressTextChange = false;
                return;
            }
            String original = edit.toString();

            CharacterStyle[] spans = edit.getSpans(0, original.length(), CharacterStyle.class);

            clearButton.setVisibility(View.VISIBLE);
            // Text carrying any CharacterStyle span stops here with the clear button already made
            // visible and no search sent.
            if (spans != null && spans.length > 0) {
                return;
            }
            if (original.length() == 0) {
                clearButton.setVisibility(View.GONE);
            }else{
                // Removes all whitespace, not just the ends: "  a b " becomes "ab", and "ab" is
                // what gets searched.
                String copy = original.replaceAll("\\s", "");
                if (copy.length() == 0) {
                    // Whitespace-only input: unless the box allows blanks, a toast is shown and
                    // the text cleared; clearing fires this watcher again with empty text, which
                    // hides the clear button.
                    if(!searchEditText.isAllowBlank()){
                        ActivityUtils.makeToast(getResources().getString(R.string.wb_searchbar_hintstr_multi), PublishSearchActivity.this);
                        clearSearchText();
                    }
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // lastKeyword is updated only when the text lacks the literal
                    // searcherPromptItemText, but the search runs either way.
                    if(!TextUtils.isEmpty(copy) && copy.indexOf("searcherPromptItemText")==-1 ){
                        lastKeyword = copy;
                    }
                    search(copy);

                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        switch(v.getId()){
            case R.id.input_text:
                toggleKeyboard(true,searchEditText);
                break;
            case R.id.close_btn:
                finish();
                break;
        }
    }

    public void toggleKeyboard(boolean isShow, EditText et) {
        if(isShow){
            // Showing forces the keyboard open and then calls toggleSoftInput; hiding acts only
            // while the input method is active and always uses the search box's window token,
            // whatever et is passed.
            inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }else {
            if(inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        }
    }

    private void clearSearchText() {
        searchEditText.setText("");
        clearButton.setVisibility(View.GONE);
    }

    /**
     * 搜索操作
     */
    private void performSearch() {
        String keyword = searchEditText.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            // Input that is just "?" (or " ? " after trimming) shows a hint toast, clears the box
            // and sends no request.
            if(keyword.trim().equals("?")){
                ActivityUtils.makeToast(getResources().getString(R.string.noti_msgtip_multiselect), this);
                clearSearchText();
                return;
            }
            // Removes every question mark, so "a?b" is searched as "ab"; unlike the text watcher,
            // inner spaces are kept, and an empty keyword skips these checks and is still
            // searched.
            keyword = keyword.replaceAll("\\?", "");
        }
        search(keyword);
        // The keyboard is hidden after the request has been started.
        toggleKeyboard(false,searchEditText);
    }

    public void search(String keyword) {
        // With two subscribeOn calls, the one nearest the source wins for the request, so fetching
        // runs on the io scheduler; observeOn delivers results on the main thread so handleResult
        // can touch views.
        Subscription subscription = fetchSuggestions(keyword)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<PublishNestedBean>() {
                    @Override
                    public void onStart() {
                        // Runs before this request starts, passing the composite of earlier
                        // requests to unsubscribeIfNotNull; the new subscription is added to a
                        // composite only after subscribe returns.
                        RxUtils.unsubscribeIfNotNull(compositeSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; the list keeps showing its previous results.
                        Log.e("publish_search", e.toString());
                    }

                    @Override
                    public void onNext(PublishNestedBean publishNestedBean) {
                        handleResult(publishNestedBean);
                    }

                    public void handleResult(PublishNestedBean categoryBean) {
                        // An empty or missing data list leaves the previous results and adapter in
                        // place.
                        if (categoryBean != null && categoryBean.data != null && categoryBean.data.size() > 0) {
                            mList = categoryBean.data;
                            if (mList == null) {
                                return;
                            }
                            // Each non-empty response gets a new adapter and click listener bound
                            // to the new mList rather than updating the old adapter.
                            adapter=new CategoryAdapter(PublishSearchActivity.this,mList);
                            resultListView.setAdapter(adapter);
                            resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    WmdaAgent.onItemClick(parent, view, position, id);
                                    if(mList!=null&&position<mList.size()){
                                        PublishDefaultCateBean bean=mList.get(position);
                                        Intent data=new Intent();
                                        Bundle bundle=new Bundle();
                                        bundle.putSerializable("selectItem", bean);
                                        // 将数据手动添加到intent中
                                        data.putExtras(bundle);
                                        setResult(0,data);
                                        finish();
                                    }
                                }
                            });
                        }

                    }
                });
        // RxUtils.createCompositeSubscriptionIfNeed supplies the composite the new subscription
        // joins, so the next search's onStart can reach it.
        compositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(compositeSubscription);
        compositeSubscription.add(subscription);
    }

    public static Observable<PublishNestedBean> fetchSuggestions(String keyword) {
        // Builds the request URL from the talent base URL, the city id stored in preferences and
        // fixed query parameters, with the keyword appended last as inputbox; PublishNestedParser
        // turns the response into a PublishNestedBean.
        String url = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "searchsuggest_cate.do") + "?cityid=" +
                PublicPreferencesUtils.getCityId() +
                "&catid=9225&num=8&callback=jsonresult1325688581&inputbox=" + keyword;
        RxRequest rxRequest = new RxRequest()
                .setUrl(url).setParser(new PublishNestedParser());
        return RxDataManager.getHttpEngine().exec(rxRequest);
    }
}
