package com.dortefen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.collection.ArrayMap;

import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用图片加载，实现通用图片缓存和列表缓存功能
 */
@Deprecated
public class VarietyImageLoader {

    /**
     * Set by stop and destory and cleared by start. While it is set, continueLoading does nothing,
     * and running tasks drop and recycle their bitmaps instead of handing them to requests.
     */
    private boolean mHasDestoryed;

    /**
     * While set, loadIfNeeded starts no task for a path that is not yet stored locally. Results
     * that finish are kept as Success without being drawn, and resumeRequestImg draws them on the
     * next pass.
     */
    private boolean mIsPauseRequestImg = false;

    //高优先级任务队列
    private final LinkedList<LoadTask> primaryTasks;

    //二级任务队列，primaryTasks 已满时，本地已有缓存的图片任务会添加到这里
    private LinkedList<LoadTask> secondaryTasks = new java.util.LinkedList<LoadTask>();

    /**
     * Limit on primaryTasks. With a value of 0 or less, only locally cached images can still
     * start, one at a time through secondaryTasks, because hasCapacity and loadIfNeeded compare
     * queue sizes against it.
     */
    private final int maxConcurrent;

    private final int poolMode = 1;

    /**
     * Only the application context is kept. applyToView uses it to load the animation given by
     * animResId.
     */
    private Context mContext;

    /**
     * Root of the request tree: a single request in single mode, or a group whose pools hold one
     * request per path key or list position. Every obtain and release call goes through it.
     */
    private ImageGroupRequest rootRequest;

    /**
     * Source of paths for list positions. When it is null, loading passes only load requests
     * already in the pools and build none.
     */
    private DataProvider dataProvider;

    /**
     * Helper that answers whether a Uri is present locally, fetches it, and maps it to a file path
     * for decoding.
     */
    private ImageLoaderUtils mImageLoaderUtils = ImageLoaderUtils.getInstance();

    /**
     * The options given here become the defaults that acquire copies into every pooled request.
     * preload is the number of extra positions kept and loaded beyond each side of the visible
     * window.
     */
    public VarietyImageLoader(final Context context, final int maxconcurrent, int preload, int loadingResId, int errorResId, boolean isRectangle, boolean isBigImage, int animResId) {
        mContext = context.getApplicationContext();
        rootRequest = new ImageGroupRequest();
        rootRequest.setPreloadRange(preload);
        rootRequest.setOptions(isRectangle, isBigImage, errorResId, loadingResId, animResId);
        primaryTasks = new LinkedList<LoadTask>();
        maxConcurrent = maxconcurrent;
    }

    /**
     * Clearing the flag and then running a pass starts the network loads that were skipped while
     * paused. It also draws requests that finished as Success during the pause, because
     * loadIfNeeded applies Success requests to their views.
     */
    public void resumeRequestImg() {
        mIsPauseRequestImg = false;
        continueLoading();
    }

    public void pauseRequestImg() {
        mIsPauseRequestImg = true;
    }

    /**
     * Cancels every queued task, empties both queues and resets the root. The reset resets each
     * pooled request, recycles its bitmap and returns it to recycledRequests, while the root keeps
     * its options, poolType and preload range.
     */
    public void clearCache() {
        for (LoadTask task : primaryTasks) {
            cancelTask(task);
        }
        for (LoadTask task : secondaryTasks) {
            cancelTask(task);
        }
        primaryTasks.clear();
        secondaryTasks.clear();
        rootRequest.resetState();
    }

    private void cancelTask(final ConcurrentAsyncTask task) {
        if (null == task) {
            return;
        }
        task.cancel(true);
    }


    /**
     * Loading only works again after this call follows stop or destory, because continueLoading
     * returns early while the destroyed flag is set.
     */
    public void start() {
        this.mHasDestoryed = false;
        continueLoading();
    }

