/*
 * Shows a fixed error screen. A title bar carries an error title and a visible back button, and a
 * RequestLoadingWeb over the window displays its no-data error with custom text.
 */
package com.dortefen.town.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.wmda.autobury.WmdaAgent;

public class MiniProErrorActivity extends Activity {

    private RequestLoadingWeb mRequestLoadingWeb;
    private TitlebarHolder mTitlebarHolder;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_pro_error);
        mTitlebarHolder = new TitlebarHolder(this);
        mTitlebarHolder.mTitleTextView.setText("出错啦");
        mTitlebarHolder.mBackBtn.setVisibility(View.VISIBLE);
        mTitlebarHolder.mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported to WmdaAgent before finish closes the screen.
                WmdaAgent.onViewClick(v);
                finish();
            }
        });
        mRequestLoadingWeb = new RequestLoadingWeb(getWindow());
        // The error is shown at once and nothing is loaded here, so the screen stays in this state
        // until the user leaves.
        mRequestLoadingWeb.showError(new RequestLoadingWeb.LoadingNoDataError());
        mRequestLoadingWeb.setErrorText("页面出走了～");

    }
}
