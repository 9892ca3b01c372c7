/*
 * Keeps a per-category search history in memory as historyCache and persists it as JSON in a
 * preference file, keyed by category. loadHistory must be subscribed first: it moves any legacy
 * comma-separated history into the JSON form and fills historyCache; until then addHistory,
 * addKeyword and clearHistory do nothing. Each add moves the entry to the front, trims the list to
 * ten, then calls saveHistory. saveHistory writes asynchronously on an io thread and is skipped
 * when saving is disabled or the type is HOME. PrefsHelper wraps the preference store and builds
 * file names from a fixed prefix.
 */
package com.dortefen.activity.searcher;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.share.utils.WubaHandler;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.model.SearchWordBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.storage.util.JsonHelper;
import com.dortefen.utils.ActivityUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 默认限制条数十条
 */
public class SearchHistoryManager implements SearchItemListener {

    /**
     * Passed to PrefsHelper calls and used to load the toast text in validateKeyword.
     */
    private Context mContext;
    /**
     * Null until a loadHistory subscription runs; the list inside is the live history that the
     * mutators edit and that saveHistory serializes.
     */
    private SearchHistoryHolder historyCache;

    /**
     * When true, saveHistory writes nothing and loadHistory keeps the legacy string instead of
     * emptying it.
     */
    private boolean saveDisabled = false;
    /**
     * Key for both the legacy and the JSON history. fallbackKey replaces it only when it is null,
     * not when it is empty. PrefsHelper ignores an empty key, so an empty cateKey means nothing is
     * read from or written to the JSON store.
     */
    private String cateKey;
    private String fallbackKey;

    /**
     * HOME turns off persistence: saveHistory returns at once, and loadHistory does not empty the
     * legacy string.
     */
    private SearchType searchType;
    private WubaHandler handler;

    /**
     * handler is used only by validateKeyword; searchType and the two keys are fixed for the
     * manager's lifetime.
     */
    public SearchHistoryManager(Context context, SearchType searchType, String cate, String fallbackCate, WubaHandler handler) {
        mContext = context;
        this.searchType = searchType;
        this.cateKey = cate;
        this.fallbackKey = fallbackCate;
        this.handler = handler;
    }

    public void setSaveDisabled(boolean saveDisabled) {
        this.saveDisabled = saveDisabled;
    }