    /**
     * stop and destory do the same thing. The flag is set first so that tasks still running
     * discard their results, and only then are the queues and pools cleared.
     */
    public void stop() {
        this.mHasDestoryed = true;
        clearCache();
    }

    public void destory() {
        this.mHasDestoryed = true;
        clearCache();
    }


    /**
     * Returns the pooled request keyed by path, creating it on first use. The caller then binds it
     * with load, which starts loading; first and last update the window as handled by
     * updateWindow.
     */
    public ImageRequest2 obtainByPath(String path, int first, int last) {
        return rootRequest.obtainByPath(path, first, last);
    }

    public void releaseByPath(String path) {
        rootRequest.releaseByPath(path);
    }

    public void releaseAll() {
        rootRequest.releaseAll();
    }

    /**
     * Works like obtainByPath but is keyed by list position, and unlike it this call also runs a
     * loading pass.
     */
    public ImageRequest2 obtainByPosition(int position, int first, int last) {
        return rootRequest.obtainByPosition(position, first, last);
    }

    public String[] getImagePathByPos(int index) {
        return null;
    }

    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Completed tasks, load calls, retries and resume all end here, so this is where new tasks get
     * started, limited by hasCapacity.
     */
    protected void continueLoading() {
        if (mHasDestoryed) {
            return;
        }
        rootRequest.loadIfNeeded(this.dataProvider);
    }


    /**
     * The state becomes Loading before the task runs, so later passes skip this request. A cached
     * image goes to secondaryTasks only when primaryTasks is full; e.g. with maxConcurrent 3 and
     * three primary tasks, a cached path lands in secondaryTasks, while a network path never gets
     * here because loadIfNeeded returns first.
     */
    private void startTask(ImageRequest2 request, boolean isCache) {
        if (request == null)
            return;
        request.state = ImageState.Loading;
        LoadTask task = new LoadTask(request, request.path, request.itemPosition, request.isRectangle, request.isBigImage);
        task.execute();
        if (isCache && maxConcurrent <= primaryTasks.size()) {
            secondaryTasks.add(task);
        } else {
            primaryTasks.add(task);
        }
    }

    /**
     * True while a primary slot is free or the secondary queue is empty. E.g. maxConcurrent 2 with
     * two primary tasks and no secondary task gives true, which lets one more cached image start;
     * one secondary task then makes it false until a task finishes.
     */
    private boolean hasCapacity() {
        return maxConcurrent > primaryTasks.size() || 1 > secondaryTasks.size();
    }

    /**
     * Fetches and decodes one path off the main thread, then hands the bitmap to its request in
     * onPostExecute, removing itself from whichever queue holds it.
     */
    private class LoadTask extends ConcurrentAsyncTask<Void, Void, Bitmap> {

        /**
         * A weak reference, so a running task does not keep alive a request dropped by its owner.
         * onPostExecute treats a cleared reference as a result that belongs to no one.
         */
        private WeakReference<ImageRequest2> requestRef;

        /**
         * Copies taken at creation, because the request may be reset and reused for another path
         * or position before the task ends. onPostExecute compares these copies with the request's
         * current values.
         */
        private final String path;

        private final int itemPosition;

        private final boolean isRectangle;

        private final boolean isBigImage;

        private boolean mIsFinished = false;

