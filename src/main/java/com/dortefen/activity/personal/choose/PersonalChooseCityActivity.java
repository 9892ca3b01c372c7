package com.dortefen.activity.personal.choose;

import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.database.room.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Home town picker of city_picker (ChooseHometownController): the cities of the bundled city database, the
 * caller's homeTownId checked; answers the chosen one as "cityBean".
 */
public class PersonalChooseCityActivity extends PersonalChooseListActivity {

    private static final String TAG = "PersonalChooseCity";
    protected List<CityBean> cities = new ArrayList<>();
    private Subscription loading;

    @Override
    protected String titleText() {
        return "选择籍贯";
    }

    /** The id of the caller's current city. */
    protected String chosenCityId() {
        return getIntent().getStringExtra("homeTownId");
    }

    @Override
    protected void loadChoices() {
        // The bundled databases are copied on first use: isReady copies them, here on the io thread, when no copy has
        // been made yet, before the cities are read.
        loading = Observable.defer(new Func0<Observable<List<CityBean>>>() {
                    @Override
                    public Observable<List<CityBean>> call() {
                        DatabaseManager.getInstance().isReady();
                        return DatabaseClient.getInstance().getCityDAO().observeCityList(1);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CityBean>>() {
                    @Override
                    public void call(List<CityBean> list) {
                        cities = list;
                        List<String> names = new ArrayList<>();
                        int checked = -1;
                        for (CityBean city : list) {
                            if (TextUtils.equals(city.getId(), chosenCityId())) {
                                checked = names.size();
                            }
                            names.add(city.getName());
                        }
                        showChoices(names, checked);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        LOGGER.e(TAG, "city list", e);
                    }
                });
    }

    @Override
    protected Intent answer(int position) {
        return new Intent().putExtra("cityBean", cities.get(position));
    }

    @Override
    protected void onDestroy() {
        if (loading != null) {
            loading.unsubscribe();
        }
        super.onDestroy();
    }
}
