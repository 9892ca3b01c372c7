/*
 * Base for per-platform share implementations. createShareInstance maps a target type string to a
 * concrete subclass and attaches one shared callback that shows success and failure toasts.
 * createAppEntitys builds the fixed list of targets shown in the share grid. Lifecycle hooks such
 * as onNewIntent, onActivityResult, onResponse and onDestroy do nothing by default, so a subclass
 * overrides only what its platform needs and callers can forward every event to any instance.
 */
package com.dortefen.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dortefen.share.api.ActionLogUtils;
import com.dortefen.share.api.IUIAgent;
import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.WubaShareInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责分享给第三方平台的基类，主要包括工厂类生产对应的分享实体
 */
abstract class ShareBase {
    /**
     * Set only by createShareInstance and called from subclass result handlers such as ShareToQQ's
     * listener, so an instance built directly with its constructor has no callback.
     */
    ShareMainActivity.ShareCallBack mCallBack;

    public abstract void shareToWeibo();

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Writes a "mypublish"/"success" action log whose last field joins the page type and the
     * action. For example, page type "detail" with action "qq" gives "detail,qq", while an empty
     * or null page type gives "publish,qq". The bean must be non-null because its page type is
     * read first.
     */
    void writeLog(Context context, String actionStr, ShareInfoBean bean) {
        String pagetype = bean.getPagetype();
        if (!TextUtils.isEmpty(pagetype)) {
            ActionLogUtils.writeActionLog(context, "mypublish", "success", pagetype + "," + actionStr);
        } else {
            ActionLogUtils.writeActionLog(context, "mypublish", "success", "publish," + actionStr);
        }
    }

    public void setShareInfoBean(ShareInfoBean bean) {

    }

    /**
     * One tappable share target in the grid. The constructor does not set useFirstIcon, so it
     * starts false and the grid shows altIconRes with the second text color until something sets
     * it.
     */
    static class AppEntity extends BaseType {
        private static final long serialVersionUID = 1405099605759762819L;
        String title;
        String subtitle;
        String shareType;
        int altIconRes;
        int iconRes;
        String appKey;
        String packageName;
        boolean useFirstIcon;

        AppEntity(String title, String subtitle, String shareType, String appKey, String packageName, int iconRes, int altIconRes) {
            this.title = title;
            this.subtitle = subtitle;
            this.shareType = shareType;
            this.appKey = appKey;
            this.packageName = packageName;
            this.iconRes = iconRes;
            this.altIconRes = altIconRes;
        }
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void onResponse(int type, ShareInfoBean shareinfoBean) {

    }

    public void onDestroy() {
    }

    private static ShareBase mSinaShare;

    private static ShareMainActivity.ShareCallBack callBack = new ShareMainActivity.ShareCallBack() {
        // Read once, when this shared callback object is created during ShareBase class
        // initialization, so a UI agent swapped into the initializer later is not picked up.
        private final IUIAgent uiAgent = WubaShareInitializer.instance().getUiAgent();

        @Override
        public void onShareError(Context context, String msg) {
            uiAgent.showToast(context, "分享失败");
        }

        @Override
        public void onShareComplete(Context context) {
            uiAgent.showToast(context, "分享成功");
        }

        // Cancelling shows no toast.
        @Override
        public void onShareCancel(Context context) {

        }
    };

    // 根据分享类型创建对应的分享实现
    public static ShareBase createShareInstance(String type, Activity activity, ShareInfoBean bean) {
        // These are independent ifs rather than else-if, but the type keys are distinct, so at
        // most one branch runs.
        ShareBase shareBy = null;
        if ("QQ".equals(type)) {
            shareBy = new ShareToQQ(activity, bean);
        }
        if ("SINA".equals(type)) {
            // SINA is the only target whose bean goes through setShareInfoBean instead of the
            // constructor.
            shareBy = new ShareToSina(activity);
            shareBy.setShareInfoBean(bean);

        }
        if ("FRIENDS".equals(type)) {
            // FRIENDS and WEIXIN build the same class; FRIENDS passes the extra true argument.
            shareBy = new ShareToWeiXin(activity, bean, true);
        }
        if ("WEIXIN".equals(type)) {
            shareBy = new ShareToWeiXin(activity, bean);
        }
        if ("FLIPCHAT".equals(type)) {
            shareBy = new ShareToFlipchat(activity, bean);
        }
        // Every instance made here shares the one static callback, so the toasts are the same for
        // all platforms.
        shareBy.mCallBack = callBack;
        return shareBy;
    }

    /**
     * Returns a new list on each call, holding seven entries in grid order. The first five
     * shareType values match the keys in createShareInstance, and the last two use the caller's
     * packageName as their package.
     */
    public static List<AppEntity> createAppEntitys(String packageName) {
        List<AppEntity> items = new ArrayList<AppEntity>();
        items.add(new AppEntity("QQ好友", "手机QQ", "QQ", "qq", "com.tencent.mobileqq", R.drawable.share_item_qq, R.drawable.share_item_qq_alt));
        items.add(new AppEntity("新浪微博", "新浪微博客户端", "SINA", "sinaweibo", "com.sina.weibo", R.drawable.share_item_sina, R.drawable.share_item_sina_alt));
        items.add(new AppEntity("朋友圈", "微信", "FRIENDS", "ring", "com.tencent.mm", R.drawable.share_item_wxfriends, R.drawable.share_item_wxfriends_alt));
        items.add(new AppEntity("微信好友", "微信", "WEIXIN", "weixin", "com.tencent.mm", R.drawable.share_item_wxfriend, R.drawable.share_item_wx));
        items.add(new AppEntity("飞聊", "飞聊", "FLIPCHAT", "flipchat", "com.feiliao.flipchat.android", R.drawable.share_item_feiliao, R.drawable.share_item_feiliao));
        items.add(new AppEntity("生成海报", "业务线", "CHART", "chart", packageName, R.drawable.share_item_poster, R.drawable.share_item_poster));
        items.add(new AppEntity("面对面分享", "业务线", "FACETOFACE", "facetoface", packageName, R.drawable.share_item_facetoface, R.drawable.share_item_facetoface));

        return items;
    }
}
