/*
 * Fetches HTML pages over the network, writes HTML handed in by callers to cache files, and serves
 * cached files to a WebView as WebResourceResponse objects, all through one process-wide manager.
 * Network fetches run one at a time: each startFetch cancels the current CacheTask, then a
 * FetchThread builds an HttpTask and reports how it ends through dispatchHttpResult. Write
 * requests go into a shared queue of weak references that a single CacheWorker thread drains,
 * calling HtmlRequest.buildResult and then dispatchJsResult. Both paths end in dispatchResult,
 * which finds the CacheCallback registered under the same key. Preload URLs go through a TaskQueue
 * whose task events are forwarded to the weakly held PreloadListener.
 */
package com.dortefen.htmlcache;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.CacheInfoBean;
import com.dortefen.database.client.model.CacheInfoBean.CACHE_TYPE;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.DeviceVersionUtils;
import com.dortefen.utils.WhiteListConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 页面缓存管理类
 */
public class HtmlCacheManager implements Task.TaskListener{
    private static String TAG = HtmlCacheManager.class.getSimpleName();
	
	public static final int CACHE_VERSION = 158;

	/**
	 * Set by the first init call and never replaced, so getInstance returns null until init has
	 * run.
	 */
	private static HtmlCacheManager instance;
    /**
     * Created lazily by getTaskQueue; preloadUrls and outside callers share this one queue.
     */
    private TaskQueue<PreloadTask> taskQueue;
    
    private final Context mContext;
    /**
     * Holds at most one callback per cache key, and registering a key again replaces the earlier
     * one. The map is guarded by its own monitor, and callbacks are held weakly, so a registered
     * callback can still be garbage-collected.
     */
    private final HashMap<String, WeakReference<CacheCallback>> callbacks;
    /**
     * FIFO of pending write requests, filled by addRequest and drained by CacheWorker. Its monitor
     * is also the wait/notify lock between the two.
     */
    private final LinkedList<WeakReference<CacheRequest>> requestListeners;
    /**
     * The single network fetch in progress. Each FetchThread replaces it, cancelCurrentTask clears
     * it, and it is read from several threads without a lock.
     */
    private CacheTask currentTask = null;
    private WeakReference<PreloadListener> preloadListener;

    private HtmlCacheManager(Context context) {
        // Keeps the application context, which lives as long as the process, so the singleton does
        // not keep the caller's activity alive.
        mContext = context.getApplicationContext();
        requestListeners = new LinkedList<WeakReference<CacheRequest>>();
        callbacks = new HashMap<String, WeakReference<CacheCallback>>();
        // The one worker thread starts here and loops for the life of the process, so write
        // requests are processed one at a time, in queue order.
        CacheWorker cacheWorker = new CacheWorker();
        cacheWorker.setPriority(Thread.NORM_PRIORITY);
        cacheWorker.start();
    }
    
    /**
     * 获取HtmlCacheManager单例对象
     * @return htmlCacheManager单例对象
     */
    public static HtmlCacheManager getInstance(){
    	return instance;
    }
    
    /**
     * 初始化HtmlCacheManager
     * @param context 上下文
     */
    public static void init(Context context) {
    	// Only the first call builds the manager, and later calls ignore their context.
    	if(instance == null){
    		instance = new HtmlCacheManager(context);
    	}
    }
    
    public TaskQueue<PreloadTask> getTaskQueue() {
        if (taskQueue == null) {
            taskQueue = new TaskQueue<PreloadTask>(1, 4);
        }
        return taskQueue;
    }
    
    public void preloadUrls(List<String> urls) {
        TaskQueue<PreloadTask> taskQueue = getTaskQueue();
        taskQueue.clear();
        for (String s : urls) {
            PreloadTask task = new PreloadTask(mContext, s);
            // The manager listens to every preload task; its onError and onComplete pass the
            // outcome on to the registered PreloadListener.
            task.addListener(this);
            taskQueue.addTask(task);
        }
    }
    
    public static boolean isNetworkAvailable() {
        return DeviceVersionUtils.isSupported();
    }
    
