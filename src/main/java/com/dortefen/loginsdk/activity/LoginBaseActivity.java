package com.dortefen.loginsdk.activity;

import android.app.Activity;

/**
 * Base of the login SDK's plain pages.
 */
public class LoginBaseActivity extends Activity {
}
