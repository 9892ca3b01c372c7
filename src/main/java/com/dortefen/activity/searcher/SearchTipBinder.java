/*
 * Shows a correction tip for a search result inside a container view. bind makes it visible only
 * when the result's ec level is above 1, and updateTip fills the title and keyword views for the
 * chosen mode. fetchSearchResults reads the selected city on an io thread and chains into
 * SearchListApi to load a result. getTipKeyword returns the same word that detail mode puts in the
 * keyword view.
 */
package com.dortefen.activity.searcher;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dortefen.SearchListApi;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.views.WubaRoundedBgTextView;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchTipBinder {

    /**
     * Mode values for bind; with any other mode the container is made visible but its texts are
     * not updated.
     */
    public static int MODE_SIMPLE = 1;
    public static int MODE_DETAIL = 2;
    private View container;
    private TextView titleView;
    private TextView keywordView;
    /**
     * Null when the binder is built without a container.
     */
    private Context mContext;

    /**
     * @param container 展示ec相关的提示
     */
    public SearchTipBinder(View container, TextView titleView, TextView keywordView) {
        this.container = container;
        this.titleView = titleView;
        this.keywordView = keywordView;
        if (null != container) {
            mContext = container.getContext();
        }
    }

    public void bind(NewSearchResultBean result, int mode) {
        // A null result still hides an existing container, so an earlier tip does not linger.
        if (result == null || container == null) {
            if (null != container) {
                container.setVisibility(View.GONE);
            }
            return;
        }

        // Levels of 1 or below hide the tip; in detail mode, updateTip also hides it for levels
        // other than 2 and 3.
        if (result.getEcLevel() > 1) {
            container.setVisibility(View.VISIBLE);
            updateTip(result, mode);
        } else {
            container.setVisibility(View.GONE);
        }
    }


    /**
     * 这里根据传入参数判断 更新相应的提示信息
     */
    private void updateTip(NewSearchResultBean result, int mode) {
        if (mode == MODE_DETAIL) {
            if (result.getEcLevel() == 2) {
                StringBuffer text = new StringBuffer();
                text.append("以下是");
                // Example: "以下是" gives tip1End 3. An ec keyword abc adds five quoted characters,
                // so keywordEnd is 8, and the red span covers the keyword with its quotes between
                // two grey spans.
                int tip1End = text.length();

                text.append("\"" + result.getEcKeyword() + "\"");

                int keywordEnd = text.length();
                text.append("的搜索结果，仍搜索");

                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text.toString());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#AAAAAA"));
                ForegroundColorSpan redColorspan = new ForegroundColorSpan(Color.parseColor("#FF552E"));
                ForegroundColorSpan grySpan = new ForegroundColorSpan(Color.parseColor("#AAAAAA"));

                spanBuilder.setSpan(colorSpan, 0, tip1End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(redColorspan, tip1End, keywordEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanBuilder.setSpan(grySpan, keywordEnd, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                titleView.setText(spanBuilder);

                // Shows the original query here; an empty key leaves the view's earlier text.
                if (!TextUtils.isEmpty(result.getKey())) {
                    keywordView.setText(result.getKey());
                }
            } else if (result.getEcLevel() == 3) {
                String showText = "你要找的是不是";

                titleView.setText(showText);
                titleView.setTextColor(Color.parseColor("#AAAAAA"));
                // At level 3 the keyword view shows the ec keyword instead of the original key.
                if (!TextUtils.isEmpty(result.getEcKeyword())) {
                    keywordView.setText(result.getEcKeyword());
                }
            } else {
                container.setVisibility(View.GONE);
            }

        } else if (mode == MODE_SIMPLE) {
            // Simple mode ignores the level and only checks whether an ec keyword exists.
            if (TextUtils.isEmpty(result.getEcKeyword())) {
                container.setVisibility(View.GONE);
            } else {
                String showText = "你要找的是不是";

                titleView.setText(showText);
                titleView.setTextColor(Color.parseColor("#AAAAAA"));

                // Only the rounded view type gets the light background.
                if (keywordView instanceof WubaRoundedBgTextView) {
                    ((WubaRoundedBgTextView) keywordView).setBgColr(Color.parseColor("#F6F6F6"));
                }

                keywordView.setText(result.getEcKeyword());
            }
        }
    }

    /**
     * 根据传入的ecInfo等信息，将keyword跟随想要展示的关键字
     */
    public String getTipKeyword(NewSearchResultBean result) {
        // Level 3 returns the ec keyword and every other level the original key; a null result
        // gives an empty string.
        if (result != null) {
            if (result.getEcLevel() == 2) {
                return result.getKey();
            } else if (result.getEcLevel() == 3) {
                return result.getEcKeyword();
            } else {
                return result.getKey();
            }
        }

        return "";
    }

    public void setKeywordClickListener(View.OnClickListener listener) {
        if (keywordView != null) {
            keywordView.setOnClickListener(listener);
        }
    }

    /**
     * Cold Observable: at subscription the city lookup runs on an io thread, then feeds the API
     * call. No observeOn is applied here, so the subscriber's thread for results is not set by
     * this method.
     */
    public Observable<NewSearchResultBean> fetchSearchResults(final String keyword, final String cateId, final String localName) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String localId = ActivityUtils.getSetCityDir(mContext);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(localId);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<NewSearchResultBean>>() {
            @Override
            public Observable<NewSearchResultBean> call(String localId) {
                return SearchListApi.fetchListInfoWithEc(localId, keyword, localName, cateId, "no");
            }
        });
    }

}
