/*
 * Builds the wallet's network calls, and each returns an rx Observable for the caller to subscribe
 * to. The summary goes through a Retrofit WalletService obtained from the platform net service for
 * EnvironmentConfig.walletDomain. The other calls build an RxRequest URL from the same domain plus
 * a fixed path, attach string parameters and a parser for the response type, and hand it to
 * RxDataManager's HTTP engine. Only withdraw uses POST.
 */
package com.dortefen.wallet;

import com.jalledor.platform.WbuService;
import com.dortefen.EnvironmentConfig;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.model.IncomeDetailBean;
import com.dortefen.model.IncomeListBean;
import com.dortefen.model.WalletBean;
import com.dortefen.model.WalletQABean;
import com.dortefen.model.WithdrawBean;
import com.dortefen.model.WithdrawResultBean;
import com.dortefen.parser.IncomeDetailParser;
import com.dortefen.parser.IncomeListParser;
import com.dortefen.parser.WalletQAParser;
import com.dortefen.parser.WithdrawParser;
import com.dortefen.parser.WithdrawResultParser;
import com.dortefen.rx.RxDataManager;

import rx.Observable;

public class WalletRepository {
    private static final String TAG = LogUtil.makeLogTag(WalletRepository.class);
    private static final String KEY_TAG = LogUtil.makeKeyLogTag(WalletRepository.class);

    /**
     * Retrofit resolves the relative path against the walletDomain base URL passed to get.
     */
    public static Observable<WalletBean> getWalletSummary() {
        return WbuService.getService()
                .getNetService()
                .get(EnvironmentConfig.walletDomain, WalletService.class)
                .fetchWalletSummary("web/user/summary");
    }

    public static Observable<WithdrawBean> getBalanceList() {
        String url = UrlUtils.newUrl(EnvironmentConfig.walletDomain, "web/balance/list");
        // Takes no parameters; WithdrawParser turns the reply into a WithdrawBean.
        RxRequest<WithdrawBean> request = new RxRequest<WithdrawBean>().setUrl(url).setMethod(RxRequest.GET).setParser(new WithdrawParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Both paging numbers are sent as decimal strings, e.g. pageSize 20 and pageNum 2 become "20"
     * and "2".
     */
    public static Observable<IncomeListBean> getIncomeList(int pageSize, int pageNum) {
        String url = UrlUtils.newUrl(EnvironmentConfig.walletDomain, "web/user/historyList");
        RxRequest<IncomeListBean> request = new RxRequest<IncomeListBean>().setUrl(url).addParam("pageSize", String.valueOf(pageSize)).addParam("pageNum", String.valueOf(pageNum)).setMethod(RxRequest.GET).setParser(new IncomeListParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    public static Observable<IncomeDetailBean> getIncomeDetail(String detailId) {
        String url = UrlUtils.newUrl(EnvironmentConfig.walletDomain, "web/user/historyDetail");
        // detailId is sent unchanged as the single query parameter.
        RxRequest<IncomeDetailBean> request = new RxRequest<IncomeDetailBean>().setUrl(url).addParam("detailId", detailId).setMethod(RxRequest.GET).setParser(new IncomeDetailParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    public static Observable<WalletQABean> getWalletQAList(String type) {
        String url = UrlUtils.newUrl(EnvironmentConfig.walletDomain, "web/article/list");
        // type is passed through as the only request parameter; WalletQAParser maps the reply.
        RxRequest<WalletQABean> request = new RxRequest<WalletQABean>().setUrl(url).addParam("type", type).setMethod(RxRequest.GET).setParser(new WalletQAParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    public static Observable<WithdrawResultBean> withdraw(String balanceId) {
        String url = UrlUtils.newUrl(EnvironmentConfig.walletDomain, "web/balance/withdraw");
        // Sent as POST with balanceId as its only parameter; WithdrawResultParser builds the
        // result.
        RxRequest<WithdrawResultBean> request = new RxRequest<WithdrawResultBean>().setUrl(url).addParam("balanceId", balanceId).setMethod(RxRequest.POST).setParser(new WithdrawResultParser());
        return RxDataManager.getHttpEngine().exec(request);
    }
}
