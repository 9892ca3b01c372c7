/*
 * Describes one image or video attachment, from its local file through upload to its server path,
 * and records where it came from. Callers set the public fields directly and update state while
 * uploading. isUploadSuccess and exists read those fields to decide whether the item is finished
 * and whether anything still backs it. The class is Serializable, so it can be written with Java
 * serialization.
 */
package com.dortefen.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * 图片bean类，代表一个正在上传或者已上传的图片
 * 
 */

public class PicItem implements Serializable {

    /**
     * Values of itemType; the constructors accept only these two.
     */
    public static final int ITEM_TYPE_IMG = 0;
    public static final int ITEM_TYPE_VIDEO = 1;

    /**
     * Values of fromType; TYPE_NETWORK makes isUploadSuccess return true whatever the state is.
     */
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_NETWORK = 3;
    public static final int TYPE_EDIT = 4;

    public final int itemType;
    public String path;
    public String editPath;
    public String serverPath;
    /**
     * Starts as UNKNOW; only SUCCESS is read in this class, and callers move the item through the
     * other states.
     */
    public PicState state = PicState.UNKNOW;
    public int fromType;

    public String videoPath; // 视频路径
    public String videoServerPath;

    public int requestCount;

    /**
     * Always creates an image item, so the video fields stay null.
     */
    public PicItem(String path, int fromType) {
        this.path = path;
        this.fromType = fromType;
        itemType = ITEM_TYPE_IMG;
    }

    /**
     * @param itemType 只有ITEM_TYPE_IMG和ITEM_TYPE_VIDEO两种选择
     */
    public PicItem(int itemType) {
        // Any other value throws, so itemType is always IMG or VIDEO. With this constructor path
        // stays null and fromType stays 0, which matches no TYPE_ constant.
        if (itemType == ITEM_TYPE_IMG || itemType == ITEM_TYPE_VIDEO) {
            this.itemType = itemType;
        } else {
            throw new RuntimeException("itemType=" + itemType
                    + " must be PicItem.ITEM_TYPE_IMG=" + ITEM_TYPE_IMG
                    + " or PicItem.ITEM_TYPE_VIDEO=" + ITEM_TYPE_VIDEO);
        }

    }

    public boolean isUploadSuccess() {
        if (state == PicState.SUCCESS || fromType == TYPE_NETWORK) { // 网络图片视为上传成功
            return true;
        } else {
            // Without SUCCESS or a network origin, a non-empty serverPath counts as uploaded for
            // an image. A video needs both paths: serverPath set but videoServerPath null gives
            // false.
            if (itemType == ITEM_TYPE_IMG) {
                return !TextUtils.isEmpty(serverPath);
            } else if (itemType == ITEM_TYPE_VIDEO) {
                return !TextUtils.isEmpty(serverPath) && !TextUtils.isEmpty(videoServerPath);
            } else {
                return false;
            }
        }
    }

    /**
     * Checks local files in the order path, editPath, videoPath, then accepts any non-empty server
     * path, so an item with no local file but serverPath set still exists. The null checks come
     * first because a File cannot be built from null.
     */
    public boolean exists() {
        if (null != path && new File(path).exists()) {
            return true;
        } else if (null != editPath && new File(editPath).exists()) {
            return true;
        } else if (null != videoPath && new File(videoPath).exists()) {
            return true;
        } else if (!TextUtils.isEmpty(serverPath) || !TextUtils.isEmpty(videoServerPath)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "PicItem{" + "itemType=" + itemType + ", editPath='" + editPath + '\'' + ", path='"
                + path + '\'' + ", serverPath='" + serverPath + '\'' + ", state=" + state
                + ", fromType=" + fromType
                + ", videoPath='" + videoPath + '\''
                + ", videoServerPath='" + videoServerPath + '\''
                + ", requestCount=" + requestCount
                + '}';
    }

    public enum PicState {
        UNKNOW, UPLOADING, SUCCESS, FAIL
    }

}
