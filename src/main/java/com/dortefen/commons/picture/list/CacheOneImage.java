/*
 * Keeps decoded bitmaps for a window of list positions, running a bounded number of loads at a
 * time through an ILoader and reporting results through ICasheCallback. Each position maps to an
 * ImageBlock that holds its bitmap and whether its single load is requested or completed.
 * moveDataWindow records the visible range and calls continueLoading, which has scanOne start
 * loads for visible positions first and then, when preloading, for neighbours. Each finished load
 * is posted through mHandler to loadImageDone, which updates the display and calls continueLoading
 * again; mPendingRequest counts outstanding requests across all blocks.
 */
package com.dortefen.commons.picture.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dortefen.commons.picture.ILoader;
import com.dortefen.commons.picture.ImageLoader;
import com.dortefen.commons.picture.LoadedCallback;
import com.dortefen.commons.picture.NativeImageLoader;
import com.dortefen.share.utils.WubaHandler;

import java.util.HashMap;

public class CacheOneImage {

	/**
	 * Status codes returned by getBitmapAtPos.
	 */
	public static final int IMAGE_LOADING = 1;
	public static final int IMAGE_ERROR = 2;
	public static final int IMAGE_SUCCESS = 3;

	/**
	 * Number of blocks kept before getEmptyBlock starts reusing distant ones; it also sets how far
	 * preloading reaches.
	 */
	private final int MAX_CASH_COUNT;
	/**
	 * Once mPendingRequest reaches this value, scanOne returns true and scanning stops until a
	 * load finishes.
	 */
	private final int REQUEST_HIGH;
	private final boolean mIsPreloading;
	/**
	 * When false, moveDataWindow and continueLoading start no loads; it is set by
	 * clearCashe(boolean), recycle and reloadingImage.
	 */
	private boolean mIsloadImage;

	private final ICasheCallback mCallback;
	private ILoader mImageLoader;
	/**
	 * Raised by each request loadBigImage starts, lowered when a load finishes or is cancelled,
	 * and reset by clearCashe.
	 */
	private int mPendingRequest;
	private HashMap<Integer, ImageBlock> mBitmapBuffer;
	private Context mContext;

	/**
	 * -1 means no window, so the next valid window always counts as a change in moveDataWindow.
	 */
	private int mStartPos;
	private int mEndPos;
	
	private boolean mIsLoadNative;
	
	/**
	 * Reports itself finished when there is no context or the owning Activity is finishing.
	 */
	private WubaHandler mHandler = new WubaHandler() {

		@Override
		public boolean isFinished() {
			if (mContext == null)
				return true;
			if (mContext instanceof Activity) {
				return ((Activity) mContext).isFinishing();
			}
			return false;
		}

	};

	public CacheOneImage(Context context, int maxCashCount, int requestHigh, ICasheCallback callBack, boolean isPreloading, boolean isLoadBy10, int width, int height) {
		this(context, false, maxCashCount, requestHigh, callBack, isPreloading, isLoadBy10, width, height);
	}
	
	public CacheOneImage(Context context, boolean isLoadNative, int maxCashCount, int requestHigh, ICasheCallback callBack, boolean isPreloading, boolean isLoadBy10, int width, int height) {
		mBitmapBuffer = new HashMap<Integer, ImageBlock>();

		mStartPos = -1;
		mEndPos = -1;
		mIsloadImage = true;
		mContext = context;
		mIsLoadNative = isLoadNative;
		if (mIsLoadNative) {
			mImageLoader = new NativeImageLoader();
		} else {
			mImageLoader = new ImageLoader(isLoadBy10, width, height);
		}
		MAX_CASH_COUNT = maxCashCount;
		REQUEST_HIGH = requestHigh;
		mCallback = callBack;
		mIsPreloading = isPreloading;
	}

	/**
	 * A missing block means the position has not been scanned yet, so it counts as loading; a
	 * block with no bitmap and no request means its load ended without an image.
	 */
	public int getBitmapAtPos(int pos, ImageView imageView) {
		ImageBlock imageBlock = mBitmapBuffer.get(pos);

		if (imageBlock != null && imageBlock.mBitmap != null) {
			imageView.setImageBitmap(imageBlock.mBitmap);
			return IMAGE_SUCCESS;
		} else if (imageBlock == null || imageBlock.hasPendingRequests()) {
			return IMAGE_LOADING;
		} else {
			return IMAGE_ERROR;
		}
	}

