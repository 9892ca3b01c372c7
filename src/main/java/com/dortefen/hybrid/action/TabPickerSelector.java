/*
 * Shows a tabbed picker dialog with animations and passes the chosen item to a listener.
 */
package com.dortefen.hybrid.action;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentManager;

import com.dortefen.hybrid.beans.PublishPickerSelectBean;
import com.dortefen.hybrid.view.TabPickerSelectDialog;

import rx.Subscription;

public class TabPickerSelector {
    /**
     * Receives the item chosen in the dialog.
     */
    public interface OnPickListener {
        void onPicked(PublishPickerSelectBean result);
    }
    private Context mContext;
    private final OnPickListener listener;
    private PublishPickerSelectBean pickerBean;
    private Subscription subscription;
    private FragmentManager mFragmentManager;

    public TabPickerSelector(Context context, FragmentManager fragmentManager, OnPickListener listener ) {
        this.mContext = context;
        this.listener = listener;
        mFragmentManager = fragmentManager;
    }

    public  void destory(){

    }

    /**
     * Calls the listener directly; the constructor does not check for null, so a null listener
     * would throw here.
     */
    protected void notifySelected(PublishPickerSelectBean obj) {

        listener.onPicked(obj);
    }

    public void showPicker(PublishPickerSelectBean pickerBean) {
        // A new dialog is built on every call, using the pickerBean parameter.
        final TabPickerSelectDialog dialog = new TabPickerSelectDialog(mContext, pickerBean, new TabPickerSelectDialog.PickerSelectListener(){

            @Override
            public void onSelected(PublishPickerSelectBean obj) {
                notifySelected(obj);
            }
        });

        // Both animations are loaded from raw resource ids on each call.
        Animation animationIn = AnimationUtils.loadAnimation(mContext, 2130772067);
        Animation animationOut = AnimationUtils.loadAnimation(mContext, 2130772073);
        dialog.setTransitionAnimation(animationIn, animationOut);
        if (!dialog.isShowing()) {

            dialog.show();

        }
    }
}
