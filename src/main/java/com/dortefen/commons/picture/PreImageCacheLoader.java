/*
 * Lazily loads images for list items, based on a visible range and the image paths that a subclass
 * supplies, and reports each result through handleCallback. Each item position maps to an
 * ItemHolder, which holds one BitmapHolder per image; a BitmapHolder moves from InValidate through
 * Loading to Success or Error, and from Success to HasCallback once it has been delivered.
 * continueLoading fills one task slot per thread, plus one extra slot that takes only images
 * ImageLoaderUtils already holds. It picks the next image through scanOne: first the visible
 * positions, then up to three positions on each side. A finished BitmapTask stores its bitmap only
 * if its holder is still waiting for the same path, then starts more loading. The position map is
 * capped at maxSize by evicting the entry farthest from the visible range.
 */
package com.dortefen.commons.picture;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 惰性图片加载工具类
 * 
 * @Deprecated -此类不再使用
 */
@Deprecated
public abstract class PreImageCacheLoader {

	private static final String TAG = "58_" + PreImageCacheLoader.class.getSimpleName();
	
	/**
	 * Last accepted visible range; mTempShowRange is scratch space the subclass fills, and its
	 * values are copied here only when valid.
	 */
	private final ShowRange mShowRange = new ShowRange(-1, -1);
	private final ShowRange mTempShowRange = new ShowRange(-1, -1);

	/**
	 * While paused, Success results are stored but not delivered, and scans pick only images
	 * ImageLoaderUtils already holds; Error results are still delivered.
	 */
	private boolean mIsPauseRequestImg = false;
	/**
	 * Set by stop and destory, cleared by start; it blocks loadBitmap and continueLoading and
	 * makes task results be recycled.
	 */
	private boolean mHasDestoryed;

	private final int mMaxSize;
	private final HashMap<Integer, ItemHolder> mPosMap;
	private final boolean mIsRectangle;
	private final boolean mIsBigImage;

	private ImageLoaderUtils mImageLoaderUtils = ImageLoaderUtils.getInstance();

	/**
	 * One slot per thread, each holding at most one running task; mLocalTask is the extra slot and
	 * uses scanOne(true).
	 */
	private final BitmapTask[] mBitmapTaskPool;
	private BitmapTask mLocalTask;

	public enum ImageState {
		InValidate, Loading, Success, Error, HasCallback;
	}

	/**
	 * 构造方法
	 * 
	 * @param maxSize
	 *            内存中缓存加载过的图片信息的大小
	 * @param threadCount
	 *            启动加载线程池中线程个数
	 * @param isRectangle
	 *            被加载图片是否为矩形
	 * @param isBigImage
	 *            被加载图片是否为大图
	 */
	public PreImageCacheLoader(int maxSize, int threadCount, boolean isRectangle, boolean isBigImage) {
		mMaxSize = maxSize;
		mPosMap = new HashMap<Integer, ItemHolder>();
		mIsRectangle = isRectangle;
		mIsBigImage = isBigImage;
		// With threadCount 0 only the mLocalTask slot ever loads.
		mBitmapTaskPool = new BitmapTask[threadCount];
	}

	// 可见范围，由子类给出
	public abstract void getCurShowRange(ShowRange oInRang);

	/**
	 * 图片加载完成回调
	 * 
	 * @param bitmap
	 *            图片位图
	 * @param path
	 *            图片路径
	 * @param itemPosition
	 *            第几项
	 * @param bitmapPosition
	 *            第几个图片
	 * @param tag
	 *            加载需要和图片关联的对象
	 * @param state
	 *            加载状态
	 * @param fromCache
	 *            是否来自缓存
	 */
	public abstract void handleCallback(Bitmap bitmap, String path, int itemPosition, int bitmapPosition, Object tag,
			ImageState state, boolean fromCache);

	/**
	 * 根据itemPosition获取它所有图片路径
	 * 
	 * @param itemPosition
	 */
	public abstract String[] getImagePathByPos(int itemPosition);

