/*
 * Background task that decodes an image from a local file path on a worker thread and hands the
 * bitmap, or a failure, to a listener on completion. The code only reads a file that already
 * exists. An empty path, a missing file or a decode exception yields null, and null becomes
 * onDownloadError.
 */
package com.dortefen.share.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.utils.PicUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;

import java.io.File;

class DownloadImageTask extends ConcurrentAsyncTask<String, String, Bitmap> {

  private OnDownloadImageListener listener;
  private int maxSize;

  @Override
  protected Bitmap doInBackground(String ... params) {
    return decodeImage(params);
  }

  @Override
  protected void onPostExecute(Bitmap bitmap) {
    deliverResult(bitmap);
  }

  public interface OnDownloadImageListener {

    void onDownloadSuccess(Bitmap bitmap);

    void onDownloadError();
  }

  DownloadImageTask(int maxSize) {
    this.maxSize = maxSize;
  }

  protected Bitmap decodeImage(String ... params) {
    // Only the first parameter is used; any others are ignored.
    String path = params[0];
    if (TextUtils.isEmpty(path)) {
      return null;
    }
    try {
      final File imageFile = new File(path);
      final boolean exists = imageFile.exists();
      if (exists) {
        return makeBitmap(path);
      }
    } catch (Exception e) {
      ShareLogger.error("DownloadImageTask", "doInBackground", e);
    }
    return null;
  }

  /**
   * If no listener is set, the result is dropped.
   */
  protected void deliverResult(Bitmap result) {
    if (result == null) {
      if (listener != null) {
        listener.onDownloadError();
      }
    } else {
      if (listener != null) {
        listener.onDownloadSuccess(result);
      }
    }
  }

  private Bitmap makeBitmap(String filePath) {
    // Decoding is handed to PicUtils with -1 and the maxSize given at construction.
    return PicUtils.makeNormalBitmap(filePath, -1, maxSize);
  }

  void setListener(OnDownloadImageListener listener) {
    this.listener = listener;
  }
}
