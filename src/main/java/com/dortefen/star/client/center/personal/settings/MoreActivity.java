/*
 * Builds the settings screen from activity_more in onCreate. The back button and the logout row
 * both finish the activity, and the about row routes to /star/about.
 */
package com.dortefen.star.client.center.personal.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortefen.star.client.R;
import com.dortefen.star.client.base.StarBaseActivity;
import com.dortefen.town.login.model.UserSession;
import com.dortefen.wbrouter.annotation.Route;
import com.dortefen.wbrouter.core.WBRouter;

/**
 * Settings page (/star/setting): opens the about page, and signs the user out when signed in.
 */
@Route(value = "/star/setting", name = "设置")
public class MoreActivity extends StarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        findViewById(R.id.title_left_btn).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.dialog_title)).setText(R.string.more_title);
        findViewById(R.id.more_about).setOnClickListener(v -> WBRouter.navigation(this, "/star/about"));
        View logout = findViewById(R.id.more_logout);
        // Visibility is decided once, at creation, from UserSession. A sign-in that happens while
        // this page is open does not reveal the row.
        logout.setVisibility(UserSession.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(v -> {
            UserSession.getInstance().logout();
            finish();
        });
    }
}
