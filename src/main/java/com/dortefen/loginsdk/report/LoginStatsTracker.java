/*
 * Reports which login method a request starts with, and times login attempts from start to
 * success. onLoginStart opens a session for the tracked operates, and onChallenge marks that a CAS
 * challenge happened within it. onLoginResult closes the session on success, stores the success
 * time and sends one timing event. All session state is static and guarded by one lock, so there
 * is one session per process and a new start overwrites an open one.
 */
package com.dortefen.loginsdk.report;

import android.text.TextUtils;

import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.storage.BiometricRemindStore;

public final class LoginStatsTracker {

    private static final String LAST_LOGIN_SUCCESS_TIME = "last_login_success_time";// 最后一次登录成功的时间戳

    /**
     * Read from storage at session start, so it holds the method stored before this login.
     */
    private static int lastLoginType; // 上次登录方式
    /**
     * Operate of the request that opened the session, which may differ from the one that succeeds.
     */
    private static int enterLoginType; // 进入登录页
    private static long loginStartTime;
    private static boolean challengeEntered;

    private static final Object mLock = new Object();

    /**
     * True between a tracked start and its successful result. A failed result leaves it set, so a
     * later success is timed from the original start unless onLoginStart runs again.
     */
    private static boolean tracking = false;

    public static void onLoginStart(Request request) {
        // Runs outside the lock and for any operate, including ones that are not timed.
        reportLoginType(request);
        synchronized (mLock) {
            if (isLoginOperate(request.getOperate())) {
                tracking = true;
                loginStartTime = System.currentTimeMillis();
                lastLoginType = BiometricRemindStore.getLastLoginOperate();
                enterLoginType = request.getOperate();
                challengeEntered = false;
            }
        }
    }

    public static void onChallenge(boolean isCasLogin) {
        synchronized (mLock) {
            if (tracking && isCasLogin) {
                challengeEntered = true;
            }
        }
    }

    public static void onLoginResult(boolean success, Request request) {
        synchronized (mLock) {
            if (request == null) {
                return;
            }
            if (success && tracking) {
                if (isLoginOperate(request.getOperate())) {
                    tracking = false;
                    // Read before being overwritten below; 0 means no earlier success was stored.
                    long lastSuccessTime = BiometricRemindStore.getLong(LAST_LOGIN_SUCCESS_TIME, 0);
                    long currentTimeMillis = System.currentTimeMillis();
                    BiometricRemindStore.putLong(LAST_LOGIN_SUCCESS_TIME, currentTimeMillis);
                    // Example: a start at 1000 ms and a success at 4500 ms give a consume time of
                    // 3500 ms.
                    long consumeTime = currentTimeMillis - loginStartTime;
                    ReportBuilder.create(ReportEventIds.EVENT_10186)
                                 .put("lastLoginType", getLoginTypeName(lastLoginType))
                                 .put("lastLoginSuccessTime", lastSuccessTime + "")
                                 .put("currEnterLoginType", getLoginTypeName(enterLoginType))
                                 .put("currLoginType", getLoginTypeName(request.getOperate()))
                                 .put("loginConsumeTime", consumeTime + "")
                                 .put("isEnterChallenge", challengeEntered ? "1" : "0")
                                 .send();
                }
            }
        }
    }

    private static void reportLoginType(Request request) {
        if (request == null) {
            return;
        }

        String loginType = null;
        // Only these five operates produce a type event. Operate 44 is reported here as biometric
        // but is not in isLoginOperate, so it never opens a timing session.
        if (request.getOperate() == 1) {
            loginType = "recommend";
        } else if (request.getOperate() == 21) {
            loginType = "phone";
        } else if (request.getOperate() == 33) {
            loginType = "gateway";
        } else if (request.getOperate() == 35) {
            loginType = "account";
        } else if (request.getOperate() == 44) {
            loginType = "biometric";
        }

        if (!TextUtils.isEmpty(loginType)) {
            ReportBuilder.create(ReportEventIds.EVENT_10232)
                         .put("loginType", loginType)
                         .send();
        }
    }

    // 计入登录耗时统计的登录方式
    private static boolean isLoginOperate(int operate) {
        // The same eleven operates have names in getLoginTypeName.
        switch (operate) {
            case 1:
            case 2:
            case 11:
            case 30:
            case 20:
            case 21:
            case 24:
            case 25:
            case 33:
            case 34:
            case 35:
                return true;
        }
        return false;
    }

    /**
     * Also applied to the stored last-login value, so a stored operate outside this list appears
     * as "unKnown".
     */
    private static String getLoginTypeName(int operate) {
        switch (operate) {
            case 1:
                return "login";
            case 2:
                return "register";
            case 11:
                return "wx";
            case 30:
                return "finger";
            case 20:
                return "retrieve_pwd";
            case 21:
                return "phoneLogin";
            case 24:
                return "qq";
            case 25:
                return "sina";
            case 33:
                return "gateway";
            case 34:
                return "auth";
            case 35:
                return "account";
            default:
                return "unKnown";
        }
    }

}
