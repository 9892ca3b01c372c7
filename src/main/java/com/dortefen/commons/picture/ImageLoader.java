/*
 * Loads bitmaps one request at a time on a single background thread. The boolean getBitmap
 * overload appends a WorkItem to mQueue and wakes the worker. The worker takes items from the head
 * and makes sure each picture is in the ImageLoaderUtils disk cache, downloading it if needed. It
 * then decodes the picture with PicUtils, using the sizing fixed at construction, and passes the
 * bitmap, possibly null, to the item's callback. Callers and the worker touch mQueue only while
 * holding its monitor, which also carries the wait/notify signalling.
 */
package com.dortefen.commons.picture;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 单线程依次处理图片加载任务，多线程版本见 ImageLoaderMany
 *
 */
public class ImageLoader implements ILoader {

    private static final String TAG = "ImageLoader";
    // 是否为正方形图片
    private final boolean SQUARE_IMAGE;
    // 最小边长
    private final int MINSIDELENGTH;
    // 最大像素值
    private final int MAXNUMOFPIXELS;
    // worker thread
    private Thread mDecodeThread;
    /**
     * Set by stop under the queue lock; while it is true, getBitmap ignores requests and the
     * worker returns at its next queue check. Only start clears it.
     */
    private boolean mDone;
    /**
     * Pending requests in arrival order; the worker removes index 0, so they run first in, first
     * out. The same path may be queued more than once.
     */
    private final ArrayList<WorkItem> mQueue = new ArrayList<WorkItem>();

    public ImageLoader(boolean isSquareImage, int minSideLength, int maxNumOfPixels) {
        SQUARE_IMAGE = isSquareImage;
        MINSIDELENGTH = minSideLength;
        MAXNUMOFPIXELS = maxNumOfPixels;
        start();
    }

    @Override
    public void getBitmap(String path, LoadedCallback onLoadedRunnable, int tag) {

    }

    @Override
    public void getBitmap(String path, LoadedCallback onLoadedRunnable, int tag, int option) {

    }

    /**
     * The item goes to the tail, and notifyAll wakes the worker if it is waiting on an empty
     * queue.
     */
    @Override
    public void getBitmap(String path, LoadedCallback onLoadedRunnable, int tag, boolean squareImage) {
        if (mDone)
            return;
        if (mDecodeThread == null) {
            start();
        }
        synchronized (mQueue) {
            WorkItem newItem = new WorkItem(path, onLoadedRunnable, tag, squareImage);
            mQueue.add(newItem);
            mQueue.notifyAll();
        }
    }

    /**
     * Removes only the earliest queued item with an equal path (two nulls count as equal). An item
     * the worker has already taken is no longer queued, so it cannot be cancelled and false is
     * returned.
     */
    public boolean cancel(String path) {
        synchronized (mQueue) {
            int index = findItem(path);
            if (index >= 0) {
                mQueue.remove(index);
                return true;
            }
            return false;
        }
    }

    private int findItem(String path) {
        for (int i = 0, n = mQueue.size(); i < n; ++i) {
            WorkItem item = mQueue.get(i);
            if (TextUtils.equals(item.mImagePath, path))
                return i;
        }
        return -1;
    }

    /**
     * Drops every pending item and returns their tags in queue order, e.g. queued tags 4 and 9
     * give [4, 9]. An empty queue gives an empty array, and the item being decoded is not
     * included.
     */
    @Override
    public int[] clearQueue() {
        synchronized (mQueue) {
            int len = mQueue.size();
            int[] retItems = new int[len];
            for (int i = 0; i < len; ++i) {
                WorkItem item = mQueue.get(i);
                retItems[i] = item.mTag;
            }
            mQueue.clear();
            return retItems;
        }
    }

    private static class WorkItem {
        String mImagePath;
        LoadedCallback mOnLoadedRunnable;
        int mTag;
        boolean mIsSquare;

        WorkItem(String path, LoadedCallback onLoadedRunnable, int tag, boolean isSquare) {
            this.mImagePath = path;
            this.mOnLoadedRunnable = onLoadedRunnable;
            this.mTag = tag;
            this.mIsSquare = isSquare;
        }
    }

    private void start() {
        if (mDecodeThread != null)
            return;
        mDone = false;
        mDecodeThread = new Thread(new WorkerThread());
        mDecodeThread.setName("image-loader");
        mDecodeThread.start();
    }

    /**
     * mDone is set inside the lock so the worker cannot test it and then start waiting after the
     * notify was sent. The interrupt ends a wait and is seen by the isInterrupted checks during
     * download and decode. Clearing the field lets start create a new thread.
     */
    @Override
    public void stop() {
        synchronized (mQueue) {
            mDone = true;
            mQueue.notifyAll();
        }
        if (mDecodeThread != null) {
            try {
                mDecodeThread.interrupt();
                mDecodeThread = null;
            } catch(Exception e) {
            }
        }
    }

    private class WorkerThread implements Runnable {

        @Override
        public void run() {
            ImageLoaderUtils lc = ImageLoaderUtils.getInstance();
            Bitmap normalBitmap = null;
            while (true) {
                WorkItem item;
                // Get the next item from the queue
                synchronized (mQueue) {
                    if (mDone)
                        return;
                    if (mQueue.isEmpty()) {
                        try {
                            // Woken by notifyAll from getBitmap or stop; an interrupt is swallowed
                            // here. The continue re-checks mDone and emptiness, which also covers
                            // spurious wakeups.
                            mQueue.wait();
                        } catch (InterruptedException e) {
                        }
                        continue;
                    }
                    item = mQueue.remove(0);
                }

                // Fetch the picture, we are outside the queue lock.
                Uri fetchUri = Uri.parse(item.mImagePath);
                // The download happens before the callback check, so a request with a null
                // callback still fills the cache.
                if (!lc.exists(fetchUri)) {
                    lc.requestResources(fetchUri);
                }
                if (item != null && item.mOnLoadedRunnable != null) {

                    normalBitmap = null;
                    if (lc.exists(fetchUri)) {
                        String realPath = lc.getRealPath(fetchUri);
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        if (SQUARE_IMAGE) {
                            normalBitmap = PicUtils.makeRectangleBitmap(realPath, MINSIDELENGTH, MAXNUMOFPIXELS);
                        } else {
                            normalBitmap = PicUtils.makeNormalBitmap(realPath, MINSIDELENGTH, MAXNUMOFPIXELS);
                        }

                    }
                    // An interrupt during decoding leaves the loop without calling back; the
                    // bitmap is then recycled after the loop.
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }
                    item.mOnLoadedRunnable.run(normalBitmap);
                }
            }
            if (normalBitmap != null)
                normalBitmap.recycle();
        }
    }
}
