package com.dortefen.activity.personal.choose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

/**
 * What the pickers of a personal form share (home town, area, job, industry, opened by class name from their
 * page actions): a title, a back button and one list of choices with the caller's current one checked. A tap
 * answers RESULT_OK with the extras the caller reads; back leaves RESULT_CANCELED.
 */
public abstract class PersonalChooseListActivity extends Activity implements AdapterView.OnItemClickListener {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_choose_activity);
        ((TextView) findViewById(R.id.title_name)).setText(titleText());
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        loadChoices();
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
