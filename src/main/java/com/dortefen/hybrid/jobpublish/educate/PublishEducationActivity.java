/*
 * Edits one education entry (school, major, graduation month) that arrives as a JobEducationBean
 * in the "education" extra. Results go out as JobEducationEvent posts on RxDataManager's bus, not
 * through an activity result. Each field switches between a placeholder TextView and its input
 * layout: tapping one field's placeholder opens that field and folds the other empty text fields
 * back to placeholders. submit validates the input and posts an event carrying a JSON string, and
 * delete posts an event with the delete callback name. finish is overridden so every close also
 * posts a cancel event. Opening or closing the keyboard shows or hides the hint text and the
 * delete button.
 */
package com.dortefen.hybrid.jobpublish.educate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.dortefen.R;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.hybrid.beans.JobEducationBean;
import com.dortefen.hybrid.jobpublish.input.KeyboardHelper;
import com.dortefen.hybrid.jobpublish.work.DatePickerDialog;
import com.dortefen.rx.RxDataManager;
import com.dortefen.views.SingleProgressEditText;
import com.dortefen.wmda.autobury.WmdaAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishEducationActivity extends Activity implements OnClickListener {

    /**
     * Static, so it is shared by every instance of this activity in the process. Each submit or
     * delete event is stamped with the current value, which is then incremented: the first event
     * gets 0, the next gets 1.
     */
    private static int count;
    private String schoolName;
    private String majorName;
    /**
     * Kept in "year.month" form; initData splits it into year and month, and the date picker
     * rebuilds it.
     */
    private String graduateTime;
    private String graduateYear;
    private String graduateMonth;
    /**
     * callBack is what submit sends as the event's deleteCallback, while this name is sent only by
     * delete.
     */
    private String deleteCallbackName;
    private String callBack;
    /**
     * The entry's id from the intent. When it is empty, delete just closes the page, and
     * buildEducationJson writes "" for a null id.
     */
    private String deleteId;

    private TextView titleView;
    private View finishButton;
    private ImageButton closeButton;
    private TextView schoolPlaceholder;
    private RelativeLayout schoolInputLayout;
    private TextView schoolLabel;
    private SingleProgressEditText schoolEdit;
    private TextView schoolHintText;
    private TextView majorPlaceholder;
    private RelativeLayout majorInputLayout;
    private TextView majorLabel;
    private SingleProgressEditText majorEdit;
    private TextView majorTitle;
    private TextView graduatePlaceholder;
    private RelativeLayout graduateLayout;
    private TextView graduateLabel;
    private TextView graduateValue;
    private View schoolUnderline;
    private View majorUnderline;
    private View graduateUnderline;
    private TextView hintText;
    private TextView deleteButton;

    private AnimationSet animSet;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492898);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initData must fill the fields before updateViewState reads them, and initView must run
        // before setListener and bindFocusListeners, which use the found views.
        initData();
        initView();
        setListener();
        registerKeyboardListener();
        bindFocusListeners();
        updateViewState();

        // 打开页面统计
        ActionLogUtils.writeActionLogNC(this, "jlpost", "educationinput");
    }

    /**
     * The school area always shows its input layout, even when empty. A prefilled school is set
     * with TYPE_NULL so the keyboard does not open until the field is tapped; the tap branch in
     * onClick restores TYPE_CLASS_TEXT. Major and graduation show their placeholders when they
     * have no value.
     */
    private void updateViewState() {
        if (!TextUtils.isEmpty(schoolName)) {
            schoolPlaceholder.setVisibility(View.GONE);
            schoolInputLayout.setVisibility(View.VISIBLE);
            schoolEdit.setVisibility(View.VISIBLE);
            schoolEdit.setText(schoolName);
            schoolEdit.setInputType(InputType.TYPE_NULL);
        } else {
            schoolPlaceholder.setVisibility(View.GONE);
            schoolInputLayout.setVisibility(View.VISIBLE);
            schoolHintText.setVisibility(View.GONE);
            schoolEdit.setVisibility(View.VISIBLE);
        }
        // 专业区域
        if (!TextUtils.isEmpty(majorName)) {
            majorPlaceholder.setVisibility(View.GONE);
            majorInputLayout.setVisibility(View.VISIBLE);
            majorEdit.setVisibility(View.VISIBLE);
            majorEdit.setText(majorName);
            schoolEdit.setInputType(InputType.TYPE_NULL);
        } else {
            majorPlaceholder.setVisibility(View.VISIBLE);
            majorInputLayout.setVisibility(View.GONE);
        }
        // 毕业区域
        if (!TextUtils.isEmpty(graduateTime)) {
            graduatePlaceholder.setVisibility(View.GONE);
            graduateLayout.setVisibility(View.VISIBLE);
            graduateValue.setText(graduateYear + "年" + graduateMonth + "月");
        } else {
            graduatePlaceholder.setVisibility(View.VISIBLE);
            graduateLayout.setVisibility(View.GONE);
        }
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.job_title);
        finishButton = findViewById(R.id.job_confirm);
        closeButton = (ImageButton) findViewById(R.id.job_close);
        schoolPlaceholder = (TextView) findViewById(R.id.education_school_placeholder);
        schoolInputLayout = (RelativeLayout) findViewById(R.id.education_school_input_layout);
        schoolLabel = (TextView) findViewById(R.id.job_publish_basic_info_university_label);
        schoolEdit = (SingleProgressEditText) findViewById(R.id.edit_education_school_input);
        // Done or next on the school keyboard moves on to the major field by simulating a tap on
        // the major placeholder, which runs the same branch in onClick as a real tap.
        schoolEdit.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    onEditorDone();
                    return true;
                }
                return false;
            }
        });
        schoolHintText = (TextView) findViewById(R.id.education_school_hint);
        majorPlaceholder = (TextView) findViewById(R.id.education_major_placeholder);
        majorInputLayout = (RelativeLayout) findViewById(R.id.education_major_input_layout);
        majorLabel = (TextView) findViewById(R.id.job_publish_basic_info_major_label);
        majorEdit = (SingleProgressEditText) findViewById(R.id.edit_education_major_input);
        majorTitle = (TextView) findViewById(R.id.education_major_hint);
        graduatePlaceholder = (TextView) findViewById(R.id.education_graduate_placeholder);
        graduateLayout = (RelativeLayout) findViewById(R.id.education_graduate_layout);
        graduateLabel = (TextView) findViewById(R.id.job_publish_basic_info_graduation_time_label);
        graduateValue = (TextView) findViewById(R.id.job_publish_basic_info_graduation_time_value);
        schoolUnderline = findViewById(R.id.job_publish_basic_info_school_underline);
        majorUnderline = findViewById(R.id.job_publish_basic_info_major_underline);
        graduateUnderline = findViewById(R.id.job_publish_basic_info_graduation_underline);
        hintText = (TextView) findViewById(R.id.job_publish_basic_info_hint);
        deleteButton = (TextView) findViewById(R.id.job_publish_basic_info_delete_button);
    }

    private void onEditorDone() {
        majorPlaceholder.performClick();
    }

    private void bindFocusListeners() {
        // Focusing one field resets the hint to that field's length rule and folds the other field
        // back to its placeholder if it is empty.
        schoolEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hintText.setText("请填写学校名称，4-20个字");
                    showMajorPlaceholder();
                }
            }
        });

        majorEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hintText.setText("请输入专业名称，2-20个字");
                    showSchoolPlaceholder();
                }
            }
        });
    }

    /**
     * Folds only when the trimmed text is empty, so a typed value stays visible; the visibility
     * check skips the change when the placeholder is already showing.
     */
    private void showSchoolPlaceholder() {
        if (TextUtils.isEmpty(schoolEdit.getText().toString().trim())) {
            if (schoolPlaceholder.getVisibility() != View.VISIBLE) {
                schoolPlaceholder.setVisibility(View.VISIBLE);
                schoolInputLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showMajorPlaceholder() {
        if (TextUtils.isEmpty(majorEdit.getText().toString().trim())) {
            if (majorPlaceholder.getVisibility() != View.VISIBLE) {
                majorPlaceholder.setVisibility(View.VISIBLE);
                majorInputLayout.setVisibility(View.GONE);
            }
        }
    }

    private void setListener() {
        closeButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        schoolEdit.setOnClickListener(this);
        majorEdit.setOnClickListener(this);
        schoolHintText.setOnClickListener(this);
        majorTitle.setOnClickListener(this);
        schoolPlaceholder.setOnClickListener(this);
        majorPlaceholder.setOnClickListener(this);
        graduatePlaceholder.setOnClickListener(this);
        graduateLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void registerKeyboardListener() {
        KeyboardHelper keyboardHelper = new KeyboardHelper(this);
        // With the keyboard closed, the hint hides and the delete button appears only if
        // schoolName is non-empty. schoolName holds the intent value until submit overwrites it
        // with the edited text. With the keyboard open, the delete button is hidden.
        keyboardHelper.setOnKeyboardListener(new KeyboardHelper.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean open, int bottom) {
                if (!open) {//健盘隐藏状态
                    hintText.setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(schoolName))
                        deleteButton.setVisibility(View.VISIBLE);
                } else {
                    hintText.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extras must contain a serializable JobEducationBean under "education"; its
            // fields are copied into this activity's fields.
            JobEducationBean educationBean = (JobEducationBean) intent.getExtras().getSerializable("education");
            schoolName = educationBean.schoolName;
            majorName = educationBean.majorName;
            graduateTime = educationBean.graduateTime;
            callBack = educationBean.callback;
            deleteCallbackName = educationBean.deleteCallback;
            deleteId = educationBean.id;
            if (null != graduateTime) {
                // Splits on a literal dot; the backslashes are needed because split takes a regex
                // and a bare "." would match any character. Any result other than exactly two
                // parts leaves year and month null, and those nulls are what the date picker is
                // later given.
                String[] arr = graduateTime.split("\\.");
                if (null != arr && arr.length == 2) {
                    graduateYear = arr[0];
                    graduateMonth = arr[1];
                }
            }
        }
    }

    /**
     * Because finish calls this, a submit or delete event is always followed by a cancel event on
     * the bus.
     */
    private void cancel() {
        JobEducationEvent event = new JobEducationEvent();
        event.cancel = true;
        RxDataManager.getBus().post(event);
    }

    /**
     * Dispatches on the tapped view's id. Each branch that opens one field first folds the other
     * empty text fields back to placeholders.
     */
    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        int id = v.getId();
        if (id == R.id.job_confirm) {
            submit();

            //完成统计
            ActionLogUtils.writeActionLogNC(this, "jlpost", "educationfinish");

        } else if (id == R.id.job_close) {
            finish();

            //消除弹层统计
            ActionLogUtils.writeActionLogNC(this, "jlpost", "educationclose");

        } else if (id == R.id.education_graduate_placeholder) {
            showSchoolPlaceholder();
            showMajorPlaceholder();
            // The first tap on the graduation placeholder reveals the value layout before the
            // picker opens; later taps on that layout just reopen the picker.
            graduatePlaceholder.setVisibility(View.GONE);
            graduateLayout.setVisibility(View.VISIBLE);
            showDatePicker();

            //毕业时间输入统计
            ActionLogUtils.writeActionLogNC(this, "jlpost", "educationinputgraduatetime");

        } else if (id == R.id.education_graduate_layout) {
            showSchoolPlaceholder();
            showMajorPlaceholder();
            showDatePicker();

        } else if (id == R.id.education_school_placeholder) {
            showMajorPlaceholder();
            schoolPlaceholder.setVisibility(View.GONE);
            schoolInputLayout.setVisibility(View.VISIBLE);
            // Resizes the window for the keyboard so the focused field stays visible above it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            schoolEdit.setFocusable(true);
            schoolEdit.setFocusableInTouchMode(true);
            // Restores normal text input, which updateViewState may have turned off with TYPE_NULL
            // for a prefilled school.
            schoolEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            schoolEdit.requestFocus();
            deleteButton.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("请填写学校名称，4-20个字");
            toggleKeyboard(true, schoolEdit);

            //学校输入统计
            ActionLogUtils.writeActionLogNC(this, "jlpost", "educationinputschool");

        } else if (id == R.id.education_major_placeholder) {
            showSchoolPlaceholder();
            majorPlaceholder.setVisibility(View.GONE);
            majorInputLayout.setVisibility(View.VISIBLE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            majorEdit.setFocusable(true);
            schoolEdit.setFocusableInTouchMode(true);
            majorEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            majorEdit.requestFocus();
            deleteButton.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("请输入专业名称，2-20个字");
            toggleKeyboard(true, majorEdit);

            //专业输入统计
            ActionLogUtils.writeActionLogNC(this, "jlpost", "educationinputmajor");

        } else if (id == R.id.job_publish_basic_info_delete_button) {
            delete();

            //删除统计
            ActionLogUtils.writeActionLogNC(this, "jlpost", "educationdelete");

        } else if (id == R.id.edit_education_school_input) {
            // Tapping a prefilled field turns typing back on, because it may still have TYPE_NULL
            // from updateViewState.
            schoolEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (id == R.id.edit_education_major_input) {
            majorEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    private void submit() {
        // Removes every space, not only those at the ends, before validating and sending; for
        // example "a b c d" becomes "abcd", length 4, which passes the school length check.
        schoolName = schoolEdit.getText().toString().trim().replace(" ", "");
        majorName = majorEdit.getText().toString().trim().replace(" ", "");
        // This local shadows the static counter and counts only the empty fields; each empty field
        // also gets the error colours.
        int count = 0;
        if (TextUtils.isEmpty(schoolName)) {
            count++;
            schoolPlaceholder.setTextColor(getResources().getColor(2131100270));
            schoolUnderline.setBackgroundResource(2131100270);

            //学校未填统计
            ActionLogUtils.writeActionLogNC(this, "jlpost", "educationschoolmiss");

        } else {
            schoolPlaceholder.setTextColor(getResources().getColor(2131100260));
            schoolUnderline.setBackgroundResource(2131100259);
        }
        if (TextUtils.isEmpty(majorName)) {
            count++;
            majorPlaceholder.setTextColor(getResources().getColor(2131100270));
            majorUnderline.setBackgroundResource(2131100270);

            //专业未填统计
            ActionLogUtils.writeActionLogNC(this, "jlpost", "educationmajormiss");

        } else {
            majorPlaceholder.setTextColor(getResources().getColor(2131100260));
            majorUnderline.setBackgroundResource(2131100259);
        }
        if (TextUtils.isEmpty(graduateTime)) {
            count++;
            graduatePlaceholder.setTextColor(getResources().getColor(2131100270));
            graduateUnderline.setBackgroundResource(2131100270);

            //毕业未填统计
            ActionLogUtils.writeActionLogNC(this, "jlpost", "educationgraduatetimemiss");

        } else {
            graduatePlaceholder.setTextColor(getResources().getColor(2131100260));
            graduateUnderline.setBackgroundResource(2131100259);
        }
        // All three fields must be filled before any length check runs. The school length is then
        // checked before the major length, and only the first failure is reported.
        if (count != 0) {
            Toast.makeText(PublishEducationActivity.this, "您有" + count + "项未填!", Toast.LENGTH_SHORT).show();
            return;
        }
        //学校名称4-20个字符，专业名称2-20个字符
        else if (schoolName.length() < 4 || schoolName.length() > 20) {
            Toast.makeText(PublishEducationActivity.this, "学校名称请输入4-20个字", Toast.LENGTH_SHORT).show();
            schoolUnderline.setBackgroundResource(2131100270);
            return;
        } else if (majorName.length() < 2 || majorName.length() > 20) {
            Toast.makeText(PublishEducationActivity.this, "专业名称请输入2-20个字", Toast.LENGTH_SHORT).show();
            majorUnderline.setBackgroundResource(2131100270);
            return;
        }
        // isFinish true marks a save, and deleteCallback carries callBack, not deleteCallbackName.
        // The id lets the receiver match this event to an existing entry.
        JobEducationEvent event = new JobEducationEvent();
        event.isFinish = true;
        event.deleteCallback = callBack;
        event.data = buildEducationJson(schoolName, majorName);
        event.id = deleteId;
        event.count = this.count++;
        RxDataManager.getBus().post(event);
        // finish also posts the cancel event after this one.
        finish();
    }

    /**
     * Builds a JSON string with schoolName, majorName, graduateTime (in "year.month" form) and id.
     * If a JSONException occurs, it returns "".
     */
    private String buildEducationJson(String schoolName, String majorName) {
        JSONObject jsonObject;
        String jsonStr = "";
        try {
            jsonObject = new JSONObject();
            jsonObject.put("schoolName", schoolName);
            jsonObject.put("majorName", majorName);
            jsonObject.put("graduateTime", graduateTime);
            jsonObject.put("id", deleteId == null ? "" : deleteId);
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Without an id there is nothing to delete on the receiving side, so it only closes the page,
     * which still posts the cancel event.
     */
    private void delete() {
        if (TextUtils.isEmpty(deleteId)) {
            finish();
        } else {
            JobEducationEvent event = new JobEducationEvent();
            // isFinish false is what tells the receiver that this is a delete rather than a save.
            event.isFinish = false;
            event.deleteCallback = deleteCallbackName;
            event.id = deleteId;
            event.count = this.count++;
            RxDataManager.getBus().post(event);
            finish();
        }
    }

    /**
     * The cancel event is posted on every close, including the close button, submit and delete.
     */
    @Override
    public void finish() {
        super.finish();
        cancel();
    }

    /**
     * Hides the keyboard using schoolEdit's window token, which serves for whichever field is
     * focused since both are in the same window. The picker starts at the current year and month,
     * which are null when nothing was set. The select listener is attached after show.
     */
    private void showDatePicker() {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(schoolEdit.getWindowToken(), 0);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, graduateYear, graduateMonth, 52, false);
        datePickerDialog.setAnimation(2131886089);
        datePickerDialog.setGravity(Gravity.BOTTOM);
        datePickerDialog.setTitle("请选择您毕业的时间");
        datePickerDialog.show();
        datePickerDialog.setOnDateSelectListener(new DatePickerDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(String year, String month) {
                graduateYear = year;
                graduateMonth = month;
                // Stored in the same dot form that initData parses, so submit sends it in that
                // form.
                graduateTime = year + "." + month;
                graduateValue.setText(year + "年" + month + "月");
            }
        });
    }

    /**
     * Opening calls both showSoftInput and toggleSoftInput with SHOW_FORCED. Closing hides the
     * keyboard only when the input method manager reports itself active.
     */
    public void toggleKeyboard(boolean isOpen, SingleProgressEditText v) {
        if (isOpen) {
            inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        } else {
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
