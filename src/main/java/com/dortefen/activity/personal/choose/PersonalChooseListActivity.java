package com.dortefen.activity.personal.choose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dortefen.R;
import com.dortefen.activity.TitlebarActivity;

import java.util.List;

/**
 * What the pickers of a personal form share (home town, area, job, industry, opened by class name from their
 * page actions): the app's title bar with its back button, and one list of choices with the caller's current one checked. A tap
 * answers RESULT_OK with the extras the caller reads; back leaves RESULT_CANCELED.
 */
public abstract class PersonalChooseListActivity extends TitlebarActivity implements AdapterView.OnItemClickListener {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadChoices();
    }

    @Override
    public void getDataFromIntent(Bundle extras) {
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.personal_choose_activity);
        listView = (ListView) findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mTitleTextView.setText(titleText());
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Lists the choices' names; the one at checked (the caller's current choice, -1 for none) is checked and
     * scrolled to.
     */
    protected void showChoices(List<String> names, int checked) {
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
            listView.setSelection(checked);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, answer(position));
        finish();
    }

    protected abstract String titleText();

    /** Reads the choices and hands them to showChoices. */
    protected abstract void loadChoices();

    /** The result extras for the choice at position. */
    protected abstract Intent answer(int position);
}
