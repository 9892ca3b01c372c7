package com.dortefen.loginsdk.internal;

import com.dortefen.loginsdk.views.base.RequestLoadingView;

/**
 * A host page told by its fragments how a login step ended: 0 success, 1 result, 2 cancel.
 */
public interface LoginActionCallback {
    void onAction(int typeValue, String msg, RequestLoadingView... loadingView);
}
