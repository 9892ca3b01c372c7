/*
 * Checks typed community text and relays picker events to an attached view. onInput pushes text
 * into a subject whose chain swaps text with disallowed characters for a sentinel and, on the main
 * thread, asks the view to warn. onItemPosted sends the chosen item to the app bus, and updateList
 * shows either an empty state or the list. Calls to the view are skipped while none is attached.
 */
package com.dortefen.hybrid;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.beans.CommunityInfo;
import com.dortefen.rx.RxDataManager;

import java.util.List;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class CommunityPresenter {
    private static final String INVALID_INPUT = "INVALIDATE_INPUT_";

    private ICommunityView communityView;

    private boolean enabled = false;

    /**
     * The chain is subscribed in the constructor, and a PublishSubject hands it only items emitted
     * after that.
     */
    private PublishSubject<String> inputSubject = PublishSubject.create();

    public CommunityPresenter() {
        // Input must match the pattern in full; an empty string (a field of spaces, trimmed)
        // passes and shows no warning.
        inputSubject.map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // 符合
                if (Pattern.compile("^[A-Za-z0-9-.·\\u4e00-\\u9fa5\\s]*$").matcher(s).find())
                    return s;

                return INVALID_INPUT;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String str) {
                        // Only the sentinel reaches the view; valid text causes no call.
                        if (communityView != null && !TextUtils.isEmpty(str) && str.equals(INVALID_INPUT))
                            communityView.onInvalidInput();
                    }
                });
    }

    public void setView(ICommunityView view) {
        this.communityView = view;
    }

    public void clearView() {
        this.communityView = null;
    }

    public void onInput(String string) {
        inputSubject.onNext(string);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onItemPosted(CommunityInfo info) {
        // Posted before the view is told, and posted even when no view is attached.
        RxDataManager.getBus().post(info);
        if (communityView != null)
            communityView.onItemPosted();
    }

    public void updateList(List<CommunityInfo> list) {
        if (communityView != null) {
            // 如果页面元素现在可用
            LOGGER.d("WubaRN", "mICommunityActivity != null");
            // Null and empty lists both show the empty state; a non-empty list calls
            // onRefreshStart before showList.
            if (list == null || list.isEmpty()) {
                communityView.showEmpty();
            } else {
                communityView.onRefreshStart();
                LOGGER.d("WubaRN", "mICommunityActivity.refreshList" + list.size());
                communityView.showList(list);
            }
        }
        LOGGER.d("WubaRN", "mICommunityActivity == null");
    }
}
