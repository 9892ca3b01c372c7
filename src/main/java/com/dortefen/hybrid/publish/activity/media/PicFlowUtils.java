package com.dortefen.hybrid.publish.activity.media;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.album.PicFlowData;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.utils.PicItem;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Helpers of the picture flow: the select mode the page asked for, its log parameter, the check
 * before the list is handed back, and removing the files the editor wrote for an item.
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

    /** The flow's log parameter: its category id, or "". */
    public static String getLogParams(PicFlowData flowData) {
        String cateId = flowData == null ? null : flowData.getCateId();
        return cateId == null ? "" : cateId;
    }

    /**
     * Whether the list may be handed back: no more items than the flow allows and, in
     * "onlyImageOrOnlyOneVideo", a video only on its own. Otherwise the user is told why.
     */
    public static boolean checkBeforeFinish(Context context, List<PicItem> items, PicFlowData flowData) {
        if (items == null || flowData == null) {
            return true;
        }
        int max = flowData.getMaxImageSize();
        if (max > 0 && items.size() > max) {
            ToastUtils.showToast(context, "最多只能选择" + max + "个");
            return false;
        }
        if ("onlyImageOrOnlyOneVideo".equals(getSelectMode(flowData)) && items.size() > 1) {
            for (PicItem item : items) {
                if (item.itemType == PicItem.ITEM_TYPE_VIDEO) {
                    ToastUtils.showToast(context, "视频只能单独上传一个");
                    return false;
                }
            }
        }
        return true;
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
