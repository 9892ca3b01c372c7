/*
 * Contract for a withdrawal item presenter: reload, select an item, and submit a withdrawal for a
 * proportion id using a context supplied by the caller.
 */
package com.dortefen.wallet.presenter;

import android.content.Context;

import com.dortefen.model.WithdrawBean;
import com.dortefen.mvp.Presenter;
import com.dortefen.wallet.view.WithdrawItemView;

public interface WithdrawItemPresenter extends Presenter<WithdrawItemView> {

    void refresh();

    void selectItem(WithdrawBean.WithdrawItem item);

    void submitItemWithdraw(Context context, String wdProportionId);
}
