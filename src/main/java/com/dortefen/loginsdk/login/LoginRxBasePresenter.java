package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.utils.ErrorCode;

import com.dortefen.loginsdk.internal.AccountStore;
import com.dortefen.loginsdk.internal.LoginEventDispatcher;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.network.RequestBuilder;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.network.ResponseParser;
import com.dortefen.loginsdk.network.WuBaRequest;

import java.util.Map;

/**
 * Base of the login presenters: keeps the page's UIActions by id and hands results to them while
 * a page is attached; runs passport requests and cancels the running one on exit.
 */
public class LoginRxBasePresenter {
    protected Context mContext;
    private final SparseArray<UIAction> actions = new SparseArray<>();
    private Object owner;
    private WuBaRequest<?> running;

    public LoginRxBasePresenter(Context context) {
        this.mContext = context;
    }

    public LoginRxBasePresenter() {
        this(null);
    }

    public void attach(Object owner) {
        this.owner = owner;
    }

    public void detach() {
        this.owner = null;
    }

    /** Leaves the page: the running request is cancelled. */
    public void onExit() {
        cancelRequest();
    }

    public void cancelRequest() {
        if (running != null) {
            running.cancel();
            running = null;
        }
    }

    public void setActivity(Activity activity) {
        this.mContext = activity;
    }

    /** The request that opened the page of this presenter, or null without a page. */
    protected Request getLoginRequest() {
        Activity activity = getActivity();
        return activity == null ? null : LoginRequestUtils.getRequest(activity.getIntent());
    }

    /** A request with only an operate code, for results of flows that started without one. */
    protected Request mockRequest(int operate) {
        return new Request.Builder().setOperate(operate).create();
    }

    protected Pair<Boolean, PassportCommonBean> mapLoginData(boolean success, PassportCommonBean bean) {
        return new Pair<>(success, bean);
    }

    /** Fills the message of a failed answer from the error table when the server gave none. */
    protected void checkCode(PassportCommonBean bean) {
        if (bean != null && TextUtils.isEmpty(bean.getMsg())) {
            bean.setMsg(ErrorCode.getErrorMsg(bean.getCode()));
        }
    }

    protected Activity getActivity() {
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    protected boolean activityValid() {
        Activity activity = getActivity();
        return owner != null && (activity == null || !activity.isFinishing());
    }

    protected void addActionWith(int id, UIAction action) {
        actions.put(id, action);
    }

    @SuppressWarnings("unchecked")
    protected void callActionWith(int id, Object value) {
        UIAction action = actions.get(id);
        if (action != null && owner != null) {
            action.onUpdateUIElements(value);
        }
    }

    /** Posts to the passport and parses the common answer. */
    protected void postPassport(String url, Map<String, String> params, ResponseCallback<PassportCommonBean> callback) {
        cancelRequest();
        RequestBuilder<PassportCommonBean> builder = new WuBaRequest.PostBuilder<PassportCommonBean>(url);
        running = builder.addParams(params).setParser(new ResponseParser<PassportCommonBean>() {
            @Override
            public PassportCommonBean parser(String json) {
                return PassportCommonBean.parse(json);
            }
        }).setCallback(callback).build().execute();
    }

    /**
     * Passport callback of the login requests: a success stores the account and tells the open
     * login pages; the page gets (success, answer), or (false, null) on a network error.
     */
    protected ResponseCallback<PassportCommonBean> loginCallback(final int actionId) {
        return new ResponseCallback<PassportCommonBean>() {
            @Override
            public void onSuccess(PassportCommonBean response) {
                boolean ok = response != null && response.isSucc();
                if (ok) {
                    AccountStore.save(response);
                    LoginEventDispatcher.dispatch(LoginEventDispatcher.EVENT_LOGIN, true, response.getMsg(), response);
                }
                callActionWith(actionId, new android.util.Pair<Boolean, PassportCommonBean>(ok, response));
                if (ok) {
                    // handed on here, as BiometricPresenter does: the pages only close themselves
                    Request request = getLoginRequest();
                    LoginRequestUtils.dispatchResult(request == null ? 1 : request.getOperate(), true, response.getMsg(),
                            com.dortefen.loginsdk.model.LoginSDKBeanParser.getLoginSDKBean(response, request));
                }
            }

            @Override
            public void onError(Exception e) {
                callActionWith(actionId, new android.util.Pair<Boolean, PassportCommonBean>(false, null));
            }

            @Override
            public void onCancel() {
            }
        };
    }
}
