package com.dortefen.town.supportor.widget.dialog;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.imagepipeline.image.ImageInfo;

/**
 * A dialog built with CommonDialogWrapper: receives the clicks of its DialogButtons and the
 * "image shown" event of image buttons.
 */
public abstract class BaseDialog2 {

    public abstract void onDialogClick(View view, CommonDialogWrapper dialog, Bundle bundle);

    /** An image button finished loading its picture. */
    public void onImageSet(View view, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
    }

    public void onCloseClick(View view) {
    }
}
