/*
 * Sends wallet analytics events. Each public method pairs one fixed action (pageshow, display or
 * click) with one fixed page name and passes both to track, which writes an action log under the
 * "tzwallet" type through ActionLogUtils.
 */
package com.dortefen.wallet.tracking;

import com.dortefen.commons.AppEnv;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.actionlog.client.ActionLogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class WalletTracker {
    /**
     * Fixed event type shared by every wallet log entry.
     */
    private static final String WALLET_TYPE = "tzwallet";
    /**
     * Action names; each tracking method uses exactly one of these three.
     */
    private static final String ACTION_PAGESHOW = "pageshow";
    private static final String ACTION_DISPLAY = "display";
    private static final String ACTION_CLICK= "click";
    /**
     * 我的钱包
     */
    private static final String PAGE_MYWALLET = "mywallet";
    /**
     * 提现
     */
    private static final String PAGE_WITHDRAW = "withdraw";
    /**
     * 微信授权
     */
    private static final String PAGE_WECHATAUTH = "wechatauth";
    /**
     * 微信授权弹窗
     */
    private static final String PAGE_WECHATAUTHNPOP = "wechatauthnpop";
    /**
     * 拒绝微信授权
     */
    private static final String PAGE_WECHATAUTHNPOPNO = "wechatauthnpopno";
    /**
     * 提现成功
     */
    private static final String PAGE_WITHDRAWSUCCESS = "withdrawsucess";

    public static void trackMyWalletPageShow() {
        track(ACTION_PAGESHOW, PAGE_MYWALLET);
    }

    /**
     * The display and click events share the wechatauth page name and differ only by action.
     */
    public static void trackWechatAuthDisplay() {
        track(ACTION_DISPLAY, PAGE_WECHATAUTH);
    }

    public static void trackWechatAuthClick() {
        track(ACTION_CLICK, PAGE_WECHATAUTH);
    }

    public static void trackWithdrawPageShow() {
        track(ACTION_PAGESHOW, PAGE_WITHDRAW);
    }

    public static void trackWechatAuthPopDisplay() {
        track(ACTION_DISPLAY, PAGE_WECHATAUTHNPOP);
    }

    public static void trackWechatAuthPopClick() {
        track(ACTION_CLICK, PAGE_WECHATAUTHNPOP);
    }

    public static void trackWechatAuthPopNoClick() {
        // Uses the decline page name with a click action, separate from the popup's own click
        // event.
        track(ACTION_CLICK, PAGE_WECHATAUTHNPOPNO);
    }

    public static void trackWithdrawSuccessPageShow() {
        track(ACTION_PAGESHOW, PAGE_WITHDRAWSUCCESS);
    }

    /**
     * Writes one action-log entry made of the wallet type, the given action and the given page.
     */
    private static void track(String action, String page) {
        Map<String, String> trackParams = new LinkedHashMap<>();
        String userID = LoginClient.getUserID(AppEnv.mAppContext);
        if (userID != null) {
            trackParams.put("tz_curuserid", userID);
        }
        ActionLogUtils.writeActionLog(WALLET_TYPE, action, page);
    }
}