        public LoadTask(ImageRequest2 requestRef, String path, int itemPosition, boolean isRectangle, boolean isBigImage) {
            this.requestRef = new WeakReference<ImageRequest2>(requestRef);
            this.path = path;
            this.itemPosition = itemPosition;
            this.isRectangle = isRectangle;
            this.isBigImage = isBigImage;
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        /**
         * Checks local storage first and fetches only when the image is missing, then checks again
         * because the fetch may fail. Any exception leaves the result null, which onPostExecute
         * turns into Error for a request still loading this path. The destroyed flag is checked
         * before decoding to skip the work, and after it to recycle a bitmap nobody will show.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap result = null;
            try {
                final Uri parse = Uri.parse(path);
                //如果判断本地没有
                if (!mImageLoaderUtils.exists(parse)) {
                    //从服务器加载
                    mImageLoaderUtils.requestResources(parse);
                }
                //如果加载完成
                if (mImageLoaderUtils.exists(parse)) {
                    String realPath = mImageLoaderUtils.getRealPath(parse);
                    if (mHasDestoryed) {
                        return null;
                    }
                    result = decodeBitmap(realPath, isRectangle, isBigImage);
                }

                // 如果加载完成后不显示，回收
                if (mHasDestoryed) {
                    if (result != null) {
                        result.recycle();
                        result = null;
                    }
                    return null;
                }
            } catch (Exception e) {
            }
            return result;
        }

        private Bitmap decodeBitmap(final String path, boolean isRectangle, boolean isBigImage) {
            Bitmap mask = null;
            // Big images get 300 * 1024 = 307200 as the size argument and others get 50 * 1024 =
            // 51200. isRectangle picks which PicUtils decoder is used.
            int size = isBigImage ? 300 * 1024 : 50 * 1024;
            if (isRectangle) {
                mask = PicUtils.makeRectangleBitmap(path, -1, size);
            } else {
                mask = PicUtils.makeNormalBitmap(path, -1, size, Bitmap.Config.ARGB_8888);
            }
            return mask;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The task leaves both queues first, so its slot is freed whatever happens next.
            // Removing it from the queue that does not hold it changes nothing.
            mIsFinished = true;
            //无论结果如何，此任务都已经完成了
            primaryTasks.remove(this);
            secondaryTasks.remove(this);
            //如果已经释放了，就释放Bitmap
            if (mHasDestoryed) {
                if (result != null) {
                    result.recycle();
                    result = null;
                }
                return;
            }

            // The request was collected or now serves another list position, so the bitmap belongs
            // to no one. It is recycled, and the freed slot is used for the next load.
            if (requestRef == null || requestRef.get() == null || requestRef.get().itemPosition != itemPosition) {
                if (result != null) {
                    result.recycle();
                    result = null;
                }
                continueLoading();
                return;
            }

            ImageRequest2 request = requestRef.get();
            // Only a request still in Loading takes the bitmap. Any other state means the request
            // was reset or already resolved, so the bitmap is recycled.
            switch (request.state) {
                case Error:
                case Success:
                case HasCallback:
                case InValidate:
                case Ready:
                    if (result != null) {
                        result.recycle();
                        result = null;
                    }
                    break;
                case Loading:
                    // A different path means the request was rebound while this task ran, so the
                    // old image is dropped. A null result marks Error, shows the error drawable,
                    // and starts the next loads before returning.
                    if (path != null && path.equals(request.path)) {
                        if (result == null) {
                            request.state = ImageState.Error;
                            request.applyToView(false);
                            continueLoading();
                            return;
                        }
                        request.bitmap = result;
                        request.state = ImageState.Success;
                        // 暂停请求图片时先不显示
                        if (!mIsPauseRequestImg) {
                            request.applyToView(false);
                        }
                    } else {
                        if (result != null) {
                            result.recycle();
                            result = null;
                        }
                    }
                    break;
            }
            // Every route through this method except destruction ends here or at the Error return,
            // and both start more work because this task freed a queue slot.
            continueLoading();
        }
    }


    /**
     * image view state
     */
    public enum ImageState {
        /**
         * The usual order is InValidate, then Ready once a path is set, Loading when a task
         * starts, then Success or Error, and HasCallback once a Success bitmap has been drawn.
         * Error goes back to Ready through load or retryIfError.
         */
        InValidate,//not update url
        Ready,//has url
        Loading,//image loading
        Success,//image loading success
        Error,//image loading fail
        HasCallback//image loading finish
    }


    /**
     * One image slot: a path, its target view, its bitmap and state, plus display options copied
     * from the group that handed it out.
     */
    public class ImageRequest2 {

        /**
         * Values of poolType, where -1 means unassigned. Switching a request between these types
         * resets its state in load, obtainByPath and obtainByPosition.
         */
        public static final int TYPE_SINGLE = 1;
        public static final int TYPE_GROUP = 2;

        /**
         * Owned by this request. reset, resetState and reloading an Error request recycle it, so
         * it is not valid after the request is rebound or reset.
         */
        public Bitmap bitmap;

        public String path;

        /**
         * May be null after detachView or may hold a cleared reference; applyToView returns early
         * in both cases.
         */
        public WeakReference<ImageView> imageViewReference;

        /**
         * 是否是预加载
         */
        public boolean isPreload = false;

        /**
         * The group that created this request through acquire. load uses it to detach the target
         * view from sibling requests.
         */
        private ImageGroupRequest group;

        /**
         * List position, or index inside a nested group, and -1 after a reset. LoadTask compares
         * it to detect that the request was reused.
         */
        public int itemPosition;

        public ImageState state = ImageState.InValidate;

        public boolean isRectangle = false;

        public boolean isBigImage = false;

        public int errorResId = -1;

        public int loadingResId = -1;

        public int animResId = -1;

        public int poolType = -1;

        public void setOptions(boolean isRectangle, boolean isBigImage, int errorResId, int loadingResId, int animResId) {
            this.isRectangle = isRectangle;
            this.isBigImage = isBigImage;
            this.errorResId = errorResId;
            this.loadingResId = loadingResId;
            this.animResId = animResId;
        }

        public void setGroup(ImageGroupRequest group) {
            this.group = group;
        }

        public void setBigImage(boolean isBigImage) {
            this.isBigImage = isBigImage;
        }

        /**
         * Reports position, preload flag, pool type, view presence, state and bitmap presence. The
         * path is written only for requests directly under rootRequest or at position 0.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("itemPosition", itemPosition);
                json.put("isPre", isPreload);

                if (group == rootRequest) {
                    json.put("path", path);
                } else if (itemPosition == 0) {
                    json.put("path", path);
                }

                json.put("cachePoolType", poolType);
                json.put("imageviewNull", imageViewReference == null || imageViewReference.get() == null);
                json.put("imageState", state);
                json.put("BitmapNull", bitmap == null);
            } catch (JSONException e) {
            }
            return json;
        }

        /**
         * Clears everything, including options and group. acquire calls it on each request it
         * hands out and then copies the group's options back in.
         */
        public void reset() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            path = null;
            imageViewReference = new WeakReference<ImageView>(null);
            state = ImageState.InValidate;
            poolType = -1;
            itemPosition = -1;
            isRectangle = false;
            isBigImage = false;

            errorResId = -1;
            loadingResId = -1;
            animResId = -1;

            group = null;
        }

        /**
         * Unlike reset, this keeps display options, poolType, isPreload and group. It drops only
         * the bitmap, path, view and position.
         */
        public void resetState() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            path = null;
            imageViewReference = new WeakReference<ImageView>(null);
            state = ImageState.InValidate;
            itemPosition = -1;
        }

