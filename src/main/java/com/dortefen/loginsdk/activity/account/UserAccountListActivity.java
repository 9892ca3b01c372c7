/*
 * Shows the locally saved login accounts in a list and switches the SDK to the account the user
 * taps. Accounts load asynchronously from DatabaseManager, and only then is the ListView wired to
 * an AccountAdapter with a footer row. Tapping any row but the first backs up the static
 * LoginConfig values and applies the chosen account's values. It then registers loginCallback and
 * calls LoginClient.checkPPU. If the check passes, a result is dispatched and the page closes; if
 * it fails, the backup is restored, the account is deleted from the database and the list, and a
 * new login is started with the name pre-filled. The click listener sets selectedAccount,
 * selectedUserId and mUserName, and the callback reads them later.
 */
package com.dortefen.loginsdk.activity.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.loginsdk.activity.LoginBaseFragmentActivity;
import com.dortefen.loginsdk.database.DatabaseManager;
import com.dortefen.loginsdk.database.dao.model.LoginRecord;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.internal.state.LoginStateManager;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.TicketBean;
import com.dortefen.loginsdk.model.multitickets.MultiTicketsManager;
import com.dortefen.loginsdk.network.ImageLoader;
import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.loginsdk.utils.NetworkUtil;
import com.dortefen.loginsdk.utils.StringUtils2;
import com.dortefen.loginsdk.utils.ToastUtils2;
import com.dortefen.loginsdk.views.CircleImageView;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 账户管理页面
 * <p>
 * 展示本地保存的历史登录账户列表，支持切换账户和添加新账户。
 * 点击账户后通过 checkPPU 校验票据有效性：通过则切换成功，
 * 失败则移除该账户并重新拉起登录。
 * </p>
 */
public class UserAccountListActivity extends LoginBaseFragmentActivity implements View.OnClickListener {

    /**
     * Assigned only when the account load completes, so it stays null until then.
     */
    private ListView listView;

    private AccountAdapter accountAdapter;
    /**
     * The same list object is handed to the adapter, so removing an entry here also changes what
     * the adapter shows.
     */
    private ArrayList<LoginRecord> accounts;

    /**
     * Replaced each time this page starts a new login; cancel notifications always use the latest
     * value.
     */
    Request mRequest;
    /**
     * Set by the item click listener and read later in the failing branch of onCheckPPUFinished to
     * remove that account.
     */
    private LoginRecord selectedAccount;

    // 切换失败时临时保存原始配置快照，用于回滚
    private String savedLoginPath;
    private String savedLoginKey;
    /**
     * Holds only the tickets for the bizPath that was current at backup time, not every path.
     */
    private ArrayList<TicketBean> savedTickets;

    /**
     * Empty until a row other than the first is tapped; used as the key when deleting a rejected
     * account.
     */
    private String selectedUserId = "";
    private String mUserName = "";

    /**
     * Stored as the tag of each row view so recycled rows reuse their looked-up children instead
     * of searching again.
     */
    private static class ViewHolder {

        CircleImageView avatarView;
        TextView nameView;
        RecycleImageView badgeView;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Removing the support library's saved-fragment key before super.onCreate stops old
            // fragments from being restored when the activity is recreated.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account_list);
        LoginActionLog.writeClientLog(this, "account", "show", LoginConfig.clientLogSource);
        // The request that started this page; closing the page reports a cancel against it.
        mRequest = LoginRequestUtils.getRequest(getIntent());
        ImageButton login_close_btn = (ImageButton) findViewById(R.id.imagebutton_close);
        login_close_btn.setOnClickListener(this);

        TextView account_other_login = (TextView) findViewById(R.id.login_activity_term_btn);
        account_other_login.setVisibility(View.VISIBLE);
        account_other_login.setText(R.string.login_account_other_login);

        initAccountList();
        LoginStateManager.onAccountPageOpened();
    }

    private View footerView = null;

