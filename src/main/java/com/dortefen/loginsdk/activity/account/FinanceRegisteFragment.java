package com.dortefen.loginsdk.activity.account;

import com.dortefen.loginsdk.external.Request;

/**
 * The finance product's register page (operate 16).
 */
public class FinanceRegisteFragment extends FinanceLoginFragment {
    @Override
    protected String urlKey() {
        return Request.KEY_FINANCE_REGISTER_URL;
    }
}
