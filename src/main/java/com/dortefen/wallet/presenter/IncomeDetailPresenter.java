/*
 * Contract for a presenter that loads one income detail record, which it seeds from launch data
 * and can reload on demand.
 */
package com.dortefen.wallet.presenter;

import android.os.Bundle;

import com.dortefen.mvp.Presenter;
import com.dortefen.wallet.view.IncomeDetailView;

public interface IncomeDetailPresenter extends Presenter<IncomeDetailView> {

    void refresh();

    void initDataFromIntent(Bundle data);
}