    /**
     * 异步加载本地账户列表，初始化适配器并绑定点击回调
     */
    private void initAccountList() {
        // The footer is inflated before the accounts arrive so the load callback can attach it at
        // once; attachToRoot is false, so it is not added to any parent yet.
        footerView = LayoutInflater.from(this).inflate(R.layout.llogin_sdk_listitem, listView, false);
        footerView.setOnClickListener(this);
        // Results arrive through call(Object), which casts them to the account list.
        DatabaseManager.getInstance().loadAccounts(new ICallback() {

            @Override
            public void call(Object t) {
                onAccountsLoaded((ArrayList<LoginRecord>) t);
            }

            public void onAccountsLoaded(ArrayList<LoginRecord> list) {
                accounts = list;
                accountAdapter = new AccountAdapter(accounts);
                listView = (ListView) findViewById(R.id.account_list_listview);
                listView.setOnItemClickListener(itemClickListener);
                // The footer is added before setAdapter, and the ListView then places it after the
                // last account row.
                listView.addFooterView(footerView);
                listView.setAdapter(accountAdapter);
                listView.setSelector(R.drawable.account_listview_selector);
                listView.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });
    }

    /**
     * 将选中账户的票据与业务路径写入运行时配置
     */
    private void applyAccountSelection(LoginRecord account) {
        if (account == null) {
            return;
        }
        // An empty field leaves the current value in place. For example, an account with an empty
        // loginKey switches bizPath but keeps the previous loginKey.
        if (!StringUtils2.isEmpty(account.bizPath)) {
            LoginConfig.bizPath = account.bizPath;
        }
        if (!StringUtils2.isEmpty(account.loginKey)) {
            LoginConfig.loginKey = account.loginKey;
        }
        // 更新多票据管理器
        if (account.tickets != null && !account.tickets.isEmpty()) {
            // A null or empty ticket list leaves the ticket manager unchanged.
            MultiTicketsManager.getInstance().updateTickets(account.tickets);
        }
    }

    /**
     * 备份当前登录配置，切换失败时通过 restoreLoginConfig() 恢复
     */
    private void backupLoginConfig() {
        // Must run before applyAccountSelection, or the snapshot would capture the new account's
        // values instead of the old ones.
        savedLoginPath = LoginConfig.bizPath;
        savedLoginKey = LoginConfig.loginKey;
        savedTickets = MultiTicketsManager.getInstance().getTicketsByBizPath(LoginConfig.bizPath);
    }

    /**
     * 恢复切换前的登录配置快照
     */
    private void restoreLoginConfig() {
        // Each value is restored only if non-empty and is then cleared, so a second call changes
        // nothing. If the saved bizPath was empty, the applied account's bizPath stays in
        // LoginConfig.
        if (!StringUtils2.isEmpty(savedLoginPath)) {
            LoginConfig.bizPath = savedLoginPath;
            savedLoginPath = "";
        }
        if (!StringUtils2.isEmpty(savedLoginKey)) {
            LoginConfig.loginKey = savedLoginKey;
            savedLoginKey = "";
        }
        if (savedTickets != null && !savedTickets.isEmpty()) {
            MultiTicketsManager.getInstance().updateTickets(savedTickets);
            savedTickets = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cancel is reported after the default back handling has begun closing the page.
        LoginRequestUtils.notifyCancel("账户管理关闭", mRequest);
    }

    /**
     * 账户列表适配器
     * <p>
     * 管理账户数据列表，使用 ViewHolder 模式复用列表项视图，
     * 支持头像异步加载。
     * </p>
     */
    private class AccountAdapter extends BaseAdapter {

        ArrayList<LoginRecord> accounts;

        public AccountAdapter(ArrayList<LoginRecord> list) {
            accounts = list;
        }

        public void setAccounts(ArrayList<LoginRecord> list) {
            accounts = list;
        }

        @Override
        public int getCount() {
            return accounts == null ? 0 : accounts.size();
        }

        @Override
        public Object getItem(int position) {

            // With the list present, returns the LoginRecord at that position.
            return accounts == null ? 0 : accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return accounts == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ListView answers the footer position itself, so position here is always an
            // account index.
            LoginRecord account = accounts.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(UserAccountListActivity.this, R.layout.account_item_view, null);
                holder = new ViewHolder();
                holder.avatarView = (CircleImageView) convertView.findViewById(R.id.imageview_useraccount_head);
                holder.nameView = (TextView) convertView.findViewById(R.id.textview_useraccount_username);
                holder.badgeView = (RecycleImageView) convertView.findViewById(R.id.recycleimageview_accout_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The first account is the current one and gets the badge. The else branch is needed
            // because recycled rows keep their previous visibility; INVISIBLE keeps the badge's
            // space so names stay aligned.
            if (position == 0) {
                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                holder.badgeView.setVisibility(View.INVISIBLE);
            }

            // The nickname is preferred; the user name is shown only when the nickname is empty.
            String userName = !TextUtils.isEmpty(account.nickName) ? account.nickName : account.userName;
            holder.nameView.setText(userName);

            // The URL is stored as the view's tag so AvatarCallback can check that the row still
            // shows the same account when the bitmap arrives.
            holder.avatarView.setTag(account.headUrl);
            loadAvatar(holder.avatarView, account.headUrl);

            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register calls made before each login launch or check.
        LoginClient.unregister(loginCallback);
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.imagebutton_close) {
            finish();
            ActivityUtils.closeDialogAcitvityTrans(UserAccountListActivity.this);
            // Unlike onBackPressed, the close button also applies the dialog close transition
            // before reporting the cancel.
            LoginRequestUtils.notifyCancel("账户管理关闭", mRequest);
        } else if (v.getId() == R.id.account_list_postion) {
            LoginActionLog.writeClientLog(UserAccountListActivity.this, "account", "changelogin", LoginConfig.clientLogSource);
            // Operate 1 starts a fresh login. The entrance id is copied from extraParams only when
            // it is present and non-empty.
            Request.Builder builder = new Request.Builder().setOperate(1);
            if (LoginConfig.extraParams != null) {
                String entranceId = LoginConfig.extraParams.getString("com.dortefen:loginsdk:entrance_id", null);
                if (!TextUtils.isEmpty(entranceId)) {
                    builder.setEntranceId(entranceId);
                }
            }
            mRequest = builder.create();
            // Registered before launch so the login outcome reaches this page.
            LoginClient.register(loginCallback);
            LoginClient.launch(UserAccountListActivity.this, mRequest);
        }
    }

    /**
     * 异步加载用户头像
     */
    private void loadAvatar(CircleImageView view, String avatarUrl) {
        // An empty URL skips loading, and the row keeps whatever image it already has.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.loadBitmap(
                    avatarUrl,
                    new AvatarCallback(view, avatarUrl));
        }
    }

    /**
     * 头像加载的回调封装
     */
    private static class AvatarCallback extends ICallback {

        private String avatarUrl;
        /**
         * A weak reference, so a pending image load does not keep a discarded row view alive.
         */
        private WeakReference<CircleImageView> avatarRef;

        @Override
        public void call(Object t) {
            setAvatar((Bitmap) t);
        }

        public AvatarCallback(CircleImageView view, String avatarUrl) {
            this.avatarUrl = avatarUrl;
            this.avatarRef = new WeakReference<>(view);
        }

        public void setAvatar(Bitmap result) {
            final CircleImageView view = avatarRef.get();
            // A view recycled for another account has a different tag, and the bitmap is then
            // dropped. A null or recycled bitmap falls back to the default logo.
            if (view != null && avatarUrl.equals(view.getTag())) {
                if (result == null || result.isRecycled()) {
                    view.setImageResource(R.drawable.login_sdk_account_list_logo);
                } else {
                    view.setImageBitmap(result);
                }
            }
        }
    }

    /**
     * 登录回调：
     * 1. checkPPU 校验通过：回调切换成功并关闭页面
     * 2. checkPPU 校验失败：恢复配置，移除该账户并重新拉起登录
     * 3. 登录成功：关闭页面
     * 4. 登录失败且错误码为 101：重新加载账户列表
     */
    private LoginCallback loginCallback = new SimpleLoginCallback() {
        @Override
        public void onCheckPPUFinished(boolean isSuccess, String msg, @Nullable LoginSDKBean bean) {
            super.onCheckPPUFinished(isSuccess, msg, bean);
            if (isSuccess) {
                // Success is reported with type 0, and the page closes without showing the list
                // again.
                LoginRequestUtils.dispatchResult(0, true, "切换成功", bean);
                finish();
            } else {
                // checkPPU 校验失败：恢复配置，移除该账户并重新拉起登录
                restoreLoginConfig();
                LoginActionLog.writeClientLog(UserAccountListActivity.this, "account", "ppushow", LoginConfig.clientLogSource);
                // The rejected account is deleted by the user id saved at tap time.
                DatabaseManager.getInstance().deleteAccount(selectedUserId);
                if (accountAdapter != null) {
                    // Removes the entry from the list shared with the adapter; the adapter is then
                    // told to redraw.
                    accounts.remove(selectedAccount);
                    accountAdapter.setAccounts(accounts);
                    accountAdapter.notifyDataSetChanged();
                }

                // The rejected account's display name is passed so the new login can pre-fill it.
                Request.Builder builder = new Request.Builder().setOperate(1).setLoginRememberName(mUserName);
                if (LoginConfig.extraParams != null) {
                    String entranceId = LoginConfig.extraParams.getString("com.dortefen:loginsdk:entrance_id", null);
                    if (!TextUtils.isEmpty(entranceId)) {
                        builder.setEntranceId(entranceId);
                    }
                }
                mRequest = builder.create();
                LoginClient.register(loginCallback);
                // Unlike the footer path, this login is started through
                // LoginRequestUtils.startRequest.
                LoginRequestUtils.startRequest(UserAccountListActivity.this, mRequest);
            }
        }

        @Override
        public void onLoginFinished(boolean isSuccess, String msg, @Nullable LoginSDKBean bean) {
            super.onLoginFinished(isSuccess, msg, bean);
            if (isSuccess) {
                // Guarded so a page already closing is not finished twice.
                if (!isFinishing()) {
                    finish();
                }

            }
            // 错误码 101：重新加载并刷新账户列表
            if (!isSuccess && bean != null && bean.getCode() == 101) {
                {
                    if (null != accountAdapter) {
                        DatabaseManager.getInstance().loadAccounts(new ICallback() {

                            @Override
                            public void call(Object t) {
                                onAccountsLoaded((ArrayList<LoginRecord>) t);
                            }

                            public void onAccountsLoaded(ArrayList<LoginRecord> list) {
                                // The new list replaces the field shared with the adapter, keeping
                                // later removals in step.
                                accounts = list;
                                accountAdapter.setAccounts(accounts);
                                accountAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * 账户列表点击回调
     * <p>第一个账户（index 0）为当前登录账户，点击不切换；
     * 其他账户切换前先通过 checkPPU 校验票据有效性。</p>
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // wmda
            WmdaAgent.onItemClick(parent, v, position, id);
            // Without a network, nothing is selected or changed, and a toast is shown.
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtils2.showToast(R.string.login_sdk_no_network);
                return;
            }
            // Positions at or beyond the account count are ignored; with 3 accounts, the footer
            // sits at index 3.
            if (position >= accounts.size()) {
                return;
            }
            selectedAccount = accounts.get(position);
            // Tapping index 0 still sets selectedAccount but starts no check.
            if (position != 0) {
                selectedUserId = selectedAccount.userId;
                String log = selectedAccount.nickName;
                if (!TextUtils.isEmpty(log)) {
                    mUserName = log;
                } else {
                    mUserName = selectedAccount.userName;
                }
                // Order matters: back up, apply, register, then check. This ensures the callback
                // sees the result and a failure can restore the old values.
                backupLoginConfig();
                applyAccountSelection(selectedAccount);
                LoginClient.register(loginCallback);
                LoginClient.checkPPU(true);
            }
        }
    };
}
