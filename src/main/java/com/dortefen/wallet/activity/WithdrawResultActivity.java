/*
 * Shows the outcome of a withdrawal: image, title, subtitle, amount and status. The presenter
 * fills each of these through the WithdrawResultView setters after onCreate passes it the intent
 * extras. The done button closes the screen. The views are looked up in inflateView, so the
 * setters need it to have run before the presenter calls them.
 */
package com.dortefen.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.mvp.MVPTitlebarActivity;
import com.dortefen.mvp.Presenter;
import com.dortefen.wallet.view.WithdrawResultView;
import com.dortefen.wallet.presenter.WithdrawResultPresenter;
import com.dortefen.wallet.presenter.WithdrawResultPresenterImpl;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Extends the raw MVPTitlebarActivity, so currentPresent() returns a plain Presenter that onCreate
 * must cast.
 */
public class WithdrawResultActivity extends MVPTitlebarActivity implements WithdrawResultView {
    private WubaDraweeView resultImage;
    private TextView resultTitleTv;
    private TextView resultSubtitleTv;
    private TextView resultAmountTv;
    private TextView resultStatusTv;
    private Button doneButton;

    public static final String WITHDRAW_RESULT_KEY = "withdraw_result";

    @Override
    protected Presenter createPresent() {
        // Delegates to createWithdrawResultPresent, which is protected so that a subclass can
        // supply another WithdrawResultPresenter.
        return createWithdrawResultPresent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent == null ? null : intent.getExtras();
        // The cast relies on createPresent returning a WithdrawResultPresenter, as it does through
        // createWithdrawResultPresent.
        WithdrawResultPresenter present = ((WithdrawResultPresenter) currentPresent());
        present.initDataFromIntent(bundle);
    }

    @Override
    public void getDataFromIntent(Bundle bundle) {

    }

    @Override
    public void inflateView() {
        setContentView(R.layout.wallet_withdraw_result_layout);
        resultTitleTv = (TextView) findViewById(R.id.result_title);
        resultSubtitleTv = (TextView) findViewById(R.id.result_subtitle);
        resultAmountTv = (TextView) findViewById(R.id.result_amount);
        resultStatusTv = (TextView) findViewById(R.id.result_status);
        resultImage = (WubaDraweeView) findViewById(R.id.result_image);
        doneButton = (Button) findViewById(R.id.result_done_btn);
        // The activity is the click listener, and onClick below finishes on this button's id.
        doneButton.setOnClickListener(this);
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText(R.string.wallet_withdraw_result_title);
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    protected WithdrawResultPresenter createWithdrawResultPresent() {
        return new WithdrawResultPresenterImpl();
    }

    @Override
    public void setResultTitle(String title) {
        resultTitleTv.setText(title);
    }

    @Override
    public void setResultSubtitle(String subtitle) {
        resultSubtitleTv.setText(subtitle);
    }

    @Override
    public void setResultAmount(String amount) {
        resultAmountTv.setText(amount);
    }

    @Override
    public void setResultStatus(String status) {
        resultStatusTv.setText(status);
    }

    @Override
    public void setResultImage(String imageUrl) {
        // WubaDraweeView loads the picture from the URL the presenter gives.
        resultImage.setImageURL(imageUrl);
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        super.onClick(v);
        // After the analytics hook and the base handling, only the done button closes the
        // activity.
        if(v.getId() == R.id.result_done_btn) {
            finish();
        }
    }
}
