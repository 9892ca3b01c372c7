/*
 * Groups album constants as nested interfaces, whose fields are implicitly public static final.
 * AlbumActionNames holds the string names for album steps such as changing album, taking a
 * picture, publishing and uploading. AlbumPlaceholder declares nothing.
 */
package com.dortefen.album;

/**
 * 相册相关的常量
 **/
public interface AlbumContract {

    interface AlbumPlaceholder {}

    interface AlbumActionNames{
        String ACTION_CHANGE_ALBUM      = "changealbum"; //更换相册
        String ACTION_OTHER_ADD_PICTURE = "otheraddpicture"; //其他加图
        String ACTION_PICTURE_VIEW1     = "pictureview1";
        String ACTION_PICTURE_VIEW2     = "pictureview2";
        String ACTION_TAKE_PICTURE      = "takepicture"; //去拍照
        String ACTION_PUBLISH           = "publish";
        String ACTION_PIC_UPZIP         = "picupzip";
        String ACTION_PIC_UPLOAD        = "picupload";

        String ACTION_ADD_PICTURE = "addpicture";
    }
}
