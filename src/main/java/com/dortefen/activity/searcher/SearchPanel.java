/*
 * Runs a search overlay in a full-screen TransitionDialog built from a Fragment's context. init
 * inflates the panel and wires the input, history list, suggestion list and voice input; show()
 * loads history through SearchHistoryManager on an io thread and raises the keyboard 300 ms after
 * the dialog opens. Typing goes through inputWatcher, which may show local database suggestions
 * and then starts a SuggestTask for network tips. A picked suggestion, a history row or the search
 * button ends in doSearch or searchWithText, which hands the keyword to SearchKeyListener or, for
 * an implied hint search with a transfer action, to TransferHandler. setCateId must run before
 * show() or any search, because it alone creates searchManager and those paths use it without a
 * null check.
 */
package com.dortefen.activity.searcher;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dortefen.R;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.publish.SpeechInputDialog.SpeechPanel;
import com.dortefen.adapter.searcher.SearchWordAdapter;
import com.dortefen.adapter.searcher.SearcherPromptAdapter;
import com.dortefen.commons.deviceinfo.DeviceUtils;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.share.utils.WubaHandler;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.KeyCountItem;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.model.SearchImplyBean;
import com.dortefen.request.NetworkApi;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.VoiceRecognizer;
import com.dortefen.views.ProgressEditText;
import com.dortefen.views.SingleProgressEditText;
import com.dortefen.views.TransitionDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 显示和控制搜索界面
 */
public class SearchPanel implements View.OnClickListener {
    /**
     * Message code that makes uiHandler show the soft keyboard; show() posts it with a 300 ms
     * delay so the dialog window exists before the IME is asked for.
     */
    private static final int MSG_SHOW_INPUT = 1301;

    public static final int REQUEST_CODE = 119;
    /**
     * CANCEL_TAG and SEARCH_TAG are stored as the action button's tag, and onClick compares
     * against SEARCH_TAG to decide whether a press runs a search or only closes the panel.
     */
    private static final String CANCEL_TAG = "cancel";
    private static final String SEARCH_TAG = "search";
    /**
     * Dialog that hosts the inflated panel; show, dismiss and close all act on this one instance.
     */
    private TransitionDialog searchDialog;

    private LayoutInflater mInflater;
    private Context mContext;
    private Fragment mFragment;
    private InputMethodManager inputMethodManager;

    private SingleProgressEditText searchInput;
    private Button actionButton;
    private ImageButton clearButton;

    private ListView historyList;
    private ListView promptList;
    private View loadingView;
    private View progressContainer;
    private TextView emptyHint;
    private LinearLayout contentContainer;

    /**
     * Implied search entry; when it is non-null at show(), the title of its first item becomes the
     * input hint and hint mode is switched on.
     */
    private SearchImplyBean implyBean;
    /**
     * True while the input shows the implied hint instead of typed text. Every text change clears
     * it, and while it is set the search button searches with the hint text and turns history
     * saving off.
     */
    private boolean hintMode = false;
    /**
     * Set by resetInput just before it empties the input, so the watcher skips the change that
     * setText causes; the watcher clears it again.
     */
    private boolean suppressTextChange;

    /**
     * Sent as the category id with each network tip request.
     */
    private String cateId;
    /**
     * Category used for the local suggestion query and passed to SearchHistoryManager when it is
     * created.
     */
    private String category;
    /**
     * Category path used in action logs; when empty, getCatePath falls back to the stored
     * list-search preference.
     */
    private String catePath;
    private String extraParam;
    /**
     * Passed to SearchHistoryManager and written to the action log for implied searches of cate
     * "sale".
     */
    private String sourceTag;

    private Button voiceButton;
    private VoiceRecognizer voiceRecognizer;

    private SearchKeyListener searchListener;
    private SpeechPanel voiceInputView;
    private SuggestTask suggestTask;
    private SearchHeaderProvider headerProvider;

    private List<String> historyItems;

