/*
 * Drives the sheet inside ShareMainActivity. show builds the dialog once and refills one item list
 * shared with the grid adapter: platform entries first, then IM contacts appended when the loader
 * answers. A tap is routed by item type. The chosen ShareBase and its request are kept, so the
 * activity can forward Weibo results, new intents, activity results and destroy to it. A local
 * login broadcast resumes an IM share that was waiting for login, so the receiver must be
 * registered before the user leaves to log in and unregistered on teardown.
 */
package com.dortefen.share.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.share.R;
import com.dortefen.share.api.AsyncDataCallback;
import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.share.utils.ShareUtils;
import com.dortefen.share.views.ShareTransitionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The share sheet ShareMainActivity shows: a grid of the platforms the share requests allow
 * (their shareto, comma separated; all when empty), then the IM contacts the host loads. A tap
 * on a platform runs its ShareBase; poster and face-to-face open the request's jump protocol; a
 * contact opens the IM share, after login when the user is logged out. Closing the sheet
 * finishes the activity.
 */
public class NewShareDialog implements ShareGridAdapter.ItemClickListener,
        ShareTransitionDialog.TransitionDialogListener {
    private static final String TAG = "NewShareDialog";
    /**
     * Number of IM contacts asked of the host's loader.
     */
    private static final int IM_CONTACTS_COUNT = 10;

    private final Activity mActivity;
    private ShareTransitionDialog mDialog;
    /**
     * Share requests of the current show; every lookup assumes show has already set this.
     */
    private ArrayList<ShareInfoBean> mBeans;
    /**
     * Platform entries followed by contacts; the adapter holds this same list, so it is changed in
     * place and never replaced.
     */
    private final ArrayList<BaseType> mItems = new ArrayList<>();
    private ShareGridAdapter mAdapter;
    /**
     * The platform share in progress; activity callbacks and onDestroy are forwarded to it while
     * it is set.
     */
    private ShareBase mCurrentShare;
    /**
     * Request of the last platform share, passed along with Weibo results.
     */
    private ShareInfoBean mCurrentBean;
    /**
     * Contact tapped while logged out; it is shared once a login succeeds, then cleared.
     */
    private IMContactsBean mPendingContact;

    private final BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean success = intent.getBooleanExtra(ShareUtils.EXTRA_LOGIN_SUCCESS, false);
            // Clearing the contact before sharing makes a second broadcast do nothing; a failed
            // login leaves it pending for a later success.
            if (success && mPendingContact != null) {
                IMContactsBean contact = mPendingContact;
                mPendingContact = null;
                shareToIM(contact);
            }
        }
    };

    public NewShareDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerLoginReceiver() {
        LocalBroadcastManager.getInstance(mActivity)
                .registerReceiver(mLoginReceiver, new IntentFilter(ShareUtils.ACTION_LOGIN_STATE));
    }

    public void unregisterLoginReceiver() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mLoginReceiver);
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void show(ArrayList<ShareInfoBean> beans) {
        mBeans = beans;
        // The dialog, grid and cancel button are built once; later calls to show only refill the
        // items.
        if (mDialog == null) {
            mDialog = new ShareTransitionDialog(mActivity, R.style.share_dialog_theme);
            mDialog.setContentView(R.layout.share_main_dialog);
            mDialog.setTransitionDialogListener(this);
            RecyclerView grid = (RecyclerView) mDialog.findViewById(R.id.share_grid);
            grid.setLayoutManager(new GridLayoutManager(mActivity, 4));
            mAdapter = new ShareGridAdapter(mActivity, mItems);
            mAdapter.setItemClickListener(this);
            grid.setAdapter(mAdapter);
            TextView cancel = (TextView) mDialog.findViewById(R.id.share_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel sends result "1", the same result the back key sends in
                    // onTransitionDialogBack.
                    ShareUtils.sendShareResultBroadCast(mActivity, "1");
                    mDialog.dismissOut();
                }
            });
        }
        // Clearing drops contacts from the previous show; loadIMContacts appends fresh ones after
        // the platforms.
        mItems.clear();
        mItems.addAll(platformItems());
        mAdapter.notifyDataSetChanged();
        mDialog.show();
        loadIMContacts();
    }

    private List<BaseType> platformItems() {
        boolean flipchat = WubaShareInitializer.instance().getShareStorage().getFlipchatEnabled();
        List<BaseType> items = new ArrayList<>();
        for (ShareBase.AppEntity entity : ShareBase.createAppEntitys(mActivity.getPackageName())) {
            // A platform is listed when there are no requests and it is not a business type, or
            // when any request allows it. An empty shareto allows every non-business platform;
            // otherwise only the types named in it are allowed.
            boolean listed = mBeans.isEmpty() && !isBusinessType(entity.shareType);
            for (ShareInfoBean bean : mBeans) {
                String shareto = bean.getShareto();
                listed |= TextUtils.isEmpty(shareto) ? !isBusinessType(entity.shareType)
                        : containsType(shareto, entity.shareType);
            }
            // FLIPCHAT is also dropped whenever the stored flipchat flag is off.
            if (!listed || ("FLIPCHAT".equals(entity.shareType) && !flipchat)) {
                continue;
            }
            entity.useFirstIcon = true;
            items.add(entity);
        }
        return items;
    }

    private static boolean isBusinessType(String type) {
        // CHART and FACETOFACE appear only when a request's shareto names them.
        return "CHART".equals(type) || "FACETOFACE".equals(type);
    }

    private static boolean containsType(String shareto, String type) {
        // Parts are trimmed and compared ignoring case, e.g. shareto "A, b" matches both type A
        // and type B.
        for (String s : shareto.split(",")) {
            if (type.equalsIgnoreCase(s.trim())) {
                return true;
            }
        }
        return false;
    }

    private void loadIMContacts() {
        // Logged-out users get no contacts, so the loader is not called at all.
        if (!WubaShareInitializer.instance().getShareSettings().isAppLogin()) {
            return;
        }
        WubaShareInitializer.instance().getImDataLoader().loadIMContacts(IM_CONTACTS_COUNT,
                new AsyncDataCallback<ArrayList<IMContactsBean>>() {
                    @Override
                    public void callback(final ArrayList<IMContactsBean> data) {
                        // A null or empty result leaves the grid as it is.
                        if (data == null || data.isEmpty()) {
                            return;
                        }
                        // The callback may arrive off the UI thread, so the shared list and the
                        // adapter are updated on it.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mItems.addAll(data);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
    }

    /** The request for a platform: the one whose shareto names it, else the first. */
    private ShareInfoBean beanFor(String type) {
        for (ShareInfoBean bean : mBeans) {
            // For example, with requests shareto "A" and "B", type B gets the second request, and
            // any other type gets the first.
            if (!TextUtils.isEmpty(bean.getShareto()) && containsType(bean.getShareto(), type)) {
                return bean;
            }
        }
        // null only when there are no requests, which makes the tap do nothing.
        return mBeans.isEmpty() ? null : mBeans.get(0);
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside the current items are ignored.
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        BaseType item = mItems.get(position);
        if (item instanceof ShareBase.AppEntity) {
            shareTo(((ShareBase.AppEntity) item).shareType);
        } else if (item instanceof IMContactsBean) {
            IMContactsBean contact = (IMContactsBean) item;
            if (WubaShareInitializer.instance().getShareSettings().isAppLogin()) {
                shareToIM(contact);
            } else {
                // Only the latest logged-out tap is kept; the login receiver shares it when login
                // succeeds.
                mPendingContact = contact;
                WubaShareInitializer.instance().getJump().jumpToAppLogin();
            }
        }
    }

    private void shareTo(String type) {
        ShareInfoBean bean = beanFor(type);
        if (bean == null) {
            return;
        }
        mCurrentBean = bean;
        // Platform and callback are saved before either branch below runs.
        WubaShareInitializer.instance().getShareStorage().saveSharePlatform(type);
        WubaShareInitializer.instance().getShareStorage().saveShareCallBack(bean.getCallback());
        if (isBusinessType(type)) {
            // Poster and face-to-face sharing are pages of the business line.
            if (!TextUtils.isEmpty(bean.getJumpProtocol())) {
                WubaShareInitializer.instance().getJump().doJumpByProtocol(mActivity, bean.getJumpProtocol());
            }
            // The sheet closes even when the request has no jump protocol.
            mDialog.dismissOut();
            return;
        }
        ShareLogger.debug(TAG, "share to " + type);
        // Announces share state 1 for this request before the ShareBase starts.
        ShareUtils.postShareStateEvent(1, bean);
        // Replaces any earlier share from this sheet; only the newest one receives forwarded
        // callbacks.
        mCurrentShare = ShareBase.createShareInstance(type, mActivity, bean);
        mCurrentShare.shareToWeibo();
    }

    private void shareToIM(IMContactsBean contact) {
        // Uses the request naming IM, else the first request; it is null when there are none.
        ShareInfoBean bean = beanFor("IM");
        WubaShareInitializer.instance().getJump().jumpToIM(mActivity, contact, bean);
        mDialog.dismissOut();
    }

    /** Weibo result: 0 success, 1 cancel, 2 failure. */
    public void onResponse(int type) {
        // Ignored when no platform share has been started.
        if (mCurrentShare != null) {
            mCurrentShare.onResponse(type, mCurrentBean);
        }
    }

    public void onResume() {
        // A QQ share was sent and the user came back: the sheet's work is done.
        if (ShareMainActivity.ISFINISHSHARE) {
            // The static flag is reset first, so it cannot finish a later sheet.
            ShareMainActivity.ISFINISHSHARE = false;
            mActivity.finish();
        }
    }

    public void onNewIntent(Intent intent) {
        if (mCurrentShare != null) {
            mCurrentShare.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurrentShare != null) {
            mCurrentShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void destroy() {
        // Ends the share's lifecycle and drops it, so later callbacks are not forwarded.
        if (mCurrentShare != null) {
            mCurrentShare.onDestroy();
            mCurrentShare = null;
        }
        if (mDialog != null && mDialog.isShowing()) {
            // dismiss, not dismissOut, closes the dialog at once without the transition.
            mDialog.dismiss();
        }
    }

    @Override
    public void endActivity() {
        // Called by ShareTransitionDialog; finishing here is how closing the sheet ends the
        // activity.
        mActivity.finish();
    }

    @Override
    public void showAfterAnimation() {
    }

    @Override
    public boolean onTransitionDialogBack() {
        // Back counts as a cancel, sending the same result as the cancel button.
        ShareUtils.sendShareResultBroadCast(mActivity, "1");
        return false;
    }
}
