/*
 * Callbacks for an image editing view: opening each tool panel, rotating the image, and receiving
 * the local path of a saved image.
 */
package com.dortefen.hybrid.publish.edit;

/**
 * 图片编辑功能
 */
public interface EditActions {

    void showCropPanel();

    void showRotatePanel();

    void showFilterPanel();

    void showTextPanel();

    void showStickerPanel();

    void showDoodlePanel();

    void showMosaicPanel();

    void rotate();

    void onImageSaved(String path);

    void onImagePathReady(String path);
}