    /**
     * Created only in setCateId and null until then; show(), the search button and searchWithText
     * all use it.
     */
    private SearchHistoryManager searchManager;

    /**
     * Holds the panel only through a WeakReference, so a pending permission result does not keep
     * the panel alive.
     */
    private VoicePermissionCallback permissionCallback = new VoicePermissionCallback(this);

    /**
     * On grant it shows the voice input panel; on denial it shows the microphone permission
     * dialog. Both do nothing if the panel has already been collected or the needed field is null.
     */
    private static class VoicePermissionCallback extends PermissionsResultAction {

        private WeakReference<SearchPanel> activityRef;

        public VoicePermissionCallback(SearchPanel activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onGranted() {
            LOGGER.d("PermissionsManager", "Permission granted");
            SearchPanel activity = activityRef.get();
            if (activity != null && activity.voiceInputView != null) {
                activity.voiceInputView.show();
            }
        }

        @Override
        public void onDenied(String permission) {
            SearchPanel activity = activityRef.get();

            if (activity != null && activity.mContext != null) {
                PermissionsDialog permissionsDialog = new PermissionsDialog(activity.mContext,
                        PermissionsDialog.PermissionsStyle.MICAROPHONE);
                permissionsDialog.show();
            }
        }
    }

    /**
     * isFinished reports true when there is no context or the host Activity is finishing, and
     * false for a context that is not an Activity. Besides the keyboard message, code 13 closes
     * the panel with the keyboard hidden; this handler is also given to SearchHistoryManager in
     * setCateId.
     */
    private WubaHandler uiHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            if (null == mContext) {
                return true;
            }
            if (mContext instanceof Activity) {
                return ((Activity) mContext).isFinishing();
            }
            return false;
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_SHOW_INPUT:
                    toggleKeyboard(true);
                    break;
                case 13:
                    close(true);
                    break;
            }
        }
    };

    /**
     * Needs an attached fragment, because its context is used right away for inflating and system
     * services inside init.
     */
    public SearchPanel(Fragment fragment) {
        mFragment = fragment;
        mContext = fragment.getContext();
        mInflater = LayoutInflater.from(mContext);
        init();
    }

    /**
     * Reads the keyword from the row's searchprompt_name text view rather than from the adapter
     * data, logs it, searches, then closes without hiding the keyboard again since it is already
     * hidden.
     */
    private AdapterView.OnItemClickListener suggestItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WmdaAgent.onItemClick(parent, view, position, id);
            toggleKeyboard(false);
            TextView prompts = (TextView) view.findViewById(R.id.searchprompt_name);

            String targetKey = prompts.getText().toString();

            ActionLogUtils.writeActionLog(mContext, "list", "seachsuggestion", getCatePath(), targetKey);

            doSearch(targetKey);

            SearchPanel.this.close(false);
        }
    };

    /**
     * Hides the keyboard when either list is touched and returns false so the list still scrolls
     * and receives clicks.
     */
    private View.OnTouchListener hideKeyboardTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            toggleKeyboard(false);
            return false;
        }
    };

    /**
     * Drives the result area from the input text: empty text shows history, blank text is
     * rejected, real text shows suggestions, and styled text only updates the action button.
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Any edit switches the text to the black text color, replacing the color set in init.
            searchInput.setTextColor(mContext.getResources().getColor(R.color.ui_black_text_color));
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Hint mode ends on every change, including one that is suppressed below.
            hintMode = false;
            if (suppressTextChange) {
                suppressTextChange = false;
            } else {
                String keyword = s.toString();
                // Text that carries CharacterStyle spans skips the suggestion logic and only has
                // the action button updated in the last branch.
                CharacterStyle[] spans = s.getSpans(0, s.length(), CharacterStyle.class);
                clearButton.setVisibility(View.VISIBLE);
                if (spans == null || spans.length <= 0) {
                    if (keyword.length() == 0) {
                        LOGGER.d("maolei", "input null");
                        switchResultView(false, false);
                        clearButton.setVisibility(View.GONE);
                    } else {
                        // All whitespace is removed, not just trimmed, so "red bike" is queried as
                        // "redbike".
                        keyword = keyword.replaceAll("\\s", "");
                        if (keyword.trim().length() == 0) {
                            LOGGER.d("maolei", "input has space");
                            // Input made only of whitespace is rejected with a toast and cleared,
                            // unless the field reports it is in progress; the history view is
                            // shown either way.
                            if (!searchInput.isInProgress()) {
                                ActivityUtils.makeToast(mContext.getResources().getString(R.string.search_keyword_invalid),
                                        mContext);
                                resetInput();
                            }
                            switchResultView(false, false);
                            clearButton.setVisibility(View.GONE);
                        } else {
                            updateActionButton(true);
                            clearButton.setVisibility(View.VISIBLE);
                            historyList.setVisibility(View.GONE);
                            // Text that contains the adapter's map key "searcherPromptItemText" is
                            // not queried.
                            if (!TextUtils.isEmpty(keyword) && (keyword.indexOf("searcherPromptItemText") == -1)) {
                                // Off Wi-Fi, local suggestions are shown at once. A
                                // SQLiteException leaves tmp null, which showSuggestions treats as
                                // no results and so hides the prompt list; the network task is
                                // started in either case.
                                if (!DeviceUtils.isWifi(mContext)) {
                                    ArrayList<KeyCountItem> tmp = null;

                                    try {
                                        tmp = DatabaseClient.getInstance().getSuggestDao().getSuggestions(keyword, category);
                                    } catch (SQLiteException e) {
                                        LOGGER.e("58", e.getMessage() + "");
                                    }
                                    showSuggestions(tmp, false);
                                }
                                // Any earlier task is cancelled first, so only the newest
                                // keyword's tips reach the list.
                                cancelSuggestTask();
                                suggestTask = new SuggestTask(null);
                                suggestTask.execute(keyword);
                            }
                        }
                    }
                } else {
                    // Finds the latest span start (max) and the earliest span end (min), which the
                    // condition below uses to choose between the search and cancel labels.
                    int min = s.length();
                    int max = 0;
                    for (int i = 0; i < spans.length; i++) {
                        int spanStart = s.getSpanStart(spans[i]);
                        int spanEnd = s.getSpanEnd(spans[i]);
                        if (spanStart > max) {
                            max = spanStart;
                        }
                        if (spanEnd < min) {
                            min = spanEnd;
                        }
                    }
                    if ((max > 0) || (min <= s.length())) {
                        updateActionButton(true);
                    } else {
                        updateActionButton(false);
                    }
                }
            }
        }
    };

    public SearchImplyBean getImplyBean() {
        return implyBean;
    }

    public void setImplyBean(SearchImplyBean implyBean) {
        this.implyBean = implyBean;
    }

    /**
     * Each setter here returns the panel so calls can be chained.
     */
    public SearchPanel setSearchListener(SearchKeyListener listener) {
        this.searchListener = listener;
        return this;
    }

    public SearchPanel setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        return this;
    }

    public SearchPanel setCategory(String category) {
        this.category = category;
        return this;
    }

    public SearchPanel setCatePath(String catePath) {
        this.catePath = catePath;
        return this;
    }

    public SearchPanel setExtraParam(String extraParam) {
        this.extraParam = extraParam;
        return this;
    }

    /**
     * Creates a new SearchHistoryManager on every call from the current sourceTag and category, so
     * setSourceTag and setCategory must be called first; later changes to them do not reach the
     * manager.
     */
    public SearchPanel setCateId(String cateId) {
        this.cateId = cateId;
        searchManager = new SearchHistoryManager(mContext, SearchType.LIST, sourceTag, category, uiHandler);
        return this;
    }

    /**
     * Replaces whatever is in the header container with the provider's view; it does nothing
     * unless setHeaderProvider was called first.
     */
    public SearchPanel showHeaderView() {
        if (headerProvider != null) {
            contentContainer.setVisibility(View.VISIBLE);
            contentContainer.removeAllViews();
            contentContainer.addView(headerProvider.getView());
        }
        return this;
    }

    public void setHeaderProvider(SearchHeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
    }

    /**
     * Builds the whole panel once: it inflates the content, sets up the history list with its
     * clear footer, the input with a 30 character limit, the voice panel, and the dialog that
     * hosts it. initListener runs last because it needs every view found here.
     */
    private void init() {
        inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View contentView = mInflater.inflate(com.dortefen.R.layout.common_search_panel, null);
        // cancel button
        contentView.findViewById(R.id.cancel_button).setOnClickListener(this);
        contentContainer = (LinearLayout) contentView.findViewById(R.id.header_container);

        actionButton = (Button) contentView.findViewById(R.id.search_button);
        clearButton = (ImageButton) contentView.findViewById(R.id.clear_input_button);
        clearButton.setVisibility(View.GONE);
        progressContainer = contentView.findViewById(R.id.progress_container);
        historyList = (ListView) contentView.findViewById(R.id.searcher_list);
        historyList.setVerticalScrollBarEnabled(true);
        historyList.setScrollbarFadingEnabled(true);
        historyList.setItemsCanFocus(false);
        View clearHistoryButton = mInflater.inflate(R.layout.common_search_clear_history, null);
        // Once a footer exists, ListView wraps each adapter in one that counts the footer, so
        // getAdapter().getCount() on historyList is one more than the number of history words.
        // switchResultView relies on this.
        historyList.addFooterView(clearHistoryButton);
        clearHistoryButton.findViewById(R.id.default_list_button_clear).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                clearHistory();
                ActivityUtils.makeToast(mContext.getResources().getString(R.string.search_clear_history), mContext);
            }
        });

        promptList = (ListView) contentView.findViewById(R.id.searcher_prompt_list);
        emptyHint = (TextView) contentView.findViewById(R.id.default_list_text_blank);
        loadingView = contentView.findViewById(R.id.searcher_prompt_list_loading);
        searchInput = (SingleProgressEditText) contentView.findViewById(R.id.search_input);
        searchInput.addTextChangedListener(this.inputWatcher);
        searchInput.setProgressBar((ProgressBar) contentView.findViewById(R.id.progress_image));
        searchInput.setMaxLength(30);
        searchInput.setTextColor(mContext.getResources().getColor(R.color.text_color_111111));
        // Over the limit it shows a toast; stop() dismisses the voice input panel.
        searchInput.setLimitListener(new ProgressEditText.LimitListener() {
            @Override
            public void onLimitExceeded() {
                Toast.makeText(mContext, "输入的字数过多", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void stop() {
                voiceInputView.dismiss();
            }
        });
        searchInput.initLimit();
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);

        voiceButton = (Button) contentView.findViewById(R.id.search_input_voice_button);
        voiceRecognizer = new VoiceRecognizer();
        voiceRecognizer.attach(mContext);
        voiceInputView = new SpeechPanel(mContext, contentView.findViewById(R.id.voice_input_view),
                null, searchInput, voiceButton, voiceRecognizer);
        voiceInputView.setParams(8000, 1000, 0);
        voiceInputView.setKeyboardPending(true);
        voiceInputView.setCallback(new SpeechPanel.RecognitionCallback() {
            @Override
            public void onFinish() {
                ActionLogUtils.writeActionLogNC(mContext, "search", "voicedone");
            }

            @Override
            public void onCancel() {
                ActionLogUtils.writeActionLogNC(mContext, "search", "voicecancel");
            }

            @Override
            public void onResult(String text) {
                ActionLogUtils.writeActionLogNC(mContext, "search", "voicetext", text);
            }
        });

        searchDialog = new TransitionDialog(mContext, android.R.style.Theme_Light_NoTitleBar);
        searchDialog.setContentView(R.layout.common_search_dialog);
        // A click on the dialog root, outside the content, closes the panel through onClick.
        searchDialog.findViewById(R.id.common_search_dialog_root).setOnClickListener(this);
        searchDialog.setTransitionListener(new TransitionDialog.TransitionListener() {
            @Override
            public boolean onTransitionDialogBack() {
                return false;
            }

            @Override
            public void showAfterAnimation() {
            }
        });
        ViewGroup viewGroup = (ViewGroup) searchDialog.findViewById(R.id.common_search_dialog_content_root);
        viewGroup.addView(contentView);
        initListener();
    }

    /**
     * Setting an empty adapter leaves only the footer, so the count becomes 1 and switchResultView
     * shows the empty hint instead of the list.
     */
    private void clearHistory() {
        if (searchManager != null) {
            searchManager.clearHistory();
        }
        historyList.setAdapter(new SearchWordAdapter(mContext, new ArrayList<String>()));
        switchResultView(false, true);
    }

    /**
     * The tag set here is what onClick reads, so label and behaviour always change together.
     */
    private void updateActionButton(boolean showSearch) {
        if (showSearch) {
            actionButton.setText(R.string.search_button_search);
            actionButton.setTag(SEARCH_TAG);
        } else {
            actionButton.setText(R.string.search_cancel_button);
            actionButton.setTag(CANCEL_TAG);
        }
    }

    /**
     * Does nothing if the dialog is already showing. With an implied entry, the text is left as it
     * is and only the hint is set, assuming the entry has at least one item; without one, the
     * input is cleared and the button becomes cancel. Clearing FLAG_NOT_FOCUSABLE lets the dialog
     * window take keyboard input.
     */
    public void show() {
        if (searchDialog.isShowing()) {
            return;
        }
        if (implyBean != null) {
            updateActionButton(true);
            searchInput.requestFocus();
            String implyText = implyBean.getItemBeans().get(0).getImplyTitle().trim();
            searchInput.setHint(implyText);
            hintMode = true;
        } else {
            updateActionButton(false);
            searchInput.requestFocus();
            searchInput.setText("");
            clearButton.setVisibility(View.GONE);
            hintMode = false;
        }
        beginLoad();
        searchDialog.show();
        searchDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        searchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        uiHandler.sendEmptyMessageDelayed(MSG_SHOW_INPUT, 300);

        hideLoading();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        searchDialog.setOnDismissListener(listener);
    }

    public void dismiss() {
        if (searchDialog.isShowing()) {
            searchDialog.dismiss();
        }
    }

    /**
     * Shows the keyboard with SHOW_FORCED; it only hides it when the input method is active.
     */
    private void toggleKeyboard(boolean visible) {
        if (visible) {
            inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
        } else {
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        }
    }

    /**
     * The flag is set before setText so the watcher does not treat this clearing as user input.
     */
    private void resetInput() {
        suppressTextChange = true;
        searchInput.setText("");
        updateActionButton(false);
        clearButton.setVisibility(View.GONE);
    }

    /**
     * Cancels any pending tip request before resetting, so a late result cannot refill the prompt
     * list, then dismisses with the dialog's exit transition.
     */
    private void close(boolean hideKeyboard) {
        cancelSuggestTask();
        resetInput();
        if (hideKeyboard) {
            toggleKeyboard(false);
        }
        searchDialog.dismissOut();
    }

    private void initListener() {
        actionButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        promptList.setOnItemClickListener(suggestItemClickListener);
        historyList.setOnTouchListener(hideKeyboardTouchListener);
        promptList.setOnTouchListener(hideKeyboardTouchListener);
        searchInput.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
    }

    private String getCatePath() {
        return TextUtils.isEmpty(catePath) ? PublicPreferencesUtils.getListSearchCate() : catePath;
    }

    private void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels through AsyncTaskUtils and drops the reference; SuggestTask.showTips checks
     * isCancelled, so a cancelled task shows nothing.
     */
    private void cancelSuggestTask() {
        if (suggestTask != null) {
            AsyncTaskUtils.cancelTaskInterrupt(suggestTask);
            suggestTask = null;
        }
    }

    /**
     * Hides the prompt list when the trimmed input is empty, when there are no results, or when
     * the single result equals the input exactly, e.g. typing "bike" with one result "bike".
     * Otherwise it builds one map per result under the keys the prompt adapter reads; with
     * hasCount each row gets its count plus a unit suffix.
     */
    private void showSuggestions(ArrayList<KeyCountItem> tmp, boolean hasCount) {
        String key = searchInput.getText().toString().trim();
        if (key.length() != 0 && tmp != null && tmp.size() != 0) {
            if (tmp.size() == 1 && tmp.get(0).getKey().equals(key)) {
                this.setPromptVisible(false);
            } else {
                this.setPromptVisible(true);
                List<Map<String, String>> data = new ArrayList<>();

                for (int i = 0, N = tmp.size(); i < N; ++i) {
                    String item;
                    String count;
                    item = tmp.get(i).getKey();
                    count = hasCount ? tmp.get(i).getCount() + "条" : "";

                    Map<String, String> match = new HashMap<>();
                    match.put("searcherPromptItemText", item);
                    match.put("searcherPromptItemCount", count);
                    data.add(match);
                }

                SearcherPromptAdapter adapter = new SearcherPromptAdapter(mContext, R.layout.search_list_input_item,
                        data, searchInput, promptList);
                promptList.setAdapter(adapter);
            }
        } else {
            setPromptVisible(false);
        }
    }

    private boolean hasHistory() {
        return null != historyItems && historyItems.size() != 0 ? true : false;
    }

    private void notifyHeaderVisibility(boolean show) {
        if (headerProvider != null) {
            headerProvider.onVisibilityChanged(show);
        }
    }

    /**
     * Fetches network tips for one keyword off the main thread. A failure is kept in mException
     * instead of being thrown, and showTips then leaves the list unchanged. The type is null when
     * started from the watcher.
     */
    private class SuggestTask extends ConcurrentAsyncTask<String, Object, Group<KeyCountItem>> {
        private Exception mException;
        private String tipType;

        public SuggestTask(String type) {
            tipType = type;
        }

        @Override
        protected void onPreExecute() {
            SearchPanel.this.showLoading();
        }

        @Override
        protected Group<KeyCountItem> doInBackground(String... params) {
            return this.requestTips(params);
        }

        @Override
        protected void onPostExecute(Group<KeyCountItem> result) {
            this.showTips(result);
        }

        protected Group<KeyCountItem> requestTips(String... params) {
            // Uses the currently selected city id together with cateId.
            String cityId = ActivityUtils.getSetCityId(mContext);

            LOGGER.d("debug_search", "Request Tip params=" + params[0] + ",cateid=" + cateId);
            try {
                return NetworkApi.fetchInfoTips(tipType, cityId, params[0], cateId);
            } catch (Exception ex) {
                LOGGER.d("debug_search", "mException=" + ex);
                mException = ex;
            }
            return null;
        }

        protected void showTips(Group<KeyCountItem> result) {
            // A cancelled task returns before hiding the loading view; the task that replaced it
            // is the one that hides it.
            if (this.isCancelled()) {
                return;
            }
            SearchPanel.this.hideLoading();
            if (this.mException == null) {
                showSuggestions(result, true);
            }
        }
    }

    /**
     * Both branches first switch to prompt mode, which hides history and the empty hint, and then
     * set only the prompt list and the header; so hiding prompts leaves the history list hidden as
     * well.
     */
    private void setPromptVisible(boolean show) {
        if (show) {
            switchResultView(true, false);
            this.promptList.setVisibility(View.VISIBLE);
            notifyHeaderVisibility(false);
            return;
        }
        switchResultView(true, false);
        this.promptList.setVisibility(View.GONE);
        notifyHeaderVisibility(true);
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // The search button always hides the keyboard and closes the panel, and searches only
        // while its tag is SEARCH_TAG. In hint mode it searches with the hint text and turns
        // history saving off; otherwise it searches with the typed text and turns saving on.
        if (v.getId() == R.id.search_button) {
            toggleKeyboard(false);
            if (SEARCH_TAG.equals(v.getTag())) {
                String key = null;
                if (hintMode) {
                    key = searchInput.getHint().toString();
                    searchManager.setSaveDisabled(true);
                } else {
                    key = searchInput.getText().toString();
                    searchManager.setSaveDisabled(false);
                }
                doSearch(key);
            }
            close(false);
        } else if (v.getId() == R.id.clear_input_button) {
            resetInput();
            cancelSuggestTask();
            toggleKeyboard(true);
            switchResultView(false, false);
        } else if (v.getId() != R.id.cancel_button) {
            if (v.getId() == R.id.common_search_dialog_root) {
                close(true);
            } else if (v.getId() == R.id.search_input_voice_button) {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
                }
                ActionLogUtils.writeActionLogNC(mContext, "search", "voicesearch");
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mFragment,
                        new String[]{Manifest.permission.RECORD_AUDIO}, permissionCallback);
            } else if (v.getId() == R.id.search_input && hintMode) {
                searchInput.setText("");
                updateActionButton(false);
            }
        }
    }

    /**
     * Searches for the caller without closing the dialog.
     */
    public void submitSearch(String keyword) {
        toggleKeyboard(false);
        doSearch(keyword);
    }

    public void setKeyboardVisible(boolean visible) {
        toggleKeyboard(visible);
    }

    /**
     * Rejects an empty keyword with a toast. A keyword that is only "?" after trimming gets the
     * error toast and the input is cleared; anything else goes to searchWithText.
     */
    private void doSearch(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            if (keyword.trim().equals("?")) {
                ActivityUtils.makeToast(mContext.getResources().getString(R.string.search_error_tips), mContext);
                resetInput();
                return;
            }
            searchWithText(keyword);
        } else {
            ActivityUtils.makeToast(mContext.getResources().getString(R.string.search_empty), mContext);
        }
    }

    /**
     * Uses the manager's trimmed keyword and stores it in history. In hint mode the first implied
     * item decides the target: its transfer action if present, otherwise its search key, otherwise
     * its title. searchListener must be set, since it is called without a null check.
     */
    private void searchWithText(String keyword) {
        String trimmedKeyword = searchManager.trimKeyword(keyword);
        if (TextUtils.isEmpty(trimmedKeyword)) {
            ActivityUtils.makeToast(mContext.getResources().getString(R.string.search_error_tips), mContext);
            resetInput();
            return;
        }
        searchManager.addKeyword(trimmedKeyword);
        if (hintMode) {
            String cate = implyBean.getItemBeans().get(0).getCate();
            if ("sale".equals(cate)) {
                ActionLogUtils.writeActionLogNC(mContext, "ershoulist", "click", sourceTag);
            }
            String action = implyBean.getItemBeans().get(0).getTransferAction();
            if (TextUtils.isEmpty(action)) {
                String searchKey = implyBean.getItemBeans().get(0).getSearchKey();
                if (TextUtils.isEmpty(searchKey)) {
                    searchKey = implyBean.getItemBeans().get(0).getImplyTitle();
                }
                searchListener.onSearchKey(searchKey);
            } else {
                TransferHandler.handle(mContext, action);
            }
        } else {
            searchListener.onSearchKey(trimmedKeyword);
        }
    }

    /**
     * History mode shows the list only when the adapter count is above 1, which means at least one
     * word beside the footer; with one word the count is 2 and the list shows, with none it is 1
     * and the empty hint shows. Prompt mode hides history and the empty hint and tells the header
     * to hide.
     */
    private void switchResultView(boolean promptMode, boolean showEmpty) {
        if (!promptMode) {
            ListAdapter adapter = this.historyList.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                LOGGER.d("maolei", "count:" + adapter.getCount());
                this.historyList.setVisibility(View.VISIBLE);
                emptyHint.setVisibility(View.GONE);
            } else {
                LOGGER.d("maolei", "gone");
                this.historyList.setVisibility(View.GONE);
                emptyHint.setVisibility(View.VISIBLE);
            }
            this.promptList.setVisibility(View.GONE);
            notifyHeaderVisibility(true);
        } else {
            this.historyList.setVisibility(View.GONE);
            this.promptList.setVisibility(View.VISIBLE);
            notifyHeaderVisibility(false);
            emptyHint.setVisibility(View.GONE);
        }
    }

    /**
     * Handles taps on whole history rows; items is the same list given to the adapter, so
     * positions match.
     */
    private class HistoryItemClickListener implements AdapterView.OnItemClickListener {

        private List<String> items;

        public HistoryItemClickListener(List<String> items) {
            this.items = items;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WmdaAgent.onItemClick(parent, view, position, id);
            // Positions at or past the word count belong to the footer and are ignored.
            if (position >= items.size()) {
                return;
            }
            hintMode = false;
            toggleKeyboard(false);
            String key = items.get(position);
            String history;
            if (!TextUtils.isEmpty(key)) {
                // Question marks are stripped, so "a?b" is searched as "ab"; unlike doSearch, an
                // empty result reaches searchWithText and gets the error toast there.
                history = key.replaceAll("\\?", "");
            } else {
                history = "";
            }
            ActionLogUtils.writeActionLog(mContext, "list", "searchhistory", getCatePath(), history);
            searchWithText(history);
            SearchPanel.this.close(false);

        }
    }

    /**
     * An empty or null list shows the empty view. Otherwise tapping a row's inner tagged view
     * copies its word into the input with the cursor at the end, which runs the watcher and its
     * suggestions, while tapping the row itself searches at once.
     */
    public void showHistory(List<String> history) {
        if (history == null || history.size() == 0) {
            switchResultView(false, true);
        } else {
            SearchWordAdapter adapter = new SearchWordAdapter(mContext, history);
            adapter.setItemClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    Object tag = view.getTag();
                    if (tag instanceof String) {
                        String key = (String) tag;
                        searchInput.setText(key);
                        searchInput.setSelection(key.length());
                    }

                }
            });
            historyList.setAdapter(adapter);
            switchResultView(false, false);
            historyList.setOnItemClickListener(new HistoryItemClickListener(history));
        }
    }

    /**
     * Shows the progress container, then starts the asynchronous history load.
     */
    private void beginLoad() {
        progressContainer.setVisibility(View.VISIBLE);
        loadHistory();
    }

    private void loadHistory() {
        // Loads on the io scheduler and delivers on the main thread. onNext ignores the emitted
        // holder and reads the titles from the manager, and errors are dropped without a message.
        searchManager.loadHistory().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe
                (new Observer<SearchHistoryHolder>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SearchHistoryHolder searchHistoryHolder) {
                        handleHistory(searchHistoryHolder);
                    }

                    public void handleHistory(SearchHistoryHolder searchHistoryHolder) {
                        showHistory(searchManager.getHistoryTitles());
                    }
                });
    }

    /**
     * Releases the voice recognizer and the voice panel; call this when the host is being
     * destroyed.
     */
    public void destroy() {
        voiceRecognizer.release();
        if (null != voiceInputView) {
            voiceInputView.onDestroy();
        }
    }

    /**
     * Receives the final keyword for a normal search or an implied search without a transfer
     * action.
     */
    public interface SearchKeyListener {
        void onSearchKey(String key);
    }

    /**
     * Supplies the view placed in the header container and is told when prompts hide it (false) or
     * history shows it (true).
     */
    public interface SearchHeaderProvider {
        View getView();

        void onVisibilityChanged(boolean visible);
    }
}
