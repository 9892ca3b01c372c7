/*
 * Display calls for the wallet QA screen: load start, error and success, a title given as a string
 * resource id, and the entries.
 */
package com.dortefen.wallet.view;

import com.dortefen.model.WalletQABean;
import com.dortefen.mvp.AttachableView;

import java.util.ArrayList;

public interface QAView extends AttachableView {
    void onLoadStart();

    void onLoadError(String errorHint);

    void onLoadSuccess();

    void setTitle(int titleResId);

    void setWalletQAList(ArrayList<WalletQABean.WalletQA> qaList);
}
