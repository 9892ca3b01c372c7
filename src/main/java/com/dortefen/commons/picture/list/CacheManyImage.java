/*
 * Caches bitmaps for list positions around a visible window and decides which positions to load
 * next. moveDataWindow records the range and calls continueLoading, which runs scanOne on each
 * visible row, then the row after the window, then, if preloading, alternately after and before
 * it; scanOne creates or reuses an ImageBlock and starts its load. Results come back through
 * mHandler into loadImageDone, which keeps the bitmap only if the block is still mapped and the
 * path is unchanged, redraws visible rows and loops back into continueLoading. mPendingRequest
 * counts loads in flight and throttles them against REQUEST_HIGH.
 */
package com.dortefen.commons.picture.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dortefen.commons.picture.ImageLoaderMany;
import com.dortefen.share.utils.WubaHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * 此类用于生成图片，并作缓存处理
 * 
 * @see ImageLoaderMany
 * 
 */
public class CacheManyImage {
	public static final int IMAGE_LOADING = 1;
	public static final int IMAGE_ERROR = 2;
	public static final int IMAGE_SUCCESS = 3;
	/**
	 * Number of blocks mBitmapBuffer holds before getEmptyBlock starts reusing the farthest one.
	 */
	private final int MAX_CASH_COUNT;
	/**
	 * Cap on loads in flight; scanOne reports a stop once mPendingRequest reaches it.
	 */
	private final int REQUEST_HIGH;
	private final ICasheCallback mCallback;
	private final boolean mIsPreloading;
	private int mPendingRequest;
	private ImageLoaderMany mImageLoaderMany;

	private WubaHandler mHandler = new WubaHandler() {

		@Override
		public boolean isFinished() {
			if (mContext == null) {
				return true;
			}
			if (mContext instanceof Activity) {
				return ((Activity) mContext).isFinishing();
			}
			return false;
		}
	};

	/**
	 * Keyed by list position; each block's mPos is kept equal to its key, even when deleteOneAtPos
	 * or addOneAtPos shifts the entries.
	 */
	private HashMap<Integer, ImageBlock> mBitmapBuffer = new HashMap<Integer, ImageBlock>();

	/**
	 * continueLoading scans from start up to but not including end; -1 means no window has been
	 * set.
	 */
	private int mStartPos = -1;
	private int mEndPos = -1;
	/**
	 * Cleared by recycle and by clearCashe(false); while false, moveDataWindow and continueLoading
	 * do nothing.
	 */
	private boolean mIsloadImage = true;
	private Context mContext;

	private class ImageBlock {
		Bitmap mBitmap;
		int mPos;
		/**
		 * 第0位:大图是否正在加载
		 */
		private int mRequestedMask = 0;
		/**
		 * 第0位:大图是否已加载完成
		 */
		private int mCompletedMask = 0;