    /**
     * 注册预加载回调监听对象
     * @param preloadListener 预加载回调监听对象弱引用
     */
    public void registerPreloadListener(WeakReference<PreloadListener> preloadListener) {
        LOGGER.d("queue", ">>>>>>>>>>>>>>>registerPreloadListener");
        // Replaces any earlier listener, because only one preload listener is held at a time.
        this.preloadListener = preloadListener;
    }
    
    /**
     * 解除注册预加载回调监听对象
     */
    public void unregisterPreloadListener() {
        WeakReference<PreloadListener> listenerRef = preloadListener;
        if (listenerRef != null) {
            // Locks the same reference object that onError and onComplete lock, so clearing cannot
            // interleave with a dispatch already inside its block. The dispatch side then checks
            // again that the field still points at the reference it locked.
            synchronized (listenerRef) {
                LOGGER.d("queue", ">>>>>>>>>>>>>>>unRegisterPreloadListener");
                preloadListener = null;
            }
        }
    }
    
    /**
     * 注册请求回调对象
     * @param key 缓存主键
     * @param callback 请求回调对象弱引用
     */
    public void registerCallback(String key, WeakReference<CacheCallback> callback) {
        synchronized (callbacks) {
            // A later registration for the same key silently replaces the earlier callback.
            callbacks.put(key, callback);
        }
    }

    /**
     * 解除注册请求回调对象
     * @param key 缓存主键
     */
    public void unregisterCallback(String key) {
        synchronized (callbacks) {
            callbacks.remove(key);
        }
    }
    
    /**
     * 网络下载结果回调
     * @param key 缓存主键
     * @param url 缓存url
     * @param result 下载结果
     */
    private void dispatchHttpResult(String key, String url, CacheResult result) {
        dispatchResult(true, key, url, result);
    }
    
    /**
     * 写入缓存结果回调
     * @param key 缓存主键
     * @param url 缓存url
     * @param result 写入缓存结果
     */
    private void dispatchJsResult(String key, String url, CacheResult result) {
        dispatchResult(false, key, url, result);
    }
    
    /**
     * 结果回调
     * @param http 是否为网络下载结果
     * @param key 缓存主键
     * @param url 缓存url
     * @param result 结果
     */
    private void dispatchResult(boolean http, String key, String url, CacheResult result) {
        synchronized (callbacks) {
            // A result whose key has no registered callback is dropped without any file cleanup.
            if (callbacks.containsKey(key)) {
                WeakReference<CacheCallback> callbackRef = callbacks.get(key);
                CacheCallback callback = callbackRef.get();
                // The callback was collected, so nobody will consume the file. A successful
                // temporary file is deleted. For example, a finished LIST_TEMP fetch is removed,
                // while a failed result or a non-temporary cached file is left alone.
                if (callback == null) {
                    LOGGER.d("Kurt", "Cann't call back for "  + key);
                    if (result != null && result.result && result.temporary) {
                        File file = new File(result.path);
                        if (file.exists())
                            file.delete();
                    }
                    return;
                }
                // The callback runs while the callbacks monitor is held. Register and unregister
                // calls from other threads block until it returns.
                if (http) {
                    LOGGER.d("Kurt", "Call http back for "  + key);
                    callback.onHttpResult(key, url, result);
                } else {
                    LOGGER.d("Kurt", "Call js back for "  + key);
                    callback.onJsResult(key, url, result);
                }
            }
        }
    }
    
    public void fetchCatePhonebook(String url, String key) {
        startFetch(url, key, CACHE_TYPE.CATE_PHONEBOOK);
    }
    
	/**
	 * 下载列表热点页缓存（网络下载或返回结果）
     * @param url 缓存url
	 * @param key 缓存主键
	 */
	public void fetchListHot(String url, String key) {
        startFetch(url, key, CACHE_TYPE.LIST_HOT);
    }
	
