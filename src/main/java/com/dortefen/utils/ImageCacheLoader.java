/*
 * Caches bitmaps for list positions with a fixed cap on the number of entries, and loads them with
 * a pool of background tasks plus one extra task. loadBitmap binds a view to a position, reports
 * the entry's current state through onImageLoaded, and starts idle tasks. scheduleImage queues
 * positions outside the cached range without a view. continueLoading gives each idle slot the most
 * recently used InValidate entry; the extra task takes only entries that are local or already
 * stored by ImageLoaderUtils. In onPostExecute each finished LoadTask's result is checked against
 * the entry's current state and path, and stale bitmaps are recycled. When the cache is full, an
 * entry at one end of the cached position range is evicted and reused.
 */
package com.dortefen.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态加载Image图片
 */
@Deprecated
public class ImageCacheLoader {

    /**
     * InValidate means no bitmap and no task started; Loading means a task was started; Success
     * means the bitmap was delivered (an empty path also counts as Success); Error means the load
     * returned null.
     */
    public static enum ImageState {
        InValidate, Loading, Success, Error
    }

    public static class CacheEntry {
        public Bitmap bitmap;
        public String path;
        public int position;
        public boolean isNetwork;
        public WeakReference<Object> imageViewReference;
        public ImageState imageState = ImageState.InValidate;

        /**
         * reset recycles the bitmap and clears the entry's whole binding. invalidate only drops
         * the bitmap and keeps path, position and view, so the entry is queued for loading again.
         */
        public void reset() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            path = null;
            position = -1;
            isNetwork = false;
            imageViewReference = null;
            imageState = ImageState.InValidate;
        }