        public void load(String path, ImageView imageView, int itemPostion) {

            // A changed path or a switch from group mode clears the old bitmap first. A freshly
            // acquired request has poolType -1, so its first load always passes through
            // resetState.
            if (poolType != TYPE_SINGLE || !TextUtils.equals(this.path, path)) {
                poolType = TYPE_SINGLE;
                resetState();
            }
            // This must happen before the request stores the view; otherwise detachView would also
            // clear this request's own new reference, since the request sits in the same pool. It
            // stops a sibling that last drew into a reused view from drawing there again.
            if (group != null && imageView != null) {
                group.detachView(imageView);
            }
            isPreload = false;
            itemPosition = itemPostion;
            this.path = path;
            imageViewReference = new WeakReference<ImageView>(imageView);

            // An Error request is treated as new, so rebinding retries it.
            if (state == ImageState.InValidate || state == ImageState.Error) {
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                state = ImageState.Ready;
            }
            // An empty or null path is shown at once as Success, and no task is started for it.
            if (TextUtils.isEmpty(path)) {
                state = ImageState.Success;
            }
            // A synchronous apply shows the placeholder, or an already loaded bitmap, right away
            // and without animation.
            applyToView(true);
            continueLoading();
        }

        /**
         * isSync is true during binding and loading passes, and false when a task has just
         * delivered the result; only the latter plays animResId. A resource id of -1 means none,
         * so the view gets a null bitmap.
         */
        private void applyToView(boolean isSync) {
            if (imageViewReference == null || imageViewReference.get() == null) {
                return;
            }
            ImageView imageView = imageViewReference.get();
            switch (state) {
                case InValidate:
                case Ready:
                case Loading:
                    if (loadingResId == -1) {
                        imageView.setImageBitmap(null);
                    } else {
                        imageView.setImageResource(loadingResId);
                    }
                    break;
                case Error:
                    if (errorResId == -1) {
                        imageView.setImageBitmap(null);
                    } else {
                        imageView.setImageResource(errorResId);
                    }
                    break;
                case Success:
                case HasCallback:
                    imageView.setImageBitmap(bitmap);
                    if (!isSync && animResId != -1) {
                        Animation animation = AnimationUtils.loadAnimation(mContext, animResId);
                        if (animation != null) {
                            imageView.setAnimation(animation);
                        }
                    }
                    // Marks the bitmap as drawn, so later passes stop applying it again.
                    state = ImageState.HasCallback;
                    break;
            }
        }