	public void clearOneAtPos(int pos) {
		if (mImageLoader != null) {
			// Runs before re-keying, while each queued id still matches its block's key.
			clearLoaderQueue();
		}
		ImageBlock imageBlock = mBitmapBuffer.get(pos);
		if (imageBlock != null) {
			imageBlock.recycle();
			mBitmapBuffer.remove(pos);
			if (imageBlock.hasPendingRequests()) {
				imageBlock.cancelRequest(0);
			}
		}
		// The items after pos move up one place, so their blocks are re-keyed to follow them.
		HashMap<Integer, ImageBlock> map = new HashMap<Integer, ImageBlock>(mBitmapBuffer);
		mBitmapBuffer.clear();
		for (int i : map.keySet()) {
			ImageBlock block = map.get(i);
			// Example: deleting pos 3 with blocks at 2, 4 and 5 leaves keys 2, 3 and 4.
			block.setPos(i > pos ? i - 1 : i);
			mBitmapBuffer.put(block.mPos, block);
		}
		// Positions have shifted, so the window is reset and the next moveDataWindow call rescans.
		mStartPos = -1;
		mEndPos = -1;
	}

	public void reloadingImage() {
		mIsloadImage = true;
	}

	/**
	 * With isLoadImage false, nothing loads again until reloadingImage; the pending count goes to
	 * 0 because every block is dropped.
	 */
	public void clearCashe(boolean isLoadImage) {
		mIsloadImage = isLoadImage;
		if (mImageLoader != null) {
			clearLoaderQueue();
		}

		for (ImageBlock imageBlock : mBitmapBuffer.values()) {
			imageBlock.recycle();
			if (imageBlock.hasPendingRequests()) {
				imageBlock.cancelRequest(0);
			}
		}

		mBitmapBuffer.clear();
		mPendingRequest = 0;
		mStartPos = -1;
		mEndPos = -1;
	}

	public void clearCashe() {
		clearCashe(true);
	}

	public void recycle() {
		mIsloadImage = false;
		mImageLoader.stop();
		mImageLoader = null;
		for (ImageBlock imageBlock : mBitmapBuffer.values()) {
			imageBlock.recycle();
		}
		mBitmapBuffer.clear();
		// Drops queued callbacks so no posted loadImageDone runs after the loader is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	public void moveDataWindow(int startPos, int endPos) {
		if (!mIsloadImage) {
			return;
		}
		// Only a non-empty, changed window does any work; calling (0, 5) twice scans once.
		if (endPos >= 0 && endPos >= startPos && (startPos != mStartPos || endPos != mEndPos)) {
			mStartPos = startPos;
			mEndPos = endPos;
			clearLoaderQueue();

			for (int i = mStartPos; i <= mEndPos; i++) {
				ImageBlock imageBlock = mBitmapBuffer.get(i);
				if (imageBlock != null && imageBlock.mBitmap == null) {
					// Clears the completed mark so loadBigImage will request these images again.
					imageBlock.invalidate();
				}
			}
			continueLoading();
		}
	}

	public void continueLoading() {
		if (!mIsloadImage || mPendingRequest > REQUEST_HIGH || mImageLoader == null) {
			return;
		}
		int i;
		// Stops as soon as scanOne reports the request limit; mEndPos is scanned separately below
		// and that result is ignored.
		for (i = mStartPos; i < mEndPos; i++) {
			if (scanOne(i)) {
				return;
			}
		}

		if (mEndPos < mCallback.getListCount()) {
			scanOne(mEndPos);
		}

		if (!mIsPreloading) {
			return;
		}

		// preload alternately after and before the visible window
		int offset = (MAX_CASH_COUNT - (mEndPos - mStartPos)) / 2;
		for (i = 1; i <= offset; i++) {
			int forwardPos = mEndPos + i;
			int backPos = mStartPos - i;
			if (forwardPos < mCallback.getListCount() || backPos >= 0) {
				if (forwardPos < mCallback.getListCount()) {
					if (scanOne(forwardPos)) {
						return;
					}
				}
				if (backPos >= 0) {
					if (scanOne(backPos)) {
						return;
					}
				}
			} else {
				// Both directions are past the list, so preloading ends.
				return;
			}
		}

	}

	/**
	 * Requests were tagged with their block's position, so each returned id is looked up as a key;
	 * a missing block throws.
	 */
	private void clearLoaderQueue() {
		int[] ids = mImageLoader.clearQueue();
		for (int i : ids) {
			ImageBlock imageBlock = mBitmapBuffer.get(i);
			if (imageBlock == null) {
				throw new RuntimeException("imageBlock == null");
			} else {
				imageBlock.cancelRequest(0);
			}
		}
	}

	/**
	 * Returns true for a position outside the list or once the pending count reaches REQUEST_HIGH;
	 * a position seen for the first time gets a fresh, invalidated block.
	 */
	private boolean scanOne(int pos) {
		if (pos < 0 || pos >= mCallback.getListCount()) {
			return true;
		}
		ImageBlock imageBlock = mBitmapBuffer.get(pos);
		if (imageBlock == null) {
			imageBlock = getEmptyBlock();
			imageBlock.setPos(pos);
			imageBlock.invalidate();
			mBitmapBuffer.put(pos, imageBlock);

		}
		mPendingRequest += imageBlock.loadBigImage();
		return mPendingRequest >= REQUEST_HIGH;
	}