	// 继续通知图片加载,比如来回闪动ImageView
	public void resumeRequestImg() {
		mIsPauseRequestImg = false;
		continueLoading();
	}

	// 停止通知图片加载,比如来回闪动ImageView
	public void pauseRequestImg() {
		mIsPauseRequestImg = true;
	}

	// 只清除缓存
	public void clearCache() {
		for (int i = 0; i < mBitmapTaskPool.length; i++) {
			cancelTask(mBitmapTaskPool[i]);
			mBitmapTaskPool[i] = null;
		}
		cancelTask(mLocalTask);
		mLocalTask = null;
		// Resetting every holder recycles its cached bitmap before the map is emptied.
		for (Map.Entry<Integer, ItemHolder> entry : mPosMap.entrySet()) {
			entry.getValue().reset();
		}
		mPosMap.clear();
	}

	private void cancelTask(ConcurrentAsyncTask task) {
		if (task == null) {
			return;
		}
		task.cancel(true);
	}
	
	/**
	 * 开启图片加载
	 */
	public void start() {
		mHasDestoryed = false;

		LOGGER.d(TAG, "start mHasDestoryed=" + mHasDestoryed + ";  mPosMap.size=" + mPosMap.size());
		continueLoading();
	}
	
	/**
	 * 停止图片加载，但还可以继续开始，内部表示已经销毁，不会有回调
	 */
	public void stop() {
	 	mHasDestoryed = true;
	 	clearCache();
	 	
    	LOGGER.d(TAG, "stop mHasDestoryed=" + mHasDestoryed + ";  mPosMap.size=" + mPosMap.size());
    }

	/**
	 * 摧毁内部资源，如同新建对象的效果
	 */
	public void destory() {
		mHasDestoryed = true;
		clearCache();
	}

	/**
	 * 只有一个图片列表的加载
	 * 
	 * @param path
	 * @param isNetwork
	 * @param tag
	 * @param position
	 */
	public void loadBitmap(String path, boolean isNetwork, Object tag, int position) {
		// Single-image item, so its one image has bitmapPosition 0.
		loadBitmap(position, new ImageParms(isNetwork, tag, path));
	}

	/**
	 * 多个图片的加载
	 * 
	 * @param itemPosition
	 * @param paramsArr
	 */
	public void loadBitmap(int itemPosition, ImageParms... paramsArr) {
		if (mHasDestoryed)
			return;
		// Refreshed first because getEmptyHolder may evict by distance from this range.
		updateShowRange();

		LOGGER.d(TAG, "updateShowRange TempShowRange " + mTempShowRange + "; ShowRange " + mShowRange);
		ItemHolder curHolder;

		curHolder = mPosMap.get(itemPosition);
		if (curHolder == null) {
			// 获取当前的holder
			curHolder = getEmptyHolder(itemPosition);
			mPosMap.put(itemPosition, curHolder);
			// An evicted holder comes back with old state, so it is reset before initRequestParms
			// rebuilds it.
			curHolder.reset();
		} else {
			// 判断是否可以复用
			curHolder.judgeReuse(paramsArr);
		}

		// 设置当前的holder参数
		curHolder.initRequestParms(itemPosition, paramsArr);

		// 立即回调一次,不然会导致在重用前已经回调才放入等待队列。
		for (BitmapHolder bitmapHolder : curHolder.bitmapHolders) {

			if (bitmapHolder == null) {
				continue;
			}

			LOGGER.d(TAG, "loadbitmap [" + itemPosition + ", " + bitmapHolder.path + "]");
			// HasCallback has no case here; judgeReuse turns a matching HasCallback back into
			// Success, which is delivered from cache.
			switch (bitmapHolder.imageState) {
			case InValidate:
				// 等待请求
				handleCallback(bitmapHolder);
				break;
			case Loading:
				// 跟进，等待继续回调
				handleCallback(bitmapHolder);
				break;
			case Error:
				// 重新请求
				bitmapHolder.invalidate();
				handleCallback(bitmapHolder);
				break;
			case Success:
				// 直接回调
				handleCallback(bitmapHolder, true);
				break;
			}
		}
		// 开始继续加载
		continueLoading();
	}