        public void loadIfNeeded(DataProvider provider) {
            // The provider is ignored here. Only Ready leads to a task, and Success is a result
            // not yet drawn, e.g. one that finished while paused. A path already on disk starts
            // even while paused or with primaryTasks full, landing in secondaryTasks; any other
            // path needs an unpaused loader and a free primary slot.
            if (!hasCapacity()) {
                return;
            }

            if (state == ImageState.InValidate
                    || state == ImageState.Loading
                    || state == ImageState.Error
                    || state == ImageState.HasCallback) {
                return;
            } else if (state == ImageState.Success) {
                applyToView(true);
                return;
            }
            if (path != null && mImageLoaderUtils.exists(Uri.parse(path))) {
                startTask(this, true);
            } else {
                if (mIsPauseRequestImg || maxConcurrent <= primaryTasks.size()) {
                    return;
                }
                startTask(this, false);
            }
        }

        /**
         * Only marks the request; a task starts on the next loading pass.
         */
        public void retryIfError() {
            if (state == ImageState.Error) {
                state = ImageState.Ready;
            }
        }
    }

    /**
     * A request that owns child requests in two pools: itemPool by list position and keyedPool by
     * path. In group mode its own path and bitmap are not loaded, and children may themselves be
     * groups made by buildGroup.
     */
    public class ImageGroupRequest extends ImageRequest2 {

        /**
         * Visible window from the last updateWindow call. -1 and -1 means no window, in which case
         * loadIfNeeded loads every pooled position.
         */
        private int first;
        private int last;
        private SparseArray<ImageRequest2> itemPool;
        private ArrayMap<String, ImageRequest2> keyedPool = new ArrayMap<String, ImageRequest2>();
        /**
         * Extra positions kept and loaded on each side, beyond the window and its one-position
         * margin. E.g. first 5, last 8 and range 2 cover positions 2 to 11.
         */
        private int preloadRange = 0;

        public ImageGroupRequest() {
            super();
        }

        public void setPreloadRange(int count) {
            this.preloadRange = count;
        }

        private SparseArray<ImageRequest2> getPool() {
            // Created on demand, because reset and resetState set it back to null.
            if (itemPool == null) {
                itemPool = new SparseArray<ImageRequest2>();
            }
            return itemPool;
        }


