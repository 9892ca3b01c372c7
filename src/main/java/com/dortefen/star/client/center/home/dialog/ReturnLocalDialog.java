/*
 * Offers to switch the saved location to the one passed in, through a popup with confirm and
 * cancel buttons. The constructor builds the dialog content from the location's display area.
 * showDialog shows it only if no cancel was ever recorded or the last cancel is at least a week
 * old. Confirm saves the location, logs, dismisses and tells the listener; cancel logs, stores the
 * current time under the shared preference key and dismisses.
 */
package com.dortefen.star.client.center.home.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dortefen.rx.RxDataManager;
import com.dortefen.star.client.R;
import com.dortefen.star.client.map.stats.MapStatsTracker;
import com.dortefen.town.supportor.location.LocationHelper;
import com.dortefen.town.supportor.location.model.LocationBean;
import com.dortefen.town.supportor.widget.dialog.BaseDialog2;
import com.dortefen.town.supportor.widget.dialog.CommonDialogWrapper;
import com.dortefen.town.supportor.widget.dialog.DialogManager;
import com.dortefen.town.supportor.widget.dialog.item.DialogButton;

import java.util.ArrayList;
import java.util.List;

public class ReturnLocalDialog extends BaseDialog2 {
    private final Context mContext;
    public static final int MODE_DEFAULT = 0; //常规弹窗
    public static final int MODE_ALT = 1;
    private int displayMode;
    public CommonDialogWrapper dialogWrapper;
    private ReturnLocalListener confirmListener;

    private final LocationBean locationBean;
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in int arithmetic before it is
     * widened to long.
     */
    private long showIntervalMillis = 7 * 24 * 60 * 60 * 1000;//间隔1周显示一次

    public ReturnLocalDialog(final Context context, final LocationBean currentLocationBean, int mode) {
        mContext = context;
        locationBean = currentLocationBean;

        // With a null location no wrapper is built, so dialogWrapper and getDialogWrapper() stay
        // null; showDialog checks the same condition so it never shows a missing wrapper.
        if (locationBean == null)
            return;

        displayMode = mode;

        List<DialogButton> listData = new ArrayList<>();
        DialogButton buttonContent = new DialogButton(R.id.tvTitle, locationBean.getTzShowArea());
        listData.add(buttonContent);

        // Passing this as the handler sends taps on both buttons to onDialogClick.
        DialogButton buttonCancel = new DialogButton(R.id.tvCancel, null, this);
        listData.add(buttonCancel);

        DialogButton buttonConfirm = new DialogButton(R.id.tvConfirm, null, this);
        listData.add(buttonConfirm);

        dialogWrapper =
                new CommonDialogWrapper(context)
                        .init()
                        .setContent(R.layout.start_dialog_return_local, listData)
                        .setCancelable(true);
    }

    public ReturnLocalDialog(final Context context, final LocationBean locationBean) {
        this(context, locationBean, MODE_DEFAULT);
    }

    public void showDialog() {
        if (locationBean == null) {
            return;
        }

        long now = System.currentTimeMillis();
        long lastClickTime = RxDataManager.getInstance().createSPPersistent().getLongSync("showDialogTime");
        // Only a cancel writes the stored time, so 0 or a missing value means the dialog was never
        // cancelled. For example, a cancel 3 days ago gives 259,200,000 < 604,800,000, and the
        // dialog stays hidden.
        if (lastClickTime <= 0 || (now - lastClickTime) >= showIntervalMillis) {
            DialogManager.getInstance().show(dialogWrapper);
            MapStatsTracker.getInstance().writeLogSimple("tzlauncher", "returnlocal", MapStatsTracker.COMMON_PARAMS_KEY);
        }
    }

    @Override
    public void onDialogClick(View view, CommonDialogWrapper dialog, Bundle bundle) {
        if (view.getId() == R.id.tvConfirm) {
            // Confirm does not write the stored time, so it does not start the one-week quiet
            // period.
            LocationHelper.saveLocation(locationBean);
            MapStatsTracker.getInstance().writeLogSimple("tzlauncher", "returnlocaltrue", MapStatsTracker.COMMON_PARAMS_KEY);
            dialogWrapper.dismiss();
            if(confirmListener != null)
                confirmListener.onConfirm(locationBean);
        } else if (view.getId() == R.id.tvCancel) {
            MapStatsTracker.getInstance().writeLogSimple("tzlauncher", "returnlocalfalse", MapStatsTracker.COMMON_PARAMS_KEY);
            RxDataManager.getInstance().createSPPersistent().putLongSync("showDialogTime", System.currentTimeMillis());
            dialogWrapper.dismiss();
        }
    }

    public CommonDialogWrapper getDialogWrapper() {
        return dialogWrapper;
    }

    public void setConfirmListener(ReturnLocalListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Called after the chosen location has already been saved.
     */
    public interface ReturnLocalListener {
        void onConfirm(LocationBean locationBean);
    }
}
