/*
 * Shows a home popup made of one image, which opens a jump action when tapped, and a close button
 * that appears only after the image is set. The constructor builds a non-cancelable wrapper with
 * the close button hidden. show() displays it only when there is an image URL. onImageSet sizes
 * the image to the screen, posts showCloseButton and logs a show event. onDialogClick handles
 * image and close taps, telling the optional ActionListener before it dismisses and logs.
 */
package com.dortefen.star.client.center.home.dialog;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.imagepipeline.image.ImageInfo;
import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.star.client.R;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.town.supportor.widget.dialog.BaseDialog2;
import com.dortefen.town.supportor.widget.dialog.CommonDialogWrapper;
import com.dortefen.town.supportor.widget.dialog.DialogManager;
import com.dortefen.town.supportor.widget.dialog.item.DialogButton;

import java.util.ArrayList;
import java.util.List;

public class StarHomeDialog extends BaseDialog2 {
    public static final String ACTION_ENTER = "enter";
    public static final String ACTION_CLOSE = "close";
    public static final String DIALOG_TAG = "HOME_DIALOG_TAG";


    private final Context mContext;
    public CommonDialogWrapper dialogWrapper;
    private StarHomeDialogBean bean;
    private ActionListener clickListener;

    public StarHomeDialog(final Context context, StarHomeDialogBean bean) {
        mContext = context;

        // On this early return dialogWrapper stays null, which show() and showCloseButton() both
        // check.
        if (bean == null || mContext == null) {
            return;
        }

        this.bean = bean;
        List<DialogButton> listData = new ArrayList<>();
        DialogButton buttonContent = new DialogButton(R.id.image, bean.adImageUrl, this);
        listData.add(buttonContent);

        DialogButton buttonClose = new DialogButton(R.id.buttonClose, null, this);
        listData.add(buttonClose);

        try {
            dialogWrapper =
                    new CommonDialogWrapper(context)
                            .init()
                            .setTag(DIALOG_TAG)
                            .setContent(R.layout.star_dialog_home, listData)
                            .setCancelable(false);
            // INVISIBLE rather than GONE keeps the button's layout space, so showing it later does
            // not shift the image. The wrapper is already assigned when this runs, so a failure
            // here still leaves a dialog that can be shown.
            View closeButton = dialogWrapper.findViewById(R.id.buttonClose);
            closeButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            LogUtil2.error(e);
        }
    }

    public void show() {
        if (dialogWrapper != null && bean != null && !TextUtils.isEmpty(bean.adImageUrl)) {
            DialogManager.getInstance().show(dialogWrapper);
        }
    }

    public void setClickListener(ActionListener listener) {
        clickListener = listener;
    }


    @Override
    public void onDialogClick(View view, CommonDialogWrapper dialog, Bundle bundle) {
        if (view == null)
            return;

        int id = view.getId();
        if (id == R.id.image) {
            // An image tap with no jump action is ignored completely: no listener call, no dismiss
            // and no log.
            if (bean == null || TextUtils.isEmpty(bean.adJumpAction) || mContext == null)
                return;

            if (clickListener != null) {
                clickListener.onAction(ACTION_ENTER);
            }

            TransferHandler.jump(mContext, bean.adJumpAction);
            dialog.dismiss();

            if (bean != null) {
                ActionLogBuilder
                        .create()
                        .setPageType("tzpop")
                        .setActionType("popclick")
                        .setCommonParams(bean.logParams)
                        .setCustomParams("popname", bean.popname)
                        .attachEventStrategy()
                        .post();
            }
        }

        if (id == R.id.buttonClose && dialog != null) {
            if (clickListener != null) {
                clickListener.onAction(ACTION_CLOSE);
            }
            dialog.dismiss();

            if (bean != null) {
                ActionLogBuilder
                        .create()
                        .setPageType("tzpop")
                        .setActionType("popclose")
                        .attachEventStrategy()
                        .setCommonParams(bean.logParams)
                        .setCustomParams("popname", bean.popname)
                        .post();
            }
        }
    }

    @Override
    public void onImageSet(View view, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
        if (view != null && view.getId() == R.id.image) {
            applyImageSize(view, imageInfo);
            // Posting runs showCloseButton later on the UI thread, after the new size is set, so
            // the close button shows only once an image has been delivered.
            view.post(this::showCloseButton);

            if (bean != null) {
                ActionLogBuilder
                        .create()
                        .setPageType("tzpop")
                        .setActionType("popshow")
                        .attachEventStrategy()
                        .setCommonParams(bean.logParams)
                        .setCustomParams("popname", bean.popname)
                        .post();
            }
        }
    }

    private void showCloseButton() {
        if (dialogWrapper != null) {
            View close = dialogWrapper.findViewById(R.id.buttonClose);
            close.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCloseClick(View view) {
        // Dismisses without telling the ActionListener or logging, unlike the close-button path in
        // onDialogClick.
        if (dialogWrapper != null) {
            dialogWrapper.dismiss();
        }
    }

    private void applyImageSize(View view, @Nullable ImageInfo imageInfo) {
        // The image is capped at 85% of screen width and 70% of screen height; these caps are also
        // the size used when the image's dimensions are unknown or zero.
        float maxWidth = view.getResources().getDisplayMetrics().widthPixels * 0.85f;
        float maxHeight = view.getResources().getDisplayMetrics().heightPixels * 0.7f;
        float showWidth = maxWidth;
        float showHeight = maxHeight;

        if (imageInfo != null && imageInfo.getWidth() != 0 && imageInfo.getHeight() != 0) {
            // Scales image pixels by density / 2. Example at density 3 on a 1080 × 2340 screen
            // with a 750 × 1000 image: ratio 1.5 gives 1125 × 1500, and the caps are 918 × 1638.
            float ratio = view.getResources().getDisplayMetrics().density / 2.0f;
            showWidth = (int) ((imageInfo.getWidth() * ratio) + 0.5F);
            showHeight = (int) ((imageInfo.getHeight() * ratio) + 0.5F);

            // Continuing the example: 1125 > 918, so both sides scale by 918 / 1125 = 0.816,
            // giving 918 × 1224 with the aspect ratio kept.
            if (showWidth > maxWidth) {
                float max = showWidth;
                ratio = maxWidth / max;
                showWidth = maxWidth;
                showHeight *= ratio;
            }

            // Runs after the width cap, so a result that is still too tall shrinks again in
            // proportion; in the example 1224 ≤ 1638, so it stays 918 × 1224.
            if (showHeight > maxHeight) {
                float max = showHeight;
                ratio = maxHeight / max;
                showHeight = maxHeight;
                showWidth *= ratio;
            }
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) showWidth;
        params.height = (int) showHeight;
        view.setLayoutParams(params);
    }

    /**
     * Receives ACTION_ENTER or ACTION_CLOSE from onDialogClick.
     */
    public interface ActionListener {
        void onAction(String action);
    }
}