	private void updateShowRange() {
		getCurShowRange(mTempShowRange);
		// Example: (-2, 5) becomes (0, 5); (-1, -1) is rejected and the previous range stays.
		if (mTempShowRange.first <= mTempShowRange.last && mTempShowRange.last >= 0) {
			if (mTempShowRange.first < 0) {
				mTempShowRange.first = 0;
			}
			mShowRange.first = mTempShowRange.first;
			mShowRange.last = mTempShowRange.last;
		}
	}

	private void handleCallback(BitmapHolder holder) {
		handleCallback(holder, false);
	}

	private void handleCallback(BitmapHolder holder, boolean fromCache) {
		// A null or collected tag means no callback, so Success is not changed to HasCallback;
		// scan-created holders have a null tag.
		if (holder == null || holder.imageViewReference == null || holder.imageViewReference.get() == null) {
			return;
		}
		handleCallback(holder.bitmap, holder.path, holder.itemPosition, holder.bitmapPosition,
				holder.imageViewReference.get(), holder.imageState, fromCache);
		// Marked delivered so later scans skip it.
		if (holder.imageState == ImageState.Success) {
			holder.imageState = ImageState.HasCallback;
		}
	}

	private ItemHolder getEmptyHolder(int itemPosition) {
		// Example: range [10, 20] with keys 4, 15, 27 gives distances 6, skip, and 27 - 20 + 1 =
		// 8, so 27 is evicted. A key equal to last is not skipped. If every key is skipped, a new
		// holder is returned and the map grows past mMaxSize.
		if (mPosMap.size() < mMaxSize) {
			return new ItemHolder();
		}

		int pos = -1;
		int dist = -1;

		for (Integer p : mPosMap.keySet()) {
			int d;
			if (p < mShowRange.first) {
				d = mShowRange.first - p;
			} else if (p < mShowRange.last) {
				continue;
			} else {
				d = p - mShowRange.last + 1;
			}

			if (d > dist) {
				pos = p;
				dist = d;
			}
		}

		ItemHolder h = mPosMap.remove(pos);
		if (h == null) {
			h = new ItemHolder();
		}
		return h;
	}

	/**
	 * 使用线程请求队列进行批量加载
	 */
	protected void continueLoading() {
		if (mHasDestoryed)
			return;
		final int len = mBitmapTaskPool.length;
		for (int i = 0; i < len; i++) {
			BitmapTask task = mBitmapTaskPool[i];

			// 如果为空或者是已经完成了，则创建一个新的进行异步加载
			if (task == null || task.isFinished()) {
				// Stops at the first empty scan, because later slots would find nothing either.
				BitmapHolder bHolder = scanOne(false);
				if (bHolder == null) {
					break;
				}

				// Marked Loading before the next scanOne so the same image is not picked twice.
				bHolder.imageState = ImageState.Loading;
				BitmapTask t = new BitmapTask(bHolder.path, bHolder.itemPosition, bHolder.bitmapPosition,
						bHolder.isNetwork, mIsRectangle, mIsBigImage);
				mBitmapTaskPool[i] = t;

				t.execute();
			}
		}

		if (mLocalTask == null || mLocalTask.isFinished()) {
			BitmapHolder bHolder = scanOne(true);
			if (bHolder == null) {
				return;
			}

			bHolder.imageState = ImageState.Loading;
			mLocalTask = new BitmapTask(bHolder.path, bHolder.itemPosition, bHolder.bitmapPosition, bHolder.isNetwork,
					mIsRectangle, mIsBigImage);

			mLocalTask.execute();
		}
	}

