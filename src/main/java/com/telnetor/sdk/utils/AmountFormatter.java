package com.telnetor.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money text of the pay pages (two decimals) and the network check before paying.
 */
public final class AmountFormatter {
    private AmountFormatter() {
    }

    /** 12.5 -> "12.50". */
    public static String format(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Amount shown under the recharge input: "¥12.50". */
    public static String formatAmount(double amount) {
        return "¥" + format(amount);
    }

    /** Amount put into the recharge input: no trailing zeros, 12.50 -> "12.5", 12.00 -> "12". */
    public static String formatInputAmount(double amount) {
        BigDecimal value = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasNetwork(Context context) {
        return isNetworkAvailable(context);
    }
}
