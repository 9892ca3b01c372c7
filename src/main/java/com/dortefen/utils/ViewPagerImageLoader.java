/*
 * Loads bitmaps for numbered positions in the background and reports each outcome through the
 * abstract onImageLoaded. Each position maps to an ImageSlot whose state moves from InValidate to
 * Loading to Success or Error, then to HasCallback once a success has been delivered. Released
 * slots are pooled for reuse. continueLoading keeps at most two LoadTasks running, picking pending
 * slots from the map. Each task's onPostExecute writes its result into the slot and starts the
 * next load. start, stop and destory toggle a flag that all entry points check before doing any
 * work.
 */
package com.dortefen.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * 图片加载的回调
 */
@Deprecated
public abstract class ViewPagerImageLoader {
    private static final String TAG = ViewPagerImageLoader.class.getSimpleName();

    /**
     * HasCallback marks a success already handed to onImageLoaded, so findPendingSlot neither
     * reloads nor redelivers it.
     */
    public enum ImageState {
        InValidate, Loading, Success, Error, HasCallback
    }

    /* 需要加载的位置列表 */
    private final HashMap<Integer, ImageSlot> mPosMap = new HashMap<Integer, ImageSlot>();
    /* 处理并回收使用过的slot */
    private final LinkedList<ImageSlot> mRecycled = new LinkedList<ImageSlot>();
    /**
     * Set by stop and destory, cleared by start; while true, public calls do nothing and finishing
     * tasks recycle their bitmaps instead of storing them.
     */
    private boolean mHasDestoryed;

    private ImageLoaderUtils mImageLoaderUtils;

    // loadTaskA用于请求网络图片
    // loadTaskB用于请求加载本地缓存图片
    private LoadTask loadTaskA;
    private LoadTask loadTaskB;

    public static class ImageSlot {
        public Bitmap bitmap;
        public int position;
        public String path;
        /**
         * Held weakly so a slot does not keep its root view alive; deliver skips the callback once
         * the view is gone.
         */
        public WeakReference<Object> imageViewReference;
        public ImageState state = ImageState.InValidate;

        /**
         * 回收bitmap,将数据都设置为初始化值
         */
        public void reset() {
            // Unlike invalidate, this also drops the path and view, fully freeing the slot for
            // another position.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            path = null;

            imageViewReference = new WeakReference<Object>(null);
            state = ImageState.InValidate;
        }

