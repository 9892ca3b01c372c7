package com.dortefen.wallet.view;

import com.dortefen.mvp.AttachableView;

/** The withdraw screen, driven by WithdrawPresenter. */
public interface WithdrawView extends AttachableView {
}
