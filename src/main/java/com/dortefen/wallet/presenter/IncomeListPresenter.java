/*
 * Contract for a paged income list presenter that can do a full reload or load the next page.
 */
package com.dortefen.wallet.presenter;

import com.dortefen.mvp.Presenter;
import com.dortefen.wallet.view.IncomeListView;

public interface  IncomeListPresenter extends Presenter<IncomeListView> {

    void refresh();

    void loadMore();

}