        @Override
        public JSONObject toJson() {
            if (isSingleMode()) {
                return super.toJson();
            }

            JSONObject json = new JSONObject();
            try {
                json.put("itemPosition", itemPosition);
                json.put("isPre", isPreload);
                json.put("first", first);
                json.put("last", last);
                json.put("poolSize", itemPool.size());
                JSONArray jsonPool = new JSONArray();
                for (int i = 0, N = itemPool.size(); i < N; i++) {
                    jsonPool.put(itemPool.valueAt(i).toJson());
                }
                json.put("pool", jsonPool);
            } catch (JSONException e) {
            }
            return json;
        }

        @Override
        public void reset() {
            // Resets each child and returns it to recycledRequests, then clears both pools and the
            // preload range. Children get a full reset, so they hold no bitmap while waiting for
            // reuse.
            super.reset();
            if (itemPool != null && itemPool.size() > 0) {
                for (int i = 0, N = getPool().size(); i < N; i++) {
                    getPool().valueAt(i).reset();
                    recycledRequests.add(getPool().valueAt(i));
                }
                getPool().clear();
                itemPool = null;
            }

            if (keyedPool.size() > 0) {
                for (Map.Entry<String, ImageRequest2> entry : keyedPool.entrySet()) {
                    entry.getValue().reset();
                    recycledRequests.add(entry.getValue());
                }
                keyedPool.clear();
            }
            preloadRange = 0;

        }

        @Override
        public void resetState() {
            // Handles children the same way reset does, but keeps preloadRange and this request's
            // options.
            super.resetState();
            if (itemPool != null && itemPool.size() > 0) {
                for (int i = 0, N = getPool().size(); i < N; i++) {
                    getPool().valueAt(i).reset();
                    recycledRequests.add(getPool().valueAt(i));
                }
                getPool().clear();
                itemPool = null;
            }

            if (keyedPool.size() > 0) {
                for (Map.Entry<String, ImageRequest2> entry : keyedPool.entrySet()) {
                    entry.getValue().reset();
                    recycledRequests.add(entry.getValue());
                }
                keyedPool.clear();
            }
        }

        /**
         * 释放指定路径的image
         *
         * @param path
         */
        public void releaseByPath(String path) {
            // Only the keyed pool is searched. Positional entries are released through releaseAt
            // or by window changes.
            ImageRequest2 exist = keyedPool.get(path);
            if (exist != null) {
                keyedPool.remove(path);
                exist.reset();
                recycledRequests.add(exist);
            }
        }

        public void releaseAll() {
            if (keyedPool.size() > 0) {
                for (Map.Entry<String, ImageRequest2> entry : keyedPool.entrySet()) {
                    entry.getValue().reset();
                    recycledRequests.add(entry.getValue());
                }
                keyedPool.clear();
            }
        }

        public ImageRequest2 obtainByPath(String path, int first, int last) {

            // A group left in single mode is reset before the switch. -1 means nothing was bound
            // yet, so there is nothing to clear.
            if (poolType != TYPE_GROUP) {
                if (poolType != -1) {
                    resetState();
                }
                poolType = TYPE_GROUP;
            }

            updateWindow(first, last);

            // The returned request has no path until the caller calls load on it, which also
            // starts loading.
            ImageRequest2 exist = keyedPool.get(path);
            if (exist == null) {
                exist = acquire();
                keyedPool.put(path, exist);
            }
            return exist;
        }

        public ImageRequest2 obtainByPosition(int itemPosition, int first, int last) {
            if (poolType != TYPE_GROUP) {
                if (poolType != -1) {
                    resetState();
                }
                poolType = TYPE_GROUP;
            }
            updateWindow(first, last);
            // An entry created here stays InValidate, so passes skip it until load gives it a
            // path. The provider pass will not replace it either, because the position is already
            // taken.
            ImageRequest2 exist = getPool().get(itemPosition);
            if (exist == null) {
                exist = acquire();
                getPool().put(itemPosition, exist);
            }
            exist.itemPosition = itemPosition;
            continueLoading();
            return exist;
        }



