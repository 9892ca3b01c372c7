/*
 * Loads a bitmap in the background and shows it through a drawable handed out before loading ends.
 * The observable runs on the IO scheduler and delivers on the main thread, where each non-null
 * bitmap replaces the drawable's bitmap. It then redraws the drawable and, if it is still
 * reachable, the host text view, which is held only weakly.
 */
package com.dortefen.views.advanced;

import android.graphics.Bitmap;

import com.dortefen.rx.utils.RxWubaSubsriber;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用于异步加载图片
 */
public class RemoteDrawableTask {
    private URLDrawable drawable;
    private Observable<Bitmap> bitmapObservable;
    private WeakReference<WubaAdvancedTextView> viewRef;

    public RemoteDrawableTask(Observable<Bitmap> bitmapObservable, WubaAdvancedTextView host) {
        this.bitmapObservable = bitmapObservable;
        viewRef =new WeakReference<>(host);
        drawable = new URLDrawable();
    }

    public void start() {
        bitmapObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber() {
                    @Override
                    public void onNext(Object o) {
                        updateBitmap((Bitmap) o);
                    }

                    public void updateBitmap(Bitmap bitmap) {
                        // Null emissions are ignored, so any placeholder bitmap stays.
                        if (bitmap != null) {
                            WubaAdvancedTextView host = viewRef.get();
                            drawable.mBitmap = bitmap;
                            drawable.invalidateSelf();
                            if (host != null) {
                                host.invalidate();
                            }
                        }
                    }
                });
    }

    public URLDrawable getDrawable() {
        return drawable;
    }
}
