/*
 * Forwards panel and rotate commands unchanged to an EditActions view, and saves edited bitmaps
 * through an ImageSaver. Saving subscribes on the RxJava IO scheduler and delivers results back on
 * the Android main thread. saveImage reports through onImageSaved and saveImageIfValid through
 * onImagePathReady. An unmodified image is never written; its null path is reported at once on the
 * caller's thread.
 */
package com.dortefen.hybrid.publish.edit;

import android.graphics.Bitmap;
import android.text.TextUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImageEditPresenter {

    private ImageSaver processor;
    private EditActions view;

    public ImageEditPresenter(ImageSaver processor, EditActions view) {
        this.processor = processor;
        this.view = view;
    }

    /**
     * 保存图片
     *
     * @param modified 是否是 修改过的图片
     */
    public void saveImage(Bitmap bitmap, boolean modified) {
        // An unmodified image is not written, so the view receives null synchronously, the same
        // value a failed save produces below.
        if (!modified) {
            view.onImageSaved(null);
            return;
        }
        processor.saveBitmap(bitmap)
                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failed save reports a null path, so onImageSaved is still called.
                    @Override
                    public void onError(Throwable e) {
                        view.onImageSaved(null);
                    }

                    @Override
                    public void onNext(Object o) {
                        // onNext casts the emitted item to String, so the saver's observable is
                        // expected to emit the saved file path.
                        handleResult((String) o);
                    }

                    public void handleResult(String localPath) {
                        view.onImageSaved(localPath);
                    }
                });
    }

    public void saveImageIfValid(Bitmap bitmap, boolean modified) {
        // Unlike saveImage, results go to onImagePathReady, and after a save only a non-empty path
        // reaches it; onError and an empty result make no call to the view.
        if (!modified) {
            view.onImagePathReady(null);
            return;
        }
        processor.saveBitmap(bitmap)
                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((String) o);
                    }

                    public void handleResult(String localPath) {
                        //编辑图片保存成功后的回调(带本地路径)
                        if (!TextUtils.isEmpty(localPath)) {
                            view.onImagePathReady(localPath);
                        }
                    }
                });
    }

    /**
     * The remaining methods delegate one-to-one to the view and keep no state of their own.
     */
    public void rotate() {
        view.rotate();
    }

    public void showCropPanel() {
        view.showCropPanel();
    }

    public void showRotatePanel() {
        view.showRotatePanel();
    }

    public void showFilterPanel() {
        view.showFilterPanel();
    }

    public void showTextPanel() {
        view.showTextPanel();
    }

    public void showStickerPanel() {
        view.showStickerPanel();
    }

    public void showDoodlePanel() {
        view.showDoodlePanel();
    }

    public void showMosaicPanel() {
        view.showMosaicPanel();

    }
}