		/**
		 * 加载大图
		 * 
		 * @return 正在下载的个数
		 */
		public int loadBigImage() {
			// A set bit 0 in mask means neither requested nor completed, so a block loads only
			// once until invalidate or a failed path check clears its state.
			int mask = (~(mCompletedMask | mRequestedMask));
			int count = 0;
			if ((mask & 1) == 0) {
				return count;
			}
			if ((mask & 1) != 0) {
				final String imagePath = mCallback.getPhotoPathAtPos(mPos);
				if (TextUtils.isEmpty(imagePath)) {
					// An empty path is marked complete without a request, so getBitmapAtPos then
					// reports IMAGE_ERROR for that row.
					mCompletedMask |= 1;
				} else {
					ImageLoaderMany.LoadedCallback callback = new ImageLoaderMany.LoadedCallback() {

						@Override
						public void run(final String imagePath, final Bitmap bitmap) {
							// loadImageDone runs later through mHandler, so by then the block may
							// have been removed or the row's path may have changed, which it
							// checks.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									loadImageDone(imagePath, bitmap);
								}
							});
						}
					};
					mImageLoaderMany.getBitmap(imagePath, callback, mPos);
					mRequestedMask |= 1;
					// This count is what scanOne adds to mPendingRequest.
					count++;
				}
			}
			return count;
		}

		/**
		 * 图片加载完毕后的处理工作
		 * 
		 * @param imagePath
		 * @param bitmap
		 */
		private void loadImageDone(final String imagePath, final Bitmap bitmap) {
			// The block was removed while loading, which already counted its request down. The
			// bitmap is then dropped.
			ImageBlock block = mBitmapBuffer.get(mPos);
			if (block == null || block != this) {
				if (bitmap != null) {
					bitmap.recycle();
				}
				continueLoading();
				return;
			}
			String imagePath2 = mCallback.getPhotoPathAtPos(mPos);
			// If the path changed during the load, only the request bit is cleared and the block
			// stays incomplete, so a later scan requests the new image.
			if (imagePath != null && imagePath.equals(imagePath2)) {
				mBitmap = bitmap;
				mRequestedMask &= ~(1);
				mCompletedMask |= 1;
				// This bounds check includes mEndPos, unlike the scan loop.
				if (block.mPos >= mStartPos
						&& block.mPos <= mEndPos) {
					mCallback.updateDisplay(mPos, bitmap);
				}
			} else {
				if (bitmap != null) {
					bitmap.recycle();
				}
				mRequestedMask &= ~(1);
			}
			// Only reached for blocks that are still mapped; removed blocks were already
			// subtracted by whoever removed them.
			mPendingRequest--;
			continueLoading();
		}

		public void recycle() {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}

		/**
		 * Clears completion so the block loads again; request bits are left unchanged.
		 */
		public void invalidate() {
			mCompletedMask = 0;
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}

		public void setPos(int pos) {
			mPos = pos;
		}

		public boolean hasPendingRequests() {
			return mRequestedMask != 0;
		}

	}

	public CacheManyImage(Context context, int maxCashCount, int requestHigh,
						  ICasheCallback callback, boolean isPreloading, boolean isOpenThredPool,
						  int maxThreadCount, int maxImageSize) {
		this(context, maxCashCount, requestHigh, callback, isPreloading,
				new ImageLoaderMany(isOpenThredPool, maxThreadCount, maxImageSize));
	}

	public CacheManyImage(Context context, int maxCashCount, int requestHigh,
						  ICasheCallback callback, boolean isPreloading, ImageLoaderMany loaderMany) {
		mContext = context;
		mImageLoaderMany = loaderMany;
		MAX_CASH_COUNT = maxCashCount;
		REQUEST_HIGH = requestHigh;
		mCallback = callback;
		mIsPreloading = isPreloading;
	}

	/**
	 * 根据pos获取了图片
	 * 
	 * @param pos
	 * @param iv
	 * @return
	 */
	public int getBitmapAtPos(int pos, ImageView iv) {
		ImageBlock block = mBitmapBuffer.get(pos);
		if (block != null && block.mBitmap != null) {
			iv.setImageBitmap(block.mBitmap);
			return IMAGE_SUCCESS;
		}
		// No block means the row was never scanned and counts as loading; a block with no bitmap
		// and nothing in flight is reported as an error.
		if (block != null && !block.hasPendingRequests()) {
			return IMAGE_ERROR;
		}
		return IMAGE_LOADING;
	}

	/**
	 * 自动刷新界面中的某一个位置
	 * 
	 * @param position
	 */
	public void updateOneAtPos(int position) {
		ImageBlock block = mBitmapBuffer.get(position);
		if (block != null) {
			block.recycle();
			// The block is dropped so the next scan creates a fresh one and reloads the image; its
			// pending load is subtracted here because loadImageDone will discard that result.
			mBitmapBuffer.remove(position);
			if (block.hasPendingRequests()) {
				mPendingRequest--;
			}
		}
		continueLoading();
	}

	/**
	 * 删除某一个位置的图片,该方法不清理缓存
	 * 
	 * @param position
	 */
	public void deleteOneAtPos(int position) {
		ImageBlock block = mBitmapBuffer.get(position);
		if (block != null) {
			block.recycle();
			mBitmapBuffer.remove(position);
			if (block.hasPendingRequests()) {
				mPendingRequest--;
			}
		}
		
		// The map is rebuilt from a copy because keys above the deleted position shift down by
		// one; e.g. keys 3, 5, 6 after deleting 4 become 3, 4, 5.
		HashMap<Integer, ImageBlock> map = new HashMap<Integer, ImageBlock>();
		map.putAll(mBitmapBuffer);
		mBitmapBuffer.clear();
		Iterator<Entry<Integer, ImageBlock>> iterator = map.entrySet().iterator();
		while(iterator.hasNext()) {
			Entry<Integer, ImageBlock> entry = iterator.next();
			Integer key = entry.getKey();
			ImageBlock value = entry.getValue();
			// Updating mPos along with the key lets a load still in flight find the block under
			// its new key in loadImageDone.
			value.setPos(key > position ? (key - 1) : key);
			mBitmapBuffer.put(key > position ? (key - 1) : key, value);
		}
	}
	
	/**
	 * 添加某一个位置的图片,该方法不清理缓存
	 * 
	 * @param position
	 */
	public void addOneAtPos(int position) {
		HashMap<Integer, ImageBlock> map = new HashMap<Integer, ImageBlock>();
		map.putAll(mBitmapBuffer);
		mBitmapBuffer.clear();
		Iterator<Entry<Integer, ImageBlock>> iterator = map.entrySet().iterator();
		while(iterator.hasNext()) {
			Entry<Integer, ImageBlock> entry = iterator.next();
			Integer key = entry.getKey();
			ImageBlock value = entry.getValue();
			// Keys at or above position move up by one; e.g. inserting at 2 turns keys 1, 2, 3
			// into 1, 3, 4 and leaves 2 free.
			value.setPos(key >= position ? (key + 1) : key);
			mBitmapBuffer.put(key >= position ? (key + 1) : key, value);
		}
	}

	/**
	 * 继续加载图片,在ListView前后台切换时需要调用
	 */
	public void reloadingImage() {
		// Only sets the flag; loading resumes at the next call that reaches continueLoading.
		mIsloadImage = true;
	}
	
	/**
	 * 清除缓存
	 */
	public void clearCashe() {
		clearCashe(true);
	}
	
	/**
	 * 清除缓存
	 * 
	 * @param reloadImate 是否继续加载图片
	 */
	public void clearCashe(boolean reloadImate) {
		mIsloadImage = reloadImate;
		for (ImageBlock block : mBitmapBuffer.values()) {
			block.recycle();
		}
		mBitmapBuffer.clear();
		// The window is reset to -1 so the next moveDataWindow is never skipped as unchanged;
		// loads still in flight find no block and are dropped.
		mPendingRequest = 0;
		mStartPos = -1;
		mEndPos = -1;
	}

	/**
	 * 释放缓存资源
	 */
	public void recycle() {
		mIsloadImage = false;
		mImageLoaderMany.stop();
		// With the loader gone, continueLoading returns at once from now on.
		mImageLoaderMany = null;
		for (ImageBlock block : mBitmapBuffer.values()) {
			block.recycle();
		}
		mBitmapBuffer.clear();
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 
	 * @param startPos
	 * @param endPos
	 */
	public void moveDataWindow(int startPos, int endPos) {
		// Ignored while loading is off, for a negative end or a reversed range, and when the
		// window is unchanged.
		if (!mIsloadImage || endPos < 0 || endPos < startPos) {
			return;
		}
		if (startPos == mStartPos && endPos == mEndPos) {
			return;
		}
		mStartPos = startPos;
		mEndPos = endPos;
		continueLoading();
	}

	/**
	 * 重要函数,该函数主要是控制是否继续加载图片
	 */
	public void continueLoading() {
		if (!mIsloadImage || mPendingRequest > REQUEST_HIGH
				|| mImageLoaderMany == null) {
			return;
		}
		// Visible rows load first, in order, and the scan stops as soon as scanOne reports full or
		// out of range.
		for (int i = mStartPos; i < mEndPos; i++) {
			if (scanOne(i)) {
				return;
			}
		}

		// priority to the following page
		if (mEndPos < mCallback.getListCount()) {
			// The row just past the window is tried next, even without preloading.
			scanOne(mEndPos);
		}

		if (!mIsPreloading) {
			return;
		}

		// load more if necessary
		int d = MAX_CASH_COUNT - (mEndPos - mStartPos);
		d = d / 2;
		for (int j = 1; j <= d; j++) {
			boolean result = false;
			// Stops once both sides have run past the list; otherwise each side is tried only
			// while in range, with later rows first.
			result = (mEndPos + j) >= mCallback.getListCount()
					&& (mStartPos - j) < 0;
			if (result) {
				return;
			}
			result = (mEndPos + j) < mCallback.getListCount()
					&& scanOne(mEndPos + j);
			if (result) {
				return;
			}
			result = (mStartPos - j) >= 0 && scanOne(mStartPos - j);
			if (result) {
				return;
			}
		}
	}

	/**
	 * 扫描每个位置,并返回是否应停止继续加载(位置越界或下载任务已满)
	 * 
	 * @param pos
	 * @return
	 */
	private boolean scanOne(int pos) {
		// Out-of-range positions count as a stop, so blocks are never created for rows that do not
		// exist.
		if (pos < 0 || pos >= mCallback.getListCount()) {
			return true;
		}
		ImageBlock block = mBitmapBuffer.get(pos);
		if (block == null) {
			block = getEmptyBlock();
			block.setPos(pos);
			// Reset is needed because a reused block may still hold a bitmap and a completed flag
			// from its old position.
			block.invalidate();
			mBitmapBuffer.put(pos, block);
		}

		mPendingRequest += block.loadBigImage();
		// For example, with REQUEST_HIGH 3, the scan stops as soon as three loads are out.
		if (mPendingRequest >= REQUEST_HIGH) {
			return true;
		}
		return false;
	}

	/**
	 * 获取空的ImageBlock
	 * @return
	 */
	private ImageBlock getEmptyBlock() {
		if (mBitmapBuffer.size() < MAX_CASH_COUNT) {
			return new ImageBlock();
		}
		// At the cap, the idle block farthest outside the window is evicted instead of making a
		// new one.
		int maxDist = -1;
		int pos = -1;
		for (int p : mBitmapBuffer.keySet()) {
			if (mBitmapBuffer.get(p).hasPendingRequests()) {
				continue;
			}
			// Distance counts rows beyond the window, and blocks without a bitmap get
			// MAX_CASH_COUNT added so they go first; e.g. window 10..20, cap 20: a loaded row 3
			// scores 7 and an empty row 25 scores 6 + 20 = 26, so row 25 is chosen.
			int dist = 0;
			if (p < mStartPos) {
				dist = mStartPos - p;
				if (mBitmapBuffer.get(p).mBitmap == null) {
					dist += MAX_CASH_COUNT;
				}
			} else if (p >= mEndPos) {
				dist = p - mEndPos + 1;
				if (mBitmapBuffer.get(p).mBitmap == null) {
					dist += MAX_CASH_COUNT;
				}
			} else {
				// Rows inside the window and blocks with loads in flight are never evicted.
				continue;
			}
			if (dist > maxDist) {
				maxDist = dist;
				pos = p;
			}
		}
		if (pos == -1) {
			// If nothing qualifies, the buffer grows past MAX_CASH_COUNT.
			return new ImageBlock();
		}
		return mBitmapBuffer.remove(pos);
	}

	/**
	 * Supplies the path for each row (an empty path means no image), a redraw hook for loaded
	 * visible rows, and the row count that bounds every scan.
	 */
	public interface ICasheCallback {

		public String getPhotoPathAtPos(int position);

		public void updateDisplay(int position, Bitmap bitmap);

		public int getListCount();
	}
}
