package com.dortefen.activity.personal.choose;

import android.content.Intent;

import com.dortefen.R;

import java.util.Arrays;
import java.util.List;

/**
 * Industry picker of info_industry_picker (ChooseTradeCtrl): the industries of the app's list, the caller's
 * "industry" checked; answers the chosen one as "trade".
 */
public class PersonalChooseTradeActivity extends PersonalChooseListActivity {

    private List<String> trades;

    @Override
    protected String titleText() {
        return "选择行业";
    }

    @Override
    protected void loadChoices() {
        trades = Arrays.asList(getResources().getStringArray(R.array.personal_choose_trades));
        showChoices(trades, trades.indexOf(getIntent().getStringExtra("industry")));
    }

    @Override
    protected Intent answer(int position) {
        return new Intent().putExtra("trade", trades.get(position));
    }
}
