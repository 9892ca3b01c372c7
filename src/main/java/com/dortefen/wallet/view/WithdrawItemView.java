package com.dortefen.wallet.view;

import com.dortefen.mvp.AttachableView;

/** One withdraw amount row, driven by WithdrawItemPresenter. */
public interface WithdrawItemView extends AttachableView {
}
