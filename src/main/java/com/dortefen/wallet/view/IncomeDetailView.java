/*
 * Display calls for the income detail screen: load start, error with a hint and success, plus
 * setters for title, cash value, its colour and detail rows.
 */
package com.dortefen.wallet.view;

import com.dortefen.model.IncomeDetailBean;
import com.dortefen.mvp.AttachableView;

import java.util.ArrayList;

public interface IncomeDetailView extends AttachableView {
    void onLoadStart();

    void onLoadError(String errorHint);

    void onLoadSuccess();

    void setTitle(String title);

    void setCashValue(String cash);

    void setCashColor(String color);

    void setDetailList(ArrayList<IncomeDetailBean.IncomeDetail> detailList);
}
