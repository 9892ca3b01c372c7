/*
 * Sends the user through the login SDK and, after a successful login, on to a target route.
 * createJumpEntity builds the jump description that points at this page, passing a source tag
 * under KEY_JUMP_FROM. In onCreate the routing fields are injected, mLoginCallback is registered
 * and the SDK login page is launched. When the login result arrives, the callback navigates to
 * routeUrl if login succeeded, then unregisters itself and finishes this Activity in every case.
 */
package com.dortefen.trade.api.transfer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.wbrouter.annotation.Autowired;
import com.dortefen.wbrouter.annotation.Route;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.bean.RoutePacket;

@Route(value = "/star/login_middle", name = "登录")
public class JumpMiddleActivity extends Activity {

    public static final String LOGIN_PAGE_TYPE = "login_middle";
    public static final String KEY_JUMP_FROM = "KEY_JUMP_FROM";
    public static final String KEY_ROUTE_URL = "ROUTE_URL";

    @Autowired(name = KEY_JUMP_FROM)
    public String from;
    @Autowired(name = KEY_ROUTE_URL)
    public String routeUrl;

    public static JumpEntity createJumpEntity(String from) {
        JumpEntity jumpEntity = new JumpEntity();
        jumpEntity.setPagetype(LOGIN_PAGE_TYPE);
        jumpEntity.setTradeline("star");

        jumpEntity.setFinish(false);
        jumpEntity.setLogin(false);

        jumpEntity.putCommonParam(KEY_JUMP_FROM, from);
        return jumpEntity;
    }

    /**
     * Uses "0" as the source tag when the caller gives none.
     */
    public static JumpEntity createJumpEntity() {
        return createJumpEntity("0");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate and before the launch, so routeUrl is set by the
        // time the login callback reads it.
        WBRouter.inject(this);
        super.onCreate(savedInstanceState);

        LoginClient.register(mLoginCallback);
        LoginClient.launch(this,
                new Request.Builder()
                        .setOperate(33)
                        .setSocialEntranceEnable(true)
                        .setCloseButtonEnable(true)
                        .setRegistEnable(false)
                        .setAccountLoginSwitchEnable(false)
                        .setLogoResId(2131231068)
                        .create());
    }

    private LoginCallback mLoginCallback = new SimpleLoginCallback() {
        @Override
        public void onLogin58Finished(boolean success, String msg, @Nullable LoginSDKBean bean) {
            super.onLogin58Finished(success, msg, bean);
            if (success && !TextUtils.isEmpty(routeUrl)) {
                RoutePacket routePacket = new RoutePacket(routeUrl);
                // Routes whose page type is login_middle or login are dropped, so a successful
                // login never leads back into a login page.
                if (!LOGIN_PAGE_TYPE.equals(routePacket.getPageType()) && !"login".equals(routePacket.getPageType())) {
                    WBRouter.navigation(JumpMiddleActivity.this, routePacket);
                }
            }
            // Unregistering and finishing also happen on failure, so this page closes after one
            // login result whether or not it succeeded.
            LoginClient.unregister(this);
            finish();
        }
    };
}