	/**
	 * 下载列表页缓存（网络下载或返回结果）
     * @param url 缓存url
	 * @param key 缓存主键
     * @param isIntercept 为true时使用临时缓存类型
	 */
	public void fetchList(String url, String key, boolean isIntercept){
	    // isIntercept=true stores the page as LIST_TEMP, which later counts as a temporary result;
	    // false uses LIST_CACHE.
	    startFetch(url, key, isIntercept ? CACHE_TYPE.LIST_TEMP : CACHE_TYPE.LIST_CACHE);
	}
	
	private void startFetch(String url, String key, CACHE_TYPE cacheType) {
        // canStartFetch cancels any running fetch first. Because cancelCurrentTask always returns
        // true, a new FetchThread is always started.
        if (canStartFetch()) {
            new FetchThread(url, key, cacheType).start();
        }
    }
	
	/**
	 * 异步网络下载线程
	 *
	 */
    class FetchThread extends Thread {
        final String mUrl;
        final String urlKey;
        
        final CACHE_TYPE cacheType;

        FetchThread(String url, String key, CACHE_TYPE cacheType) {
            mUrl = url;
            urlKey = key;
            this.cacheType = cacheType;
        }

        public void run() {
            // currentTask is assigned on the new thread. Right after startFetch returns,
            // isTaskRunning may therefore still see the previous task or null.
            currentTask = new HttpTask(mContext, urlKey, mUrl, cacheType);
            currentTask.addListener(new Task.TaskListener() {
                @Override
                public void onStart(Task task, String url) {
                    LOGGER.d("httpcache", "onStart--->" + url);
                }

                @Override
                public void onProgress(Task task, String url, long send, long total) {
                }

                @Override
                public void onError(Task task, String url, Task.Status status) {
                    LOGGER.d("httpcache", "onError--->" + status + ", " + url);
                    // A failure reports the status name as its reason, with no file.
                    dispatchHttpResult(urlKey, url, new CacheResult(false, status.toString(), false, null, 0));
                }

                @Override
                public void onComplete(Task task, String url) {
                    LOGGER.d("httpcache", "onComplete--->" + url);
                    
                    CacheResult result;
                    // Cache-type results are kept files (temporary=false). Every other type is
                    // marked temporary, so dispatchResult deletes the file if the callback has
                    // been collected.
                    if (cacheType.getType() == CacheInfoBean.CACHE_TYPE.Type.CACHE) {
                    	result = new CacheResult(true, null, false, task.getFile().getPath(), task.getFile().length());
                    }else {
                    	result = new CacheResult(true, null, true, task.getFile().getPath(), task.getFile().length());
                    }
                    dispatchHttpResult(urlKey, mUrl, result);
                }

                @Override
                public void onCancel(Task task, String url) {
                    LOGGER.d("httpcache", "onCancel--->" + url);
                    // A cancel is reported as a plain failure with no reason and no file.
                    dispatchHttpResult(urlKey, url, new CacheResult(false, null, false, null, 0));
                }
            });
            currentTask.execute();
        }
    }
    
    /**
     * 取消当前缓存任务
     * @return 始终返回true
     */
    public boolean cancelCurrentTask() {
        // Copies the field so that the null check and isCanceled both read the same task.
        CacheTask task = currentTask;
        if (task != null && !task.isCanceled()) {
            currentTask.cancel();
            currentTask = null;
        }

        // Returns true in every case, including when there was nothing to cancel.
        return true;
    }
    
    private boolean canStartFetch(){
    	if(!cancelCurrentTask()){
    		return false;
    	}
    	return true;
    }
    
    /**
     * 判断缓存任务是否正在执行
     * @param key 缓存主键
     * @return True 正在执行 False 停止
     */
    public boolean isTaskRunning(String key) {
        CacheTask task = currentTask;
        // False when a task for a different key is running. It is true only for a matching key on
        // a running task.
        return task != null && task.getKey().equals(key) && currentTask.isRunning();
    }
    
    /**
     * 缓存任务返回结果（下载或缓存结果）
     *
     */
    public class CacheResult {
        
