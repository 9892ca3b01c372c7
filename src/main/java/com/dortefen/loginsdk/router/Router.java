/*
 * Maps an operate code from a Request to the SDK screen or action that serves it, through one
 * shared instance. route picks an activity class and, for the account activity, a page tag. Social
 * codes go to ThirdManager, and codes with no page end in a failed result. The host may set a
 * ComponmentFactory first to swap the one-tap login fragment.
 */
package com.dortefen.loginsdk.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.loginsdk.activity.account.UserCommonWebActivity;
import com.dortefen.loginsdk.activity.account.UserPhoneFragmentActivity;
import com.dortefen.loginsdk.activity.account.gatewaylogin.GatewayLoginActivity;
import com.dortefen.loginsdk.activity.account.gatewaylogin.GatewayLoginFragment;
import com.dortefen.loginsdk.biometric.login.BiometricLoginActivity;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.LoginSDKBeanParser;
import com.dortefen.loginsdk.network.ApiUrls;
import com.dortefen.loginsdk.thirdapi.ThirdManager;

/**
 * Turns an operate code into the screen or action that serves it.
 */
public class Router {
    private static final String TAG = "Router";
    private static final Router INSTANCE = new Router();
    /**
     * Shared by every caller of get(); null until setComponmentFactory is called.
     */
    private ComponmentFactory componmentFactory;

    public static Router get() {
        return INSTANCE;
    }

    public void setComponmentFactory(ComponmentFactory factory) {
        this.componmentFactory = factory;
    }

    /**
     * Falls back to the SDK fragment both when no factory is set and when the factory returns
     * null, so callers always get a fragment.
     */
    public Fragment getGatewayLoginFragmentPage() {
        Fragment custom = componmentFactory == null ? null : componmentFactory.createGatewayLoginFragment();
        return custom != null ? custom : GatewayLoginFragment.newInstance();
    }

    /**
     * Path tail of the H5 page for a web code; 22 and 40 also reach the web activity in route and
     * fall to "account" here.
     */
    private static String webPage(int operate) {
        switch (operate) {
            case 3:
                return "bindphone";
            case 5:
                return "unbindphone";
            case 20:
                return "findpwd";
            case 37:
                return "setpassword";
            case 41:
                return "appeal";
            default:
                return "account";
        }
    }

    public void route(Context context, Request request) {
        int operate = request.getOperate();
        Bundle params = request.getParams();
        Class<? extends Activity> target = null;
        String tag = null;
        // Codes 15 and 16 leave tag null, so no tag extra is written for that activity.
        switch (operate) {
            case 1:
            case 35:
                target = UserAccountFragmentActivity.class;
                tag = UserAccountFragmentActivity.LOGIN_TAG;
                break;
            case 2:
                target = UserAccountFragmentActivity.class;
                tag = UserAccountFragmentActivity.REGISTER_TAG;
                break;
            case 21:
                target = UserAccountFragmentActivity.class;
                tag = UserAccountFragmentActivity.PHONE_TAG;
                break;
            case 15:
            case 16:
                target = UserPhoneFragmentActivity.class;
                break;
            case 33:
                target = GatewayLoginActivity.class;
                break;
            case 44:
                target = BiometricLoginActivity.class;
                break;
            case 3:
            case 5:
            case 20:
            case 22:
            case 37:
            case 40:
            case 41:
                target = UserCommonWebActivity.class;
                break;
            case 10:
            case 11:
            case 24:
            case 25:
            case 26:
            case 43:
                // These codes start no activity and pass no callback; ThirdManager's own paths
                // dispatch the result.
                ThirdManager.getInstance().handleThirdRequest(request, null);
                return;
            default:
                break;
        }
        // Any code not listed above lands here and still gets a failed result with a cancelled
        // bean.
        if (target == null) {
            LOGGER.d(TAG, "no page for operate " + operate);
            LoginSDKBean bean = LoginSDKBeanParser.getLoginSDKBeanAsLoginCancelled("不支持的操作", request);
            LoginRequestUtils.dispatchResult(operate, false, "不支持的操作", bean);
            return;
        }
        // The request is rebuilt only when params exist and hold no jump URL. A caller's URL is
        // kept, and null params leave the request as it is. Example: operate 20 gives the base URL
        // + "h5/findpwd".
        if (target == UserCommonWebActivity.class && params != null
                && params.getString("com.dortefen:loginsdk:web_jump_url") == null) {
            request = new Request.Builder().setExtra(params).setOperate(operate)
                    .setJumpLoginUrl(ApiUrls.getBaseUrl() + "h5/" + webPage(operate)).create();
        }
        Intent intent = new Intent(context, target);
        intent.putExtra(LoginRequestUtils.KEY_REQUEST, request);
        if (tag != null) {
            intent.putExtra(UserAccountFragmentActivity.TAG_KEY, tag);
        }
        // Caller intent flags come from params under KEY_FLAGS; 0 or absent adds none.
        int flags = params == null ? 0 : params.getInt(Request.KEY_FLAGS, 0);
        if (flags != 0) {
            intent.addFlags(flags);
        }
        // Starting an activity from a non-activity context, such as the application, needs a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
