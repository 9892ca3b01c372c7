/*
 * Decodes images on one background thread, serving requests in arrival order from a shared queue.
 * Each getBitmap call adds a work item under the queue lock and wakes the worker. The worker
 * removes the head item, decodes it through PicUtils outside the lock, and calls the item's
 * callback on the worker thread, with null if decoding failed. cancel and clearQueue drop items
 * that are still pending. stop wakes and joins the worker, and a later getBitmap starts a new one.
 */
package com.dortefen.commons.picture;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;

public class NativeImageLoader implements ILoader {
	
    private static final String TAG = "NativeImageLoader";
    /**
     * Written by stop and read by the worker, both under the mQueue lock; start resets it before
     * it launches a new worker.
     */
    private boolean mDone;
    /**
     * Every access is inside synchronized(mQueue), and the worker waits on this same monitor.
     */
    private final ArrayList<WorkItem> mQueue = new ArrayList<WorkItem>();
    private Thread mDecodeThread;

    public NativeImageLoader() {
		start();
	}
    
    @Override
    public void getBitmap(String imagePath, LoadedCallback onLoadedRunnable, int tag) {
        getBitmap(imagePath, onLoadedRunnable, tag, -1);
    }
    
    @Override
    public void getBitmap(String imagePath, LoadedCallback onLoadedRunnable,
    		int tag, int minSideLength) {
    	// stop clears the thread after joining it, so a new request starts a fresh worker.
    	if (mDecodeThread == null) {
    		start();
    	}
        synchronized (mQueue) {
			WorkItem item = new WorkItem(imagePath, onLoadedRunnable, tag,
					minSideLength);
            mQueue.add(item);
            // Wakes the worker if it is blocked in mQueue.wait() on an empty queue.
            mQueue.notifyAll();
        }
    }
    
    @Override
    public void getBitmap(String imagePath, LoadedCallback onLoadedRunnable,
    		int tag, boolean border) {
    }
    
    /**
     * Removes only the first pending item with an equal path; an item the worker has already taken
     * returns false and is still delivered.
     */
    public boolean cancel(String imagePath) {
        synchronized (mQueue) {
            int index = findItem(imagePath);
            if (index >= 0) {
                mQueue.remove(index);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Callers must hold the mQueue lock.
     */
    private int findItem(String imagePath) {
        for (int i = 0; i < mQueue.size(); i++) {
            if (TextUtils.equals(mQueue.get(i).mImagePath, imagePath)) {
                return i;
            }
        }
        return -1;
    }
    
    @Override
    public int[] clearQueue() {
    	// Tags come back in queue order, for example {3, 7}, and the callbacks of removed items
    	// never run.
    	synchronized (mQueue) {
    		int size = mQueue.size();
    		int[] tags = new int[size];
            for (int i = 0; i < size; i++) {
            	tags[i] = mQueue.get(i).mTag;
            }
            mQueue.clear();
            return tags;
        }
    }
    
    /**
     * Returns early if a worker exists, so the constructor and getBitmap cannot start two threads.
     */
    private void start() {
        if (mDecodeThread != null) {
            return;
        }
        mDone = false;
        Thread t = new Thread(new WorkerThread());
        t.setName("image-loader");
        mDecodeThread = t;
        t.start();
    }
    
    @Override
    public void stop() {
    	synchronized (mQueue) {
    		// Setting the flag under the lock and notifying lets a waiting worker see it; a decode
    		// already in progress still finishes first.
    		mDone = true;
            mQueue.notifyAll();
        }
    	if (mDecodeThread != null) {
            try {
            	// mDecodeThread is cleared only after the join returns.
            	mDecodeThread.join();
            	mDecodeThread = null;
            } catch (InterruptedException ex) {
            }
        }
    }

    private class WorkerThread implements Runnable {
        
        @Override
        public void run() {
            while (true) {
                WorkItem item;
                synchronized (mQueue) {
                    // Checked before the queue, so stop takes priority over pending items.
                    if (mDone) {
                        break;
                    }
                    if (mQueue.isEmpty()) {
                        try {
                            // After a wakeup or an interrupt the loop checks mDone and the queue
                            // again.
                            mQueue.wait();
                        } catch (InterruptedException ex) {
                        }
                        continue;
                    } else {
                        item = mQueue.remove(0);
                    }
                }

                // Decoding runs outside the lock so getBitmap and cancel are not blocked; items
                // without a callback are dropped without being decoded.
                if (item != null && item.mOnLoadedRunnable != null) {
                	Bitmap bitmap = null;
                	try {
                		// Any exception leaves bitmap null, and the callback still runs with it.
                		bitmap = PicUtils.makeNormalBitmap(item.mImagePath, item.mMinSideLength,
                				307200);
                	} catch (Exception e) {	}
                	item.mOnLoadedRunnable.run(bitmap);
                }
            }
        }
    }

    private static class WorkItem {
        String mImagePath;
        LoadedCallback mOnLoadedRunnable;
        int mTag;
        int mMinSideLength;

        WorkItem(String imagePath, LoadedCallback onLoadedRunnable, int tag, int minSideLength) {
            mImagePath = imagePath;
            mOnLoadedRunnable = onLoadedRunnable;
            mTag = tag;
            mMinSideLength = minSideLength;
        }
    }
}