    	/** 是否成功 */
        public boolean result;
        /** 失败原因 */
        public String reason;
        /** 是否为临时文件 */
        public boolean temporary;
        /** 缓存文件绝对路径地址 */
        public String path;
        /** 文件大小 */
        public long size;

        public CacheResult(boolean result, String reason, boolean temporary, String path, long size) {
            this.result = result;
            this.reason = reason;
            this.temporary = temporary;
            this.path = path;
            this.size = size;
        }

        /**
         * Example: a failed write that left a temp file (result=false, temporary=true, non-empty
         * path) gives true. A success, a kept file, or a failure with a null path gives false.
         */
        public boolean needsCleanup() {
            return !result && temporary && !TextUtils.isEmpty(path);
        }
        
        @Override
        public String toString() {
            // Shows only the success flag and the temporary flag, not the path or the reason.
            return result + " : " + temporary;
        }
    }
    
    /**
     * 判断本地缓存的城市目录是否与当前设置的城市目录不同
     * @param context 上下文
     * @return True 不同 False 相同或本地城市目录为空
     */
    public static boolean isCityChanged(Context context){
    	String lcoalCityDir = WhiteListConfig.getCityDir(context);
    	String loginCityDir = ActivityUtils.getSetCityDir(context);
    	// An empty local city directory counts as unchanged, even when a city is set.
    	if (!TextUtils.isEmpty(lcoalCityDir)
				&& !lcoalCityDir.equals(loginCityDir)) {
			return true;
		}
    	return false;
    }
    
    /**
     * Returns null when no cached file is recorded for the key or it is gone from disk. Otherwise
     * the opened stream is passed in unread, for the WebView to consume, and is always labelled
     * text/html in UTF-8.
     */
    public static WebResourceResponse readHtmlResponse(ContentResolver cr, String urlKey, boolean temporary) {
        File file = null;
        FileInputStream fileInputStream = null;
        File cachedFile = CacheFileUtils.getCachedFile(cr, urlKey, temporary);
        if (cachedFile != null && cachedFile.exists()) {
            file = cachedFile;
        }

        if (file == null) {
            return null;
        }

        WebResourceResponse response = null;
        try {
            fileInputStream = new FileInputStream(file);
            response = new WebResourceResponse("text/html", "UTF-8", fileInputStream);
        } catch (Exception e) {
            LOGGER.d("ListPage", "Read cached failed");
            response = null;
        }

        return response;
    }
    
    /**
     * Same as readHtmlResponse but takes a direct path. A null localPath makes new File throw
     * NullPointerException.
     */
    public static WebResourceResponse readFileResponse(String localPath) {
        File file = new File(localPath);
        FileInputStream fileInputStream = null;
        if (!file.exists()) {
            return null;
        }
        WebResourceResponse response = null;
        try {
            fileInputStream = new FileInputStream(file);
            response = new WebResourceResponse("text/html", "UTF-8", fileInputStream);
        } catch (Exception e) {
            LOGGER.d("ListPage", "Read cached failed");
            response = null;
        }

        return response;
    }

    /**
     * Same as readHtmlResponse, but the cached file is looked up by URL instead of by cache key.
     */
    public static WebResourceResponse readHtmlResponseByUrl(ContentResolver cr, String url) {
        File file = null;
        FileInputStream fileInputStream = null;
        File cachedFile = CacheFileUtils.getCachedFileByUrl(cr, url);
        if (cachedFile != null && cachedFile.exists()) {
            file = cachedFile;
        }

        if (file == null) {
            return null;
        }

        WebResourceResponse response = null;
        try {
            fileInputStream = new FileInputStream(file);
            response = new WebResourceResponse("text/html", "UTF-8", fileInputStream);
        } catch (Exception e) {
            LOGGER.d("ListPage", "Read cached failed");
            response = null;
        }

        return response;
    }

    public class CachePartialFileException extends Exception {

        private static final long serialVersionUID = 2L;
        public final long bytesTransferred;

        /**
         * The int count is widened and stored as a long.
         */
        public CachePartialFileException(int bytesTransferred) {
            super();
            this.bytesTransferred = bytesTransferred;
        }

    }

