/*
 * Loads bitmaps into ImageViews by URL, with a small in-memory cache and a cap on concurrent work.
 * display either serves a cached bitmap at once or queues a BitmapWorkerTask. startNextTasks moves
 * queued tasks into a fixed array of running slots, and each finished task refills the slots
 * before showing its bitmap. viewUrls remembers the last URL asked for each view; it discards
 * results meant for an older URL and lets onStart redisplay everything after onStop or clearCache.
 * While paused, display does nothing and finishing tasks recycle their bitmaps.
 */
package com.dortefen.home.history;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

@Deprecated
public class SimpleImageLoader {
    private final static String TAG = "SimpleImageLoader";

    private int placeholderResId;
    private int errorResId;

    private boolean paused = false;

    private OnImageLoadedListener listener;

    /**
     * By default the cache holds at most 30 bitmaps and at most 4 tasks run at once.
     */
    private int maxCacheSize = 30;
    private int maxTasks = 4;
    private LinkedHashMap<String, Bitmap> memoryCache;
    private final BitmapWorkerTask[] runningTasks;
    private LinkedList<BitmapWorkerTask> pendingTasks;
    private final WeakHashMap<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();
    
    public SimpleImageLoader(int errorResId, int placeholderResId) {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 2;
        // Access-ordered map (third argument true), so every get moves an entry to the end.
        // removeEldestEntry drops the least recently used entry once a put pushes the size past
        // maxCacheSize; for example, the 31st distinct URL evicts the one untouched longest.
        memoryCache = new LinkedHashMap<String, Bitmap>(0, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                return size() > maxCacheSize;
            }
        };
        // The slot array is sized once from maxTasks here, and startNextTasks loops up to maxTasks
        // over it.
        runningTasks = new BitmapWorkerTask[maxTasks];
        pendingTasks = new LinkedList<BitmapWorkerTask>();
        this.errorResId = errorResId;
        this.placeholderResId = placeholderResId;
    }

    public void setCacheSizes(int memCacheCapacity, int diskCacheCapacity) {
        this.maxCacheSize = memCacheCapacity;
        this.maxTasks = diskCacheCapacity;
    }

    public void setListener(OnImageLoadedListener listener) {
        this.listener = listener;
    }

    public void display(String url, ImageView imageView) {
        // While paused the call is dropped entirely, so the view is not recorded and onStart will
        // not retry it.
        if (paused) {
            return;
        }
        // Recorded first, so the view's latest URL wins when an older task for the same view
        // finishes later.
        viewUrls.put(imageView, url);
        if (TextUtils.isEmpty(url)) {
            if (errorResId >= -1) {
                imageView.setImageResource(errorResId);
            }
            return;
        }
        final Bitmap bitmap = getFromMemoryCache(url);
        if (bitmap != null) {
            LOGGER.d(TAG, "load bitmap from memory cache:" + url);
            imageView.setImageBitmap(bitmap);
            if (listener != null) {
                listener.onImageLoaded(url, imageView);
            }
        } else {
            // -1 clears the view while loading, zero or more shows that placeholder, and any other
            // value leaves the current image.
            if (placeholderResId == -1) {
                imageView.setImageDrawable(null);
            } else if (placeholderResId >= 0) {
                imageView.setImageResource(placeholderResId);
            }
            // isTaskPending returns true when no running or queued task has this same URL and
            // view, so repeat calls do not queue duplicates.
            if (isTaskPending(url, imageView)) {
                LOGGER.d(TAG, "add task( " + url + ") into list" );
                BitmapWorkerTask task = new BitmapWorkerTask(url, imageView);
                pendingTasks.offer(task);
            }
            startNextTasks();
        }
    }

    private void startNextTasks() {
        // Fills each empty or finished slot from the head of the queue, in order, and stops at the
        // first poll that finds the queue empty. Example: with slots 0 and 2 free and one task
        // queued, slot 0 takes it and the loop ends.
        for(int i=0; i<maxTasks; i++) {
            BitmapWorkerTask task = runningTasks[i];
            if (task == null || task.isFinished()) {
            	task = pendingTasks.poll();
            	if(task == null){
            		break;
            	}
            	runningTasks[i] = task;
            	task.execute();
            }
        }
    }

    private Bitmap getFromMemoryCache(String key) {
        return memoryCache.get(key);
    }

    private void putToMemoryCache(String key, Bitmap bitmap) {
        if (!TextUtils.isEmpty(key) && bitmap != null) {
            Bitmap existingBitmap = getFromMemoryCache(key);
            // An existing entry is kept, and the get above has already marked it as recently used.
            if (existingBitmap == null) {
                memoryCache.put(key, bitmap);
            }
        }
    }

    private boolean isTaskPending(String url, ImageView imageView) {
        for (BitmapWorkerTask task : runningTasks) {
            if (task == null || task.isFinished()) {
                continue;
            }
            // The view is matched by identity through the weak reference, so a collected view
            // never matches.
            if (url.equals(task.url) && imageView == task.imageViewReference.get()) {
                return false;
            }
        }
        for (BitmapWorkerTask task : pendingTasks) {
            if (url.equals(task.url) && imageView == task.imageViewReference.get()) {
                return false;
            }
        }
        return true;
    }

    private static BitmapWorkerTask getTask(ImageView imageView) {
        if (imageView != null) {
            Object tag = imageView.getTag();
            if (tag instanceof TaskRef) {
                return ((TaskRef) tag).getTask();
            }
        }
        return null;
    }

    private static class TaskRef {
        private final WeakReference<BitmapWorkerTask> taskRef;

        public TaskRef(BitmapWorkerTask task) {
            taskRef = new WeakReference<BitmapWorkerTask>(task);
        }

        public BitmapWorkerTask getTask() {
            return taskRef.get();
        }
    }

    class BitmapWorkerTask extends  ConcurrentAsyncTask<Integer, Integer, Bitmap>{
        private String url;
        private final WeakReference<ImageView> imageViewReference;
        /**
         * Set by onPostExecute, or by clearCache through markFinished. startNextTasks treats a
         * finished task's slot as free.
         */
        private boolean isFinished = false;
        
        public BitmapWorkerTask(String url, ImageView imageView) {
            this.url = url;
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        public void markFinished() {
            isFinished = true;
        }

        public boolean isFinished() {
            return isFinished;
        }

        public String getUrl() {
            return url;
        }

		@Override
		protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = null;
            try {
                ImageLoaderUtils imageLoaderUtils = ImageLoaderUtils.getInstance();
                Uri uri = Uri.parse(url);
                // The resource is fetched only when it is not already present, then checked again
                // because the fetch may produce nothing.
                if (!imageLoaderUtils.exists(uri)) {
                    imageLoaderUtils.requestResources(uri);
                    LOGGER.d(TAG, "download bitmap from network:" + url);
                }
                if (imageLoaderUtils.exists(uri)) {
                    String path = imageLoaderUtils.getRealPath(uri);
                    // Checked before and after decoding. A task stopped by clearCache or onStop
                    // while it works either skips the decode or recycles the result instead of
                    // returning it.
                    if (isFinished || paused) {
                        return null;
                    }
                    bitmap = PicUtils.makeNormalBitmap(path, -1, 300 * 1024, Bitmap.Config.ARGB_8888);
                    //如果BitmapWorkerTask实例已经被标记为已完成或逻辑加载器已被暂停，则回收已生成的Bitmap对象
                    if (isFinished || paused) {
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                    }
                    LOGGER.d(TAG, "decode bitmap:" + url);
                }
            } catch (Exception e) {
                LOGGER.e(TAG, "BitmapWorkerTask execute error", e);
            }
            return bitmap;
		}
		
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A stopped task recycles its bitmap and does not refill slots; clearCache has already
            // emptied the queue.
            if (paused || isFinished) {
                LOGGER.d(TAG, "destroy");
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                return;
            }
            // The slot is released and refilled before the view is touched, so the next load
            // starts even if this view is gone.
            isFinished = true;
            startNextTasks();
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView == null) {
                    LOGGER.d(TAG, "imageView is null");
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    return;
                }
                if (bitmap == null) {
                	//如果当前图片没有加载出来，则在缓存里查找
                	bitmap = getFromMemoryCache(url);
                }

                if (bitmap == null) {
                    LOGGER.d(TAG, "load error image");
                    if (errorResId >= -1) {
                        imageView.setImageResource(errorResId);
                    }
                } else if (url.equals(viewUrls.get(imageView))) {
                    LOGGER.d(TAG, "load normal image");
                    imageView.setImageBitmap(bitmap);
                }
                putToMemoryCache(url, bitmap);
                if (listener != null) {
                    listener.onImageLoaded(url, imageView);
                }
            }
        }
    }

    public interface OnImageLoadedListener {
        void onImageLoaded(String url, ImageView imageView);
    }

    public void clearCache() {
        // Pausing first means tasks that finish afterwards recycle their bitmaps instead of
        // displaying them. Views are blanked before the cached bitmaps are recycled, so none is
        // left showing a recycled bitmap.
        paused = true;
        for (ImageView view : viewUrls.keySet()) {
            if (view != null) {
                view.setImageDrawable(null);
            }
        }
        for (Map.Entry<String, Bitmap> entry : memoryCache.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().recycle();
            }
        }
        memoryCache.clear();
        // Running tasks are cancelled and marked finished, so their slots count as free once
        // loading resumes.
        for (BitmapWorkerTask task : runningTasks) {
            if (task != null) {
                task.cancel(true);
                task.markFinished();
            }
        }
        pendingTasks.clear();
    }

    public void onStart() {
        paused = false;
        // Iterates a copy because display writes into viewUrls. Views keep their entries across
        // clearCache, so this re-requests every remembered view.
        for (Map.Entry<ImageView, String> entry : new LinkedHashMap<ImageView, String>(viewUrls).entrySet()) {
            if (entry.getKey() != null) {
                display(entry.getValue(), entry.getKey());
            }
        }
    }

    public void onStop() {
        clearCache();
    }

}
