/*
 * Lets the user edit one work-experience entry: company, job, and start and end times. The screen
 * is filled from a JobWorkBean in the intent, and the start and end times change only through a
 * date picker. Submit checks that all four values are filled and then posts a JobWorkEvent
 * carrying the entry as JSON. Delete posts an event with the entry id and the delete callback, but
 * only for an entry that has an id. The overridden finish() posts a cancel event, so every way of
 * closing the screen, including after a save or delete, ends with that cancel event.
 */
package com.dortefen.job.jobresume.jobpublish;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.R;
import com.dortefen.hybrid.beans.JobWorkBean;
import com.dortefen.hybrid.jobpublish.work.DatePickerDialog;
import com.dortefen.hybrid.jobpublish.work.JobWorkEvent;
import com.dortefen.rx.RxDataManager;
import com.dortefen.wmda.autobury.WmdaAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit screen for one work-experience entry of publish_experience (PublishWorkCtrl): company, job, start and end
 * time ("year.month", the end may be "至今"). Like PublishEducationActivity, results go out as JobWorkEvent on the
 * RxDataManager bus: a saved entry, a deleted one, and a cancel on every close.
 */
public class PublishWorkActivity extends Activity implements OnClickListener {

    /**
     * Static, so the sequence is shared by all instances in the process and starts at 0. Each save
     * or delete event takes the next number.
     */
    private static int count;
    /**
     * Holds "year.month" text or "至今". It is set from the bean, then only by the picker, and is
     * never read back from the text view.
     */
    private String startTime;
    private String endTime;
    private String callBack;
    private String deleteCallbackName;
    /**
     * The id of the entry being edited; it is empty for a new entry and is echoed in the save JSON
     * and in both events.
     */
    private String deleteId;

    private EditText companyEdit;
    private EditText jobEdit;
    private TextView startValue;
    private TextView endValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hy_publish_work_activity);
        // The intent must carry a serializable JobWorkBean under "work"; onCreate reads it before
        // any view is bound.
        JobWorkBean workBean = (JobWorkBean) getIntent().getExtras().getSerializable("work");
        startTime = workBean.startTime;
        endTime = workBean.endTime;
        callBack = workBean.callback;
        deleteCallbackName = workBean.deleteCallback;
        deleteId = workBean.deleteId;

        companyEdit = (EditText) findViewById(R.id.work_company_input);
        jobEdit = (EditText) findViewById(R.id.work_job_input);
        startValue = (TextView) findViewById(R.id.work_start_time);
        endValue = (TextView) findViewById(R.id.work_end_time);
        companyEdit.setText(workBean.companyName);
        jobEdit.setText(workBean.jobName);
        startValue.setText(startTime);
        endValue.setText(endTime);

        findViewById(R.id.job_close).setOnClickListener(this);
        findViewById(R.id.job_confirm).setOnClickListener(this);
        findViewById(R.id.job_publish_basic_info_delete_button).setOnClickListener(this);
        startValue.setOnClickListener(this);
        endValue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the analytics agent before it is handled.
        WmdaAgent.onViewClick(v);
        int id = v.getId();
        if (id == R.id.job_confirm) {
            submit();
        } else if (id == R.id.job_close) {
            finish();
        } else if (id == R.id.job_publish_basic_info_delete_button) {
            delete();
        } else if (id == R.id.work_start_time) {
            showDatePicker(true);
        } else if (id == R.id.work_end_time) {
            showDatePicker(false);
        }
    }

    /**
     * Every empty field is counted, so one toast reports them all; spaces are removed from the names as the
     * education form does.
     */
    private void submit() {
        // Trims the text and then removes every inner space, so " ABC Co " becomes "ABCCo".
        String companyName = companyEdit.getText().toString().trim().replace(" ", "");
        String jobName = jobEdit.getText().toString().trim().replace(" ", "");
        int missing = 0;
        // For example, an empty company and a null end time give missing = 2, and the toast reads
        // "您有2项未填!".
        for (String field : new String[]{companyName, jobName, startTime, endTime}) {
            if (TextUtils.isEmpty(field)) {
                missing++;
            }
        }
        if (missing != 0) {
            Toast.makeText(this, "您有" + missing + "项未填!", Toast.LENGTH_SHORT).show();
            return;
        }
        JobWorkEvent event = new JobWorkEvent();
        event.isFinish = true;
        // As with the education form, the callback name travels in the deleteCallback field.
        event.deleteCallback = callBack;
        event.data = buildWorkJson(companyName, jobName);
        event.id = deleteId;
        // Post-increment: the first event in the process carries 0 and the next carries 1.
        event.count = count++;
        RxDataManager.getBus().post(event);
        // finish() also posts the cancel event, so listeners receive the save event first and the
        // cancel after it.
        finish();
    }

    private String buildWorkJson(String companyName, String jobName) {
        try {
            JSONObject json = new JSONObject();
            json.put("companyName", companyName);
            json.put("jobName", jobName);
            json.put("startTime", startTime);
            json.put("endTime", endTime);
            // A missing id is written as "" so the JSON always has an "id" key.
            json.put("id", deleteId == null ? "" : deleteId);
            return json.toString();
        } catch (JSONException e) {
            // A build failure sends "" as the data and does not block the save.
            return "";
        }
    }

    /** With no id the entry was never saved, so closing is enough. */
    private void delete() {
        if (!TextUtils.isEmpty(deleteId)) {
            JobWorkEvent event = new JobWorkEvent();
            event.deleteCallback = deleteCallbackName;
            event.id = deleteId;
            event.count = count++;
            RxDataManager.getBus().post(event);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        JobWorkEvent event = new JobWorkEvent();
        event.cancel = true;
        RxDataManager.getBus().post(event);
    }

    /** The end time's wheel ends with "至今", which has no month. */
    private void showDatePicker(final boolean start) {
        // "2018.06" splits to ["2018", "06"]. An empty value gives two nulls. "至今" splits to one
        // element, so the month becomes null through the length check.
        String[] yearMonth = TextUtils.isEmpty(start ? startTime : endTime) ? new String[2] : (start ? startTime : endTime).split("\\.");
        // The last argument is true only for the end-time picker.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, yearMonth[0], yearMonth.length > 1 ? yearMonth[1] : null, 52, !start);
        datePickerDialog.setAnimation(2131886089);
        datePickerDialog.setGravity(Gravity.BOTTOM);
        datePickerDialog.setTitle(start ? "请选择开始时间" : "请选择结束时间");
        datePickerDialog.show();
        // The listener is set after show(), and each selection overwrites both the field and its
        // label.
        datePickerDialog.setOnDateSelectListener(new DatePickerDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(String year, String month) {
                // "至今" is stored alone with no month; any other choice, such as 2019 and 03,
                // becomes "2019.03".
                String time = "至今".equals(year) ? year : year + "." + month;
                if (start) {
                    startTime = time;
                    startValue.setText(time);
                } else {
                    endTime = time;
                    endValue.setText(time);
                }
            }
        });
    }
}
