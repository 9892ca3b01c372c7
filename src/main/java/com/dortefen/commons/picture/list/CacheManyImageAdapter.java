/*
 * List adapter whose rows show images through a CacheManyImage it owns, with the adapter itself
 * serving as the cache's callback: it supplies the row count from mGroup, while subclasses supply
 * getPhotoPathAtPos and updateDisplay. The hosting list calls moveDataWindow as the visible range
 * changes and calls getBitmapAtPos in getView to fill an ImageView. Data edits go through methods
 * that adjust or clear the cache and then notify the view, and recycle ends the cache.
 */
package com.dortefen.commons.picture.list;

import android.content.Context;
import android.widget.ImageView;

import com.dortefen.commons.picture.ImageLoaderMany;

/**
 * 扩展<i>BaseGroupAdapter</i>,增加了图片缓存功能</br>
 * !!!需要在getView函数中调用</br>
 * 
 * <pre>
 * iv.setImageResource(R.drawable.cb_norpic_big);
 * mCache.getBitmapAtPos(position, iv);
 * </pre>
 * 
 * @param <T>
 * @see BaseGroupAdapter
 */
public abstract class CacheManyImageAdapter<T> extends BaseGroupAdapter<T>
		implements CacheManyImage.ICasheCallback {

	private CacheManyImage mCacheManyImage;

	public CacheManyImageAdapter(Context context, boolean isPreloading) {
		// Defaults: 20 cached blocks, 3 pending loads, no thread pool, a thread count of -1 and an
		// image size of 1024 * 300 = 307200, all passed to the loader.
		this(context, 20, 3, isPreloading, false, -1, 1024 * 300);
	}

	public CacheManyImageAdapter(Context context, boolean isPreloading,
			boolean isOpenThreadPool) {
		this(context, 20, 3, isPreloading, isOpenThreadPool, -1, 1024 * 300);
	}

	public CacheManyImageAdapter(Context context, int cacheCount,
			int requestHigh, boolean isPreloading) {
		this(context, cacheCount, requestHigh, isPreloading, false, -1,
				1024 * 300);
	}

	public CacheManyImageAdapter(Context context, int cacheCount,
			int requestHigh, boolean isPreloading, boolean isOpenThreadPool) {
		this(context, cacheCount, requestHigh, isPreloading, isOpenThreadPool,
				-1, 1024 * 300);
	}

	public CacheManyImageAdapter(Context context, int cacheCount,
			int requestHigh, boolean isPreloading, boolean isOpenThreadPool,
			int maxThreadCount, int maxImageSize) {
		super(context);
		// Passing this makes the adapter the cache's callback, so getPhotoPathAtPos can be called
		// as soon as a window is set.
		mCacheManyImage = new CacheManyImage(context, cacheCount, requestHigh,
				this, isPreloading, isOpenThreadPool, maxThreadCount,
				maxImageSize);
	}

	public CacheManyImageAdapter(Context context, int cacheCount,
								 int requestHigh, boolean isPreloading, ImageLoaderMany loaderMany) {
		super(context);
		// Uses a loader supplied by the caller, which recycle will stop.
		mCacheManyImage = new CacheManyImage(context, cacheCount, requestHigh,
				this, isPreloading, loaderMany);
	}

	public int getBitmapAtPos(int position, ImageView iv) {
		return mCacheManyImage.getBitmapAtPos(position, iv);
	}

	/**
	 * 移动数据区域
	 * 
	 * @param start
	 *            开始位置
	 * @param end
	 *            结束位置
	 */
	public void moveDataWindow(int start, int end) {
		// After recycle, window moves from scrolling are ignored.
		if (mCacheManyImage == null) {
			return;
		}
		mCacheManyImage.moveDataWindow(start, end);
	}

	/**
	 * 删除某一个item
	 * 
	 * @param position
	 */
	public void deleteItemAtPos(int position) {
		getGroup().remove(position);
		// The whole cache is cleared because every later row shifts, and the cached keys would
		// point at the wrong rows.
		mCacheManyImage.clearCashe();
		notifyDataSetChanged();
	}
	
	/**
	 * 删除某一个位置的图片缓存,不清除其他缓存,可能和getView存在异步
	 * 
	 * @param position
	 */
	public void deleteItemNoClearCache(int position) {
		// Shifts cached keys down instead, but leaves mGroup alone, so the caller must remove the
		// row from the data.
		mCacheManyImage.deleteOneAtPos(position);
		notifyDataSetChanged();
	}
	
	/**
	 * 添加图片缓存,不清除之前的干扰图片,可能和getView存在异步
	 * 
	 * @param position
	 */
	public void addItemNoClearCache(int position) {
		// Shifts cached keys up to make room; the caller must insert the row into the data.
		mCacheManyImage.addOneAtPos(position);
		notifyDataSetChanged();
	}

	/**
	 * 更新某一个item的界面
	 * 
	 * @param position
	 */
	public void updateItemAtPos(int position) {
		// No notify here; the new image appears through updateDisplay once it loads, if the row is
		// visible.
		mCacheManyImage.updateOneAtPos(position);
	}

	public void clearCashe() {
		mCacheManyImage.clearCashe();
		notifyDataSetChanged();
	}

	/**
	 * 清除缓存
	 * 
	 * @param reloadImate 是否继续加载图片
	 */
	public void clearCashe(boolean reloadImate) {
		mCacheManyImage.clearCashe(reloadImate);
		notifyDataSetChanged();
	}

	/**
	 * 重新加载图片，不清除缓存
	 */
	public void reloadingImage() {
		mCacheManyImage.reloadingImage();
		// Loading resumes only at the next call that reaches continueLoading, such as a
		// moveDataWindow with a changed range.
		notifyDataSetChanged();
	}

	/**
	 * 回收缓存
	 */
	public void recycle() {
		mCacheManyImage.recycle();
		// Nulling the cache makes moveDataWindow a no-op afterward.
		mCacheManyImage = null;
	}

	/**
	 * 列表数据的数量
	 */
	@Override
	public int getListCount() {
		// Matches getCount and bounds every scan the cache makes.
		return mGroup == null ? 0 : mGroup.size();
	}
}