	/**
	 * Example: range [5, 8] scans 5, 6, 7, 8, then 9, 4, 10, 3, 11, 2.
	 */
	private BitmapHolder scanOne(boolean scanOutsideLocal) {
		updateShowRange();

		// 优先显示范围内
		for (int i = mShowRange.first; i <= mShowRange.last; i++) {
			BitmapHolder scanOneByPos = getScanOneByPos(i, scanOutsideLocal, false);
			if (scanOneByPos != null) {
				return scanOneByPos;
			}
		}

		// 最多3排在显示范围外,前后交替请求
		for (int i = 1; i <= 3; i++) {
			BitmapHolder scanOneByPos = getScanOneByPos(mShowRange.last + i, scanOutsideLocal, true);
			if (scanOneByPos != null) {
				return scanOneByPos;
			}

			scanOneByPos = getScanOneByPos(mShowRange.first - i, scanOutsideLocal, true);
			if (scanOneByPos != null) {
				return scanOneByPos;
			}
		}

		return null;
	}

	private BitmapHolder getScanOneByPos(int itemPosition, boolean scanOutsideLocal, boolean isOutsideRange) {

		ItemHolder holder = mPosMap.get(itemPosition);
		if (holder == null) {

			// Unseen positions get a holder built from the subclass paths, with isNetwork true and
			// a null tag.
			String[] localArr = getImagePathByPos(itemPosition);

			if (localArr == null || localArr.length == 0) {
				return null;
			}

			holder = getEmptyHolder(itemPosition);
			mPosMap.put(itemPosition, holder);
			holder.reset();
			ImageParms[] tempParams = new ImageParms[localArr.length];
			for (int i = 0, len = localArr.length; i < len; i++) {
				tempParams[i] = new ImageParms(true, null, localArr[i]);
			}

			holder.initRequestParms(itemPosition, tempParams);
		}

		// Returns the first image of the item that needs loading; Loading, Error and HasCallback
		// images are skipped.
		for (int i = 0, len = holder.bitmapHolders.size(); i < len; i++) {

			BitmapHolder bitmapHolder = holder.bitmapHolders.get(i);
			// 跳过不请求加载的图片
			if (bitmapHolder == null || bitmapHolder.imageState == ImageState.Loading
					|| bitmapHolder.imageState == ImageState.Error
					|| bitmapHolder.imageState == ImageState.HasCallback) {
				continue;
			}

			// 已加载成功的直接回调，其余需要加载
			if (bitmapHolder.imageState == ImageState.Success) {
				// Undelivered successes found during a scan are delivered here, unless loading is
				// paused.
				if (!mIsPauseRequestImg) {
					handleCallback(bitmapHolder);
				}
				continue;
			} else if (mIsPauseRequestImg && !mImageLoaderUtils.exists(Uri.parse(bitmapHolder.path))) {
				continue;
			}

			if (scanOutsideLocal && !mImageLoaderUtils.exists(Uri.parse(bitmapHolder.path))) {
				continue;
			}

			return bitmapHolder;
		}

		return null;
	}

	/**
	 * The request is copied into fields, so onPostExecute can match the result by itemPosition,
	 * bitmapPosition and path even if the holder has changed since.
	 */
	private class BitmapTask extends ConcurrentAsyncTask<Void, Void, Bitmap> {

		private final String path;
		private final boolean isNetwork;
		private final int itemPosition;
		private final int bitmapPosition;

		private final boolean isRectangle;
		private final boolean isBigImage;

		/**
		 * Set only in onPostExecute; until then continueLoading treats the slot as busy.
		 */
		private boolean mIsFinished = false;

		public BitmapTask(String path, int itemPosition, int bitmapPosition, boolean isNetwork, boolean isRectangle,
				boolean isBigImage) {
			this.path = path;
			this.itemPosition = itemPosition;
			this.bitmapPosition = bitmapPosition;
			this.isNetwork = isNetwork;

			this.isRectangle = isRectangle;
			this.isBigImage = isBigImage;

			LOGGER.d(TAG, "createTask [" + itemPosition + ", " + path + "]");
		}

