/*
 * Wraps an android.app.Dialog behind a fluent setup in which init() must come first, because
 * setContent, setCancelable and setCanceledOnTouchOutside use the dialog it creates without a null
 * check. setContent inflates the layout and, for each DialogButton, fills the matching view with
 * its content and sends clicks to the button's BaseDialog2. The dismiss listener is fixed once in
 * init and forwards to whatever listener is stored later, which lets DialogManager attach its
 * queue logic after the dialog is built. show, dismiss and isShowing do nothing harmful when init
 * was never called.
 */
package com.dortefen.town.supportor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.town.supportor.widget.dialog.item.DialogButton;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

/**
 * Builds a plain Dialog from a layout and a list of DialogButtons, and is what DialogManager
 * queues and shows.
 */
public class CommonDialogWrapper {
    private final Context context;
    private Dialog dialog;
    private String tag;
    private DialogInterface.OnDismissListener dismissListener;

    public CommonDialogWrapper(Context context) {
        this.context = context;
    }

    public CommonDialogWrapper init() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Registered once here, and it reads the field when the dismiss happens, so
        // setOnDismissListener can change the target at any later point without touching the
        // Dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(d);
                }
            }
        });
        return this;
    }

    public CommonDialogWrapper setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public CommonDialogWrapper setContent(int layoutId, List<DialogButton> buttons) {
        final View root = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(root);
        if (buttons != null) {
            for (final DialogButton button : buttons) {
                // A button whose id is not in this layout is skipped, so one list can name views
                // that some layouts lack.
                final View view = root.findViewById(button.viewId);
                if (view == null) {
                    continue;
                }
                // Null content leaves the view as the layout defines it; only the click handler is
                // attached.
                if (button.content != null) {
                    bindContent(view, button);
                }
                if (button.handler != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The Bundle passed to the handler is always null on this path.
                            button.handler.onDialogClick(v, CommonDialogWrapper.this, null);
                        }
                    });
                }
            }
        }
        return this;
    }

    private void bindContent(final View view, final DialogButton button) {
        // SimpleDraweeView is tested before ImageView because it is an ImageView subclass; in the
        // other order it would be loaded with setImageURI and never get the Fresco load callback.
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setController(Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(button.content))
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            if (button.handler != null) {
                                button.handler.onImageSet(view, imageInfo, animatable);
                            }
                        }
                    }).build());
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageURI(Uri.parse(button.content));
            // A plain ImageView gives no load callback, so onImageSet is called at once, with null
            // image info and a null animatable.
            if (button.handler != null) {
                button.handler.onImageSet(view, null, null);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setText(button.content);
        }
    }

    public CommonDialogWrapper setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CommonDialogWrapper setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Package-private: only classes in this package, such as DialogManager, can set it.
     */
    void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public View findViewById(int id) {
        return dialog.findViewById(id);
    }

    /**
     * False before init(), so it can be asked of a wrapper that was never set up.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Checking isShowing turns a repeated dismiss into a no-op.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