    /**
     * 将页面写入缓存的请求worker线程
     *
     */
    class CacheWorker extends Thread{
    	
        @Override
        public void run() {
            // Loops forever: it waits while the queue is empty, then takes the head entry.
            while (true) {
                CacheRequest request = null;
                synchronized (requestListeners) {
                    if (requestListeners.isEmpty()) {
                        try {
                            // wait releases the queue monitor until addRequest calls notify.
                            requestListeners.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    // Removal happens under the lock, but the request runs after the lock is
                    // released, so addRequest is not blocked while a file is being written.
                    request = requestListeners.removeFirst().get();
                }
                if (request != null){
                    request.execute(mContext);
                }
            }
        }
    }
    
    private void addRequest(final CacheRequest request) {
        synchronized (requestListeners) {
            // Drops an earlier pending request with the same urlKey (equals compares keys only),
            // so only the newest HTML for a key is written. Example: two enqueueRequest calls for
            // key "a" before the worker wakes leave one entry, the second.
            Iterator<WeakReference<CacheRequest>> iterator = requestListeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<CacheRequest> next = iterator.next();
                if (next.get() != null && next.get().equals(request)) {
                    iterator.remove();
                    break;
                }
            }

            // The new entry goes to the tail, so a replaced key moves behind requests queued after
            // its earlier version.
            requestListeners.add(new WeakReference<CacheRequest>(request) {
                // Holds the request strongly until the worker takes it from the queue.
                private final CacheRequest pending = request;
            });
            // Wakes the single worker if it is waiting on an empty queue.
            requestListeners.notify();
        }
    }

    public void enqueueRequest(CACHE_TYPE cacheType, String key, String url, String html) {
        // An empty key or empty html throws IllegalArgumentException on the caller's thread,
        // before anything is queued.
        addRequest(new HtmlRequest(cacheType, key, url, html));
    }
    
    /**
     * 将页面写入缓存的请求对象
     *
     */
    abstract class CacheRequest {
    	
        protected final CACHE_TYPE cacheType;
        protected final String urlKey;
        protected final String mUrl;
        protected final String html;

        protected CacheRequest(CACHE_TYPE cacheType, String key, String url, String html) {
            if (TextUtils.isEmpty(key)) {
                throw new IllegalArgumentException("CacheRequest urlKey can't be empty.");
            }
            this.cacheType = cacheType;
            this.urlKey = key;
            this.mUrl = url;
            this.html = html;
        }

        /**
         * A result that needsCleanup has its leftover temp file deleted and is replaced by null.
         * The callback still receives a call, with a null result.
         */
        public final void execute(Context context) {
            CacheResult result = buildResult(context);
            if (result != null && result.needsCleanup()) {
                CacheFileUtils.delete(new File(result.path));
                result = null;
            }
            dispatchJsResult(urlKey , mUrl, result);
        }

        /**
         * Identity rests on urlKey alone, matching the duplicate check in addRequest.
         */
        @Override
        public int hashCode() {
            return urlKey.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CacheRequest) {
                return ((CacheRequest) o).urlKey.equals(urlKey);
            }
            return false;
        }

        /**
         * Runs on the worker thread. Returning null makes the callback receive a null result.
         */
        protected abstract CacheResult buildResult(Context context);
    }
    
    /**
     * 将页面写入缓存的请求worker对象的实现
     *
     */
    class HtmlRequest extends CacheRequest {

        protected HtmlRequest(CACHE_TYPE cacheType, String key, String url, String html) {
            super(cacheType, key, url, html);
            if (TextUtils.isEmpty(html)) {
                throw new IllegalArgumentException("HtmlRequest: url can't be empty.");
            }
        }

