/*
 * Offers to switch to a given location, showing its area text with cancel and confirm buttons. It
 * limits how often it appears. The constructor builds the wrapper. showDialog hands the wrapper to
 * DialogManager only when no cancel time is stored or a week has passed since that time. In
 * onDialogClick, confirm saves the location and notifies the optional callback, while cancel
 * stores the current time that showDialog reads back.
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
import com.dortefen.town.supportor.widget.dialog.CommonDialogWrapper;
import com.dortefen.town.supportor.widget.dialog.DialogManager;
import com.dortefen.town.supportor.widget.dialog.BaseDialog2;
import com.dortefen.town.supportor.widget.dialog.item.DialogButton;

import java.util.ArrayList;
import java.util.List;

public class CityChangeDialog extends BaseDialog2 {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALTERNATE = 1;

    /**
     * Set through setEventCallBack and called only after a confirm click, once the location is
     * saved and the dialog dismissed.
     */
    public static interface CityChangeDialogEventCallBack {
        void onLocationConfirmed(LocationBean bean);
    }

    private final Context mContext;
    private final LocationBean locationBean;
    /**
     * 604,800,000 ms, one week: 7*24*60*60 gives 604,800 as an int, and the 1000L factor makes the
     * product a long.
     */
    private long SHOW_INTERVAL_MS = 7 * 24 * 60 * 60 * 1000L;

    private CityChangeDialogEventCallBack callBack;

    public CommonDialogWrapper dialogWrapper;

    private int changeType;

    public CityChangeDialog(final Context context, final LocationBean locationBean) {
        this(context, locationBean, TYPE_DEFAULT);
    }

    public CityChangeDialog(final Context context, final LocationBean locationBean, int type) {
        mContext = context;
        this.locationBean = locationBean;
        // With a null location nothing is built and dialogWrapper stays null. showDialog then does
        // nothing, but getDialogWrapper returns null.
        if (this.locationBean == null) return;
        this.changeType = type;

        List<DialogButton> binderBeenList = new ArrayList<>();
        binderBeenList.add(new DialogButton(R.id.tz_change_location_content, locationBean.getTzShowArea()));
        // Cancel and confirm pass this dialog as their third argument, and onDialogClick branches
        // on these two ids.
        binderBeenList.add(new DialogButton(R.id.tz_change_location_cancel, null, this));
        binderBeenList.add(new DialogButton(R.id.tz_change_location_confirm, null, this));

        dialogWrapper = new CommonDialogWrapper(context)
                .init()
                .setContent(R.layout.star_city_change_dialog, binderBeenList)
                .setCancelable(true)
        ;
    }

    public void showDialog() {
        if (locationBean == null) return;
        long nowTime = System.currentTimeMillis();
        long lastShowTime = RxDataManager.getInstance().createSPPersistent().getLongSync("showDialogTime");
        // Example: after a cancel three days ago the gap is 259,200,000 ms, which is below the
        // interval, so nothing shows. A stored value of zero or less always shows the dialog.
        if (lastShowTime <= 0 || nowTime - lastShowTime >= SHOW_INTERVAL_MS) {
            DialogManager.getInstance().show(dialogWrapper);
            MapStatsTracker.getInstance().writeLogSimple("tzlauncher", "returnlocal", MapStatsTracker.COMMON_PARAMS_KEY);
        }
    }

    @Override
    public void onDialogClick(View root, CommonDialogWrapper dialogWrapper, Bundle savedInstanceState) {
        final int childId = root.getId();
        // Confirm stores no timestamp, so later calls are throttled only by an earlier cancel.
        if (childId == R.id.tz_change_location_confirm) {
            // 确定修改地点
            LocationHelper.saveLocation(locationBean);
            MapStatsTracker.getInstance().writeLogSimple("tzlauncher", "returnlocaltrue", MapStatsTracker.COMMON_PARAMS_KEY);
            this.dialogWrapper.dismiss();
            if (callBack!=null){
                callBack.onLocationConfirmed(locationBean);
            }
        } else if (childId == R.id.tz_change_location_cancel) {
            // 取消修改地点
            MapStatsTracker.getInstance().writeLogSimple("tzlauncher", "returnlocalfalse", MapStatsTracker.COMMON_PARAMS_KEY);
            // This is the only place the time is written, so declining hides the dialog for a
            // week.
            RxDataManager.getInstance().createSPPersistent().putLongSync("showDialogTime", System.currentTimeMillis());
            this.dialogWrapper.dismiss();
        }
    }

    public CommonDialogWrapper getDialogWrapper() {
        return dialogWrapper;
    }

    public void setEventCallBack(CityChangeDialogEventCallBack eventCallBack) {
        this.callBack = eventCallBack;
    }
}
