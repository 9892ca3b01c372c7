/*
 * Hosts a video recording screen whose mode comes from a JSON config passed as an intent extra.
 * launch() starts it for a result with that JSON, and onCreate parses it through handleIntent
 * before checking the camera and audio permissions. With both permissions held, it adds a
 * no-segment or segment record fragment at once. Otherwise it first adds a permission fragment,
 * whose callback either shows the record fragment through onGranted or closes the screen through
 * onCancel. Both record paths hand the activity's full intent extras to the fragment as its
 * arguments.
 */
package com.dortefen.zenvelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.fragment.PermissionRecordFragment;
import com.dortefen.zenvelor.fragment.RecordNoSegmentFragment;
import com.dortefen.zenvelor.fragment.RecordSegmentFragment;
import com.dortefen.zenvelor.model.RecordConfigBean;

/**
 * 录制视频界面
 * 1. 无片段录制
 * 2. 有片段录制
 */
public class RecordActivity extends BaseFragmentActivity implements
        PermissionRecordFragment.PermissionCallback {
    /**
     * Extra key under which launch() stores the config JSON and handleIntent reads it back.
     */
    public static final String RECORD_CONFIG_KEY = "recordConfig";

    private RecordConfigBean recordConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvelor_layout_record_activity);
        handleIntent();
        // When the config could not be parsed, handleIntent has already called finish(), so no
        // fragment is added.
        if (recordConfig == null) {
            return;
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager
                .beginTransaction();
        // Both permissions must be held; if either one is missing, the permission fragment goes in
        // first and recording waits for its callback.
        if (!PermissionsManager.getInstance().hasAllPermissions(this, new String[]{"android.permission.CAMERA"
                , "android.permission.RECORD_AUDIO"})) {
            //没有权限，则增加一个拿取权限fragment
            Fragment permissionRecordFragment = new PermissionRecordFragment();
            fragmentTransaction.add(R.id.zenvelor_layout_record_fragment_container, permissionRecordFragment, "PermissionRecordFragment");
            fragmentTransaction.commit();
            addBackPressedFragmentByTag("PermissionRecordFragment");
        } else {
            //有权限
            Fragment recordFragment = createRecordFragment(recordConfig.recordType);
            // An unrecognised recordType makes createRecordFragment return null, which leaves the
            // container empty.
            if (getIntent() != null && recordFragment != null) {
                recordFragment.setArguments(getIntent().getExtras());
                fragmentTransaction.add(R.id.zenvelor_layout_record_fragment_container, recordFragment, "recordFragment");
                fragmentTransaction.commit();
                addBackPressedFragmentByTag("recordFragment");
            }
        }
    }

    /**
     * Maps recordType to a fragment. Only "noSegment" and "segment" are accepted, compared
     * case-sensitively; any other value, including null, gives null.
     */
    private Fragment createRecordFragment(String recordType) {
        if ("noSegment".equals(recordType)) {
            return new RecordNoSegmentFragment();
        } else if ("segment".equals(recordType)) {
            return new RecordSegmentFragment();
        } else {
            return null;
        }
    }

    private void handleIntent() {
        String recordConfigJson = getIntent().getStringExtra(RECORD_CONFIG_KEY);
        if (TextUtils.isEmpty(recordConfigJson)) {
            finish();
        }

        recordConfig = RecordConfigBean.parser(recordConfigJson);
        if (recordConfig == null) {
            finish();
        }
    }

    /**
     * The fragment must be attached, since its activity builds the intent and plays the animation.
     * Request code 0 sends the result back to that fragment, and the push-in animation runs with
     * no exit animation for the caller.
     */
    public static void launch(Fragment fragment, String recordConfig) {
        Intent intent = new Intent(fragment.getActivity(), RecordActivity.class);
        intent.putExtra(RECORD_CONFIG_KEY, recordConfig);
        fragment.startActivityForResult(intent, 0);
        fragment.getActivity().overridePendingTransition(R.anim.zenvelor_push_in, 0);
    }

    @Override
    public void onGranted() {
        showRecordFragment();
    }

    /**
     * Repeats the granted branch of onCreate, but commitAllowingStateLoss lets the transaction go
     * through even if the activity state was already saved when the grant callback fires.
     */
    private void showRecordFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager
                .beginTransaction();
        Fragment recordFragment = createRecordFragment(recordConfig.recordType);
        if (getIntent() != null && recordFragment != null) {
            recordFragment.setArguments(getIntent().getExtras());
            fragmentTransaction.add(R.id.zenvelor_layout_record_fragment_container, recordFragment, "recordFragment");
            fragmentTransaction.commitAllowingStateLoss();
            addBackPressedFragmentByTag("recordFragment");
        }
    }

    @Override
    public void onCancel() {
        finish();
    }
}