        public void invalidate() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            imageState = ImageState.InValidate;
        }
    }

    /** 为了避免OOM,限制内存中保持的图片数量 */
    private final int mMaxSize;

    /**
     * Created in access order (third argument true), so get and put move an entry to the end;
     * iteration therefore runs from least to most recently used.
     */
    private final LinkedHashMap<Integer, CacheEntry> mMap;

    /** 加载Image图片的任务 */
    private final LoadTask[] tasks;

    /**
     * Extra slot that only loads entries available without a network fetch.
     */
    private LoadTask singleTask;

    /**
     * Together with minPosition, the largest and smallest keys seen, with -1 meaning none yet.
     * They are used to skip scheduling and to choose which end to evict.
     */
    private int maxPosition = -1;

    private int minPosition = -1;

    private final boolean mIsRectangle;

    private final boolean mIsBigImage;

    /**
     * While true, continueLoading starts nothing, and finished loads are sent back to InValidate.
     */
    private boolean mIsPauseRequestImg = false;

    /**
     * Read by running tasks, which recycle their bitmaps instead of delivering them once it is
     * set.
     */
    private boolean mHasDestoryed;

    /**
     * @param size 最多缓存的图片数
     * @param tasksCount 加载图片的任务数
     * @param rectangle
     */
    public ImageCacheLoader(final int size, final int tasksCount, final boolean rectangle, boolean bigImage) {
        mMaxSize = size;
        // Initial capacity 0 and load factor 0.75; the cap on entries comes from mMaxSize in
        // obtainEntry, not from the map itself.
        mMap = new LinkedHashMap<Integer, CacheEntry>(0, 0.75f, true);
        mIsRectangle = rectangle;
        mIsBigImage = bigImage;
        tasks = new LoadTask[tasksCount];
    }

    public void resumeRequestImg() {
        mIsPauseRequestImg = false;
        // Starts idle slots at once, so entries put back to InValidate while paused are picked up
        // again.
        continueLoading();
    }

    public void pauseRequestImg() {
        mIsPauseRequestImg = true;
    }

    public void clearCache() {
        // Tasks are cancelled with interruption and their slots emptied. Then each entry is reset,
        // recycling its bitmap, and the position range returns to -1. Unlike destory, the loader
        // can still be used afterwards.
        for (LoadTask task : tasks) {
            cancelTask(task);
        }
        cancelTask(singleTask);
        Arrays.fill(tasks, null);
        singleTask = null;
        Iterator<Map.Entry<Integer, CacheEntry>> itrIntegerCacheEntryEntry = mMap.entrySet().iterator();
        while (itrIntegerCacheEntryEntry.hasNext()) {
            Map.Entry<Integer, CacheEntry> entry = itrIntegerCacheEntryEntry.next();
            CacheEntry value = entry.getValue();
            value.reset();
        }
        mMap.clear();
        maxPosition = -1;
        minPosition = -1;
    }

    private void cancelTask(ConcurrentAsyncTask task) {
        if (task == null) {
            return;
        }
        task.cancel(true);
    }

    public void destory() {
        // Set before clearing, so scheduleImage and loadBitmap return at once from then on.
        mHasDestoryed = true;
        clearCache();
    }

    /**
     * 调度当前位置的图片,为了不打断后台线程,此处不更新UI界面,而是把图片加入MAP中,供后台线程加载
     * 
     * @param path
     * @param currentPosition
     */
    public void scheduleImage(final String path, final boolean isNetwork, final int currentPosition) {
        if (mHasDestoryed) {
            return;
        }
        // Any position inside the current min..max range is skipped, even when no entry exists
        // there. For example, with range 3..10, scheduling 7 returns and scheduling 11 continues.
        if (currentPosition <= maxPosition && currentPosition >= minPosition) {
            return;
        }

        CacheEntry entry = mMap.get(currentPosition);
        // Nothing changes when the path is empty or the same path is already stored at this
        // position.
        if (TextUtils.isEmpty(path) || entry != null && path.equals(entry.path)) {
            return;
        }
        // Removing and then putting again moves the entry to the most recently used end.
        mMap.remove(currentPosition);
        // 重新put进LinkedHashMap中,顺序会改变,
        // 以便于mMap.entrySet().iterator()从最少使用到最近使用排列
        if (entry == null) {
            entry = obtainEntry(currentPosition);
        }
        entry.reset();
        entry.position = currentPosition;
        entry.path = path;
        entry.isNetwork = isNetwork;
        // A weak reference to null means deliverEntry sends no callback until loadBitmap binds a
        // real view.
        entry.imageViewReference = new WeakReference<Object>(null);
        putEntry(currentPosition, entry);
        continueLoading();
    }

    /**
     * 加载图片
     * 
     * @param path
     * @param imageView
     * @param currentPosition
     */
    public void loadBitmap(String path, boolean isNetwork, Object imageView, int currentPosition) {
        if (mHasDestoryed) {
            return;
        }
        // Taking the entry out first lets putEntry place it at the most recently used end.
        CacheEntry entry = mMap.remove(currentPosition);
        // 先从MAP中把影射找出来,延长其有效期,并放在集合的后面
        if (entry == null) {
            entry = obtainEntry(currentPosition);
            entry.reset();
        } else {
            // The existing state and bitmap are kept only for the same non-empty path with no
            // earlier error; otherwise the entry is reset to InValidate so it is loaded again.
            if (TextUtils.isEmpty(path) || !path.equals(entry.path) || entry.imageState == ImageState.Error) {
                entry.reset();
            }
        }

        entry.position = currentPosition;
        entry.path = path;
        entry.isNetwork = isNetwork;
        entry.imageViewReference = new WeakReference<Object>(imageView);
        // An empty path is reported as Success with a null bitmap, so no task ever picks it.
        if (TextUtils.isEmpty(path)) {
            entry.imageState = ImageState.Success;
        }
        putEntry(currentPosition, entry);

        // Every state is delivered at once, so the caller can show a placeholder for InValidate or
        // Loading and the bitmap for Success.
        switch (entry.imageState) {
        case InValidate:
            // 加入MAP中.等待被加载
            deliverEntry(entry);
            break;
        case Loading:
            deliverEntry(entry);
            break;
        case Success:
            deliverEntry(entry);
            break;
        case Error:
            entry.invalidate();
            deliverEntry(entry);
            break;
        }
        continueLoading();
    }

    /**
     * 将获得后的图片回调给用户
     * 
     * @param entry
     */
    private void deliverEntry(CacheEntry entry) {
        // No callback is made when the view was never given or has been collected.
        if(entry.imageViewReference.get() ==  null){
            return;
        }
        onImageLoaded(entry.bitmap, entry.path, entry.position, entry.imageViewReference.get(), entry.imageState);
    }

    /**
     * The range only grows here, or is first set from -1. It shrinks only when removeMaxEntry or
     * removeMinEntry runs.
     */
    private void putEntry(int position, CacheEntry entry) {
        mMap.put(position, entry);

        // 更新最大最小位置
        if (maxPosition == -1) {
            maxPosition = position;
        }
        if (minPosition == -1) {
            minPosition = position;
        }
        if (position < minPosition) {
            minPosition = position;
        } else if (position > maxPosition) {
            maxPosition = position;
        }
    }

    /**
     * Below capacity a new entry is made. Otherwise one entry is removed and returned for reuse.
     * For example, with cap 3 and positions 5, 6, 7, a new position 2 evicts 7 and a new position
     * 9 evicts 5.
     */
    private CacheEntry obtainEntry(int position) {
        if (mMap.size() < mMaxSize) {
            return new CacheEntry();
        }

        CacheEntry entry = null;
        if (position < minPosition) {
            // 删除最远的
            entry = removeMaxEntry();
        } else if (position > maxPosition) {
            // 删除最远的
            entry = removeMinEntry();
        } else {
            // 寻找最少使用的边界位置
            Iterator<Map.Entry<Integer, CacheEntry>> iter = mMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, CacheEntry> nextEntry = iter.next();
                if (nextEntry.getKey().intValue() == maxPosition) {
                    entry = removeMaxEntry();
                    break;
                } else if (nextEntry.getKey().intValue() == minPosition) {
                    entry = removeMinEntry();
                    break;
                }
            }
        }
        return entry;
    }

    private CacheEntry removeMaxEntry() {
        // Throws when no maximum is tracked, that is, before any entry was put.
        if (maxPosition == -1) {
            throw new IllegalArgumentException("mMaxPosition = -1");
        }
        CacheEntry entry = mMap.remove(maxPosition);

        // After removal the keys are scanned again to find the new largest one.
        int max = Integer.MIN_VALUE;
        Iterator<Map.Entry<Integer, CacheEntry>> iter = mMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, CacheEntry> nextEntry = iter.next();
            if (nextEntry.getKey() > max) {
                max = nextEntry.getKey();
            }
        }
        maxPosition = max;
        return entry;
    }

    private CacheEntry removeMinEntry() {
        // Throws when no minimum is tracked, that is, before any entry was put.
        if (minPosition == -1) {
            throw new IllegalArgumentException("mMinPosition = -1");
        }
        CacheEntry entry = mMap.remove(minPosition);

        // After removal the keys are scanned again to find the new smallest one.
        int min = Integer.MAX_VALUE;
        Iterator<Map.Entry<Integer, CacheEntry>> iter = mMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, CacheEntry> nextEntry = iter.next();
            if (nextEntry.getKey() < min) {
                min = nextEntry.getKey();
            }
        }
        minPosition = min;
        return entry;
    }

    /** 图片状态回调,由子类实现 */
    protected void onImageLoaded(Bitmap bitmap, String path, int position, Object imageView, ImageState imageState) {

    }

    protected void continueLoading() {
        // 暂停加载时不启动任务
        if (mIsPauseRequestImg) {
            return;
        }
        int length = tasks.length;
        for (int i = 0; i < length; i++) {
            LoadTask task = tasks[i];
            // The loop stops at the first idle slot for which no entry qualifies, since later
            // slots would find none either.
            if (task == null || task.isFinished()) {
                CacheEntry entry = pickEntryToLoad(false);
                if (entry == null) {
                    break;
                }
                // The entry is marked Loading before execute so the next pickEntryToLoad call
                // skips it.
                entry.imageState = ImageState.Loading;
                task = new LoadTask(entry.path, entry.position, entry.isNetwork, mIsRectangle, mIsBigImage);
                tasks[i] = task;
                task.execute();
            }
        }
        if (singleTask == null || singleTask.isFinished()) {
            // The extra task passes true, so it only takes entries that need no network request.
            CacheEntry entry = pickEntryToLoad(true);
            if (entry == null) {
                return;
            }
            entry.imageState = ImageState.Loading;
            singleTask = new LoadTask(entry.path, entry.position, entry.isNetwork, mIsRectangle, mIsBigImage);
            singleTask.execute();
        }
    }

    /**
     * 选择下一个将要被加载的图片
     * 
     * 从后开始轮询
     * 
     * @return
     */
    private CacheEntry pickEntryToLoad(boolean checkCache) {
        ImageLoaderUtils loader = ImageLoaderUtils.getInstance();
        // The keys are copied because get on an access-ordered LinkedHashMap reorders it, which
        // would break iteration over the live key set. Scanning from the end tries the most
        // recently used entries first.
        List<Integer> list = new ArrayList<Integer>(mMap.keySet());
        for (int i = list.size() - 1; i >= 0; i--) {
            CacheEntry entry = mMap.get(list.get(i));
            if (entry.bitmap != null) {
                continue;
            }
            // 只选择尚未加载的图片
            if (entry.imageState != ImageState.InValidate) {
                continue;
            }
            if (!checkCache) {
                return entry;
            }
            Uri uri = Uri.parse(entry.path);
            // Local files always qualify; network ones qualify only if ImageLoaderUtils already
            // has the resource.
            if (!entry.isNetwork || loader.exists(uri)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * 动态加载图片的任务
     */
    private class LoadTask extends ConcurrentAsyncTask<Void, Void, Bitmap> {

        /**
         * The path and position are captured at creation so onPostExecute can tell whether the
         * entry has changed since.
         */
        private final String path;
        private final boolean isNetwork;
        private final int position;
        private final boolean isRectangle;
        private final boolean isBigImage;
        private boolean mIsFinished = false;

        public LoadTask(String path, int position, boolean isNetwork, boolean isRectangle, boolean isBigImage) {
            this.path = path;
            this.position = position;
            this.isNetwork = isNetwork;
            this.isRectangle = isRectangle;
            this.isBigImage = isBigImage;
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                if (!isNetwork) {
                    return decodeBitmap(path, isRectangle, isBigImage);
                } else {
                    ImageLoaderUtils loader = ImageLoaderUtils.getInstance();
                    Uri uri = Uri.parse(path);
                    if (!loader.exists(uri)) {
                        loader.requestResources(uri);
                    }
                    if (!loader.exists(uri)) {
                        return bitmap;
                    }
                    String realPath = loader.getRealPath(uri);
                    if (!mHasDestoryed) {
                        bitmap = decodeBitmap(realPath, isRectangle, isBigImage);
                    }
                }
            } catch (Exception e) {

            }
            try {
                // Checked again after decoding because destory may have run during the work; the
                // bitmap is then recycled and never delivered.
                if (mHasDestoryed) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    bitmap = null;
                }
            } catch (Exception e) {

            }
            return bitmap;
        }

        private Bitmap decodeBitmap(String path, boolean isRectangle, boolean isBigImage) {
            // The pixel budget is 640*480 = 307200 for big images and 320*160 = 51200 otherwise.
            int maxSize = isBigImage ? 640 * 480 : 320 * 160;
            if (isRectangle) {
                return PicUtils.makeRectangleBitmap(path, -1, maxSize, true);
            } else {
                return PicUtils.makeNormalBitmap(path, -1, maxSize, Bitmap.Config.ARGB_8888);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Marked finished first so the continueLoading calls below can reuse this task's slot.
            mIsFinished = true;

            if (mHasDestoryed) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = null;
                return;
            }
			
            CacheEntry entry = mMap.get(position);
            // The entry was evicted or cleared while loading, so the bitmap is dropped and other
            // work is started.
            if (entry == null) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = null;
                continueLoading();
                return;
            }
            switch (entry.imageState) {
            // The entry was reset while loading, so this result is stale and is discarded.
            case InValidate:
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = null;
                break;
            case Loading:
                // When paused, the result is discarded and the entry returns to InValidate so it
                // loads again after resumeRequestImg.
                if (mIsPauseRequestImg) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    bitmap = null;
                    entry.imageState = ImageState.InValidate;
                } else {
                    // Only a result for the entry's current path is stored. A null result becomes
                    // Error and is delivered. If the path changed, the entry goes back to
                    // InValidate so the new path gets loaded.
                    if (path.equals(entry.path)) {
                        if (bitmap == null) {
                            entry.imageState = ImageState.Error;
                            deliverEntry(entry);
                        } else {
                            entry.bitmap = bitmap;
                            entry.imageState = ImageState.Success;
                            deliverEntry(entry);
                        }
                    } else {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        bitmap = null;
                        entry.imageState = ImageState.InValidate;
                    }
                }
                break;
            case Success:
                // The entry already holds a result, so this duplicate bitmap is recycled.
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = null;
                break;
            case Error:
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = null;
                break;
            }
            // Refills idle slots with the next entries waiting to be loaded.
            continueLoading();
        }
    }
}
