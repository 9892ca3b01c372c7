/*
 * Holds the request and result codes, plus the Intent extra keys under which AlbumUtils passes
 * picture paths, the upload path, the page type and the JavaScript callback.
 */
package com.dortefen.album;

public interface AlbumExtraKeys {
    int REQUEST_CODE_ALBUM = 0x999;
    int RESULT_CODE_ALBUM = 0x9999;

    String EXTRA_CAMERA_ALBUM_PATH = "extra_camera_album_path";
    String EXTRA_IMAGE_UPLOAD_SERVER_PATH = "image_upload_server_path";
    String EXTRA_CAMERA_ALBUM_PAGE_TYPE = "extra_camera_album_page_type";
    String EXTRA_JAVASCRIPT_CALLBACK = "extra.javascript.callback";
}
