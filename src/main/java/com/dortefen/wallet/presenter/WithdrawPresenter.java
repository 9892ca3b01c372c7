/*
 * Contract for the withdrawal screen presenter: it declares reload, withdrawal submission by
 * proportion id, a help action, and three methods that each take a context from the caller.
 */
package com.dortefen.wallet.presenter;

import android.content.Context;

import com.dortefen.mvp.Presenter;
import com.dortefen.wallet.view.WithdrawView;

public interface WithdrawPresenter extends Presenter<WithdrawView> {

    void refresh();

    void submitWithdraw(Context context, String wdProportionId);

    void showHelp();

    void openWithdrawRecord(Context context);

    void openBindCard(Context context);

    void openAgreement(Context context);

}