    /**
     * 读取历史记录
     */
    public Observable<SearchHistoryHolder> loadHistory() {
        // This is a cold Observable with no scheduler of its own, so the preference reads run on
        // whatever thread subscribes. Each subscription rebuilds historyCache from storage,
        // replacing any in-memory edits.
        return Observable.create(new Observable.OnSubscribe<SearchHistoryHolder>() {
            @Override
            public void call(Subscriber<? super SearchHistoryHolder> subscriber) {

                SearchHistoryHolder holder = new SearchHistoryHolder();

                // 从old文件读取 老的历史 数据
                String oldHistoryString = PublicPreferencesUtils.getCateSearcherHistory(cateKey == null ? fallbackKey : cateKey);

                // An empty string or a lone comma means there are no legacy entries, so the JSON
                // copy is read instead.
                if (TextUtils.isEmpty(oldHistoryString) || ",".equals(oldHistoryString)) {
                    // 获取最新的保存项
                    String recentHis = PrefsHelper.getString(mContext, "", cateKey == null ? fallbackKey : cateKey, "");
                    // The empty file name maps to the default file through
                    // PrefsHelper.dealPreName, the same file saveHistory writes. When nothing is
                    // stored, the holder stays an empty list.
                    if (!TextUtils.isEmpty(recentHis)) {
                        holder = JsonHelper.convertStringToBean(recentHis, SearchHistoryHolder.class);
                    }
                } else {
                    // 存在老数据，添加到缓存 并持久化做转换
                    String[] ids = oldHistoryString.split(",");

                    // Example: the legacy string "a,b" yields two beans built from "a" and "b", in
                    // stored order. String.split drops trailing empty parts, so "a,b," gives the
                    // same two.
                    for (String item : ids) {
                        SearchWordBean wordBean = new SearchWordBean(item);
                        holder.searchHistory.add(wordBean);
                    }

                    // 保存转换之后的数据
                    saveHistory(holder);

                    // 清除老数据 下次读取直接用最新数据
                    if (!saveDisabled && searchType != SearchType.HOME) {
                        // Emptying the legacy string makes the next load take the JSON branch. For
                        // HOME, or with saving disabled, the legacy string is kept because
                        // saveHistory wrote nothing, and clearing it would leave no stored
                        // history.
                        PublicPreferencesUtils.saveCateSearcherHistory("", cateKey == null ? fallbackKey : cateKey);
                    }
                }


                // Set before onNext, so getHistoryList and the mutators already see the loaded
                // list when the subscriber is notified.
                historyCache = holder;

                // An unsubscribed subscriber gets no callbacks, but historyCache has already been
                // updated.
                if(!subscriber.isUnsubscribed()){
                    subscriber.onNext(holder);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * 获取历史记录
     */
    public ArrayList<SearchWordBean> getHistoryList() {
        // Returns the live cached list, not a copy, so a caller's changes affect later saves. The
        // cast holds when the list is an ArrayList, as the holder's initializer creates.
        if (historyCache != null) {
            return (ArrayList<SearchWordBean>) historyCache.searchHistory;
        }

        // Before loading, a fresh empty list is returned, so edits to it are not kept.
        return new ArrayList<>();
    }

    public ArrayList<String> getHistoryTitles() {
        ArrayList<String > titles = new ArrayList<>();

        // Null entries are skipped, so the titles list can be shorter than the history.
        if(historyCache != null && historyCache.searchHistory.size() > 0){
            for(SearchWordBean bean : historyCache.searchHistory){
                if(bean == null){
                    continue;
                }

                titles.add(bean.getTitle());
            }
        }

        return titles;
    }

    public SearchWordBean getFirstHistory(){


        // Index 0 is the most recent entry, because every add inserts at the front.
        if(historyCache != null && historyCache.searchHistory.size() != 0 ) {
            return historyCache.searchHistory.get(0);
        }

        return null;

    }

    /**
     * 添加历史记录 支持
     */
    public void addHistory(SearchWordBean wordItem) {
        // Nothing is recorded before loadHistory has filled historyCache.
        if (wordItem == null || historyCache == null) {
            return;
        }

        // 删除原有历史数据
        removeHistoryItem(wordItem);
        // The newest entry goes first, so getFirstHistory returns it.
        historyCache.searchHistory.add(0, wordItem);

        // 防止历史纪录超限 在加入历史列表后 判断是否超出历史列表 超出限定数目则直接删除最末尾数据
        if (historyCache.searchHistory.size() > 10) {
            // Example: with ten stored entries, adding a new one gives eleven, and index 10, the
            // oldest, is dropped. Only one entry is removed per call.
            historyCache.searchHistory.remove(10);
        }

        // 持久化最新历史数据
        saveHistory(historyCache);
    }

    /**
     * Removes at most one older copy of clickedItem, matched by search key. An entry whose search
     * category also matches wins and ends the scan; otherwise the last entry with that key and an
     * empty category is removed. Example: for [shoes/empty, shoes/Sport], a clicked shoes/Sport
     * removes index 1, and a clicked shoes/Books removes index 0.
     */
    private void removeHistoryItem(AbsSearchClickedItem clickedItem) {
        if (historyCache == null) {
            return;
        }

        if (historyCache.searchHistory != null && historyCache.searchHistory.size() > 0) {
            int size = historyCache.searchHistory.size();
            int exactIndex = -1;
            int pureKeywordIndex = -1;

            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(clickedItem.getSearchKey(), historyCache.searchHistory.get(i).getSearchKey())) {
                    if (TextUtils.equals(clickedItem.getSearchCate(), historyCache.searchHistory.get(i).getSearchCate())) {
                        exactIndex = i;
                        break;
                    }

                    // There is no break here, so a later exact match can still win over this
                    // keyword-only entry.
                    if (TextUtils.isEmpty(historyCache.searchHistory.get(i).getSearchCate())) {
                        pureKeywordIndex = i;
                    }
                }
            }

            if (exactIndex >= 0) {
                historyCache.searchHistory.remove(exactIndex);
            } else {
                if (pureKeywordIndex >= 0) {
                    historyCache.searchHistory.remove(pureKeywordIndex);
                }
            }
        }
    }

    /**
     * Only items of clicked type 1 are recorded, cast to SearchWordBean; items of other types are
     * ignored.
     */
    public void addClickedItem(AbsSearchClickedItem clickedItem) {
        if (clickedItem != null) {

            if (clickedItem.getClickedItemType() == 1) {
                SearchWordBean wordBean = (SearchWordBean) clickedItem;
                addHistory(wordBean);
            }
        }
    }

    /**
     * Whitespace-only input is rejected, but an accepted keyword is stored untrimmed.
     */
    public void addKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim()) || historyCache == null) {
            return;
        }

        // 只有标题相同且无类别的记录视为重复
        for (SearchWordBean item : historyCache.searchHistory) {
            if (keyword.equals(item.getTitle()) && TextUtils.isEmpty(item.getCate())) {
                // Breaking right after the remove stops the for-each from stepping over the
                // changed list, which could throw ConcurrentModificationException.
                historyCache.searchHistory.remove(item);
                break;
            }
        }

        // The entry is a bean built from the keyword alone, with no category; the list is then
        // trimmed to ten as in addHistory.
        historyCache.searchHistory.add(0, new SearchWordBean(keyword));
        if (historyCache.searchHistory.size() > 10) {
            historyCache.searchHistory.remove(10);
        }

        saveHistory(historyCache);


    }

