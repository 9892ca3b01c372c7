/*
 * Builds a dialog asking whether the app may send notifications, shows it straight away, and turns
 * button clicks into Listener2 callbacks. The constructor registers three button ids with this
 * object as the click handler. It then fills the title and body text with the app's label and
 * hands the wrapper to DialogManager. Both confirm buttons call onAccept and the cancel button
 * calls onDecline, and each of these clicks then dismisses the dialog.
 */
package com.dortefen.town.supportor.push.permission;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortefen.town.supportor.R;
import com.dortefen.town.supportor.widget.dialog.BaseDialog2;
import com.dortefen.town.supportor.widget.dialog.CommonDialogWrapper;
import com.dortefen.town.supportor.widget.dialog.DialogManager;
import com.dortefen.town.supportor.widget.dialog.item.DialogButton;

import java.util.ArrayList;
import java.util.List;

public class NotificationPermissionDialog extends BaseDialog2 {
    private Context mContext;
    private CommonDialogWrapper dialogWrapper;
    private NotificationPermissionDialog.Listener2 listener;

    public NotificationPermissionDialog(Context context, Listener2 l) {
        this.mContext = context;
        this.listener = l;
        List<DialogButton> dialogButtons = new ArrayList<>();
        // Each button is bound by id inside the layout given below, with this dialog receiving the
        // clicks through onDialogClick.
        DialogButton confirmBtn = new DialogButton(R.id.supportor_confd_btn, null, this);
        DialogButton confirmOpenBtn = new DialogButton(R.id.supportor_confd_open_btn, null, this);
        DialogButton cancelBtn = new DialogButton(R.id.supportor_confd_cancel_btn, null, this);
        dialogButtons.add(confirmBtn);
        dialogButtons.add(confirmOpenBtn);
        dialogButtons.add(cancelBtn);
        // Cancelable and touch-outside are both off, so the back key and taps outside do not close
        // it. A button or dismissDialog must close it.
        this.dialogWrapper = new CommonDialogWrapper(context).init().setCancelable(false).setCanceledOnTouchOutside(false).setContent(R.layout.supportor_notification_pocket_dialog, dialogButtons);
        Dialog dialog = this.dialogWrapper.getDialog();
        TextView title = (TextView) dialog.findViewById(R.id.supportor_confd_title_txt);
        TextView content = (TextView) dialog.findViewById(R.id.supportor_confd_content_txt);
        // Looks up the application label from its resource id so it can be inserted into the title
        // text.
        String packageName = mContext.getResources().getString(mContext.getApplicationInfo().labelRes);
        title.setText(this.mContext.getString(R.string.supportor_title_1) + packageName + this.mContext.getString(R.string.supportor_title_1) + "想给您发送通知");
        content.setText(this.mContext.getString(R.string.supportor_title_1) + "通知" + this.mContext.getString(R.string.supportor_title_1) + "可能包括提醒，声音，这些可在设置中配置");
        // Shown from inside the constructor, so creating an instance displays the dialog at once.
        DialogManager.getInstance().show(this.dialogWrapper);
    }

    @Override
    public void onDialogClick(View v, CommonDialogWrapper wrapper, Bundle bundle) {
        if (v != null) {
            int id = v.getId();
            // Both confirm ids take the same accept path.
            if (id == R.id.supportor_confd_open_btn || id == R.id.supportor_confd_btn) {
                // With no listener set, a click neither reports nor dismisses, and the dialog
                // stays on screen.
                if (this.listener != null) {
                    this.listener.onAccept();
                    // The listener runs before dismissal, while the dialog is still showing.
                    this.dismissDialog();
                }
            } else if (id == R.id.supportor_confd_cancel_btn) {
                if (this.listener != null) {
                    this.listener.onDecline();
                    this.dismissDialog();
                }
            }
        }

    }

    /**
     * Also called after each handled click. The owner can call it to close the dialog without
     * triggering any listener callback.
     */
    public void dismissDialog() {
        if (this.dialogWrapper != null) {
            this.dialogWrapper.dismiss();
        }

    }

    /**
     * Receives the user's choice. Clicks on views other than the three buttons call neither
     * method.
     */
    public interface Listener2 {
        void onAccept();

        void onDecline();
    }
}
