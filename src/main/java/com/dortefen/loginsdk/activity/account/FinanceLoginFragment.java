/*
 * Shows a LoginWebView with the passport bridge handler and loads the address passed in the
 * fragment arguments under urlKey(). Back presses walk the web history first.
 */
package com.dortefen.loginsdk.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.loginsdk.external.LoginH5ProtocolHandler;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.webview.LoginWebView;

/**
 * The finance product's login page (operate 15): its web page, with the passport bridge.
 */
public class FinanceLoginFragment extends Fragment implements OnBackListener {
    protected LoginWebView webView;

    /**
     * Subclasses change only this key; FinanceRegisteFragment returns the register address key and
     * keeps everything else.
     */
    protected String urlKey() {
        return Request.KEY_FINANCE_LOGIN_URL;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new LoginWebView(inflater.getContext());
        webView.setH5ProtocolHandler(new LoginH5ProtocolHandler(webView));
        Bundle args = getArguments();
        // With no arguments or an empty address, an empty web view is still returned.
        String url = args == null ? null : args.getString(urlKey());
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public boolean onBack() {
        // Returning false lets the host handle back once the web history is exhausted.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Clearing the field makes a later onBack, after the view is gone, return false instead of
        // touching a destroyed view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
