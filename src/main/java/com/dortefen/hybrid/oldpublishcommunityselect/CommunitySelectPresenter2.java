/*
 * Drives the community picker screen. Each change given to onInputChanged goes to three
 * PublishSubjects: one is debounced and fetches search suggestions, one checks the characters
 * against a whitelist pattern, and one switches between the history hint and the search panel.
 * requestNearby fetches nearby communities through CommunityRequester and turns the reply into
 * CommunityItems that carry an area and a block, while loadFromJson and parseJsonAsync read a JSON
 * list of items. Results reach the attached CommunitySelectView through updateList on the main
 * thread; setView, clearView and setDetached decide whether they are shown, and selectCommunity
 * posts the chosen item on the RxDataManager bus.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.rx.RxDataManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 小区搜索控制器，主要处理
 * <p>
 * 1. 用户输入 请求 搜索提示词语，
 * 2. 校验用户输入的合法性
 */
public class CommunitySelectPresenter2 {

    /**
     * Emitted by the validation map in place of rejected text; handleValidation compares against
     * it with equals.
     */
    private static final String INVALID_INPUT_MARKER = "INVALIDATE_INPUT_";

    /**
     * 收集用户的输入流
     */
    private PublishSubject<String> inputSubject;
    /**
     * 校验输入合法性的流
     */
    private PublishSubject<String> validationSubject;
    /**
     * 根据输入是否为空切换面板的流
     */
    private PublishSubject<String> clearSubject;
    /**
     * Null when no view is attached; each handler here checks it and skips the view calls when it
     * is null.
     */
    private CommunitySelectView view;

    /**
     * 数据请求的方法集入口
     */
    private CommunityRequester repository;

    /**
     * Only the suggestion handler reads this flag; the other handlers check view alone.
     */
    private boolean detached = false;

