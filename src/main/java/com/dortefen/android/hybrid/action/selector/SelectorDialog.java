/*
 * Builds a bottom-anchored, full-width dialog with a title, confirm and cancel buttons and a
 * wheel, and fills it from a SelectorData on each show. show first empties the wheel and sets the
 * texts and button visibility. It then finds the default row's index on an IO thread and, back on
 * the main thread, loads the rows and scrolls to that index. The buttons notify the listener and
 * then dismiss the dialog, and every dismissal, whatever its cause, also reaches the listener's
 * onDismiss. The views are built once in the constructor and reused by every show.
 */
package com.dortefen.android.hybrid.action.selector;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.widget.wheel.WheelView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectorDialog {
    private SelectorAdapter adapter;
    private TextView cancelButton;
    private TextView confirmButton;
    private SelectorData data;
    private Dialog dialog;
    private LayoutInflater inflater;
    private SelectorListener listener;
    private View rootView;
    private TextView titleText;
    private WheelView wheelView;
    /**
     * Stays empty; resetWheel shows it so the previous rows disappear while the new index is being
     * found.
     */
    private ArrayList<SelectorItem> items = new ArrayList<>();
    private Context context;

    public interface SelectorListener {
        void onCancel();

        void onDismiss();

        void onSelect(SelectorItem selectorItem);
    }

    public SelectorDialog(Context context, SelectorListener listener) {
        this.context = context;
        this.listener = listener;
        this.dialog = new Dialog(context, R.style.hybrid_dialog_full_translucent);
        this.dialog.setContentView(createView());
        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                SelectorDialog.this.onShown();
            }
        });
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SelectorDialog.this.onDismissed();
            }
        });
        // The window sits at the bottom of the screen, full width and as tall as its content.
        Window dialogWindow = this.dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private View createView() {
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = this.inflater.inflate(R.layout.hybrid_selector_view, null);
        this.confirmButton = (TextView) this.rootView.findViewById(R.id.confirm_button);
        this.cancelButton = (TextView) this.rootView.findViewById(R.id.cancel_button);
        this.titleText = (TextView) this.rootView.findViewById(R.id.title_txt);
        this.wheelView = (WheelView) this.rootView.findViewById(R.id.wheelview);
        // Starts with no list, so the wheel has zero rows until show loads them.
        this.adapter = new SelectorAdapter(this.context, null, this.wheelView);
        this.wheelView.setViewAdapter(this.adapter);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click to the analytics agent before handling it.
                WmdaAgent.onViewClick(v);
                // onSelect runs only when rows exist and the wheel's index falls inside them;
                // otherwise only the dismissal below reaches the listener, as onDismiss.
                if (SelectorDialog.this.listener != null && SelectorDialog.this.data != null && SelectorDialog.this.data.items != null && SelectorDialog.this.data.items.size() > 0) {
                    int index = SelectorDialog.this.wheelView.getCurrentItem();
                    if (index >= 0 && index < SelectorDialog.this.data.items.size()) {
                        SelectorItem selectedItem = SelectorDialog.this.data.items.get(index);
                        SelectorDialog.this.listener.onSelect(selectedItem);
                    }
                }
                // Dismissal comes after the listener call, so a listener can mark the session
                // finished before its onDismiss arrives.
                SelectorDialog.this.dialog.dismiss();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                if (SelectorDialog.this.listener != null) {
                    SelectorDialog.this.listener.onCancel();
                }
                SelectorDialog.this.dialog.dismiss();
            }
        });
        return this.rootView;
    }

    public void show(SelectorData selectorData) {
        resetWheel();
        // Outside taps dismiss the dialog by default; when data is given, its spaceTapDismiss
        // value overrides this.
        this.dialog.setCanceledOnTouchOutside(true);
        this.data = selectorData;
        if (selectorData != null) {
            this.dialog.setCanceledOnTouchOutside(selectorData.spaceTapDismiss);
            if (!TextUtils.isEmpty(this.data.title)) {
                this.titleText.setText(this.data.title);
            } else {
                this.titleText.setText("");
            }
            // Each button is shown only when its text is non-empty, so a request with no
            // cancel_txt has no cancel button.
            if (!TextUtils.isEmpty(this.data.cancelText)) {
                this.cancelButton.setVisibility(View.VISIBLE);
                this.cancelButton.setText(this.data.cancelText);
            } else {
                this.cancelButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(this.data.confirmText)) {
                this.confirmButton.setVisibility(View.VISIBLE);
                this.confirmButton.setText(this.data.confirmText);
            } else {
                // Without confirm text the title is cleared as well, replacing whatever was set
                // above.
                this.confirmButton.setVisibility(View.GONE);
                this.titleText.setText("");
            }
            loadSelection();
        }
        // Showing only when hidden lets a second show call refresh a dialog that is already on
        // screen.
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    /**
     * Puts the empty list into the wheel and selects index 0, so stale rows from an earlier show
     * are gone before loadSelection fills in the new ones.
     */
    private void resetWheel() {
        this.adapter.setItems(this.items);
        this.adapter.notifyDataInvalidated();
        this.wheelView.setCurrentItem(0);
    }

    // Looks up the index of the default item off the main thread, then shows the items at that index.
    private void loadSelection() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                selectIndex(subscriber);
            }

            public void selectIndex(Subscriber<? super Integer> subscriber) {
                int index = 0;
                // Finds the first row whose id equals the default's id, with two nulls counted as
                // equal. For row ids a, b, b and default b the index is 1. With no match, no
                // default or no rows the index stays 0.
                if (SelectorDialog.this.data != null && SelectorDialog.this.data.items != null && SelectorDialog.this.data.selected != null) {
                    int n = SelectorDialog.this.data.items.size();
                    int i = 0;
                    while (true) {
                        if (i >= n) {
                            break;
                        }
                        if (!TextUtils.equals(SelectorDialog.this.data.selected.id, SelectorDialog.this.data.items.get(i).id)) {
                            i++;
                        } else {
                            index = i;
                            break;
                        }
                    }
                }
                subscriber.onNext(Integer.valueOf(index));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer index) {
                showSelection(index);
            }

            public void showSelection(Integer index) {
                // The rows are loaded only now; then the wheel is moved to the found index and
                // asked to redraw.
                SelectorDialog.this.adapter.setItems(SelectorDialog.this.data.items);
                SelectorDialog.this.wheelView.setCurrentItem(index.intValue());
                SelectorDialog.this.wheelView.postInvalidate();
            }
        });
    }

    private void onShown() {
    }

    /**
     * Forwards every dismissal, including those that follow a button press.
     */
    private void onDismissed() {
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }
}
