/*
 * Binds a bitmap Observable to a BitmapSpanDrawable that can be placed in a span before the image
 * exists; start loads on the io scheduler, and on the main thread stores each bitmap in the
 * drawable and asks the owning RichTextHelper to redraw.
 */
package com.dortefen.views.imagespan;

import android.graphics.Bitmap;

import com.dortefen.rx.utils.RxWubaSubsriber;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImageSpanLoader {

    private BitmapSpanDrawable drawable;//文本所显示的图片
    private Observable<Bitmap> source;//返回Bitmap
    /**
     * Weak, so a pending load does not keep the helper and its TextView reachable; once cleared,
     * bitmaps still reach the drawable but no redraw is requested.
     */
    private WeakReference<RichTextHelper> ownerRef;


    public ImageSpanLoader(Observable<Bitmap> bitmapObs,RichTextHelper owner){
        source = bitmapObs;
        ownerRef = new WeakReference<>(owner);
        drawable = new BitmapSpanDrawable();
    }

    //订阅并加载图片
    public void start(){
        source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber() {
                    @Override
                    public void onNext(Object o) {
                        onBitmapReady((Bitmap)o);
                    }

                    public void onBitmapReady(Bitmap bitmap) {
                        // A null bitmap is ignored, so any default bitmap already in the drawable
                        // stays.
                        if(bitmap == null){
                            return;
                        }

                        RichTextHelper owner = ownerRef.get();
                        drawable.mBitmap = bitmap;
                        drawable.invalidateSelf();
                        if (owner != null){
                            owner.invalidate();
                        }
                    }
                });
    }

    public BitmapSpanDrawable getDrawable() {
        return drawable;
    }
}
