package com.dortefen.hybrid.publish.activity.media;

import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.album.PicFlowData;
import com.dortefen.utils.PicItem;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Helpers of the picture flow: the select mode the page asked for, and removing the files the
 * editor wrote for an item.
 */
public final class PicFlowUtils {
    private PicFlowUtils() {
    }

    /**
     * The "selectMode" extra of the flow (see CommonPhotoSelectController), or "".
     */
    public static String getSelectMode(PicFlowData flowData) {
        Bundle extras = flowData == null ? null : flowData.getExtras();
        String mode = extras == null ? null : extras.getString("selectMode");
        return mode == null ? "" : mode;
    }

    /**
     * Deletes, on the IO thread, the edited copy of the item (its editPath), which the editor wrote;
     * the user's original file is left alone. Returns null when there is nothing to delete.
     */
    public static Subscription deletePicItemFiles(PicItem item) {
        if (item == null || TextUtils.isEmpty(item.editPath) || TextUtils.equals(item.editPath, item.path)) {
            return null;
        }
        final String editPath = item.editPath;
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                File file = new File(editPath);
                subscriber.onNext(file.exists() && file.delete());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean deleted) {
            }
        });
    }
}
