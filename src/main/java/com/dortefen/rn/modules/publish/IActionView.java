package com.dortefen.rn.modules.publish;

/**
 * An activity that can open the publish page's photo selection dialog.
 */
public interface IActionView {
    void showPhotoSelectDialog();
}
