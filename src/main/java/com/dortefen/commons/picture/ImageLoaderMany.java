/*
 * Loads bitmaps concurrently: each getBitmap call becomes one WorkerFetcher task on a cached
 * thread pool, so requests run in parallel with no queue order. A task resolves a local path,
 * which is either the given path itself or the ImageLoaderUtils cache file (downloaded first if
 * absent). It decodes that file with PicUtils and hands the path and bitmap to the callback on the
 * pool thread.
 */
package com.dortefen.commons.picture;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoaderMany {

	private static final String TAG = "ImageLoaderMany";

	private ExecutorService mExecutor;

	// 是否为正方形图片
	private final boolean SQUARE_IMAGE;

	// 最小边长
	private final int MINSIDELENGTH;

	// 最大像素值
	private final int MAXNUMOFPIXELS;
	
	/**
	 * When true, the request path is read as a local file path and the download cache is skipped.
	 */
	private final boolean IS_NATIVE_IMAGE;
	

	public ImageLoaderMany(boolean isNativeImage, boolean isSquareImage,
			int minSideLength, int maxNumOfPixels) {
		IS_NATIVE_IMAGE = isNativeImage;
		SQUARE_IMAGE = isSquareImage;
		MINSIDELENGTH = minSideLength;
		MAXNUMOFPIXELS = maxNumOfPixels;
		start();
	}
	
	public ImageLoaderMany(boolean isSquareImage,
			int minSideLength, int maxNumOfPixels) {
		this(false, isSquareImage, minSideLength, maxNumOfPixels);
	}

	public void getBitmap(String path, LoadedCallback onLoadedRunnable, int tag) {
		if (mExecutor == null) {
			start();
		}
		WorkItem newItem = new WorkItem(path, onLoadedRunnable, tag);
		WorkerFetcher workerFetcher = new WorkerFetcher(newItem);
		mExecutor.execute(workerFetcher);
	}

	private void start() {
		if (mExecutor != null) {
			return;
		}
		// 启动线程池
		mExecutor = Executors.newCachedThreadPool();
	}

	/**
	 * shutdownNow interrupts running tasks; a task that sees the interrupt after decoding recycles
	 * its bitmap and skips the callback. A later getBitmap creates a fresh pool.
	 */
	public void stop() {
		if (mExecutor != null) {
			mExecutor.shutdownNow();
			mExecutor = null;
		}
	}

	/**
	 * 一次图片加载请求的数据
	 */
	private static class WorkItem {
		String mImagePath;
		LoadedCallback mOnLoadedRunnable;
		int mTag;

		WorkItem(String path, LoadedCallback onLoadedRunnable, int tag) {
			this.mImagePath = path;
			this.mOnLoadedRunnable = onLoadedRunnable;
			this.mTag = tag;
		}
	}

	/**
	 * 该任务在同一个线程里完成数据的取出和处理
	 */
	private class WorkerFetcher implements Runnable {

		private final WorkItem workItem;

		public WorkerFetcher(WorkItem workItem) {
			this.workItem = workItem;
		}

		@Override
		public void run() {
			ImageLoaderUtils lc = ImageLoaderUtils.getInstance();
			WorkItem item = this.workItem;

			// A null callback returns before any download or decode.
			if (item == null || item.mOnLoadedRunnable == null) {
				return;
			}
			String realPath = null;
			if (IS_NATIVE_IMAGE) {
				realPath = item.mImagePath;
			} else {
				Uri fetchUri = Uri.parse(item.mImagePath);
				if (!lc.exists(fetchUri)) {
					lc.requestResources(fetchUri);
				}
				realPath = lc.getRealPath(fetchUri);
			}
			Bitmap normalBitmap = null;
			// Decode failures are swallowed, so the callback receives null instead.
			try {
				
				if (SQUARE_IMAGE) {
					normalBitmap = PicUtils.makeRectangleBitmap(realPath, MINSIDELENGTH, MAXNUMOFPIXELS);
				} else {
					normalBitmap = PicUtils.makeNormalBitmap(realPath, MINSIDELENGTH, MAXNUMOFPIXELS);
				}
			} catch (Exception e) {
			}

			if (Thread.currentThread().isInterrupted()) {
				if (normalBitmap != null)
					normalBitmap.recycle();
				return;
			}
			item.mOnLoadedRunnable.run(item.mImagePath, normalBitmap);
		}
	}

	public interface LoadedCallback {
		void run(String path, Bitmap data);
	}
}
