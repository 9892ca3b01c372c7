package com.dortefen.loginsdk.internal.state;

import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.model.GatewayInfoBean;
import com.dortefen.loginsdk.report.ReportBuilder;

/**
 * Carrier one-tap readiness: prefetches the masked number once pages open and caches it, so the
 * login pages can offer the one-tap button.
 */
public class LoginStateManager {
    private static final LoginStateManager INSTANCE = new LoginStateManager();
    private String gatewayLoginAppId;
    private volatile GatewayInfoBean cachedGatewayInfo;
    private volatile boolean prefetching;

    public static LoginStateManager getInstance() {
        return INSTANCE;
    }

    public void setGatewayLoginAppId(String appId) {
        this.gatewayLoginAppId = appId;
    }

    public String getGatewayLoginAppId() {
        return gatewayLoginAppId;
    }

    public GatewayInfoBean getCachedGatewayInfo() {
        return cachedGatewayInfo;
    }

    /** Operator type of the cached number, 0 when none. */
    public int getOperator() {
        GatewayInfoBean info = cachedGatewayInfo;
        return info == null ? 0 : info.getOperator();
    }

    /** True when the carrier gave a masked number for this SIM. */
    public static boolean canGatewayLogin() {
        GatewayInfoBean info = INSTANCE.cachedGatewayInfo;
        return info != null && info.getCode() == 0 && info.getPhone() != null;
    }

    /** Starts a prefetch unless one runs or a number is cached. */
    public static void prepare() {
        if (canGatewayLogin() || INSTANCE.prefetching) {
            return;
        }
        INSTANCE.prefetching = true;
        final long start = System.currentTimeMillis();
        LoginClient.prefetchPhoneInfo(new LoginClient.IGatewayCallBack() {
            @Override
            public void onGatewayCallBack(GatewayInfoBean gatewayInfoBean) {
                INSTANCE.prefetching = false;
                INSTANCE.cachedGatewayInfo = gatewayInfoBean;
                reportPrefetch(10197L, System.currentTimeMillis() - start, "prepare", gatewayInfoBean);
            }
        });
    }

    public static void onAccountPageOpened() {
        prepare();
    }

    public static void reportPrefetch(long eventId, long costMillis, String stage, GatewayInfoBean info) {
        ReportBuilder.create(eventId)
                .put("stage", stage)
                .put("cost", String.valueOf(costMillis))
                .put("code", info == null ? "-1" : String.valueOf(info.getCode()))
                .send();
    }
}
