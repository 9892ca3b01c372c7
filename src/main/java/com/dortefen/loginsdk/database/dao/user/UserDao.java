package com.dortefen.loginsdk.database.dao.user;

import com.dortefen.loginsdk.database.DatabaseManager;
import com.dortefen.loginsdk.database.dao.model.LoginRecord;
import com.dortefen.loginsdk.task.callback.ICallback;

import java.util.ArrayList;

/**
 * The user table: accounts that signed in on this device. The static helpers work on the
 * remembered account names of the login page.
 */
public interface UserDao {

    long save(LoginRecord record);

    int delete(String userId);

    ArrayList<LoginRecord> getAll();

    /** Opens the login database ahead of first use. */
    static void init() {
        DatabaseManager.getInstance().open();
    }

    static void queryAccounts(ICallback callback) {
        DatabaseManager.getInstance().loadInputAccounts(callback);
    }

    static void saveAccount(String account) {
        DatabaseManager.getInstance().saveInputAccount("", account);
    }

    static void deleteAccount(String userId, String account) {
        DatabaseManager.getInstance().deleteInputAccount(userId, account);
    }
}