        public ImageRequest2 acquire() {
            // Reuses the oldest recycled request, or makes a new ImageGroupRequest, so every
            // pooled request can later act as a group, which the cast in buildGroup relies on.
            // Each request is reset, attached to this group and given this group's options.
            ImageRequest2 ret = null;
            if (recycledRequests.size() > 0) {
                ret = recycledRequests.removeFirst();
            } else {
                ret = new ImageGroupRequest();
            }
            ret.reset();
            ret.setGroup(this);
            ret.setOptions(this.isRectangle, this.isBigImage, this.errorResId, this.loadingResId, this.animResId);
            return ret;
        }


        public void releaseAt(int position) {
            if (itemPool == null) {
                return;
            }
            ImageRequest2 exist = getPool().get(position);
            if (exist != null) {
                getPool().delete(position);
                exist.reset();
                recycledRequests.add(exist);
            }
        }


        private void updateWindow(int first, int last) {
            // -2 and -2 keep the window as it is, and -1 and -1 store no window and evict nothing.
            // Otherwise positions outside first - 1 - preloadRange to last + 1 + preloadRange are
            // reset and recycled; e.g. window 10 to 12 with range 1 keeps 8 to 14 and drops
            // position 3.
            if (first == -2 && last == -2) {
                return;
            }

            this.first = first;
            this.last = last;
            if (first == -1 && last == -1) {
                return;
            }
            if (itemPool == null) {
                return;
            }
            // The loop runs backwards because deleting an entry shifts the indexes after it.
            for (int i = getPool().size() - 1; i >= 0; i--) {
                int key = getPool().keyAt(i);
                if (key >= first - 1 - preloadRange && key <= last + 1 + preloadRange) {
                    continue;
                }
                ImageRequest2 temp = getPool().valueAt(i);
                temp.reset();
                recycledRequests.add(temp);
                getPool().delete(key);
            }
        }

        public boolean isSingleMode() {
            // poolType -1 counts as single mode, so a root that never received a group call loads
            // as one request.
            return poolType == -1 || poolType == TYPE_SINGLE;
        }

        @Override
        public void loadIfNeeded(DataProvider provider) {
            // Capacity is checked again before each request, so a pass stops as soon as the queues
            // fill. The order is keyed requests first, then positions built from the provider over
            // the extended window, then loads by priority.
            if (!hasCapacity()) {
                return;
            }

            if (isSingleMode()) {
                super.loadIfNeeded(null);
                return;
            }

            for (Map.Entry<String, ImageRequest2> entry : keyedPool.entrySet()) {
                if (!hasCapacity()) {
                    return;
                }
                entry.getValue().loadIfNeeded(null);
            }
            if (provider != null) {
                // A position with no request asks the provider. A null or empty array leaves the
                // slot empty, so the provider is asked again on each pass.
                for (int i = first - 1 - preloadRange; i <= last + 1 + preloadRange; i++) {

                    ImageRequest2 temp = getPool().get(i);
                    if (temp == null) {
                        String[] paths = provider.getPathsAt(i);
                        if (paths == null || paths.length == 0) {
                            continue;
                        }
                        temp = buildGroup(paths, i, provider.isBigImageAt(i));
                        if (temp != null) {
                            getPool().put(i, temp);
                        }
                    }
                }
            }
            // With no window, every pooled position loads in ascending key order.
            if (first == -1 && last == -1) {
                //preload
                for (int j = 0, N = getPool().size(); j < N; j++) {
                    if (!hasCapacity()) {
                        return;
                    }
                    ImageRequest2 temp = getPool().valueAt(j);
                    if (temp != null) {
                        temp.loadIfNeeded(null);
                    }
                }

            } else {
                // 优先加载当前可见窗口
                for (int i = first - 1; i <= last + 1; i++) {
                    if (!hasCapacity()) {
                        return;
                    }
                    ImageRequest2 temp = getPool().get(i);
                    if (temp != null) {
                        temp.loadIfNeeded(null);
                    }
                }

                //左右两端加载
                for (int j = 1; j <= preloadRange; j++) {
                    if (!hasCapacity()) {
                        return;
                    }
                    // Step j reaches j positions past the one-position margin on each side, up to
                    // preloadRange steps.
                    int rightIndex = last + 1 + j;
                    int leftIndex = first - 1 - j;
                    ImageRequest2 temp = getPool().get(rightIndex);
                    if (temp != null) {
                        temp.loadIfNeeded(null);
                        temp = getPool().get(leftIndex);
                        if (temp != null) {
                            temp.loadIfNeeded(null);
                        }
                    }
                }
            }

        }

