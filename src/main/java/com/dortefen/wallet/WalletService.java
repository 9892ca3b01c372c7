/*
 * Retrofit interface whose one GET call takes its relative path at call time.
 */
package com.dortefen.wallet;

import com.dortefen.model.WalletBean;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface WalletService {
    @GET
    Observable<WalletBean> fetchWalletSummary(@Url String path);
}
