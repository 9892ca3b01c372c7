/*
 * Answers login queries and login-service commands that arrive as string arrays through
 * PreferencesProviderDispatcher, all backed by LoginClient. doOnPreferencesQuery reads a type code
 * from args[0] and returns one login value in a one-row cursor, such as user ID, ticket or
 * nickname, or a bind or login state as 1 or 0. doOnPreferencesUpdate reads a service code from
 * args[0] and a request code from args[1], then logs out, launches an SDK page, or starts a
 * third-party unbind. Each launch registers the shared mCallback first; whichever callback method
 * fires sends the result as a permission-guarded broadcast and unregisters mCallback.
 */
package com.dortefen.trade.login;

import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PreferencesProviderDispatcher;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;

public class LoginPreferenceImpl implements PreferencesProviderDispatcher {
    private final String TAG = LoginPreferenceImpl.class.getSimpleName();

    /**
     * Only the application context is kept, so this object can outlive whatever component built it
     * and still send broadcasts.
     */
    private Context mApplicationContext;

    /**
     * Set to true by the three social-bind commands and cleared only inside onSocialAccountBound,
     * after it reports from_content_provider true.
     */
    private boolean isSocialBindRequesting = false;

    public LoginPreferenceImpl(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    @Override
    public MatrixCursor doOnPreferencesQuery(String[] args) {
        // An absent, empty or non-numeric args gives -1, which falls to the default branch and
        // leaves the value null.
        int index = index(args);
        LOGGER.d(TAG, "handle query event:" + index);
        Object o = null;
        try {
            switch (index) {
                case 0:
                    o = LoginClient.getUserID(mApplicationContext);
                    break;

                // Type 3 is logged but leaves the value null, so its row looks the same as an
                // unknown type's.
                case 3:
                    LOGGER.d(TAG, "unsupported data type:" + index);
                    break;

                case 4:
                    // Asks for the ticket named PPU under a fixed domain string.
                    o = LoginClient.getTicket(mApplicationContext, ".portal.example", "PPU");
                    break;

                case 5:
                    o = LoginClient.getUserHeaderImageUrl(mApplicationContext);
                    break;

                case 6:
                    o = LoginClient.getNickname(mApplicationContext);
                    break;

                case 7:
                    // Boolean states are stored as Integer 1 or 0, so a reader can take them with
                    // getInt on the single column.
                    o = LoginClient.isLogin(mApplicationContext) ? 1 : 0;
                    break;

                case 8:
                    o = LoginClient.isWeChatBound(mApplicationContext) ? 1 : 0;
                    break;

                case 9:
                    o = LoginClient.isPhoneBound(mApplicationContext) ? 1 : 0;
                    break;

                case 10:
                    o = LoginClient.isQQBound(mApplicationContext) ? 1 : 0;
                    break;

                case 11:
                    o = LoginClient.getFingerPoint();
                    break;

                case 12:
                    o = LoginClient.getGender();
                    break;

                case 1:
                    o = LoginClient.getUserName(mApplicationContext);
                    break;

                case 2:
                    o = LoginClient.getUserPhone(mApplicationContext);
                    break;

                default:
                    LOGGER.e(TAG, "unsupported data type:" + index);
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // 始终返回一个单列的MatrixCursor，不支持的类型其值为null
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"value"});
        // The row is added even when o is null, so a caller's moveToFirst always succeeds and a
        // null cell means no value.
        matrixCursor.addRow(new Object[]{o});
        return matrixCursor;
    }

    @Override
    public void doOnPreferencesUpdate(String[] selectArgs) {
        int index = index(selectArgs);
        // requestCode is -1 when args has fewer than two entries or args[1] is not numeric; it
        // only travels into the SDK request bundle.
        int requestCode = requestCode(selectArgs);
        LOGGER.d(TAG, "handle service call:" + index + "|" + requestCode);

        // Service codes run consecutively from 0x0003E8 to 0x0003F3; each case fixes the SDK
        // operate value, and any other code is only logged.
        switch (index) {
            case 0x0003E8:
                // Logout registers no callback, so this class sends no broadcast for it.
                LoginClient.logoutAccount(mApplicationContext);
                break;

            case 0x0003E9:
                request(requestCode, 1);
                break;

            case 0x0003EA:
                request(requestCode, 11);
                break;

            case 0x0003EB:
                request(requestCode, 3);
                break;

            case 0x0003EC:
                // The flag is raised before the launch, so it is already set when
                // onSocialAccountBound reports this bind.
                isSocialBindRequesting = true;
                request(requestCode, 9);
                break;

            case 0x0003ED:
                isSocialBindRequesting = true;
                request(requestCode, 10);
                break;

            case 0x0003EE:
                isSocialBindRequesting = true;
                request(requestCode, 12);
                break;

            case 0x0003EF:
                // These two commands also pass the finance login and register URLs, read from
                // PublicPreferencesUtils at call time.
                request(builder(requestCode, 15)
                        .setFinanceLoginUrl(PublicPreferencesUtils.getHomeFinanceLogin())
                        .setFinanceRegisterUrl(PublicPreferencesUtils.getHomeFinanceRegiste()));
                break;

            case 0x0003F0:
                request(builder(requestCode, 16)
                        .setFinanceLoginUrl(PublicPreferencesUtils.getHomeFinanceLogin())
                        .setFinanceRegisterUrl(PublicPreferencesUtils.getHomeFinanceRegiste()));
                break;

            case 0x0003F1:
                request(builder(requestCode, 21).setRegistEnable(false).setAccountLoginSwitchEnable(false));
                break;

            case 0x0003F2:
                // This only registers mCallback and launches nothing, so the next result any
                // callback method receives is broadcast and then unregisters it.
                LoginClient.register(mCallback);
                break;

            case 0x0003F3:
                LoginClient.register(mCallback);
                // Registering before requestThirdUnbind keeps onUnbindThird from arriving while
                // nothing is listening.
                LoginClient.requestThirdUnbind(mApplicationContext, 26);
                break;

            default:
                LOGGER.e(TAG, "unsupported service type:" + index);
                break;
        }
    }

    private int index(String[] args) {
        try {
            if (args != null && args.length > 0) {
                // Integer.parseInt throws NumberFormatException for surrounding spaces or
                // overflow; that is caught and turned into -1 like any other bad input.
                return Integer.parseInt(args[0]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private int requestCode(String[] args) {
        try {
            if (args != null && args.length > 1) {
                // Same rules as index but on args[1], so a one-element array yields -1.
                return Integer.valueOf(args[1]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Every SDK request carries the caller's request code, a from_content_provider marker and an
     * Intent-flags value. The builder is returned unfinished so callers can add settings before
     * request(builder) creates it.
     */
    private Request.Builder builder(int requestCode, int operate) {
        Bundle bundle = new Bundle();
        bundle.putInt("request_code", requestCode);
        bundle.putBoolean("from_content_provider", true);
        // loginsdk启动页面时使用的Intent flags
        bundle.putInt("com.dortefen:loginsdk:flags", 947912704);

        // city_type is added only for abroad cities; otherwise the key is absent from the bundle.
        if (PublicPreferencesUtils.getCityIsAbroad()) {
            bundle.putString("city_type", "abroad");
        }
        return new Request.Builder().setOperate(operate).setExtra(bundle);
    }

    private void request(int requestCode, int operate) {
        request(builder(requestCode, operate));
    }

    private void request(Request.Builder builder) {
        // Registration must come before the launch so the SDK result reaches mCallback; the
        // matching unregister happens in whichever callback method fires.
        LoginClient.register(mCallback);
        LoginClient.launch(mApplicationContext, builder.create());
    }

    /**
     * One instance serves every request. Each override broadcasts under the ACCESS_LOGIN_STATE
     * permission, so only receivers holding that permission get the result, and then unregisters
     * itself.
     */
    SimpleLoginCallback mCallback = new SimpleLoginCallback() {

        @Override
        public void onWXAuthUploaded(boolean success, String msg) {
            super.onWXAuthUploaded(success, msg);
            LOGGER.d(TAG, "wx auth finished, try to notify tradeline, state:" + success);
            Intent intent = new Intent();
            intent.setAction("com.dortefen.intent.WX_AUTH");
            intent.putExtra("auth_success", success);
            intent.putExtra("msg", msg);
            mApplicationContext.sendBroadcast(intent, "com.dortefen.permission.ACCESS_LOGIN_STATE");
            LOGGER.d(TAG, "send broadcast...");

            LoginClient.unregister(mCallback);
        }

        @Override
        public void onUnbindThird(boolean success, String msg) {
            super.onUnbindThird(success, msg);
            LOGGER.d(TAG, "wx unbind finished, try to notify tradeline, state:" + success);
            Intent intent = new Intent();
            intent.setAction("com.dortefen.intetn.WX_UNBIND");
            intent.putExtra("wx_unbind_success", success);
            intent.putExtra("msg", msg);
            mApplicationContext.sendBroadcast(intent, "com.dortefen.permission.ACCESS_LOGIN_STATE");
            LOGGER.d(TAG, "send broadcast...");

            LoginClient.unregister(mCallback);
        }

        @Override
        public void onLogin58Finished(boolean success, String msg, @Nullable LoginSDKBean sdkBean) {
            super.onLogin58Finished(success, msg, sdkBean);
            LOGGER.d(TAG, "login finished, try to notify tradeline, state:" + success);
            Intent intent = new Intent();
            intent.setAction("com.dortefen.intent.TradelineLogin");
            intent.putExtra("login_success", success);
            if (sdkBean != null) {
                // login_cancelled_by_user is true only when the bean's code is 101; with a null
                // bean the extra is left out entirely.
                intent.putExtra("login_cancelled_by_user", sdkBean.getCode() == 101);
                if (sdkBean.getRequest() != null) {
                    Bundle bundle = sdkBean.getRequest().getParams();
                    if (bundle != null) {
                        // The request's params bundle is merged into the broadcast extras next to
                        // login_success, so its keys can overwrite extras with the same name.
                        intent.putExtras(bundle);
                    }
                }
            }
            mApplicationContext.sendBroadcast(intent, "com.dortefen.permission.ACCESS_LOGIN_STATE");
            LOGGER.d(TAG, "send broadcast...");

            LoginClient.unregister(mCallback);
        }

        @Override
        public void onSocialAccountBound(boolean success, String msg) {
            super.onSocialAccountBound(success, msg);
            LOGGER.d(TAG, "social bind finished, try to notify tradeline, state:" + success);
            Intent intent = new Intent();
            intent.setAction("com.dortefen.intent.SOCIAL_BIND");
            intent.putExtra("social_bind_success", success);
            // Only the first bind result after a social-bind command reports from_content_provider
            // true; resetting the flag makes any later result report false.
            if (isSocialBindRequesting) {
                intent.putExtra("from_content_provider", true);
                isSocialBindRequesting = false;
            } else {
                intent.putExtra("from_content_provider", false);
            }
            mApplicationContext.sendBroadcast(intent, "com.dortefen.permission.ACCESS_LOGIN_STATE");
            LOGGER.d(TAG, "send broadcast...");

            LoginClient.unregister(mCallback);
        }

        @Override
        public void onBindPhoneFinished(boolean success, String msg) {
            super.onBindPhoneFinished(success, msg);
            LOGGER.d(TAG, "phone bind finished, try to notify tradeline, state:" + success);
            Intent intent = new Intent();
            intent.setAction("com.dortefen.intent.PHONE_BIND");
            intent.putExtra("phone_bind_success", success);
            // Unlike social bind, phone-bind results always report from_content_provider true.
            intent.putExtra("from_content_provider", true);
            mApplicationContext.sendBroadcast(intent, "com.dortefen.permission.ACCESS_LOGIN_STATE");
            LOGGER.d(TAG, "send broadcast...");

            LoginClient.unregister(mCallback);
        }

        @Override
        public void onUnBindPhoneFinished(boolean success, String msg) {
            super.onUnBindPhoneFinished(success, msg);
            LOGGER.d(TAG, "weixin unbind finished, try to notify tradeline, state:" + success);
            Intent intent = new Intent();
            intent.setAction("com.dortefen.intetn.WX_UNBIND");
            intent.putExtra("wx_unbind_success", success);
            intent.putExtra("from_content_provider", true);
            mApplicationContext.sendBroadcast(intent, "com.dortefen.permission.ACCESS_LOGIN_STATE");
            LOGGER.d(TAG, "send broadcast...");

            LoginClient.unregister(mCallback);
        }
    };
}
