/*
 * Defines the login database schema at version 5: a user table, a user_biometric table keyed by
 * uid and an account_list table keyed by user_id. New installs get all three tables, with every
 * column, from onCreate. onUpgrade adds columns and tables step by step to older databases.
 */
package com.dortefen.loginsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortefen.loginsdk.log.LOGGER;

/**
 * DBHelper
 * 
 *
 */
public class LoginDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion and
     * this value as newVersion.
     */
    private static final int DATABASE_VERSION = 5;

    public LoginDbHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createUserSql = "CREATE TABLE user(user_id TEXT NOT NULL, "
                + "remember_un TEXT, " + "remember_pwd TEXT, "
                + "head_url TEXT, " + "user_name TEXT, " + "user_ppu TEXT, " 
                + "user_ticket TEXT, "
                + "biz_path TEXT, "
                + "biz_domain TEXT, "
                + "user_finger_token TEXT, "
                + "cur_time TEXT)";
        //DDL - SQL - Table 
        db.execSQL(createUserSql);
        createBiometricTable(db);
        createAccountListTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    	LOGGER.d("DBHelper-onUpgrade", "oldVersion:"+oldVersion+",newVersion:"+newVersion);
    	if(oldVersion >= newVersion){
    		return;
    	}
    	// version tracks the step reached, so each block can run after the previous one. Trace
    	// from 2 to 5: the finger token column is added and version becomes 3, then the three
    	// ticket columns follow, then both tables are created. From 4 to 5, only the two tables
    	// are created.
    	int version = oldVersion;
    	if(version < 3){
    		//版本2-3
    		String updateFingerTokenSql = "ALTER TABLE user ADD user_finger_token TEXT;";
            db.execSQL(updateFingerTokenSql);
            version = 3;
    	}
        if (version == 3) {
        	String updateTicketSql = "ALTER TABLE user ADD user_ticket TEXT;";
        	db.execSQL(updateTicketSql);
        	updateTicketSql = "ALTER TABLE user ADD biz_path TEXT;";
        	db.execSQL(updateTicketSql);
        	updateTicketSql = "ALTER TABLE user ADD biz_domain TEXT;";
        	db.execSQL(updateTicketSql);
        }
        
        // The two new tables depend on the target being version 5, not on which step oldVersion
        // started from.
        if (newVersion == 5) {
        	createBiometricTable(db);
        	createAccountListTable(db);
        }
    }
    
    private void createBiometricTable(SQLiteDatabase db) {
        // uid is the primary key, so each uid has at most one biometric row, and a token is
        // required.
        String createBiometricSql = "CREATE TABLE user_biometric "
                + "( uid TEXT PRIMARY KEY NOT NULL, "
                + "biometric_token TEXT NOT NULL, "
                + "u_name TEXT , "
                + "mobile TEXT , "
                + "biometric_type INT , "
                + "create_time INT , "
                + "update_time INT  ) ";
        db.execSQL(createBiometricSql);
    }
    
    /**
     * user_id is the primary key, so each user has at most one row here.
     */
    private void createAccountListTable(SQLiteDatabase db) {
        String createAccountListSql = "CREATE TABLE account_list " +
                "( user_id TEXT PRIMARY KEY NOT NULL, " +
                "input_account TEXT NOT NULL," +
                "update_time INT  ) ";
        db.execSQL(createAccountListSql);
    }

}
