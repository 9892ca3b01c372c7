package com.dortefen.sift.base;

import android.os.Bundle;

/**
 * Receives what a filter page reports: "select" with the chosen item's bundle, "back", and the
 * back key.
 */
public interface ControllerListener {
    boolean handleAction(ControllerBase controllerBase, String action, Bundle data);

    boolean onBack();
}
