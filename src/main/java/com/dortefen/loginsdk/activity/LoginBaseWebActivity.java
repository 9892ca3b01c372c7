package com.dortefen.loginsdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.loginsdk.webview.LoginWebView;

/**
 * Base of the passport web pages: a title bar with a close button, the web view and a loading
 * overlay; onMatchPage shows a title and loads an address.
 */
public class LoginBaseWebActivity extends LoginBaseFragmentActivity {
    protected LoginWebView mLoginWebView;
    protected RequestLoadingView mLoadingView;
    protected TextView mTitleText;
    protected String mTitle;
    protected String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_web_activity);
        mTitleText = (TextView) findViewById(R.id.title);
        mLoginWebView = (LoginWebView) findViewById(R.id.login_webview);
        mLoadingView = (RequestLoadingView) findViewById(R.id.loading_view);
        mLoginWebView.setRequestLoadingView(mLoadingView);
        View close = findViewById(R.id.imagebutton_close);
        if (this instanceof View.OnClickListener) {
            close.setOnClickListener((View.OnClickListener) this);
        }
    }

    /** Hides the keyboard before the page goes; pages that show none leave it empty. */
    protected void hideSoftInput() {
        com.dortefen.loginsdk.utils.DeviceUtils.hideSoftInputFromWindow(this);
    }

    protected void onMatchPage(String url, String title) {
        if (mTitleText != null && !TextUtils.isEmpty(title)) {
            mTitleText.setText(title);
        }
        if (mLoginWebView != null && !TextUtils.isEmpty(url)) {
            mLoginWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        if (mLoginWebView != null) {
            mLoginWebView.destroy();
        }
        super.onDestroy();
    }
}