    public CommunitySelectPresenter2() {
        inputSubject = PublishSubject.create();
        validationSubject = PublishSubject.create();
        clearSubject = PublishSubject.create();
        repository = new CommunityRequester();
        // Emits a keyword only after 500 ms with no newer input, e.g. typing "a", "ab" and "abc"
        // within 500 ms sends only "abc".
        inputSubject.debounce(500, TimeUnit.MILLISECONDS)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        LOGGER.d("WubaRN", s);
                        // Empty text is dropped, so clearing the box never starts a search; the
                        // clear stream handles that case.
                        return !TextUtils.isEmpty(s);
                    }
                })
                .concatMap(new Func1<String, Observable<Group<CommunityItem>>>() {
                    @Override
                    public Observable<Group<CommunityItem>> call(String s) {
                        String cityId = PublicPreferencesUtils.getCityId();
                        // The city id is read at the moment of each search. concatMap runs
                        // searches one after another in keystroke order, and a failed search
                        // becomes an empty Observable, so the error doesn't end this chain and
                        // later keystrokes still search.
                        return repository.searchSuggest(cityId, s).onErrorResumeNext(Observable.<Group<CommunityItem>>empty());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Group<CommunityItem>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e("WubaRN", Log.getStackTraceString(e));
                    }

                    @Override
                    public void onNext(Group<CommunityItem> supportGroup) {
                        handleGroup(supportGroup);
                    }

                    public void handleGroup(Group<CommunityItem> supportGroup) {
                        // Results that arrive after setDetached(true) or clearView are dropped.
                        if (detached || view == null) {
                            return;
                        }
                        view.hideProgress();
                        updateList(supportGroup);
                    }
                });

        validationSubject.map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // Whole-string match (^ and $, with * also accepting empty text) over letters,
                // digits, a few punctuation marks, CJK ideographs U+4E00 to U+9FA5 and whitespace;
                // e.g. "A栋" passes unchanged while "abc@" becomes the marker.
                String reg = "^[A-Za-z0-9-.·\\u4e00-\\u9fa5\\s]*$";
                String result = s;
                Pattern pattern = Pattern.compile(reg);
                Matcher matcher = pattern.matcher(result);
                if (!matcher.find()) {
                    result = INVALID_INPUT_MARKER;
                }
                return result;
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
                    public void onNext(String s) {
                        handleValidation(s);
                    }

                    public void handleValidation(String s) {
                        if (view == null) {
                            return;
                        }
                        // Only the marker calls the view; valid text needs no action here.
                        if (!TextUtils.isEmpty(s)) {
                            if (s.equals(INVALID_INPUT_MARKER)) {
                                view.showInvalidInput();
                            }
                        }
                    }
                });

        // Emissions arrive on the thread that calls onInputChanged, since subscribeOn only affects
        // where the subscription is made; the switch is not debounced and follows every keystroke.
        clearSubject.subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String s) {
                        handleClearInput(s);
                    }

                    public void handleClearInput(String s) {
                        if (view == null) {
                            return;
                        }
                        // e.g. deleting the last character sends "", which brings back the history
                        // hint and hides the search panel.
                        if (!TextUtils.isEmpty(s)) {
                            view.hideEmptyHint();
                            view.showSearchPanel();
                        } else {
                            view.showHistoryHint();
                            view.hideSearchPanel();
                        }
                    }
                });
    }

    public void setView(CommunitySelectView view) {
        this.view = view;
    }

    public void clearView() {
        this.view = null;
    }

    /**
     * Returns without any request when geoia is empty or when the current city id differs from the
     * location city id.
     */
    public void requestNearby(String geoia, String range, String num, String localFullPath) {
        if (TextUtils.isEmpty(geoia)) {
            return;
        }
        if (!PublicPreferencesUtils.getCityId().equals(PublicPreferencesUtils.getLocationCityId())) {
            return;
        }
        repository.fetchCommunityDetail(geoia, range, num, localFullPath)

                .filter(new Func1<CommunityResponse, Boolean>() {
                    @Override
                    public Boolean call(CommunityResponse communityResponse) {
                        // Replies with no communities list are dropped here, so no view update
                        // happens for them.
                        return communityResponse != null && communityResponse.getCommunities() != null;
                    }
                })
                .map(new Func1<CommunityResponse, List<CommunityItem>>() {
                    @Override
                    public List<CommunityItem> call(CommunityResponse communityResponse) {
                        List<CommunityResponse.Community> communities = communityResponse.getCommunities();
                        List<CommunityItem> items = new ArrayList<>();
                        List<CommunityResponse.AreaItem> areas = communityResponse.getAreas();
                        CommunityResponse.AreaItem areaItem = null;
                        CommunityResponse.AreaItem blockItem = null;
                        // areas[0] becomes each item's area and areas[1] its block; e.g. with a
                        // single area entry, items get an area but no block. A new area and block
                        // object is built for each item, all with the same values.
                        if (areas != null && areas.size() > 0) {
                            areaItem = areas.get(0);
                            if (areas.size() > 1) {
                                blockItem = areas.get(1);
                            }
                        }
                        for (CommunityResponse.Community community : communities) {
                            CommunityItem item = new CommunityItem();
                            item.setName(community.getName());
                            item.setAddress(community.getAddress());
                            item.setId(community.getId());
                            items.add(item);

                            if (areaItem != null) {
                                CommunityItem.CommunityArea area = new CommunityItem.CommunityArea();
                                area.setName(areaItem.getName());
                                area.setId(areaItem.getValue());
                                item.setArea(area);
                            }
                            if (blockItem != null) {
                                CommunityItem.BlockInfo block = new CommunityItem.BlockInfo();
                                block.setName(blockItem.getName());
                                block.setId(blockItem.getValue());
                                item.setBlock(block);
                            }
                        }
                        return items;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CommunityItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse error ends the loading state and shows the empty
                        // view.
                        if (view != null) {
                            view.hideLoading();
                            view.showEmptyView();
                        }
                    }

                    @Override
                    public void onNext(List<CommunityItem> datas) {
                        // Read once into a local so the null check and the calls use the same
                        // reference.
                        CommunitySelectView iCommunityActivity = view;
                        if (iCommunityActivity == null) {
                            return;
                        }
                        iCommunityActivity.hideLoading();
                        updateList(datas);
                    }
                });
    }

    /**
     * Parses a JSON array of CommunityItem on an io thread and shows it; empty text returns at
     * once, a null or empty list is filtered out and leaves the view untouched, and malformed JSON
     * ends in the empty onError, so nothing is shown.
     */
    public void loadFromJson(final String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Observable.create(new Observable.OnSubscribe<List<CommunityItem>>() {
            @Override
            public void call(Subscriber<? super List<CommunityItem>> subscriber) {
                Gson gson = new Gson();
                List<CommunityItem> items = gson.fromJson(json, new TypeToken<List<CommunityItem>>() {
                }.getType());
                subscriber.onNext(items);
            }
        }).filter(new Func1<List<CommunityItem>, Boolean>() {
            @Override
            public Boolean call(List<CommunityItem> communityItems) {
                return communityItems != null && !communityItems.isEmpty();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CommunityItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<CommunityItem> datas) {
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                        updateList(datas);
                    }
                });
    }

    /**
     * Unlike loadFromJson, hands the Observable to the caller: parsing starts only on
     * subscription, runs on io, delivers on the main thread and then completes. Null or empty
     * lists pass through unfiltered.
     */
    public Observable<List<CommunityItem>> parseJsonAsync(final String json) {
        return Observable.create(new Observable.OnSubscribe<List<CommunityItem>>() {

            @Override
            public void call(Subscriber<? super List<CommunityItem>> subscriber) {
                Type type = new TypeToken<List<CommunityItem>>() {
                }.getType();
                Gson gson = new Gson();
                List<CommunityItem> items = gson.fromJson(json, type);
                subscriber.onNext(items);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The same keyword goes to all three streams, in the order search, validation, panel switch;
     * callers must send every change, the empty string included, or the panel never switches back.
     */
    public void onInputChanged(String keyword) {
        inputSubject.onNext(keyword);
        validationSubject.onNext(keyword);
        clearSubject.onNext(keyword);
    }

    public void setDetached(boolean detached) {
        this.detached = detached;
    }

    /**
     * The item is posted on the shared bus even when no view is attached; the view is told only if
     * one is present.
     */
    public void selectCommunity(CommunityItem item) {

        /**
         *  使用Rxbus
         */
        RxDataManager.getBus().post(item);

        CommunitySelectView iCommunityActivity = view;
        if (iCommunityActivity != null) {
            iCommunityActivity.onCommunitySelected();
        }
    }

    /**
     * Builds
     * {"xiaoqu":{name,value,address},"quyu":[{param:"localArea",...},{param:"localDiduan",...}]},
     * e.g. area "A"/"10" gives quyu[0] = {"param":"localArea","name":"A","value":"10"}. Each part
     * has its own try, so a JSONException in one part leaves the others in place.
     */
    private String buildSelectionJson(CommunityItem item) {
        JSONObject obj = new JSONObject();
        JSONObject xiaoQu = new JSONObject();
        try {
            xiaoQu.put("name", item.getName());
            xiaoQu.put("value", item.getId());
            xiaoQu.put("address", item.getAddress());
            obj.putOpt("xiaoqu", xiaoQu);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray quyu = new JSONArray();
        JSONObject quyuAreaObj = new JSONObject();
        try {
            quyuAreaObj.put("param", "localArea");
            quyuAreaObj.put("name", item.getArea().getName());
            quyuAreaObj.put("value", item.getArea().getId());
            quyu.put(0, quyuAreaObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject quyuBlockObj = new JSONObject();
        try {
            quyuBlockObj.put("param", "localDiduan");
            quyuBlockObj.put("name", item.getBlock().getName());
            quyuBlockObj.put("value", item.getBlock().getId());
            quyu.put(1, quyuBlockObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            obj.put("quyu", quyu);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    /**
     * The one place that picks list or empty view: a null or empty list shows the empty view, e.g.
     * a suggestion search with no hits; with no view attached only the log lines run.
     */
    private void updateList(List<CommunityItem> datas) {
        if (view != null) {
            LOGGER.d("WubaRN", "mICommunityActivity != null");
            if (datas != null && !datas.isEmpty()) {
                view.showListView();
                LOGGER.d("WubaRN", "mICommunityActivity.refreshList" + datas.size());
                view.showCommunities(datas);
            } else {
                view.showEmptyView();
            }
        }
        LOGGER.d("WubaRN", "mICommunityActivity == null");
    }
}
