/*
 * Hosts one CommonWebFragment for the /star/common route and relays the host-side events that its
 * page needs. createJumpEntity builds the jump that opens this screen, and onCreate hands the
 * launching intent's extras to the fragment. Permission results are passed on to
 * PermissionManager, and back presses are held while the fragment refuses them. The two community
 * callbacks open a picker dialog filled with data from the page.
 */
package com.dortefen.hybird;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.android.web.webview.grant.PermissionManager;
import com.dortefen.hybrid.action.CommunityDataCallback;
import com.dortefen.hybrid.beans.PublishCommunitySelectBean;
import com.dortefen.hybrid.oldpublishcommunityselect.CommunityDialog;
import com.dortefen.hybrid.oldpublishcommunityselect.PublishInputListener;
import com.dortefen.hybrid.view.PublishCommunitySelectDialog;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.wbrouter.annotation.Route;

@Route(name = "同镇Hybird载体页", value = "/star/common")
public class TownHybirdWebActivity extends BaseFragmentActivity implements PublishInputListener, CommunityDataCallback {

    private CommonWebFragment mCommonWebFragment;

    /**
     * Builds a jump to this route that needs no login, wrapping the url in a one-key JSON object,
     * so "page.html" becomes {"url":"page.html"}.
     */
    public static JumpEntity createJumpEntity(String url) {
        JumpEntity jumpEntity = new JumpEntity();
        jumpEntity.setTradeline("star");
        jumpEntity.setPagetype("common");
        jumpEntity.setParams("{\"url\":\"" + url + "\"}");
        jumpEntity.setLogin(false);
        return jumpEntity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_town_common);

        // Only a fresh start adds the fragment, because after recreation the fragment manager
        // restores it and a second add would stack another copy. The field is set only here, so
        // after recreation it stays null.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mCommonWebFragment = new CommonWebFragment();
            // The launching intent's extras become the fragment's arguments as they are.
            mCommonWebFragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.fl_content, mCommonWebFragment, CommonWebFragment.TAG);
            transaction.commit();
        }

        // Runs on every creation, restores included, since it names the fragment by tag rather
        // than through the field.
        addBackPressedFragmentByTag(CommonWebFragment.TAG);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed only when the fragment exists, is showing and refuses it; in every
        // other case the default handling runs.
        if (mCommonWebFragment != null && mCommonWebFragment.isVisible()
                && !mCommonWebFragment.isAllowBackPressed()) {

            return;

        }
        super.onBackPressed();
    }

    /** A page's area_input hands over its communities (JSON): the list opens; a pick goes back to the page over the bus. */
    @Override
    public void onKeywordChanged(String communities) {
        // Uses the framework fragment manager, not the support one that holds the web fragment.
        CommunityDialog.createWeb(communities).display(getFragmentManager());
    }

    @Override
    public void onResultSelected(String areaName, String areaValue, String blockName, String blockValue, String communityName) {
    }

    /** A page's new_area_input hands over its communities: the picker lists them; a pick goes back to the page over the bus. */
    @Override
    public void onCommunityData(String data, Context context, PublishCommunitySelectBean bean) {
        PublishCommunitySelectDialog dialog = PublishCommunitySelectDialog.newInstance(bean);
        dialog.showDialog(getFragmentManager());
        // Runs the pending show at once, so the dialog is attached before showList fills it.
        getFragmentManager().executePendingTransactions();
        dialog.showList(bean.getCommunityDatas());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
