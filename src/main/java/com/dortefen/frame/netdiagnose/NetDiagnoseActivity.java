/*
 * Network diagnosis screen launched through start() with a NetDiagnoseBean extra; it shows the
 * network type and the failed URL and lets the user expand error details and upload a report.
 * inflateView wires the views first, then builds a NetDiagnoseDataManager from the intent extras
 * and a NetDiagnosePresenter that calls back into showUrl. Upload taps go through the presenter to
 * UploadErrLogService. A WhiteListConfig flag, set by the service after a successful upload and
 * cleared in onDestroy, stops repeat uploads during one visit to this screen.
 */
package com.dortefen.frame.netdiagnose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.R;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.utils.WhiteListConfig;
import com.dortefen.wmda.autobury.WmdaAgent;

public class NetDiagnoseActivity extends TitlebarActivity implements NetDiagnoseView {

    private static final String TAG = "NetDiagnoseActivity";

    private TextView errorToggle = null;
    private TextView urlText = null;
    private TextView netTypeText = null;
    private Button uploadButton = null;
    private LinearLayout errorDetailLayout = null;
    /**
     * Tracks whether errorDetailLayout is shown; the toggle listener flips the visibility, the
     * label and this flag together.
     */
    private boolean errorDetailVisible = false;

    private NetDiagnosePresenter presenter = null;

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_net_diagnose);
        errorDetailLayout = (LinearLayout) findViewById(R.id.error_url_layout);
        errorToggle = (TextView) findViewById(R.id.error_toggle);
        errorToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                if (errorDetailVisible) {
                    errorDetailLayout.setVisibility(View.GONE);
                    errorToggle.setText("显示错误详情");
                    errorDetailVisible = false;
                } else {
                    errorDetailLayout.setVisibility(View.VISIBLE);
                    errorToggle.setText("隐藏错误详情");
                    errorDetailVisible = true;
                }
            }
        });
        urlText = (TextView) findViewById(R.id.url_text);
        netTypeText = (TextView) findViewById(R.id.network_type);
        netTypeText.setText(NetUtils.getNetType(this));

        uploadButton = (Button) findViewById(R.id.upload_info_btn);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // UploadErrLogService sets this flag only after a successful upload, so while it
                // is true a toast is shown instead of sending another report.
                if (WhiteListConfig.isNetDiagnoseUploaded(NetDiagnoseActivity.this)) {
                    Toast.makeText(NetDiagnoseActivity.this, "已上传成功", Toast.LENGTH_SHORT).show();
                } else {
                    presenter.submitReport();
                }
            }
        });
        // This runs after urlText is assigned, because presenter.init calls showUrl synchronously.
        // The extras are the ones that start() placed in the intent.
        NetDiagnoseDataManager diagnoseDataManager = new NetDiagnoseDataManager(this, getIntent().getExtras());
        presenter = new NetDiagnosePresenter(diagnoseDataManager, this);
        presenter.init();
    }

    @Override
    public void getDataFromIntent(Bundle extras) {
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mTitleTextView.setText("网络诊断");
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    public static void start(Context context, NetDiagnoseBean diagnoseBean) {
        Intent intent = new Intent(context, NetDiagnoseActivity.class);
        intent.putExtra(NetDiagnoseDataManager.EXTRA_DIAGNOSE_BEAN, diagnoseBean);
        context.startActivity(intent);
    }

    @Override
    public void showUrl(String url) {
        // An empty URL keeps whatever urlText already shows.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        urlText.setText(url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the next visit to this screen upload again.
        WhiteListConfig.setNetDiagnoseUploaded(NetDiagnoseActivity.this, false);
        if (presenter!=null){
            presenter.onDestroy();
        }
    }
}
