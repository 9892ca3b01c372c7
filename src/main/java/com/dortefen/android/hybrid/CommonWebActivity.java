/*
 * Hosts one CommonWebFragment in a full-screen FrameLayout and handles back presses and permission
 * results for it. onCreate builds the container, adds the fragment with the launching intent's
 * extras on first creation, and records its tag. onBackPressed checks each recorded tag, so a
 * visible guarded fragment can stop the activity from leaving. Permission results go to the
 * PermissionManager singleton after the default handling.
 */
package com.dortefen.android.hybrid;

import android.content.Intent;

import com.dortefen.activity.BaseFragmentActivity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.android.web.webview.grant.PermissionManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 承载 CommonWebFragment 的容器Activity
 */
public final class CommonWebActivity extends AppCompatActivity {

    private int webViewRes;
    /**
     * Tags that onBackPressed checks, in insertion order. A new instance starts empty and onCreate
     * adds the web fragment's tag, while addFragmentTag lets other fragments join the check.
     */
    private ArrayList<String> fragmentTags = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // Using android.R.id.content as the container id is what lets the transaction below place
        // the fragment into this view.
        container.setId(android.R.id.content);
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(container);

        // Runs only on first creation. After a restore the fragment manager brings back the
        // existing fragment, which a new replace would discard.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            CommonWebFragment frag = new CommonWebFragment();
            // The extras carry the "protocol" string that Hybrid.open and Hybrid.openUrl put in.
            frag.setArguments(getIntent().getExtras());
            webViewRes = frag.getWebViewRes();
            ft.replace(android.R.id.content, frag, CommonWebFragment.TAG);
            ft.commit();
        }

        // Kept outside the check so a recreated activity still knows the restored fragment's tag.
        addFragmentTag(CommonWebFragment.TAG);
    }

    public void addFragmentTag(String tag) {
        fragmentTags.add(tag);
    }

    @Override
    public void onBackPressed() {
        // The press is consumed when any visible fragment implementing BackPressGuard answers
        // false from isAllowBackPressed; the loop stops there and the default back handling is
        // skipped. Missing or hidden fragments, and fragments without the guard, never block it.
        boolean finished = true;
        for (String tag : fragmentTags) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment.isVisible()) {
                if (fragment instanceof BaseFragmentActivity.BackPressGuard) {
                    boolean allowBackPressed = ((BaseFragmentActivity.BackPressGuard) fragment).isAllowBackPressed();
                    if (!allowBackPressed) {
                        finished = false;
                        break;
                    }
                }
            }
        }
        if (finished) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the default handling so that PermissionManager can notify whatever asked
        // for these permissions.
        PermissionManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
    }
}
