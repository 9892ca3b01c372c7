/*
 * Callback a picker calls when the user confirms or cancels a choice.
 */
package com.dortefen.views.picker;

public interface SelectorLinstener {
    void onConfirm();

    void onCancel();
}
