package com.dortefen.activity.personal.choose;

import android.content.Intent;

/**
 * Area picker of info_area_picker (ChooseLocationCtrl): the same city list as the home town picker, the caller's
 * locationId checked; answers the chosen city as "cityId" and "city".
 */
public class PersonalChooseAreaActivity extends PersonalChooseCityActivity {

    @Override
    protected String titleText() {
        return "选择地区";
    }

    @Override
    protected String chosenCityId() {
        return getIntent().getStringExtra("locationId");
    }

    @Override
    protected Intent answer(int position) {
        return new Intent().putExtra("cityId", cities.get(position).getId()).putExtra("city", cities.get(position).getName());
    }
}