        @Override
        protected CacheResult buildResult(Context context) {
            File tempFile;
            // A list type of TEMP kind gets a temp file created from the key; every other type
            // gets an anonymous temp file.
            if (cacheType.isListCache() && cacheType.getType() == CACHE_TYPE.Type.TEMP) {
                tempFile = CacheFileUtils.createListTempFile(urlKey);
            } else {
                tempFile = CacheFileUtils.createTempFile();
            }
            // With no temp file the failure is not temporary, so execute deletes nothing.
            if (tempFile == null) {
                return new CacheResult(false, "Can't new Temp file", false, null, 0);
            }
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(tempFile));
                writer.write(html);
                writer.flush();
            } catch (IOException e) {
                LOGGER.d(TAG, "Write html code for " + urlKey + " failed");
                return new CacheResult(false, e.getMessage(), false, null, 0);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        LOGGER.e("Exception", "", e);
                    }
                }
            }
            File cachedFile = null;
            
            // TEMP types stop here: the freshly written temp file is itself the result and is
            // marked temporary.
            if(cacheType.getType() == CACHE_TYPE.Type.TEMP){
            	return new CacheResult(true, null, true, tempFile.getAbsolutePath(), tempFile.length());
            }else if (cacheType.isListCache()) {
				LOGGER.d("Kurt", "--->0 : " + tempFile.getPath());
				cachedFile = CacheFileUtils.saveListCache(mContext.getContentResolver(),
						urlKey, mUrl, tempFile);
			} else if (cacheType.isDetailCache()) {
            	LOGGER.d("Kurt", "--->1");
                cachedFile = CacheFileUtils.saveDetailCache(mContext.getContentResolver(), tempFile, urlKey);
            } else if (cacheType.isListHotCache()) {
            	LOGGER.d("Kurt", "--->2");
                cachedFile = CacheFileUtils.saveListHotCache(mContext.getContentResolver(), urlKey, tempFile);
            }
            
            // Succeeds only when a save returned a file that exists on disk.
            if (cachedFile != null && cachedFile.exists()) {
                return new CacheResult(true, null, false, cachedFile.getPath(), cachedFile.length());
            }
            // Reached when the save failed or no branch matched. result=false with temporary=true
            // and a path makes needsCleanup true, so execute deletes the temp file and dispatches
            // null.
            return new CacheResult(false, null, true, tempFile.getPath(), tempFile.length());
        }
    }
    
    /**
     * 缓存请求结果回调对象
     *
     */
    public static interface CacheCallback{
    	void onHttpResult(String key, String url, CacheResult result);
    	void onJsResult(String key, String url, CacheResult result);
    }

    public static interface PreloadListener {
        public void onPreloadError(String url, Task.Status status);
        public void onPreloadComplete(String url);
    }

    @Override
    public void onStart(Task task, String url) {
        LOGGER.d("queue", "onStart : " + task.getKey());
    }

    @Override
    public void onProgress(Task task, String url, long send, long total) {

    }

    @Override
    public void onError(Task task, String url, Task.Status status) {
        LOGGER.d("queue", "onError : " + task.getKey() + ", " + status);
        WeakReference<PreloadListener> listenerRef = preloadListener;
        if (listenerRef != null) {
            synchronized (listenerRef) {
                // If the listener was unregistered after the snapshot, the field no longer
                // matches, the listener resolves to null, and nothing is delivered.
                PreloadListener listener = preloadListener == listenerRef ? listenerRef.get() : null;
                if (listener != null) {
                    LOGGER.d("queue", "onError--------------------------");
                    listener.onPreloadError(url, status);
                }
            }
        }
    }

    @Override
    public void onComplete(Task task, String url) {
        LOGGER.d("queue", "onComplete : " + task.getKey());
        WeakReference<PreloadListener> listenerRef = preloadListener;
        if (listenerRef != null) {
            synchronized (listenerRef) {
                // Same snapshot, lock and recheck as in onError.
                PreloadListener listener = preloadListener == listenerRef ? listenerRef.get() : null;
                if (listener != null) {
                    LOGGER.d("queue", "onComplete--------------------------");
                    listener.onPreloadComplete(url);
                }
            }
        }
    }

    @Override
    public void onCancel(Task task, String url) {
        // Cancels are only logged and are not forwarded to the PreloadListener.
        LOGGER.d("queue", "onCancel : " + task.getKey());
    }

}
