/*
 * call makes one synchronous content-provider round trip per request and writes the outcome into
 * the Response, while observe installs, once per LoginHandle, a broadcast receiver that forwards
 * each login broadcast through WalleRouter. The two share only the module name "login", used as
 * the provider selection and as the dispatch prefix. The results field is set at most once.
 */
package com.dortefen.trade.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.dortefen.commons.utils.PublicPreferencesProvider;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.WalleRouter;
import com.dortefen.walle.annotation.Action;
import com.dortefen.walle.components.ComHandle;
import com.dortefen.walle.ext.login.LoginApi;

/**
 * The login component that LoginApi reaches through the router: login/call hands a query code (below 1000) or a
 * command code to the "login" dispatcher of PublicPreferencesProvider; login/observeLogin passes the results that
 * dispatcher broadcasts under the ACCESS_LOGIN_STATE permission on to LoginApi's receivers.
 */
public class LoginHandle extends ComHandle {
    /**
     * Passed as the selection of both provider calls, which picks the login dispatcher, and also
     * used as the prefix of the dispatched observeLogin route.
     */
    private static final String MODULE = "login";
    private static final String COMMAND_KEY = "login.command";
    private static final String RESULT_KEY = "login.result";

    private BroadcastReceiver results;

    @Action(uri = "login/call")
    public void call(Context context, Request request, Response response) {
        // A missing command becomes -1, which takes the query path; the request code also defaults
        // to -1, and both travel as text in selectionArgs, e.g. {"3", "7"}.
        int code = request.getInt(COMMAND_KEY, -1);
        String[] args = {String.valueOf(code), String.valueOf(request.getInt(LoginApi.requestCodeKey, -1))};
        // Command codes of 1000 and up go through update, whose row count is ignored, so the
        // response gets neither a result nor a result code.
        if (code >= 1000) {
            context.getContentResolver().update(PublicPreferencesProvider.getBaseUri(), null, MODULE, args);
            return;
        }
        try (Cursor cursor = context.getContentResolver().query(PublicPreferencesProvider.getBaseUri(), null, MODULE, args, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                // -100 marks a missing or empty cursor; a row whose first column is null returns
                // with nothing set.
                response.setResultCode(-100);
            } else if (cursor.getType(0) == Cursor.FIELD_TYPE_INTEGER) {
                // the dispatchers answer yes/no as 1/0
                response.putBoolean(RESULT_KEY, cursor.getInt(0) != 0);
            } else if (!cursor.isNull(0)) {
                response.putString(RESULT_KEY, cursor.getString(0));
            }
        }
    }

    @Action(uri = "login/observeLogin", type = Action.Type.REGISTER)
    public synchronized void observe(Context context, Request request, Response response) {
        // The null check under synchronized keeps a single receiver, so later registrations return
        // at once and rely on the first one's forwarding.
        if (results != null) {
            return;
        }
        results = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Each broadcast gets a fresh Response with code 0 and the whole Intent as the
                // result, dispatched to login/observeLogin.
                Response result = new Response();
                result.setResultCode(0);
                result.putParcelable(RESULT_KEY, intent);
                WalleRouter.dispatch(MODULE + "/observeLogin", result);
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{LoginApi.tradelineLoginAction, LoginApi.socialBindAction,
                LoginApi.phoneBindAction, LoginApi.wxAuthAction, LoginApi.wxUnbindAction}) {
            filter.addAction(action);
        }
        // Registered on the application context so the receiver outlives the calling page; senders
        // need the login-state permission, and because the receiver is not exported, broadcasts
        // from other apps are not received.
        context.getApplicationContext().registerReceiver(results, filter, LoginApi.accessLoginStatePermission, null,
                Context.RECEIVER_NOT_EXPORTED);
    }
}
