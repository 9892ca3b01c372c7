/*
 * Hosts a single SingleLinkFragment for the "/core/link" route. It passes the launch extras to the
 * fragment and forwards new intents and permission results to it. The tag "SingleLinkFragment"
 * ties the add, the back-press registration and the later lookup together.
 */
package com.dortefen.activity.webactivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.R;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.wbrouter.annotation.Route;

@Route(name = "link页", value = "/core/link")
public class SingleLinkedActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_linked);

        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // it, and adding it again would create a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            SingleLinkFragment fragment = new SingleLinkFragment();
            // All extras of the launching intent become the fragment's arguments, or null if the
            // intent has none.
            fragment.setArguments(getIntent().getExtras());
            ft.add(R.id.fragment_container, fragment, "SingleLinkFragment");
            ft.commit();
        }

        // Runs on every onCreate, including recreation, with the same tag the fragment was added
        // under.
        addBackPressedFragmentByTag("SingleLinkFragment");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Returns null if the fragment is not attached under that tag, in which case the new
        // intent is dropped.
        SingleLinkFragment singleLinkFragment = (SingleLinkFragment) getSupportFragmentManager().findFragmentByTag("SingleLinkFragment");
        if (singleLinkFragment != null) {
            singleLinkFragment.onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the default handling, the results also go to the PermissionsManager singleton
        // along with this Activity.
        PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
    }
}
