/*
 * Hosts a place-picker screen. It is opened with a longitude/latitude pair, shows a WBUMapFragment
 * at that point, and swaps in a WBUMapSearchFragment while the search box has focus. Text typed
 * into the box passes through a 500 ms debounced PublishSubject and reaches the search fragment's
 * searchTips on the main thread. The map fragment calls returnResult to send the chosen place back
 * as a string extra and close the screen. The map view itself is destroyed from this activity's
 * onDestroy through onDestroyMap.
 */
package com.dortefen.star.client.map.actionmap;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dortefen.star.client.map.R;
import com.dortefen.star.client.map.base.activity.WBUTownBaseActivity;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.views.SingleProgressEditText;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * desc:   地图页面
 */

public class WBUMapActivity extends WBUTownBaseActivity implements View.OnClickListener {

    /**
     * Kept after the first add so that losing focus can put the same map instance back instead of
     * building a new one.
     */
    private WBUMapFragment mapFragment;

    private static final String KEY_LAT = "lat";
    private static final String KEY_LON = "lon";

    private ImageButton backButton;
    private SingleProgressEditText searchEditText;
    private TextView cancelButton;

    private View clearTextButton;
    /**
     * Replaced with a fresh instance on each focus gain, and stays null until the first one. The
     * debounced subscriber drops queries while it is null.
     */
    private WBUMapSearchFragment searchFragment;
    private InputMethodManager inputMethodManager;
    /**
     * Created in initData. afterTextChanged pushes every edit into it, so initData must run before
     * the first text change.
     */
    private PublishSubject<String> querySubject;

    /**
     * Stores the values as doubles under "lon" and "lat". initData reads them back with 0 as the
     * default.
     */
    public static Intent createIntent(Context context, double lon, double lat) {
        Intent intent = new Intent(context, WBUMapActivity.class);
        intent.putExtra(KEY_LON, lon);
        intent.putExtra(KEY_LAT, lat);
        return intent;
    }


    public static Intent createIntentFromStrings(Context context, String lon, String lat) {
        // Empty or null strings become 0, which the map fragment treats as "no position" and
        // answers with a location fix. A non-numeric string such as "abc" makes Double.valueOf
        // throw NumberFormatException.
        double lonVal = TextUtils.isEmpty(lon) ? 0 : Double.valueOf(lon);
        double latVal = TextUtils.isEmpty(lat) ? 0 : Double.valueOf(lat);
        return createIntent(context, lonVal, latVal);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_wbu_map);

        backButton = findViewById(R.id.ib_back);
        searchEditText = findViewById(R.id.search_edit);
        cancelButton = findViewById(R.id.cancel);
        clearTextButton = findViewById(R.id.clear_text);
    }

    @Override
    public void initEvent() {
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearTextButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                String query = editable.toString();
                // The clear button is visible only while there is text, so an empty box hides it.
                clearTextButton.setVisibility(TextUtils.isEmpty(query) ? View.GONE : View.VISIBLE);
                // Every change is emitted, including clearing the box to "". The debounce
                // downstream keeps only the last value of a burst.
                querySubject.onNext(query);
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // Both fragments share the fl_search_container slot. Focus decides which one
                // occupies it.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (focused) {
                    searchFragment = WBUMapSearchFragment.newInstance();
                    transaction.replace(R.id.fl_search_container, searchFragment);
                } else if (mapFragment != null) {
                    transaction.replace(R.id.fl_search_container, mapFragment);
                }
                // Cancel and back swap visibility, so exactly one of them shows while searching or
                // browsing the map.
                cancelButton.setVisibility(focused ? View.VISIBLE : View.GONE);
                backButton.setVisibility(focused ? View.GONE : View.VISIBLE);
                // commitAllowingStateLoss lets the swap go through even after state has been
                // saved, at the cost of the swap not being restored.
                transaction.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void initData() {
        // Missing extras default to 0 for both values. WBUMapFragment then falls back to a
        // location fix.
        final double lat = getIntent().getDoubleExtra(KEY_LAT, 0);
        final double lon = getIntent().getDoubleExtra(KEY_LON, 0);
        // The argument order here is longitude first, then latitude, matching newInstance(lng,
        // lat).
        mapFragment = WBUMapFragment.newInstance(lon, lat);

        // 初始化显示地图
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_search_container, mapFragment);
        transaction.commitAllowingStateLoss();

        querySubject = PublishSubject.create();
        // Typing "c", "ca", "cat" within 500 ms of each other yields one emission, "cat", 500 ms
        // after the last keystroke. observeOn then moves it to the main thread before it touches
        // the fragment.
        querySubject.debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Subscriber receives Object; the subject only ever carries
                        // Strings from afterTextChanged, so the cast holds.
                        String city = (String) o;
                        search(city);
                    }

                    private void search(String query) {
                        if (searchFragment != null) {
                            searchFragment.searchTips(query);
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first; any exception from it or from destroying the map is logged
        // rather than rethrown.
        try {
            super.onDestroy();
            if (mapFragment != null) {
                mapFragment.onDestroyMap();
            }
        }catch (Exception e){
            LogUtil2.e(e);
        }

    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        if (view.getId() == R.id.ib_back) {
            finish();
        } else if (view.getId() == R.id.cancel) {
            // The input method service is fetched once on first cancel and reused afterwards.
            if(inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            }
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            // Clearing focus fires the focus listener, which swaps the map fragment back in and
            // restores the back button. The text is then emptied, which also hides the clear
            // button.
            searchEditText.clearFocus();
            searchEditText.setText("");
        }else if (view.getId() == R.id.clear_text) {
            // Only empties the text; focus and the search fragment stay as they are.
            searchEditText.setText("");
        }
    }

    /**
     * The chosen place goes back as the toString of the PoiLocationInfo under "result", with
     * RESULT_OK, and this activity finishes.
     */
    public void returnResult(PoiLocationInfo info) {
        Intent intent = new Intent();
        intent.putExtra("result", info.toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
