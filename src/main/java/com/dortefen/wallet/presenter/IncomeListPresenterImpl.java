/*
 * Loads the income list twenty entries per page and keeps every page loaded so far merged in
 * listBean. attachView and refresh clear listBean and fetch page 1, and attaching also writes a
 * show action log. loadMore fetches the page after listBean's pageNum while the server count
 * exceeds the pages already loaded. Whether listBean is null decides two things: whether loading
 * and errors are reported as full-screen states or as load-more errors, and whether a response
 * replaces the list or extends it. Only one request is held at a time, and onDestroy cancels it.
 */
package com.dortefen.wallet.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.model.IncomeListBean;
import com.dortefen.wallet.WalletRepository;
import com.dortefen.wallet.view.IncomeListView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IncomeListPresenterImpl implements IncomeListPresenter {
    /**
     * Sent with every request, and used with pageNum to decide whether more pages remain.
     */
    private static final int PAGE_SIZE = 20;
    private Subscription listSubscription;
    private Context mContext;
    IncomeListView listView;
    /**
     * Accumulated result of all pages loaded since the last reset; null means nothing has been
     * loaded yet.
     */
    private IncomeListBean listBean;

    public IncomeListPresenterImpl(Context context) {
        mContext = context;
    }

    @Override
    public void attachView(@NonNull IncomeListView incomeListView) {
        listView = incomeListView;
        listBean = null;
        loadPage(1);
        // Records a show event each time a view attaches.
        ActionLogUtils.writeActionLog(mContext,"bill","show","-");
    }

    @Override
    public void detachView() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        if (listSubscription != null && !listSubscription.isUnsubscribed()) {
            listSubscription.unsubscribe();
        }
    }

    @Override
    public void refresh() {
        listBean = null;
        loadPage(1);
    }

    @Override
    public void loadMore() {
        // Only request another page while the total count exceeds what has been loaded
        if (listBean != null && listBean.result.count > listBean.result.pageNum * PAGE_SIZE) {
            // Example: count 45 with pageNum 2 gives 45 > 40, so page 3 is requested; with count
            // 40, no request is made.
            int nextPage = listBean.result.pageNum + 1;
            loadPage(nextPage);
        }
    }

    private void loadPage(int pageNum) {

        // Cancelling drops any earlier request, so a refresh during a pending load-more discards
        // the load-more result.
        if (listSubscription != null && !listSubscription.isUnsubscribed()) {
            listSubscription.unsubscribe();
        }

        // Only an initial or refreshed load calls onLoadStart; later pages load without it.
        if (listBean == null) {
            listView.onLoadStart();
        }

        listSubscription = WalletRepository.getIncomeList(PAGE_SIZE, pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IncomeListBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request failures after the first page are reported as load-more errors.
                        if (listBean == null) {
                            listView.onLoadError(null);
                        } else {
                            listView.onLoadMoreError("加载失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onNext(IncomeListBean incomeListBean) {
                        handleListResult(incomeListBean);
                    }
                });
    }

    private void handleListResult(IncomeListBean incomeListBean) {
        if (listView == null) {
            return;
        }
        if (incomeListBean != null && "0".equals(incomeListBean.code) && incomeListBean.result != null) {
            if (listBean == null) {
                // The first page is kept as it arrives, and later pages are appended to its list,
                // so the view always receives the whole list so far.
                listBean = incomeListBean;
            } else {
                // Count and pageNum are taken from the newest response, so loadMore computes the
                // next page from them.
                listBean.result.count = incomeListBean.result.count;
                listBean.result.pageNum = incomeListBean.result.pageNum;
                listBean.result.list.addAll(incomeListBean.result.list);
            }
            // The boolean tells the view whether more pages remain; for example, count 45 after
            // page 3 gives 45 > 60, which is false.
            if (listBean.result.count > listBean.result.pageNum * PAGE_SIZE) {
                listView.onLoadSuccess(listBean.result.list, true);
            } else {
                listView.onLoadSuccess(listBean.result.list, false);
            }
        } else {
            if (listBean == null) {
                if (incomeListBean != null && !TextUtils.isEmpty(incomeListBean.message)) {
                    listView.onLoadError(incomeListBean.message);
                } else {
                    listView.onLoadError(null);
                }
            } else {
                // After the first page, a failed response that has a bean passes its message as
                // is, even if empty; a null bean uses the fixed retry text.
                listView.onLoadMoreError(incomeListBean == null ? "加载失败，请稍后重试" : incomeListBean.message);
            }
        }
    }
}