        /**
         * Keeps path and view so the same slot can be delivered or loaded again for the same
         * request.
         */
        public void invalidate() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            state = ImageState.InValidate;
        }
    }

    /**
     * 批量异步加载
     */
    public ViewPagerImageLoader() {
        mImageLoaderUtils = ImageLoaderUtils.getInstance();
    }

    /**
     * bitmap加载完回调
     * 
     * @param bitmap
     * @param position 位置下标
     * @param rootView 加载图片的根View
     * @param state
     */
    public abstract void onImageLoaded(Bitmap bitmap, String path, int position, Object rootView, ImageState state);

    /**
     * 用来加载bitmap图片
     * 
     * @param path
     * @param rootView
     * @param position
     */
    public void loadBitmap(String path, Object rootView, int position) {
        if (mHasDestoryed) {
            return;
        }
        // A position seen for the first time takes a pooled slot if one exists, else a new one,
        // and starts it clean.
        ImageSlot imageSlot = mPosMap.get(position);
        if (imageSlot == null) {
            if (mRecycled.size() > 0) {
                imageSlot = mRecycled.removeFirst();
            } else {
                imageSlot = new ImageSlot();
            }
            mPosMap.put(position, imageSlot);
            imageSlot.reset();
        } else {
            // The slot is kept as is only when the same non-empty path is asked again and it has
            // not failed; any other case restarts it.
            if (TextUtils.isEmpty(path) || !path.equals(imageSlot.path) || imageSlot.state == ImageState.Error) {
                imageSlot.reset();
            }
            // Turning HasCallback back into Success makes the switch below deliver the cached
            // bitmap again for the new view.
            if (imageSlot.state == ImageState.HasCallback) {
                imageSlot.state = ImageState.Success;
            }
        }

        imageSlot.position = position;
        imageSlot.path = path;
        imageSlot.imageViewReference = new WeakReference<Object>(rootView);

        // 处理path为空的情况，直接按加载成功回调
        if (TextUtils.isEmpty(path)) {
            // An empty path never loads: it is reported at once as Success with a null bitmap.
            imageSlot.state = ImageState.Success;
        }

        LOGGER.d(TAG, "loadbitmap [" + position + ", " + path + "]");
        // InValidate and Loading slots are delivered with a null bitmap so the view can show a
        // placeholder; the real image follows from onPostExecute.
        switch (imageSlot.state) {
            case InValidate:
            case Loading:
                deliver(imageSlot);
                break;
            case Success:
                deliver(imageSlot);
                break;
            case Error:
                imageSlot.invalidate();
                deliver(imageSlot);
                break;
            default:
                break;
        }

        continueLoading();
    }

    public void releasePosition(int position) {
        if (mHasDestoryed) {
            return;
        }
        // The slot's bitmap is recycled and the slot pooled, so a task still running for this
        // position finds no slot and discards its result.
        ImageSlot removed = mPosMap.remove(position);
        if (removed != null) {
            removed.reset();
            mRecycled.add(removed);
        }

    }

    /**
     * 异步加载图片
     */
    private void continueLoading() {
        if (mHasDestoryed) {
            return;
        }
        // 首先从网络加载
        if (loadTaskA == null || loadTaskA.isFinished()) {
            // Task A takes the first pending slot in map order, whether or not its image is
            // already cached.
            ImageSlot slot = findPendingSlot(false);
            if (slot != null) {
                slot.state = ImageState.Loading;
                loadTaskA = new LoadTask(slot.path, slot.position);
                loadTaskA.execute();
            }
        }
        // 其次执行本地缓存加载
        if (loadTaskB == null || loadTaskB.isFinished()) {
            // Task B only takes slots whose image already exists locally; A's slot is now Loading
            // and so is skipped.
            ImageSlot slot = findPendingSlot(true);
            if (slot == null) {
                return;
            }
            slot.state = ImageState.Loading;
            loadTaskB = new LoadTask(slot.path, slot.position);
            loadTaskB.execute();
        }

    }

    private ImageSlot findPendingSlot(boolean isLocalCache) {
        // HashMap order decides which pending position loads first, not position number.
        Iterator<Integer> iterator = mPosMap.keySet().iterator();
        while (iterator.hasNext()) {
            int position = iterator.next();
            ImageSlot slot = mPosMap.get(position);
            // 正在加载、加载失败或已回调的跳过
            if (slot.state == ImageState.Loading || slot.state == ImageState.Error
                    || slot.state == ImageState.HasCallback) {
                continue;
            }
            // image已经加载过，但是还没有回调加载完成
            if (slot.state == ImageState.Success) {
                // Successes whose view was gone at load time are retried here, so they reach the
                // view once it is supplied again.
                deliver(slot);
                continue;
            }
            if (isLocalCache) {
                if (!mImageLoaderUtils.exists(Uri.parse(slot.path))) {
                    continue;
                }
            }
            return slot;
        }
        return null;
    }

    /**
     * 将加载结果回调给调用方
     */
    private void deliver(ImageSlot slot) {
        // 处理rootView被回收的情况
        if (slot.imageViewReference.get() == null) {
            // The slot keeps its state, so a Success stays pending and can be delivered later.
            return;
        }
        onImageLoaded(slot.bitmap, slot.path, slot.position, slot.imageViewReference.get(), slot.state);
        // Only successes change state; Error and Loading deliveries can repeat on later loadBitmap
        // calls.
        if (slot.state == ImageState.Success) {
            slot.state = ImageState.HasCallback;
        }
    }

    /**
     * 开始加载
     */
    public void start() {
        mHasDestoryed = false;
        LOGGER.d(TAG, "start mHasDestoryed " + mHasDestoryed);
        continueLoading();
    }

    public void stop() {
        mHasDestoryed = true;
        LOGGER.d(TAG, "stop mHasDestoryed " + mHasDestoryed);
        // Stopped loaders need start before they accept work again.
        clearCache();
    }

    public void destory() {
        mHasDestoryed = true;
        clearCache();
    }

    /**
     * 释放内存
     */
    public void clearCache() {
        // 停止任务
        cancelTask(loadTaskA);
        cancelTask(loadTaskB);
        loadTaskA = null;
        loadTaskB = null;
        // 清理Slot
        for (Map.Entry<Integer, ImageSlot> entry : mPosMap.entrySet()) {
            // Cleared slots are dropped rather than pooled, and every cached bitmap is recycled.
            entry.getValue().reset();
        }

        // 清空
        mPosMap.clear();
    }

    private void cancelTask(ConcurrentAsyncTask<?, ?, ?> loadTask) {
        if (loadTask == null) {
            return;
        }
        loadTask.cancel(true);
    }

    /**
     * 异步加载图片
     */
    private class LoadTask extends ConcurrentAsyncTask<Void, Void, Bitmap> {

        private final String path;
        private final int position;
        /**
         * Set only in onPostExecute, so a cancelled task never reads as finished; clearCache also
         * nulls the field, which lets continueLoading start fresh.
         */
        private boolean mIsFinished = false;

        public LoadTask(String path, int position) {
            this.path = path;
            this.position = position;
            LOGGER.d(TAG, "createTask [" + position + ", " + path + "]");
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            Bitmap bit = null;
            try {
                Uri uri = Uri.parse(path);
                // Fetches the resource when it is missing, then checks again; still missing means
                // a null result, which onPostExecute turns into Error.
                if (!mImageLoaderUtils.exists(uri)) {
                    mImageLoaderUtils.requestResources(uri);
                }

                if (!mImageLoaderUtils.exists(uri)) {
                    return bit; // 不存在直接返回null
                }

                String filePath = mImageLoaderUtils.getRealPath(uri);

                // 解析图片
                if (mHasDestoryed) {
                    return null;
                }

                bit = PicUtils.makeNormalBitmap(filePath, -1, 640 * 480, Bitmap.Config.ARGB_8888);

                if (mHasDestoryed) {
                    if (bit != null) {
                        bit.recycle();
                        bit = null;
                    }
                    return null;
                }
            } catch (Exception e) {
            }
            return bit;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Marked first so the continueLoading calls below may replace this task.
            mIsFinished = true;
            if (mHasDestoryed) {
                if (result != null) {
                    result.recycle();
                    result = null;
                }
                return;
            }
            // A null slot means the position was released while loading.
            ImageSlot slot = mPosMap.get(position);
            if (slot == null) {
                if (result != null) {
                    result.recycle();
                    result = null;
                }
                continueLoading();
                return;
            }
            // Only a slot still Loading can take the result; any other state means it was reset or
            // finished meanwhile, and the bitmap is recycled.
            switch (slot.state) {
                case InValidate:
                case Error:
                case Success:
                case HasCallback:
                    if (result != null) {
                        result.recycle();
                    }
                    break;
                case Loading:
                    // The slot was reused for another path, so this result belongs to a stale
                    // request.
                    if (!path.equals(slot.path)) {

                        if (result != null) {
                            result.recycle();
                        }
                        break;
                    }
                    if (result == null) {
                        // Error slots are skipped by findPendingSlot until loadBitmap is called
                        // for them again.
                        slot.state = ImageState.Error;
                        LOGGER.d(TAG, "request ***error [" + position + ", " + path + ", " + slot.state + "]");
                        deliver(slot);
                    } else {
                        slot.bitmap = result;
                        slot.state = ImageState.Success;
                        deliver(slot);
                    }
                    break;

                default:
                    break;
            }
            LOGGER.d(TAG, "request over [" + position + ", " + path + ", " + slot.state + "]");
            continueLoading();
        }
    }
}
