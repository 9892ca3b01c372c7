/*
 * Answers preference-style queries and updates about the signed-in user. A query's first argument
 * is parsed as a numeric key that picks one value from LoginClient or UserSession. That value
 * comes back as a one-row cursor with a single "value" column. An update opens a jump page through
 * WBRouter, using the application context.
 */
package com.dortefen.town.login.provider;

import android.database.MatrixCursor;

import com.dortefen.ApplicationHolder;
import com.dortefen.commons.utils.PreferencesProviderDispatcher;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.town.login.model.UserSession;
import com.dortefen.trade.api.transfer.JumpMiddleActivity;
import com.dortefen.wbrouter.core.WBRouter;

public class LoginPreferencesProvider implements PreferencesProviderDispatcher {

    public LoginPreferencesProvider() {
    }

    @Override
    public MatrixCursor doOnPreferencesQuery(String[] selectionArgs) {
        // Stays null when the key matches no case, as with 3, -1 or 13, and the cursor row then
        // carries null.
        Object result = null;
        try {
            // index never throws; a missing or non-numeric key arrives here as -1.
            final int index = index(selectionArgs);
            switch (index) {
                case 0:
                    // getUserID
                    result = LoginClient.getUserID();
                    break;
                case 1:
                    // loginSdk
                    result = LoginClient.getUserName();
                    break;
                case 2:
                    // loginSdk
                    result = LoginClient.getUserPhone();
                    break;
                case 4:
                    // loginSdk
                    result = UserSession.getInstance().getTicket();
                    break;
                case 5:
                    // loginSdk
                    result = LoginClient.getUserHeaderImageUrl();
                    break;
                case 6:
                    // loginSdk
                    result = LoginClient.getNickname();
                    break;
                case 7:
                    // loginSdk
                    result = UserSession.getInstance().isLogin() ? 1 : 0;
                    break;
                case 8:
                    // loginSdk
                    result = LoginClient.isWeChatBound() ? 1 : 0;
                    break;
                case 9:
                    // loginSdk
                    result = LoginClient.isPhoneBound() ? 1 : 0;
                    break;
                case 10:
                    // loginSdk
                    result = LoginClient.isQQBound() ? 1 : 0;
                    break;
                case 11:
                    // fp
                    result = LoginClient.getFingerPoint();
                    break;
                case 12:
                    // loginSdk
                    result = LoginClient.getGender();
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Built even when result is null, so the caller always gets exactly one row to read.
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        cursor.addRow(new Object[]{result});
        return cursor;
    }

    /**
     * Parses the first argument: {"7"} gives 7, while null, an empty array or {"abc"} give -1.
     */
    private int index(String[] selectionArgs) {
        try {
            if (selectionArgs != null && selectionArgs.length > 0) {
                return Integer.parseInt(selectionArgs[0]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void doOnPreferencesUpdate(String[] selectionArgs) {
        openJumpActivity(requestCode(selectionArgs));
    }

    /**
     * Reads the second argument, so {"x", "12"} gives 12; fewer than two arguments or a
     * non-numeric one give -1.
     */
    private int requestCode(String[] selectionArgs) {
        try {
            if (selectionArgs != null && selectionArgs.length > 1) {
                return Integer.valueOf(selectionArgs[1]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private void openJumpActivity(int requestCode) {
        // Navigates from the application context, so no caller activity is needed.
        WBRouter.navigation(ApplicationHolder.getApplication(), JumpMiddleActivity.createJumpEntity().toJumpUri());
    }
}
