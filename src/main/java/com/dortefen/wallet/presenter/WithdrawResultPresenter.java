/*
 * Contract for a presenter that shows a withdrawal result read from launch data.
 */
package com.dortefen.wallet.presenter;

import android.os.Bundle;

import com.dortefen.mvp.Presenter;
import com.dortefen.wallet.view.WithdrawResultView;

public interface WithdrawResultPresenter extends Presenter<WithdrawResultView> {

    void initDataFromIntent(Bundle data);
}
