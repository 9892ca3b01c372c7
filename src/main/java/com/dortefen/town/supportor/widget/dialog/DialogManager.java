/*
 * Keeps one shared queue and the wrapper now on screen; show either displays a wrapper at once or,
 * while the current one is showing, appends it to the queue. showNow installs a dismiss listener
 * that clears current and pulls the next queued wrapper, so each dismissal drives the queue
 * forward. A wrapper whose activity is finishing is skipped and the next one is tried.
 */
package com.dortefen.town.supportor.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import java.util.LinkedList;

/**
 * Shows app dialogs one at a time: a dialog asked for while another is up waits in the queue and
 * is shown when the current one is dismissed.
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();
    private LinkedList<CommonDialogWrapper> queue;
    private CommonDialogWrapper current;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initDialogQueue() {
        if (queue == null) {
            queue = new LinkedList<>();
        }
    }

    public synchronized void show(CommonDialogWrapper wrapper) {
        if (wrapper == null || wrapper.getDialog() == null) {
            return;
        }
        initDialogQueue();
        if (current != null && current.isShowing()) {
            // A wrapper that is already queued or already current is not added a second time.
            if (!queue.contains(wrapper) && wrapper != current) {
                queue.add(wrapper);
            }
            return;
        }
        showNow(wrapper);
    }

    private void showNow(final CommonDialogWrapper wrapper) {
        if (isFinishing(wrapper.getDialog().getContext())) {
            current = null;
            showNext();
            return;
        }
        current = wrapper;
        wrapper.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                synchronized (DialogManager.this) {
                    // Clears current only while it is still this wrapper, so a late dismiss of an
                    // older dialog does not drop the one now showing.
                    if (current == wrapper) {
                        current = null;
                    }
                    showNext();
                }
            }
        });
        wrapper.show();
    }

    private void showNext() {
        while (queue != null && !queue.isEmpty()) {
            CommonDialogWrapper next = queue.poll();
            // Entries with no Dialog are dropped and the loop moves on to the next.
            if (next != null && next.getDialog() != null) {
                showNow(next);
                return;
            }
        }
    }

    private static boolean isFinishing(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found; a context with no Activity
        // behind it counts as not finishing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).isFinishing();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
