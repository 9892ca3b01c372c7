/*
 * Declares the callbacks a cashier page raises toward its host: submitting, retrying with an
 * order, cancelling, abandoning or repeating a payment, closing a dialog and tracking events.
 */
package com.telnetor.sdk.logic.pay;

import com.telnetor.sdk.order.Order;

/**
 * What the cashier page asks of its host.
 */
public interface PayContract {

    interface PayCallback {
        void onSubmit();

        void onRetry(Order order);

        void onCancelPay();

        void onAbandonPay();

        void onRepeatPay();

        void onDialogClosed();

        void trackEvent(String type, String action, boolean balanceChecked);
    }
}