	private ImageBlock getEmptyBlock() {
		if (mBitmapBuffer.size() < MAX_CASH_COUNT) {
			return new ImageBlock();
		}

		int furthest = -1;
		int furthestDistance = -1;

		// reuse the idle block furthest from the visible window, preferring ones without a bitmap
		for (int i : mBitmapBuffer.keySet()) {
			ImageBlock image = mBitmapBuffer.get(i);

			if (image.hasPendingRequests())
				continue;
			int distance;
			// Example: window 10..14 with MAX_CASH_COUNT 20: a block at 2 with a bitmap scores 8,
			// while an empty one at 20 scores 20 - 14 + 1 + 20 = 27 and is chosen.
			if (i < mStartPos) {
				distance = mStartPos - i;
				if (mBitmapBuffer.get(i).mBitmap == null) {
					distance += MAX_CASH_COUNT;
				}
			} else if (i < mEndPos) {
				continue;
			} else {
				distance = i - mEndPos + 1;
				if (mBitmapBuffer.get(i).mBitmap == null) {
					distance += MAX_CASH_COUNT;
				}
			}
			if (distance > furthestDistance) {
				furthestDistance = distance;
				furthest = i;
			}
		}

		// When every block is in the window or busy, a new block is returned and the map grows
		// past MAX_CASH_COUNT.
		if (furthest == -1) {
			return new ImageBlock();
		}
		return mBitmapBuffer.remove(furthest);
	}

	private class ImageBlock {
		Bitmap mBitmap;

		private int mRequestedMask = 0x0;
		private int mCompletedMask = 0x0;
		int mPos;

		public int loadBigImage() {
			int unloaded = ~(mCompletedMask | mRequestedMask);

			int toBeLoad = unloaded & 0x1;

			if (toBeLoad == 0) {
				return 0;
			}

			if ((toBeLoad & 0x1) != 0) {
				String bigImage = mCallback.getPhotoPathAtPos(mPos);

				// An empty path is marked completed without a request, so getBitmapAtPos reports
				// an error for it.
				if (TextUtils.isEmpty(bigImage)) {
					mCompletedMask = (mCompletedMask | toBeLoad);
				} else {

					LoadedCallback callback = new LoadedCallback() {
						@Override
						public void run(final Bitmap result) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									loadImageDone(result);
								}
							});
						}
					};
					if (mIsLoadNative) {
						mImageLoader.getBitmap(bigImage, callback, mPos);
					} else {
						mImageLoader.getBitmap(bigImage, callback, mPos, true);
					}
					mRequestedMask = (mRequestedMask | 0x1);
					// scanOne adds this 1 to mPendingRequest.
					return 1;
				}
			}
			return 0;
		}

		private void loadImageDone(Bitmap result) {
			ImageBlock imageBlock = mBitmapBuffer.get(mPos);
			// The block may have been evicted by getEmptyBlock or dropped by a clear while its
			// load was running.
			if (imageBlock != null && imageBlock == this) {
				mBitmap = result;
				if (result == null) {
					mRequestedMask = mRequestedMask & (~1);
					mCompletedMask = (mCompletedMask | 1);
				} else {
					mRequestedMask = mRequestedMask & (~1);
					mCompletedMask = (mCompletedMask | 1);
				}
				mPendingRequest--;

				// Updates are sent only for positions in the window, mEndPos included.
				if (imageBlock.mPos >= mStartPos && imageBlock.mPos <= mEndPos)
					mCallback.updateDisplay(mPos, result);

				continueLoading();
			} else {
				// For a stale result, the pending count is lowered only if the request was not
				// already cancelled.
				if (result != null) {
					result.recycle();
				}
				if (hasPendingRequests()) {
					mRequestedMask = mRequestedMask & (~1);
					mPendingRequest--;
				}
				continueLoading();
			}
		}

		public void cancelRequest(int type) {
			// Throws when no request of that type is outstanding, so each request is uncounted
			// only once.
			if ((mRequestedMask & (1 << type)) == 0) {
				throw new RuntimeException("no request");
			}
			mRequestedMask = mRequestedMask & (~(1 << type));

			mPendingRequest--;
		}

		public void recycle() {

			if (mBitmap != null)
				mBitmap.recycle();
			mBitmap = null;
		}

		/**
		 * Any request in flight is left alone; only the completed mark and bitmap are cleared.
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

	public interface ICasheCallback {
		public String getPhotoPathAtPos(int pos);

		public void updateDisplay(int pos, Bitmap image);

		public int getListCount();
	}

}
