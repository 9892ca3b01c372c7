/*
 * Connects community selection to an event bus and a host callback. The constructor subscribes to
 * CommunityItem and VisibilityEvent bus events. A posted item goes through onCommunityClicked,
 * which fills missing area and block names from the local area table and hands the item, with the
 * current inputBean, to selectListener. Visibility events only update the flag that isShow reads.
 * searchInput stores the bean and sends its community list as JSON to the host callback on the
 * main thread. destory ends both subscriptions.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CommunitySelectPresenter implements View.OnClickListener{

    private static final String TAG = "b";
    private Context mContext;
    private CommunitySearchTask searchTask;
    /**
     * Backing list for results; loadCachedCommunities and updateCommunities clear and refill this
     * same instance, so anything holding the reference sees the changes.
     */
    private List<CommunityItem> communityList = new ArrayList<>();

    private PublishInputListener hostCallback;
    
    private boolean clickReady;

    private InputMethodManager inputMethodManager;

    /**
     * Last value received in a VisibilityEvent; false until the first event arrives.
     */
    private boolean visible;
    /**
     * Both subscriptions are opened in the constructor and stay active until destory unsubscribes
     * them.
     */
    private Subscription beanSubscription;
    private Subscription visibilitySubscription;

    /**
     * Set by searchInput. It stays null until then, so onCommunityClicked would pass null to the
     * listener and loadCachedCommunities would throw.
     */
    private PublishInputBean inputBean;

    /**
     * Receives the chosen item together with the bean that searchInput stored; it is called for
     * both list clicks and items posted on the bus.
     */
    public interface OnCommunitySelectedListener {
        void onCommunitySelected(PublishInputBean inputBean, CommunityItem communityItem);
    }

    private final OnCommunitySelectedListener selectListener;
    
    /**
     * Adapter that shows only each item's name in the row layout. It keeps the list reference it
     * was given, not a copy, so changes to that list appear on the next redraw.
     */
    private static class CommunityAdapter extends BaseAdapter {
        private List<CommunityItem> items;
        private LayoutInflater mInflater;
        private boolean selectable = true;
        private EditText searchInput;

        public CommunityAdapter(Context context, List<CommunityItem> items, EditText editText) {
            this.items = items;
            this.searchInput = editText;
            this.mInflater = LayoutInflater.from(context);
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows no rows instead of throwing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions at or past the end return null instead of throwing.
            if (items == null || items.size() <= position) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row the list offers and inflates only when none is given.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.old_publish_community_search_item, parent, false);
            }

            CommunityItem item = (CommunityItem) getItem(position);

            ((TextView) convertView.findViewById(R.id.community_search_name)).setText(item.getName());

            items.get(position).getName();

            return convertView;
        }
    }

    protected void setClickReady(boolean ready) {
        this.clickReady = ready;
    }

    /**
     * Copies the bean's community list into communityList. A null or empty list leaves the current
     * contents untouched rather than clearing them. For example, a bean with 3 items replaces any
     * earlier results with those 3.
     */
    protected void loadCachedCommunities() {
        List<CommunityItem> beans = inputBean.getCommunityDatas();
        if (beans == null || beans.size() == 0) {
            return;
        }
        communityList.clear();
        communityList.addAll(beans);
    }

    /**
     * doInBackground passes its string parameters to searchCommunities, and onPostExecute passes
     * the returned group to deliverResult.
     */
    private class CommunitySearchTask extends ConcurrentAsyncTask {

        private String mKey;
        private Exception mException;

        public CommunitySearchTask(String key) {
            mKey = key;
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverResult((Group<CommunityItem>) o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return searchCommunities((String[]) params);
        }

        protected Group<CommunityItem> searchCommunities(String... params) {
            ActivityUtils.getSetCityId(mContext);
            return null;
        }

        protected void deliverResult(Group<CommunityItem> data) {
            // A cancelled task drops its result, so a search stopped by cancelSearch does not
            // replace the list.
            if (isCancelled()) {
                return;
            }
            // Results apply only when no exception was recorded; otherwise the previous list
            // stays.
            if (mException == null) {
                updateCommunities(data);
            }
        }
    }

    /**
     * The list is cleared first, so a null result empties it instead of keeping the old rows.
     */
    private void updateCommunities(Group<CommunityItem> result) {
        communityList.clear();
        if (result != null) {
            communityList.addAll(result);
        }
    }

    /**
     * Cancels with interruption and drops the reference, so repeated calls do nothing until a new
     * task is stored.
     */
    private void cancelSearch() {
        if (searchTask != null) {
            AsyncTaskUtils.cancelTaskInterrupt(searchTask);
            searchTask = null;
        }
    }
    
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WmdaAgent.onItemClick(parent,view,position,id);
            CommunityItem item = (CommunityItem) parent.getAdapter().getItem(position);
            onCommunityClicked(item);
        }
    };

    private View.OnTouchListener emptyTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    private void showSoftKeyboard(EditText editText) {
        LOGGER.d(TAG, "--HomeSearchView showSoftKeybord--");
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideSoftKeyboard(EditText editText) {
        LOGGER.d(TAG, "----hideSoftKeybord---");
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    
    /**
     * Gets the input method service once for the keyboard helpers, then opens both bus
     * subscriptions. Null events are filtered out before they reach the handlers.
     */
    public CommunitySelectPresenter(Context context, PublishInputListener inputCallback, OnCommunitySelectedListener listener) {
        this.mContext = context;
        this.hostCallback = inputCallback;
        this.selectListener = listener;
        this.inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        AnimationUtils.loadAnimation(context, 2130772070).setDuration(350);
        AnimationUtils.loadAnimation(context, 2130772074).setDuration(350);
        beanSubscription = RxDataManager.getBus().observeEvents(CommunityItem.class)
                .filter(new Func1<CommunityItem, Boolean>() {
                    @Override
                    public Boolean call(CommunityItem bean) {
                        return bean != null;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommunityItem>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommunityItem communityItem) {
                        // A posted item takes the same path as a list click: names are filled in
                        // and selectListener is notified.
                        selectCommunity(communityItem);
                    }
                });
        visibilitySubscription = RxDataManager.getBus().observeEvents(VisibilityEvent.class)
                .filter(new Func1<VisibilityEvent, Boolean>() {
                    @Override
                    public Boolean call(VisibilityEvent visibilityEvent) {
                        return visibilityEvent != null;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VisibilityEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(VisibilityEvent visibilityEvent) {
                        updateVisibility(visibilityEvent);
                    }
                });
    }

    /**
     * Stores the bean for later selection callbacks. It then serializes the bean's community list
     * with Gson on an io thread and, back on the main thread, passes the JSON text to
     * hostCallback.onKeywordChanged. Empty text is filtered out. The action log entry is written
     * right away, before the async work finishes.
     */
    public void searchInput(PublishInputBean bean) {
        inputBean = bean;
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(new Gson().toJson(bean.getCommunityDatas()));
                subscriber.onCompleted();
            }
        })
        .filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !TextUtils.isEmpty(s);
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxWubaSubsriber<String>(){

            @Override
            public void onNext(String s) {
                dispatchKeyword(s);
            }

            public void dispatchKeyword(String keyword){
                if (mContext == null) {
                    return;
                }
                // A missing host callback is skipped, so the presenter also works without one.
                if (hostCallback != null) {
                    hostCallback.onKeywordChanged(keyword);
                }
            }
        });
        ActionLogUtils.writeActionLogNC(mContext, "publish", "nearthearealist");
    }
    
    private View createView() {
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.old_publish_community_search_view, null);
        setClickReady(false);
        return view;
    }

    private void logAreaClick() {
        if (!clickReady) {
            return;
        }
        ActionLogUtils.writeActionLogNC(mContext, "publish", "areaclick");
    }
    
    /**
     * Fills in missing display names before notifying. When the area or block has an id but an
     * empty name, that id is looked up in the local area table and the name is written into the
     * item in place. For example, an area with an id and no name gets the name of the matching
     * row; if no row matches, the name stays empty and the item is still delivered.
     */
    protected void onCommunityClicked(CommunityItem item) {
        final CommunityItem.CommunityArea area = item.getArea();
        if (area != null && !TextUtils.isEmpty(area.id) &&
                TextUtils.isEmpty(area.name)) {
            AreaBean dataBean = DatabaseClient.getInstance().getAreaDAO().findArea(area.id);
            if (dataBean != null) {
                area.name = dataBean.getName();
            }
        }

        final CommunityItem.BlockInfo block = item.getBlock();
        if (block != null && !TextUtils.isEmpty(block.id) &&
                TextUtils.isEmpty(block.name)) {
            AreaBean dataBean = DatabaseClient.getInstance().getAreaDAO().findArea(block.id);
            if (dataBean != null) {
                block.name = dataBean.getName();
            }
        }
        // selectListener is not null-checked, so the constructor must be given a listener.
        selectListener.onCommunitySelected(inputBean, item);
    }

    private void selectCommunity(CommunityItem item) {
        onCommunityClicked(item);
    }

    private void updateVisibility(VisibilityEvent event) {
        visible = event.visible;
    }

    /**
     * Reports the last visibility posted on the bus, not the state of any view.
     */
    public boolean isShow() {
        return visible;
    }

    /**
     * Must be called when the presenter is discarded; otherwise both bus subscriptions stay active
     * and keep calling into it.
     */
    public void destory() {
        if (beanSubscription != null) {
            beanSubscription.unsubscribe();
        }
        if (visibilitySubscription != null) {
            visibilitySubscription.unsubscribe();
        }
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
    }
}