    /**
     * index follows getHistoryList's order, newest first; an index out of range throws from
     * List.remove.
     */
    public void removeHistoryAt(int index) {
        historyCache.searchHistory.remove(index);

        saveHistory(historyCache);
    }

    /**
     * Clears the list in place, so callers holding getHistoryList's result also see it empty.
     */
    public void clearHistory() {
        if (historyCache == null || historyCache.searchHistory == null) {
            return;
        }

        historyCache.searchHistory.clear();
        switch (searchType) {
            case HOME:
                // 首页历史不做数据保存操作
                break;
            default:
                saveHistory(historyCache);
                break;
        }

    }

    /**
     * Fire-and-forget write: serialization and the preference write both run later on an io
     * thread, so the JSON reflects the list at the moment the task runs, and callers do not wait
     * for it.
     */
    private void saveHistory(final SearchHistoryHolder holder) {
        if (saveDisabled) {
            return;
        }

        if (searchType == SearchType.HOME) {
            // 首页历史不做数据保存操作
            return;
        }


        Observable.create(new Observable.OnSubscribe<SearchHistoryHolder>() {
            @Override
            public void call(Subscriber<? super SearchHistoryHolder> subscriber) {
                // A null holder stores an empty string, which loadHistory treats as no history.
                String data = holder != null ? JsonHelper.convertBeanToString(holder) : "";

                // Uses the same default file and key (cateKey, else fallbackKey) that loadHistory
                // reads.
                PrefsHelper.saveString(mContext, "", cateKey == null ? fallbackKey : cateKey, data);

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe();
    }

    /**
     * 对用户输入的关键字进行处理
     */
    public String trimKeyword(String keyword) {
        // Only length is handled; surrounding whitespace is kept.
        if (keyword.length() == 0) {
            return "";
        } else if (keyword.length() > 64) {
            // Example: a 70-character keyword returns its first 63 characters, while one of
            // exactly 64 is returned unchanged.
            return keyword.substring(0, 63);
        } else {
            return keyword;
        }
    }

    /**
     * 检测keyword是否可以进行提交
     */
    public boolean validateKeyword(String input) {
        // Empty input shows the toast but, unlike the second branch, sends no handler message.
        if (TextUtils.isEmpty(input)) {
            ActivityUtils.makeToast(mContext.getResources().getString(2131821386), mContext);
            return false;
        }

        String keyword = trimKeyword(input);
        if (TextUtils.isEmpty(keyword)) {
            ActivityUtils.makeToast(mContext.getResources().getString(2131821386), mContext);
            handler.sendEmptyMessage(14);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 搜索类型转Code
     */
    public int typeToCode(SearchType searchType) {
        // HOME and any type not listed map to 0, CATEGORY maps to 1, and RECRUIT maps to 2.
        int code = 0;
        switch (searchType) {
            case HOME:
                break;
            case RECRUIT:
                code = 2;
                break;
            case CATEGORY:
                code = 1;
                break;
            default:
                break;
        }
        return code;
    }

    /**
     * Unlike removeHistoryItem, this matches by reference identity, so only the same instance is
     * removed, at its first position.
     */
    private void removeExactItem(AbsSearchClickedItem clickedItem) {
        if (historyCache == null) {
            return;
        }

        if (historyCache.searchHistory != null && historyCache.searchHistory.size() > 0) {
            int size = historyCache.searchHistory.size();
            int exactIndex = -1;
            for (int i = 0; i < size; i++) {
                if (historyCache.searchHistory.get(i) == clickedItem) {
                    exactIndex = i;
                    break;
                }
            }

            if (exactIndex >= 0) {
                historyCache.searchHistory.remove(exactIndex);
            }
        }
    }

    @Override
    public void onItemClicked(AbsSearchClickedItem item) {
        if (item == null) {
            return;
        }

        // The identical instance is removed first. addHistory then removes any key and category
        // match, reinserts the item at the front and saves the result.
        removeExactItem(item);
        // The item is cast to SearchWordBean whatever its clicked type.
        addHistory((SearchWordBean) item);
    }

    /**
     * Static wrapper over RxDataManager's synchronous preference store; the Context parameters are
     * not used, and every file name passes through dealPreName. An empty or null key counts as
     * absent: saves and removes do nothing, reads return the default, and exists returns false.
     */
    public static class PrefsHelper {

        private static final String SPDEFAULTNAME = "def_sp_file";
        private static final String SPBASENAME = "com.dortefen";

        public static void saveString(@NonNull Context context, String spFileName, String key, String values) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            String sptSpFileName = dealPreName(spFileName);
            RxDataManager.getInstance().createSPPersistent(sptSpFileName).putStringSync(key, values);

        }

        public static String getStringFromDefault(@NonNull Context context, String key) {
            // A null file name selects the default file.
            return getString(context, null, key, "");
        }

        public static void saveString(@NonNull Context context, String key, String values) {
            saveString(context, null, key, values);
        }

        /**
         * 获取String信息
         */
        public static String getString(@NonNull Context context, String spFileName, String key, String defaultV) {
            if (TextUtils.isEmpty(key)) {
                return defaultV;
            }

            String sptSpFileName = dealPreName(spFileName);
            // Blocking read; loadHistory calls it on the thread that subscribes.
            return RxDataManager.getInstance().createSPPersistent(sptSpFileName).getStringSync(key, defaultV);

        }

        public static String getDefaultString(@NonNull Context context, String key, String defaultV) {
            return getString(context, null, key, defaultV);
        }

        public static String getString(@NonNull Context context, String spFileName, String key) {
            return getString(context, spFileName, key, "");
        }

        /**
         * 删除某些key
         */
        public static void removeDefaultPreference(@NonNull Context context, String key) {
            removePreference(context, null, key);
        }

        public static void removePreference(@NonNull Context context, String spFileName, String key) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            String sptSpFileName = dealPreName(spFileName);

            // Synchronous delete from the resolved file.
            RxDataManager.getInstance().createSPPersistent(sptSpFileName).deleteSync(key);

        }

        /**
         * 查看所给的key是否已经存在
         */
        public static boolean exists(@NonNull Context context, String spFileName, String key) {
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            String sptSpFileName = dealPreName(spFileName);

            return RxDataManager.getInstance().createSPPersistent(sptSpFileName).containSync(key);
        }


        /**
         * Null or "" gives "com.dortefen.def_sp_file"; "x" gives "com.dortefen.x".
         */
        public static String dealPreName(String spFileName) {
            if (null == spFileName || spFileName.isEmpty()) {
                return SPBASENAME + "." + SPDEFAULTNAME;
            }
            return SPBASENAME + "." + spFileName;
        }

    }
}
