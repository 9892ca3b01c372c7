/*
 * Abstract group adapter that owns one CacheOneImage, acts as its callback and reports the group's
 * size as the list count. Every constructor funnels into the last one, which builds the cache with
 * this adapter as its callback. Public methods forward to the cache, and those that change items
 * or cached images call notifyDataSetChanged so visible rows call getBitmapAtPos again.
 */
package com.dortefen.commons.picture.list;

import android.content.Context;
import android.widget.ImageView;

/**单独图片缓存Adapter
*
* 此Adapter中定义了基本处理<br>
* 删除指定pos图片等<br>
**/
public abstract class CacheOneImageAdapter<T> extends BaseGroupAdapter<T> implements CacheOneImage.ICasheCallback {
	/**
	 * <默认 最大缓存20个图片>
	 * @param isPreloading true 预加载，false不预加载
	 */
	public CacheOneImageAdapter(Context context, boolean isPreloading, boolean isLoadBy10) {
		// Defaults are 20 cached blocks and 3 concurrent requests, with width -1 and height 480 *
		// 640 passed unchanged to the loader.
		this(context, 20, 3, isPreloading, isLoadBy10, -1, 480 * 640);
	}
	
	/**
	 * @param cashCount 最大缓存多少个图片
	 * @param isPreloading true 预加载，false不预加载
	 */
	public CacheOneImageAdapter(Context context, int cashCount, int requestHigh, boolean isPreloading) {
		this(context, cashCount, requestHigh, isPreloading, false, -1, 480 * 640);
	}
	
	/**
	 * @param cashCount 最大缓存多少个图片
	 * @param isPreloading true 预加载，false不预加载
	 */
	public CacheOneImageAdapter(Context context, int cashCount, int requestHigh, boolean isPreloading, boolean isLoadBy10) {
		this(context, cashCount, requestHigh, isPreloading, isLoadBy10, -1, 480 * 640);
	}
	
	public CacheOneImageAdapter(Context context, boolean isLoadBySrc1, int cashCount, int requestHigh, boolean isPreloading, boolean isLoadBy10) {
		this(context, isLoadBySrc1, cashCount, requestHigh, isPreloading, isLoadBy10, -1, 480 * 640);
	}
	
	/**
	 * <默认 最大缓存20个图片>
	 * @param isPreloading true 预加载，false不预加载
	 */
	public CacheOneImageAdapter(Context context, boolean isLoadBySrc1, boolean isPreloading, boolean isLoadBy10) {
		this(context, isLoadBySrc1, 20, 3, isPreloading, isLoadBy10, -1, 480 * 640);
	}
	
	/**
	 * @param cashCount 最大缓存多少个图片
	 * @param requestHigh 同时加载请求的上限
	 * @param isPreloading true 预加载，false不预加载
	 */
	public CacheOneImageAdapter(Context context, int cashCount, int requestHigh, boolean isLoadBySrc1, boolean isPreloading, boolean isLoadBy10) {
		this(context, isLoadBySrc1, cashCount, requestHigh, isPreloading, isLoadBy10, -1, 480 * 640);
	}
	
	/**
	 * @param cashCount 最大缓存多少个图片
	 * @param requestHigh 同时加载请求的上限
	 * @param isPreloading true 预加载，false不预加载
	 */
	public CacheOneImageAdapter(Context context, int cashCount, int requestHigh, boolean isPreloading, boolean isLoadBy10, int width, int height) {
		this(context, false, cashCount, requestHigh, isPreloading, isLoadBy10, width, height);
	}
	
	public CacheOneImageAdapter(Context context, boolean isLoadBySrc1, int cashCount, int requestHigh, boolean isPreloading, boolean isLoadBy10, int width, int height) {
		super(context);
		// The cache only stores this adapter here; it calls back into it once loading starts.
		mCacheOneImage = new CacheOneImage(context, isLoadBySrc1, cashCount, requestHigh, this, isPreloading, isLoadBy10, width, height);
	}
	private CacheOneImage mCacheOneImage;
	
	public int getBitmapAtPos(int position, ImageView imageView) {
		return mCacheOneImage.getBitmapAtPos(position, imageView);
	}

	/**
	 * After recycle the cache is null, so window moves are ignored.
	 */
	public void moveDataWindow(int visStart, int visEnd) {
		if (mCacheOneImage == null) {
			return;
		}
		mCacheOneImage.moveDataWindow(visStart, visEnd);
	}

	/**
	 * The item is removed from the group first, so getListCount already reflects the shorter list
	 * when the cache shifts later blocks down one position and resets its window.
	 */
	public void deleteItemAtPos(int pos) {
		getGroup().remove(pos);
		mCacheOneImage.clearOneAtPos(pos);
		notifyDataSetChanged();
	}

	/**
	 * 清除图片缓存
	 */
	public void clearCashe() {
		mCacheOneImage.clearCashe();
		notifyDataSetChanged();
	}

	/**
	 * 清除图片缓存
	 */
	public void clearCashe(boolean isLoadImage) {
		mCacheOneImage.clearCashe(isLoadImage);
		notifyDataSetChanged();
	}

	/**
	 * Stops the loader and frees every bitmap; the adapter keeps no cache afterwards.
	 */
	public void recycle() {
		mCacheOneImage.recycle();
		mCacheOneImage = null;
	}

	@Override
	public int getListCount() {
		// With no group the count is 0, so the cache treats every position as outside the list.
		return mGroup == null ? 0 : mGroup.size();
	}

	/**
	 * Re-enables loading after clearCashe(false); the redraw lets the list report its window
	 * again, which the clear reset to none.
	 */
	public void reloadingImage() {
		mCacheOneImage.reloadingImage();
		notifyDataSetChanged();
	}

}
