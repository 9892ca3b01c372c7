package com.dortefen.loginsdk.database.dao.account;

import com.dortefen.loginsdk.database.dao.model.LoginRecord;

import java.util.ArrayList;

/**
 * The account_list table: names typed on the login page, newest first.
 */
public interface AccountListDao {
    long save(String userId, String inputAccount);

    int delete(String userId, String inputAccount);

    ArrayList<LoginRecord> getAll();
}
