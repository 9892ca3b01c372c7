/*
 * Hosts one React Native fragment in an activity. onCreate reads a JSON protocol string from the
 * subclass and takes an optional trade id from its params object. loadFragment, which a subclass
 * triggers, then places the fragment built from that protocol in the subclass container. The
 * fragment is stored under a tag derived from the trade id, and back presses, activity results,
 * teardown and protocol lookups all find it again through that tag. An empty protocol, a zero
 * container id or a null fragment finishes the activity.
 */
package com.dortefen.rn.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.rn.RNActivity;
import com.dortefen.rn.common.IRNInitialInterface;
import com.dortefen.rn.common.RNCommonFragment;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WubaRNActivity extends WubaRNBaseFragmentActivity implements IRNInitialInterface {

    private static final String KEY_PROTOCOL = "protocol";
    private static final String KEY_IS_START_FOR_RESULT = "is_start_for_result";
    private static final String KEY_IS_AUTO_FINISH = "is_auto_finish";
    private static final String KEY_PARAMS = "params";
    private static final String KEY_TRADE_ID = "tradeid";
    /**
     * A request code counts as the fragment's when it has all of these bits: 0x1001 & 0x1000
     * equals 0x1000 and is forwarded, while 0x0001 is not.
     */
    private static final int REQUEST_FLAG = 0x1000;
    /**
     * Stays at its empty initial value until loadFragment runs, so every lookup before then
     * searches by that empty tag.
     */
    protected String fragmentTag = "";
    protected String tradeId = ""; //订单号
    private boolean pendingFinish;

    /**
     * The activity class is fixed to RNActivity whatever calls this, and the two flags use the
     * same extra keys that onActivityResult later rewrites.
     */
    public static Intent createIntent(Context context, String protocol, boolean isStartForResult, boolean isAutoFinish) {
        Intent intent = new Intent(context, RNActivity.class);
        intent.putExtra(KEY_PROTOCOL, protocol);
        intent.putExtra(KEY_IS_START_FOR_RESULT, isStartForResult);
        intent.putExtra(KEY_IS_AUTO_FINISH, isAutoFinish);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseProtocol();
    }

    @Override
    protected void onDestroy() {
        realDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the activity is finishing, the fragment is torn down here at onStop instead of
        // waiting for onDestroy.
        if (isFinishing()) {
            realDestroy();
        }
    }

    private void realDestroy() {
        RNCommonFragment rnFragment = getCurrentRNFragment();
        if (rnFragment != null) {
            rnFragment.realDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            if (fragment instanceof RNCommonFragment) {
                RNCommonFragment rnFragment = (RNCommonFragment) fragment;
                if (rnFragment.isRNHadLoaded() && !rnFragment.isBackEnable()) { // RN页面已经加载且不允许返回键 进行拦截
                    // The JS page is notified, and the activity does not go back here.
                    rnFragment.notifyJSPageFinish();
                } else {
                    // The base class still applies its own interceptor and saved-state checks
                    // before going back.
                    super.onBackPressed();
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & REQUEST_FLAG) == REQUEST_FLAG) {

            FragmentManager fragmentManager = getSupportFragmentManager();

            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);

            if (fragment != null) {
                if (fragment instanceof RNCommonFragment) {
                    RNCommonFragment rnFragment = (RNCommonFragment) fragment;
                    // Results with null data are not forwarded; for the rest, both flags are
                    // replaced with this activity's current values before the fragment sees them.
                    if (data != null) {
                        //重置intent为最新的值
                        data.putExtra(KEY_IS_START_FOR_RESULT, isStartForResult());
                        data.putExtra(KEY_IS_AUTO_FINISH, isAutoFinish());
                        rnFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }

        }
    }

    /**
     * 解析协议
     */
    private void parseProtocol() {
        // An empty or null protocol finishes the activity at once; malformed JSON only prints the
        // stack trace and leaves tradeId empty.
        if (TextUtils.isEmpty(getProtocol())) {
            finish();
        } else {
            try {
                // Only params.tradeid is read: {"params":{"tradeid":"A1"}} sets tradeId to "A1".
                // The fragment receives the whole protocol anyway.
                JSONObject jsonObject = new JSONObject(getProtocol());
                if (jsonObject.has(KEY_PARAMS)) {
                    JSONObject paramsObject = jsonObject.getJSONObject(KEY_PARAMS);
                    if (paramsObject.has(KEY_TRADE_ID)) {
                        tradeId = paramsObject.getString(KEY_TRADE_ID);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Relies on parseProtocol having already set tradeId, because the tag is built from it.
     * replace clears whatever occupies the container. commitAllowingStateLoss commits even after
     * state was saved. Registering the tag with the base class brings this fragment into its
     * back-press check.
     */
    protected void loadFragment() {
        if (getContainerId() == 0) {
            finish();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        WubaRNFragment wubaRNFragment = WubaRNFragment.create(getProtocol());
        // The delegate only builds the fragment; the RNCommonFragment it exposes is what goes into
        // the container.
        RNCommonFragment rnFragment = wubaRNFragment.getRealFragment();
        if (rnFragment == null) {
            finish();
            return;
        }
        fragmentTag = buildFragmentTag();
        fragmentTransaction.replace(getContainerId(), rnFragment, fragmentTag);
        fragmentTransaction.commitAllowingStateLoss();
        addBackPressedFragmentByTag(fragmentTag);
    }

    /**
     * With trade id "A1" this gives "RN_FRAGMENT_TAG_A1"; with no trade id it gives the bare
     * prefix.
     */
    private String buildFragmentTag() {
        String fragmentTag = "";
        if (!TextUtils.isEmpty(tradeId)) {
            fragmentTag = "RN_FRAGMENT_TAG_" + tradeId;
        } else {
            fragmentTag = "RN_FRAGMENT_TAG_";
        }
        return fragmentTag;
    }

    public abstract int getContainerId();

    public abstract boolean isStartForResult();

    public abstract boolean isAutoFinish();

    public abstract String getProtocol();

    @Override
    public RNCommonFragment getCurrentRNFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            if (fragment instanceof RNCommonFragment) {
                return (RNCommonFragment) fragment;
            }
        }
        return null;
    }

    @Override
    public String getProtocolContent() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        String protocolStr = "";
        if (fragment != null) {
            if (fragment instanceof RNCommonFragment) {
                RNCommonFragment rnFragment = (RNCommonFragment) fragment;
                protocolStr = rnFragment.getProtocol();
            }
        }
        return protocolStr;
    }

}
