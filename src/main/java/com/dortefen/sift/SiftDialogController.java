/*
 * Runs the filter popup for one tab and the columns of pages inside it. The caller sets the
 * anchor, bundle and listeners, then calls init and then show. init builds the
 * SiftTransitionDialog once, makes a horizontal LinearLayout the page container and pushes the
 * first page. Actions from the pages come back through handleAction. The back key goes to the
 * rightmost page. Closing the dialog drops every page, so each opening needs init again before
 * show.
 */
package com.dortefen.sift;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.dortefen.R;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.sift.base.ControllerBase;
import com.dortefen.sift.base.ControllerListener;
import com.dortefen.sift.base.PageContainer;
import com.dortefen.sift.base.PageController;
import com.dortefen.views.SiftTransitionDialog;
import com.dortefen.views.TransitionDialog;

/**
 * The popup a filter tab of SiftProfession opens under the tab bar. For the area and subway tab
 * (the bundle carries SIFT_ENTER_ACTION, HANDLE_AREAS or HANDLE_DATA) it shows SiftAreaPage,
 * which opens the next level beside it. A "select" from a page goes to the listener and closes
 * the popup; "back" closes the rightmost page, or the popup when only one is left. Filter lists
 * of other tabs have no page here and open nothing.
 */
public class SiftDialogController extends PageContainer implements DialogInterface.OnDismissListener,
        TransitionDialog.TransitionDialogListener {
    private static final String TAG = "SiftDialogController";

    public interface DismissListener {
        void onDismissed();
    }

    /**
     * Gets every "select" and any action this class does not handle itself; it may be null, and
     * each use checks for that.
     */
    private ControllerListener mListener;
    private View mAnchorView;
    private DismissListener mDismissListener;
    private Bundle mBundle;
    private FilterBean mFilterBean;
    private SiftInterface.FROM_TYPE mFromType;
    /**
     * Null until the first init call, so show and dismissDialog do nothing before then. After that
     * the same dialog is reused on every init.
     */
    private SiftTransitionDialog mDialog;
    private String mFullPath;

    public SiftDialogController(Context context, ControllerListener listener) {
        super(context);
        mListener = listener;
    }

    /** The list's category path, handed to the pages (some log by it). */
    public void setFullPath(String fullPath) {
        mFullPath = fullPath;
    }

    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
    }

    public SiftDialogController setDismissListener(DismissListener dismissListener) {
        mDismissListener = dismissListener;
        return this;
    }

    public SiftDialogController setBundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    public SiftDialogController setFilterBean(FilterBean filterBean) {
        mFilterBean = filterBean;
        return this;
    }

    public SiftDialogController setFromType(SiftInterface.FROM_TYPE fromType) {
        mFromType = fromType;
        return this;
    }

    public SiftDialogController setControllerListener(ControllerListener listener) {
        mListener = listener;
        return this;
    }

    /** Builds the popup (once) and its first page for the current bundle. */
    public void init() {
        // Only the first init call builds the dialog; later calls only rebuild the pages.
        if (mDialog == null) {
            final SiftTransitionDialog dialog = new SiftTransitionDialog(getContext(), 0, mAnchorView);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setOnDismissListener(this);
            dialog.setTransitionDialogListener(this);
            dialog.setContentView(R.layout.base_sift_dialog_out);
            // A tap on the sift_out view closes the popup the same way a selection does.
            dialog.findViewById(R.id.sift_out).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissOut();
                }
            });
            LinearLayout pages = new LinearLayout(getContext());
            pages.setOrientation(LinearLayout.HORIZONTAL);
            ((ViewGroup) dialog.findViewById(R.id.sift_body)).addView(pages,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // pushPage adds each page view here with weight 1 and width 0, so two open columns
            // share the width equally.
            setContainer(pages);
            mDialog = dialog;
        }
        // Drops the pages left from an earlier init, so the column list always starts again from
        // the first page.
        clearPages();
        // A null bundle counts as empty, and an empty bundle has none of the keys below, so no
        // page is pushed.
        Bundle bundle = mBundle == null ? new Bundle() : mBundle;
        if (bundle.containsKey(SiftInterface.ENTER_ACTION) || bundle.containsKey(SiftInterface.HANDLE_AREAS)
                || bundle.containsKey(SiftInterface.HANDLE_DATA)) {
            SiftAreaPage page = new SiftAreaPage(getContext(), this, bundle);
            page.setFullPath(mFullPath);
            // clearOthers is true; the animate flag is ignored by PageContainer.
            pushPage(page, true, false);
        } else {
            // With no page pushed the count stays 0, so a following show returns without opening
            // the popup.
            LOGGER.d(TAG, "no page for from type " + mFromType + ", filter " + (mFilterBean == null ? null : mFilterBean.getFilterType()));
        }
    }

    public void show() {
        if (mDialog == null || getPageCount() == 0) {
            return;
        }
        if (mAnchorView != null) {
            // Binds the current anchor on every show, so an anchor set after the dialog was built
            // still takes effect.
            mDialog.bindAnchorView(mAnchorView);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean handleAction(ControllerBase controllerBase, String action, Bundle data) {
        // The listener gets the selection before the popup is asked to close.
        if ("select".equals(action)) {
            if (mListener != null) {
                mListener.handleAction(controllerBase, action, data);
            }
            if (mDialog != null) {
                mDialog.dismissOut();
            }
            return true;
        } else if ("back".equals(action)) {
            // With two columns, back removes the right one and returns popPage's true. With a
            // single column it closes the popup.
            if (getPageCount() > 1) {
                return popPage();
            }
            if (mDialog != null) {
                mDialog.dismissOut();
            }
            return true;
        }
        // Returns false when there is no listener or the listener does not handle the action.
        return mListener != null && mListener.handleAction(controllerBase, action, data);
    }

    @Override
    public boolean onBack() {
        // Only the rightmost page sees the back key. The result is false when no page is open, and
        // PageController's default onBack also returns false.
        PageController top = getTopPage();
        return top != null && top.onBack();
    }

    @Override
    public boolean onTransitionDialogBack() {
        // The dialog's own back handling goes through the same path as onBack.
        return onBack();
    }

    @Override
    public void showAfterAnimation() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removes every page view and calls each page's onDestroy. The page count becomes 0, so
        // show does nothing until init runs again.
        clearPages();
        if (mDismissListener != null) {
            mDismissListener.onDismissed();
        }
    }
}