        public void detachView(ImageView imageView) {
            // Runs when a view is bound to another request, since list views are reused across
            // positions. Any direct child still pointing at this view loses its reference and will
            // not draw into it.
            for (int i = 0; i < getPool().size(); i++) {
                detach(getPool().valueAt(i), imageView);
            }
            for (ImageRequest2 temp : keyedPool.values()) {
                detach(temp, imageView);
            }
        }

        private void detach(ImageRequest2 temp, ImageView imageView) {
            if (temp.imageViewReference != null && temp.imageViewReference.get() == imageView) {
                temp.imageViewReference = null;
            }
        }

        private ImageRequest2 buildGroup(String[] paths, int itemPosition, boolean isBigImage) {
            // One path gives a single preloaded request, or null for an empty path. Several paths
            // give a nested group whose children, one per path, start Ready and inherit the
            // group's options, including the isBigImage set before they are acquired.
            if (paths.length == 1) {
                if (TextUtils.isEmpty(paths[0])) {
                    return null;
                }
                ImageRequest2 temp = acquire();
                temp.poolType = TYPE_SINGLE;
                temp.isPreload = true;
                temp.itemPosition = itemPosition;
                temp.path = paths[0];
                temp.isBigImage = isBigImage;
                if (temp.state == ImageState.InValidate) {
                    temp.state = ImageState.Ready;
                }
                return temp;
            } else {
                ImageGroupRequest group = (ImageGroupRequest) acquire();
                group.setBigImage(isBigImage);
                group.poolType = TYPE_GROUP;
                group.isPreload = true;
                group.itemPosition = itemPosition;
                // The window covers every child index, so the nested group's own pass loads all of
                // them.
                group.updateWindow(0, paths.length - 1);

                for (int i = 0; i < paths.length; i++) {
                    final String path = paths[i];
                    ImageRequest2 temp = group.acquire();
                    temp.poolType = TYPE_SINGLE;
                    temp.isPreload = true;
                    temp.itemPosition = i;
                    temp.path = path;
                    if (temp.state == ImageState.InValidate) {
                        temp.state = ImageState.Ready;
                    }
                    group.getPool().put(i, temp);
                }
                return group;
            }
        }

        /**
         * 当联网失败后，再次联网
         */
        @Override
        public void retryIfError() {
            // Nested groups recurse through their own override. The call ends with a pass from the
            // root, so retried requests start right away.
            if (isSingleMode()) {
                super.retryIfError();
            } else {
                for (int i = 0, N = getPool().size(); i < N; i++) {
                    getPool().valueAt(i).retryIfError();
                }

                for (Map.Entry<String, ImageRequest2> entry : keyedPool.entrySet()) {
                    entry.getValue().retryIfError();
                }
            }
            continueLoading();
        }
    }

    /**
     * Free list shared by every group in this loader. Reset requests are appended at the end, and
     * acquire takes from the front.
     */
    private final LinkedList<ImageRequest2> recycledRequests = new LinkedList<ImageRequest2>();


    /**
     * Supplies image paths per list position. One path gives a single image, several give a nested
     * group, and null or empty means nothing for now.
     */
    public interface DataProvider {
        String[] getPathsAt(int position);

        boolean isBigImageAt(int position);
    }


}
