package com.dortefen.loginsdk.auth;

import com.dortefen.loginsdk.auth.bean.RequestAuthBean;
import com.dortefen.loginsdk.auth.bean.ResponseAuthBean;
import com.dortefen.loginsdk.task.callback.ICallback;

/**
 * The authorisation under way: the asking app's request, and where its answer goes.
 */
public class AuthManager {
    private static final AuthManager INSTANCE = new AuthManager();
    private RequestAuthBean requestAuthBean;
    private ICallback<ResponseAuthBean> resultCallback;

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public void setRequestAuthBean(RequestAuthBean bean, ICallback<ResponseAuthBean> callback) {
        this.requestAuthBean = bean;
        this.resultCallback = callback;
    }

    public RequestAuthBean getRequestAuthBean() {
        return requestAuthBean;
    }

    /** Hands the answer to the asking app once and ends the authorisation. */
    public void deliver(ResponseAuthBean bean) {
        ICallback<ResponseAuthBean> cb = resultCallback;
        resultCallback = null;
        requestAuthBean = null;
        if (cb != null) {
            cb.call(bean);
        }
    }
}
