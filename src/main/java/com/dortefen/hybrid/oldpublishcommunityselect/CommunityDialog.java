/*
 * Full-screen DialogFragment for choosing a community by name from a searchable list. It acts as
 * the view of CommunitySelectPresenter2: typing, item clicks and confirmations go to the
 * presenter, which answers through the CommunitySelectView callbacks. Those callbacks fill the
 * list, toggle the empty and loading views, and close the dialog once a community is selected. The
 * argument bundle decides the list source: nearby results requested from position, range and
 * count, or entries read from JSON passed by the web page. display posts a true VisibilityEvent on
 * the RxDataManager bus and onDismiss posts a false one.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.R;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.RxDataManager;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

public class CommunityDialog extends DialogFragment implements View.OnClickListener,CommunitySelectView{

    private static final String TAG ="CommunityDialog";

    private ListView listView;
    private EditText searchEdit;
    private Button confirmButton;
    private ImageButton clearButton;
    private CommunitySelectPresenter2 presenter;
    private View loadingView;
    private InputMethodManager inputMethodManager;
    private View mContentView;
    private View mEmptyView;
    /**
     * Chosen community, set by a list click or by confirmInput and reset on dismiss. A null value
     * at dismiss means nothing was picked, and the presenter is then told so with
     * selectCommunity(null).
     */
    private CommunityItem selectedItem;
    private CommunityAdapter adapter;

    /**
     * Argument keys. KEY_FROM holds FROM_NEARBY or FROM_WEB and decides in loadData which
     * presenter request fills the list.
     */
    private static final String KEY_FROM = "from";
    private static final String KEY_WEB_DATA="web_data";
    private static final int FROM_NEARBY = 1;
    private static final int FROM_WEB = 2;
    private static final String KEY_POSITION = "Position_lan_long";
    private static final String KEY_RANGE = "range";
    private static final String KEY_NEARBY_NUM = "nearby_community_num";
    private static final String KEY_DEFAULT_NAME ="default_name";
    private static final String KEY_LOCAL_PATH = "localFullPath";

    /**
     * A non-empty defaultName makes the dialog open straight into a search for that name instead
     * of loading nearby results.
     */
    public static CommunityDialog createNearby(String position,String range,String nearbyNum,String defaultName,String localFullPath){
        CommunityDialog dialog = new CommunityDialog();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_POSITION,position);
        bundle.putString(KEY_RANGE,range);
        bundle.putString(KEY_NEARBY_NUM,nearbyNum);
        bundle.putInt(KEY_FROM,FROM_NEARBY);
        bundle.putString(KEY_DEFAULT_NAME,defaultName);
        bundle.putString(KEY_LOCAL_PATH,localFullPath);

        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * No default name is stored, so a web dialog always loads its JSON list when its view is
     * created.
     */
    public static CommunityDialog createWeb(String data){
        CommunityDialog dialog = new CommunityDialog();

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FROM,FROM_WEB);
        bundle.putString(KEY_WEB_DATA,data);

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.community_dialog, null);
        // Order matters: initView finds the views that initData and initEvent use, and initData
        // creates the presenter that initEvent calls.
        initView();
        initData();
        initEvent();
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The soft keyboard is requested after a 500 ms delay. inputMethodManager is set in
        // initView during onCreateView, which runs before onStart.
        if(searchEdit!=null)
          searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(searchEdit,0);
            }
          },500);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        RxDataManager.getBus().post(new VisibilityEvent(false));
        presenter.clearView();
        if(selectedItem==null){
           presenter.selectCommunity(null);
        }
        clearEditFocus();
        // Cleared so the next display of this fragment starts without a choice.
        selectedItem = null;
    }

    private void clearEditFocus(){
        if(searchEdit!=null){
            searchEdit.clearFocus();
        }
    }

    private void initView(){
        listView = mContentView.findViewById(R.id.community_list_view);
        searchEdit = mContentView.findViewById(R.id.search_edit_text);
        confirmButton = mContentView.findViewById(R.id.confirm_button);
        clearButton = mContentView.findViewById(R.id.clear_button);
        loadingView = mContentView.findViewById(R.id.loading_view);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard's action key shows the search label but reports IME_ACTION_DONE.
        searchEdit.setImeActionLabel(getString(R.string.label_search), EditorInfo.IME_ACTION_DONE);
    }


    private void initData(){
        adapter = new CommunityAdapter();
        listView.setAdapter(adapter);
        // A fresh presenter is created each time the view is built, and it reports back to this
        // dialog.
        presenter = new CommunitySelectPresenter2();
        presenter.setView(this);
        // With a default name the initial list load is skipped, and initEvent starts a search for
        // that name instead.
        if(TextUtils.isEmpty(getArguments().getString(KEY_DEFAULT_NAME)))
               loadData();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action confirms the typed text; returning false leaves the event
                // unconsumed.
                confirmInput();
                return false;
            }
        });
    }

    private void loadData(){
        // getInt gives 0 when KEY_FROM is missing, which falls to the web branch.
        if(getArguments().getInt(KEY_FROM)==FROM_NEARBY)
           presenter.requestNearby(getArguments().getString(KEY_POSITION),getArguments().getString(KEY_RANGE),getArguments().getString(KEY_NEARBY_NUM),getArguments().getString(KEY_LOCAL_PATH));
        else
           presenter.loadFromJson(getArguments().getString(KEY_WEB_DATA));
    }

    /**
     * Rewrites the request values in the existing bundle while keeping the FROM mode. Later
     * loadData and initEvent calls read the new values.
     */
    public void updateArguments(String position,String range,String nearbyNum,String defaultName,String localFullPath){
        Bundle arg = getArguments();
        arg.putString(KEY_POSITION,position);
        arg.putString(KEY_RANGE,range);
        arg.putString(KEY_NEARBY_NUM,nearbyNum);
        arg.putString(KEY_DEFAULT_NAME,defaultName);
        arg.putString(KEY_LOCAL_PATH,localFullPath);
        setArguments(arg);
    }

    private void initEvent(){
        final String defaultName = getArguments().getString(KEY_DEFAULT_NAME);
        if(!TextUtils.isEmpty(defaultName)){
            searchEdit.setText(defaultName);
            hideEmptyHint();
            showSearchPanel();
            searchEdit.setSelection(defaultName.length());
            // The text is set before the watcher is attached below, so no afterTextChanged fires
            // for it and the search has to be started here.
            presenter.onInputChanged(defaultName);
        }
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field returns to list mode: the clear button hides, confirm reads
                // as cancel, the presenter is marked detached and the source list reloads.
                if (TextUtils.isEmpty(s)) {
                    showHistoryHint();
                    hideSearchPanel();
                    presenter.setDetached(true);
                    loadData();
                } else {
                    s.length();
                    hideEmptyHint();
                    presenter.setDetached(false);
                    // Shows the clear button, marks the presenter attached and searches with the
                    // trimmed text, so " park " queries "park".
                    presenter.onInputChanged(s.toString().trim());
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                WmdaAgent.onItemClick(parent, view, i, l);
                // Clicks at positions past the adapter's rows are ignored, and a null row selects
                // nothing.
                if (i <= adapter.getCount() - 1) {
                    selectedItem = adapter.getCommunity(i);
                    if(selectedItem!=null){
                        presenter.selectCommunity(selectedItem);
                    }
                }
            }
        });

        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        int viewId = v.getId();
        if (viewId == R.id.confirm_button) {
            String label = confirmButton.getText().toString();
            // The button's current label picks the action: the search label set by showSearchPanel
            // confirms the input, and any other label dismisses.
            if (label.equals(getString(R.string.community_spec_saf))) {
                confirmInput();
            } else {
                dismiss();
            }

        } else if (viewId == R.id.clear_button) {
            // Emptying the field triggers the watcher's empty branch, which reloads the source
            // list.
            searchEdit.setText("");
        }
    }

    public void display(FragmentManager manager){
        show(manager,"CommunityDialog");
        // Posts true after show; onDismiss posts the matching false.
        RxDataManager.getBus().post(new VisibilityEvent(true));
    }

    @Override
    public void showCommunities(List<CommunityItem> communities) {
        // Expects a non-null list, since its size is logged before use.
        LOGGER.d("WubaRN","refreshListt"+communities.size());
        adapter.setCommunities(communities);
    }

    /**
     * This changes only the clear button.
     */
    @Override
    public void hideEmptyHint() {
        clearButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHistoryHint() {
        clearButton.setVisibility(View.GONE);
    }

    @Override
    public void showListView() {
        ensureEmptyView();
        listView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Also hides the loading view, which showListView leaves as it is.
     */
    @Override
    public void showEmptyView() {
        ensureEmptyView();
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCommunitySelected() {
        dismiss();
    }


    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * A one-button alert whose message restricts input to Chinese characters, letters or digits.
     */
    @Override
    public void showInvalidInput() {
        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder.setTitle("提示")
                .setMessage("仅能输入汉字,字母或数字")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    @Override
    public void showSearchPanel() {
        confirmButton.setText(R.string.community_spec_saf);
    }

    @Override
    public void hideSearchPanel() {
        confirmButton.setText(R.string.cancel);
    }

    // picks the first result when it matches the typed text exactly, otherwise submits the typed name
    private void confirmInput(){
        String text = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            if(adapter.getCount()>0){
                CommunityItem item = adapter.getCommunity(0);
                // Only the first row is checked, by exact case-sensitive name. Typing "Oak" with
                // first row "Oak" picks that row with its address, while a first row "Oak Court"
                // leads to a new item named just "Oak".
                if(item!=null&&item.getName().equals(text)){
                    selectedItem = item;
                    presenter.selectCommunity(selectedItem);
                    return;
                }
            }
            selectedItem = new CommunityItem();
            selectedItem.setName(text);
            presenter.selectCommunity(selectedItem);
        }else{
            // An empty field submits an item with no name. selectedItem is then non-null, so
            // onDismiss does not send null.
            selectedItem = new CommunityItem();
            presenter.selectCommunity(selectedItem);
        }
    }

    /**
     * The empty layout is looked up on first use and cached in mEmptyView.
     */
    private void ensureEmptyView(){
        if(mEmptyView==null){
            mEmptyView = mContentView.findViewById(R.id.empty_layout);
        }
    }

    /**
     * Keeps its own list, which setCommunities replaces in full and refreshes.
     */
    private class CommunityAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        private List<CommunityItem> communities = new ArrayList<>();

        @Override
        public Object getItem(int i) {
            return getCommunity(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getCount() {
            return communities.size();
        }

        public CommunityAdapter(){

        }
        
        public CommunityItem getCommunity(int i){
            // An index at or past the end yields null instead of throwing.
            return i <= communities.size()-1 ? communities.get(i) : null;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ItemHolder holder;
            // Row views are recycled with an ItemHolder kept in the view's tag, and the inflater
            // is fetched once from the parent's context.
            if (view == null) {
                if (mInflater == null) {
                    mInflater = (LayoutInflater) viewGroup.getContext()
                                                          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                view = mInflater.inflate(R.layout.list_item_community_select, null);
                holder = new ItemHolder(view);
                view.setTag(holder);
            }else{
                holder = (ItemHolder)view.getTag();
            }

            CommunityItem item = getCommunity(i);

            if (item != null) {
                holder.nameView.setText(item.getName());
                holder.addressView.setText(item.getAddress());
            }
            return view;
        }

        public void setCommunities(List<CommunityItem> communities) {
            this.communities.clear();
            // Contents are copied into the adapter's list, so later changes to the caller's list
            // do not show.
            this.communities.addAll(communities);
            notifyDataSetChanged();
        }

        public void addCommunity(CommunityItem address){
            this.communities.add(address);
            notifyDataSetChanged();
        }

        private class ItemHolder {
            TextView addressView;
            TextView nameView;

            public ItemHolder(View view){
                addressView = view.findViewById(R.id.address);
                nameView = view.findViewById(R.id.section_name);
            }
        }

    }
}