		public boolean isFinished() {
			return mIsFinished;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			Bitmap bitmap = null;
			try {
				// Local paths are decoded directly; network paths are requested through
				// ImageLoaderUtils, then decoded from its real path.
				if (!isNetwork) {
					bitmap = decodeBitmap(path, isRectangle, isBigImage);
					return bitmap;
				}

				Uri uri = Uri.parse(path);
				if (!mImageLoaderUtils.exists(uri)) {
					mImageLoaderUtils.requestResources(uri);
				}

				// Still missing after the request, so null is returned and onPostExecute marks the
				// image Error.
				if (!mImageLoaderUtils.exists(uri)) {
					return bitmap;
				}

				String cacheFile = mImageLoaderUtils.getRealPath(uri);
				if (mHasDestoryed)
					return null;

				bitmap = decodeBitmap(cacheFile, isRectangle, isBigImage);
			} catch (Exception e) {
				return bitmap;
			}

			try {
				// Checked again after the slow decode, so a stopped loader does not keep a new
				// bitmap.
				if (mHasDestoryed) {
					if (bitmap != null) {
						bitmap.recycle();
					}
					return null;
				}
			} catch (Exception e) {
			}

			return bitmap;
		}

		private Bitmap decodeBitmap(String filePath, boolean isRectangle, boolean isBigImage) {
			int maxNumOfPixels = isBigImage ? 307200 : 51200;
			// -1 is passed as the minimum side length; isBigImage selects the larger pixel cap.
			return isRectangle ? PicUtils.makeRectangleBitmap(filePath, -1, maxNumOfPixels) : PicUtils
					.makeNormalBitmap(filePath, -1, maxNumOfPixels, Bitmap.Config.ARGB_8888);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			mIsFinished = true;

			if (mHasDestoryed) {
				if (bitmap != null) {
					bitmap.recycle();
				}
				return;
			}

			ItemHolder itemHolder = mPosMap.get(itemPosition);
			// The holder was evicted or cleared, or the item now has fewer images, so the result
			// is discarded.
			if (itemHolder == null || bitmapPosition >= itemHolder.bitmapHolders.size()) {
				if (bitmap != null) {
					bitmap.recycle();
				}
				continueLoading();
				return;
			}

			BitmapHolder holder = itemHolder.bitmapHolders.get(bitmapPosition);
			switch (holder.imageState) {
			case InValidate:
				if (bitmap != null) {
					bitmap.recycle();
				}
				break;
			case Loading:
				// A path match guards against a holder that was reused for a different image while
				// this task ran.
				if (path.equals(holder.path)) {
					if (bitmap != null) {
						holder.bitmap = bitmap;
						holder.imageState = ImageState.Success;

						// When paused, the bitmap stays Success and a scan after resumeRequestImg
						// delivers it.
						if (!mIsPauseRequestImg) {
							handleCallback(holder);
						}

					} else {
						// 置为失败
						holder.imageState = ImageState.Error;

						LOGGER.d(TAG, "request ***error [" + itemPosition + ", " + path + ", " + holder.imageState
								+ "]");
						// Error is delivered even while paused, and later scans do not retry it.
						handleCallback(holder);
					}
				} else {
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
				break;
			case Error:
				// Any state other than Loading means the result is no longer wanted.
				if (bitmap != null) {
					bitmap.recycle();
				}
				break;
			case Success:
				if (bitmap != null) {
					bitmap.recycle();
				}
				break;
			case HasCallback:
				if (bitmap != null) {
					bitmap.recycle();
				}
				break;
			}

			// Each finished task refills free slots, so loading runs in a chain until scans find
			// nothing.
			LOGGER.d(TAG, "request over [" + itemPosition + ", " + path + ", " + holder.imageState + "]");
			// 加载完成，继续加载
			continueLoading();
		}
	}

	public static class ItemHolder {
		public int position;
		public List<BitmapHolder> bitmapHolders = new ArrayList<BitmapHolder>();

		public void reset() {
			for (BitmapHolder childHolder : bitmapHolders) {
				childHolder.reset();
			}
			bitmapHolders.clear();
			position = -1;
		}

