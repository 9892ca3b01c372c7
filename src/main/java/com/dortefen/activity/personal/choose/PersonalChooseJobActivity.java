package com.dortefen.activity.personal.choose;

import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Job picker of info_job_picker (ChooseJobCtrl): the jobs of the app's list (each "id|name", the shape of the
 * page's profession), the caller's jobId checked; answers the chosen one as "jobId" and "jobName".
 */
public class PersonalChooseJobActivity extends PersonalChooseListActivity {

    private String[] jobs;

    @Override
    protected String titleText() {
        return "选择职位";
    }

    @Override
    protected void loadChoices() {
        jobs = getResources().getStringArray(R.array.personal_choose_jobs);
        List<String> names = new ArrayList<>();
        int checked = -1;
        for (String job : jobs) {
            String[] idName = job.split("\\|");
            if (TextUtils.equals(idName[0], getIntent().getStringExtra("jobId"))) {
                checked = names.size();
            }
            names.add(idName[1]);
        }
        showChoices(names, checked);
    }

    @Override
    protected Intent answer(int position) {
        String[] idName = jobs[position].split("\\|");
        return new Intent().putExtra("jobId", idName[0]).putExtra("jobName", idName[1]);
    }
}
