/*
 * Contract for a presenter that loads a question-and-answer list whose type comes from launch
 * data.
 */
package com.dortefen.wallet.presenter;

import android.os.Bundle;

import com.dortefen.mvp.Presenter;
import com.dortefen.wallet.view.QAView;

public interface QAPresenter extends Presenter<QAView> {

    void initDataFromIntent(Bundle data);
}