		/**
		 * A different image count or a null array clears the whole item; otherwise each image is
		 * checked on its own.
		 */
		public void judgeReuse(ImageParms[] paramsArr) {
			// 参数不匹配的情况，直接清空。
			if (paramsArr == null || paramsArr.length != bitmapHolders.size()) {
				reset();
				return;
			}

			for (int i = 0, len = paramsArr.length; i < len; i++) {
				// 单个图片的判断
				BitmapHolder h = bitmapHolders.get(i);
				h.judgeReuse(paramsArr[i]);
			}
		}

		public void initRequestParms(int itemPosition, ImageParms[] paramsArr) {
			if (paramsArr == null)
				return;
			// With the same count the holders are updated in place and keep their states;
			// otherwise they are rebuilt as InValidate.
			if (paramsArr.length == bitmapHolders.size()) {
				for (int i = 0, len = bitmapHolders.size(); i < len; i++) {
					BitmapHolder childHolder = bitmapHolders.get(i);
					if (childHolder != null) {
						childHolder.initRequestParms(itemPosition, i, paramsArr[i]);
					}
				}
			} else {
				reset();
				for (int i = 0, len = paramsArr.length; i < len; i++) {
					BitmapHolder childHolder = new BitmapHolder();
					childHolder.initRequestParms(itemPosition, i, paramsArr[i]);
					bitmapHolders.add(childHolder);
				}
			}
		}
	};

	public static class BitmapHolder {
		public boolean isNetwork;

		public int itemPosition;
		public int bitmapPosition;

		public String path;

		public Bitmap bitmap;

		public ImageState imageState = ImageState.InValidate;

		public WeakReference<Object> imageViewReference;

		public void reset() {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}

			itemPosition = -1;
			bitmapPosition = -1;
			path = null;
			isNetwork = true;
			// A reference to null makes handleCallback skip this holder until a new tag is set.
			imageViewReference = new WeakReference<Object>(null);
			imageState = ImageState.InValidate;
		}

		public void invalidate() {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			imageState = ImageState.InValidate;
		}

		public void judgeReuse(ImageParms imageParms) {
			// 当前的path和之前的不相同则实例失效
			if (TextUtils.isEmpty(imageParms.path) || !imageParms.path.equals(path)) {
				reset();
			}
			// 如果可以复用,但是状态为Error的的不可以复用
			else if (imageState == ImageState.Error) {
				reset();
			}

			// 当前的为等待回调的状态，则改成等待回调之前的状态。防止被清理
			if (imageState == ImageState.HasCallback) {
				imageState = ImageState.Success;
			}
		}

		public void initRequestParms(int itemPosition, int bitmapPosition, ImageParms imageParms) {
			this.itemPosition = itemPosition;
			this.bitmapPosition = bitmapPosition;
			this.path = imageParms.path;
			this.isNetwork = imageParms.isNetwork;
			this.imageViewReference = new WeakReference<Object>(imageParms.tag);

			// 不需要请求,即本地默认图片或者其他的不需要请求的图片
			if (TextUtils.isEmpty(this.path)) {
				this.imageState = ImageState.Success;
			}
		}
	}

	/**
	 * @param isNetwork
	 *            表示是否为网络地址，true即网络地址，false即本地地址
	 * @param Object
	 *            tag 表示需要与图片关联的对象，即辅助进行回调信息
	 * @param String
	 *            path 表示图片的路径
	 */
	public static class ImageParms {

		public boolean isNetwork;
		public Object tag;
		public String path;

		public ImageParms(boolean isNetwork, Object imageview, String path) {
			this.isNetwork = isNetwork;
			this.tag = imageview;
			this.path = path;
		}
	}

	/**
	 * scanOne treats both first and last as inclusive.
	 */
	public static class ShowRange {
		public ShowRange(int first, int last) {
			this.first = first;
			this.last = last;
		}

		public int first;
		public int last;

        @Override
        public String toString() {
            return "[" + first + ", " + last + "]";
        }
	}
}
