package com.dortefen.wallet;

import com.dortefen.model.WalletBean;

import retrofit2.b.f;
import retrofit2.b.x;

import rx.Observable;

/**
 * The path passed in is resolved against the wallet domain the repository gives the net service.
 */
public interface WalletService {
    @f
    Observable<WalletBean> fetchWalletSummary(@x String path);
}
