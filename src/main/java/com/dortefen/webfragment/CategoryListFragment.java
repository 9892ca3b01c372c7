/*
 * Hosts a first-level category page in a web view and adapts the shared title bar, URL and web
 * actions to that page. initLayout sets up the publish and search buttons, turns on the JS bridge
 * and creates an offline-message banner only for the "jianzhi" list. getRealUrl rewrites the
 * incoming address and appends client parameters before loading. A publish click, or a result with
 * request code 16, makes goToPublish call the page's JavaScript with stored location data. The
 * category id arrives through the "setcateid" web action and is read later when the search screen
 * is opened.
 */
package com.dortefen.webfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.internal.LoadUrl;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.action.GetCateIdCtrl;
import com.dortefen.im.view.OfflineMessageBanner;
import com.dortefen.model.SearchImplyBean;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.CommonCookieManager;
import com.dortefen.walle.Request;
import com.dortefen.walle.WalleRouter;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Description 一级分类页Fragment
 */
public class CategoryListFragment extends MessageBaseFragment {

    /**
     * Only read, in openSearchActivity, where it is attached to the search intent when it is not
     * null.
     */
    private SearchImplyBean searchBean = null;
    private static final String TAG = LogUtil.makeLogTag(CategoryListFragment.class);
    /**
     * Written through setCateId, which GetCateIdCtrl can reach because it is built with this
     * fragment; it stays null until then, so search may send a null cateId.
     */
    private String cateId;

    /**
     * Stays null unless the list name is "jianzhi", so every lifecycle method checks it before
     * use.
     */
    private OfflineMessageBanner offlineBanner;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity.isFinishing()) {
        }
    }

    @Override
    public void initLayout(View view) {
        super.initLayout(view);

        getTitlebarHolder().mTitleTextView.setVisibility(View.VISIBLE);
        // The publish button is shown and wired only when the page jump bean asks for it;
        // otherwise onClick never sees its id.
        if (getPageJumpBean().isShowPub()) {
            getTitlebarHolder().mRightBtn.setVisibility(View.VISIBLE);
            getTitlebarHolder().mRightBtn.setText(R.string.category_pub);
            getTitlebarHolder().mRightBtn.setOnClickListener(this);
        }

        getTitlebarHolder().mRightExtendBtn.setVisibility(View.GONE);
        //获取Titlebar序号2的左边按钮，并隐藏
        getTitlebarHolder().mLeftBtn.setVisibility(View.GONE);
        getTitlebarHolder().searchButton.setVisibility(View.VISIBLE);
        getTitlebarHolder().searchButton.setOnClickListener(this);

        //这里处理每个页面带来的特殊性，比如js交互等等
        getWubaWebView().setJsBridgeEnable(true);
        // The null check keeps the banner off for pages with no list name, as does any other name.
        if (!(getPageJumpBean().getListname() == null) &&
                "jianzhi".equals(getPageJumpBean().getListname())) {
            // The banner is bound to the offlineParent view from this fragment's layout, with 5
            // passed as-is.
            offlineBanner = new OfflineMessageBanner(view.findViewById(R.id.offlineParent),
                    5);
        }

    }

    @Override
    public LoadUrl getRealUrl(LoadUrl loadUrl) {
        // The operation log entry is written before any early return, so it is made even for an
        // empty URL.
        ActionLogUtils.createOpeateJson(getActivity(), "", "ordinarycate");
        // An empty URL is returned untouched, with no scheme and no client parameters added.
        if(TextUtils.isEmpty(loadUrl.toString())){
            return loadUrl;
        }
        if("content".equals(loadUrl.getAuthority())) {
            String path = loadUrl.getPath();
            int index = path.indexOf(".");
            String subStr = path.substring(1, index);
            String urlWithoutScheme = path.substring(index + 1);
            String url = "https://" + urlWithoutScheme + "?" + loadUrl.getQuery();
            loadUrl = new LoadUrl(url);
        }
        // A URL that still has no scheme gets https, which matches the scheme used in the rewrite
        // above.
        if(TextUtils.isEmpty(loadUrl.getScheme())){
            loadUrl.setScheme("https");
        }
        // These parameters are appended on every non-empty load and report the OS, device brand,
        // app version code and selected city id.
        loadUrl.appendQueryParameter("os", "android");
        loadUrl.appendQueryParameter("brand", Build.BRAND);
        loadUrl.appendQueryParameter("cversion", AppCommonInfo.sVersionCodeStr);
        loadUrl.appendQueryParameter("n_city", ActivityUtils.getSetCityId(getActivity().getApplicationContext()));
        return loadUrl;
    }

    @Override
    public int getLayout() {
        return R.layout.frag_category;
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        super.onClick(view);
        //信息发布按钮点击处理
        if (view.getId() == R.id.top_titlebar_right_btn) {
            String urlGlobal = getPageJumpBean().getUrl();
            ActionLogUtils.createOpeateJson(getActivity(), "", "topcate");
            ActionLogUtils.writeActionLogNC(getActivity(), "cate", "publish",
                    UrlUtils.getUrlParam(urlGlobal, "topcate"));
            goToPublish();
        } else if (view.getId() == R.id.top_titlebar_search_btn) {
            LOGGER.d("TAG", "~~~~~~~~~catelist search click");
            openSearchActivity();
        }
    }

    private void openSearchActivity() {
        // 获取Url用于获取提示关键字
        String urlGlobal = getPageJumpBean().getUrl();
        LOGGER.d("TAG", "~~~~~~~infolist showSearchView");

        // Only category id "13941" writes the extra search-bar log; the general search log below
        // is written for every category.
        if ("13941".equals(getCateId())) {
            ActionLogUtils.writeActionLog(getActivity(), "partjob", "searchbar", getCateId());
        }
        ActionLogUtils.writeActionLogNC(getActivity(), "index", "newsearchbox",
                getCategoryName());
        // The search screen is started by class name in this app's package, so renaming that
        // activity breaks this call without a compile error.
        Intent it = new Intent();
        it.setClassName(getActivity().getPackageName(),
                "com.dortefen.activity.searcher.SearchActivity");
        // 搜索模式--本地搜索
        it.putExtra("search_mode", 1);
        // 搜索关键字来源
        it.putExtra("search_log_from_key", 1);
        // 指定搜索来自一级分类
        it.putExtra("search_from_list_cate", getCategoryName());
        it.putExtra("searchUrl", urlGlobal);
        it.putExtra("cateId", getCateId());
        it.putExtra("list_name", getCategoryName());
        it.putExtra("cate_name", getPageJumpBean().getTitle());
        // The tip bean is optional, so the search screen must cope with the "search_by_tip" extra
        // being absent.
        if (this.searchBean != null) {
            it.putExtra("search_by_tip", this.searchBean);
        }

        startActivity(it);
        // The new screen opens with no enter animation while this one fades out.
        getActivity().overridePendingTransition(0, R.anim.abc_fade_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a non-OK result is left to the base class.
        if (requestCode == 16
                && resultCode == Activity.RESULT_OK) {
            goToPublish();
        }
    }

    @Override
    protected ActionDealer onMatchActionCtrl(final String action) {
        // Only "setcateid" is handled here; returning null for every other action tells the caller
        // this fragment has no controller for it.
        if ("setcateid".equals(action)) {
            return new GetCateIdCtrl(this);
        } else {
            return null;
        }
    }

    public void setCateId(final String cateId) {
        this.cateId = cateId;
    }

    /**
     * 获取分类Id
     */
    public String getCateId() {
        return this.cateId;
    }

    /**
     * 点击信息发布以分类发布的方式跳转到发布页面
     */
    private void goToPublish() {
        // Every value is read from stored preferences at click time, so the page gets the latest
        // location rather than a cached copy.
        String cityId = PublicPreferencesUtils.getLocationCityId();
        String cityUrl = ActivityUtils.getSetCityId(getActivity().getApplicationContext());
        String regionId = PublicPreferencesUtils.getLocationRegionId();
        String businessId = PublicPreferencesUtils.getLocationBusinessareaId();
        String lat = PublicPreferencesUtils.getLat();
        String lon = PublicPreferencesUtils.getLon();
        String owner = PublicPreferencesUtils.getOwner();
        // An empty owner falls back to a fixed default so the JavaScript argument is never blank.
        if (TextUtils.isEmpty(owner)) {
            owner = "baidu";
        }
        LOGGER.i("CategoryListActivity", "goToPublic cityid=" + cityUrl + "|mycityid=" + cityId);

        // Builds a call such as
        // javascript:$.index.dopost('1','1','2','3','owner','39.9,116.4','topcate'); the values
        // are wrapped in quotes with no escaping, so each must be free of single quotes.
        StringBuilder jsBuilder = new StringBuilder();
        jsBuilder.append("javascript:");
        jsBuilder.append("$.index.dopost(");
        jsBuilder.append("'").append(cityUrl).append("',");
        jsBuilder.append("'").append(cityId).append("',");
        jsBuilder.append("'").append(regionId).append("',");
        jsBuilder.append("'").append(businessId).append("',");
        jsBuilder.append("'").append(owner).append("',");
        // Latitude and longitude share one argument, joined by a comma.
        jsBuilder.append("'").append(lat).append(",").append(lon).append("',");
        jsBuilder.append("'").append("topcate").append("'");
        jsBuilder.append(");");
        // Needs the page loaded, because $.index.dopost only exists once the page's scripts have
        // run.
        getWubaWebView().loadUrl(jsBuilder.toString());
    }

    /**
     * 页面开始加载时回调 子类实现该方法实现页面开始加载时的业务处理
     */
    @Override
    public void onPageStartOperation() {
        super.onPageStartOperation();
        // The left button is disabled while a page loads and enabled again in
        // onPageFinishOperation.
        getTitlebarHolder().mLeftBtn.setEnabled(false);
    }

    /**
     * 页面加载完成时回调 子类实现该方法实现页面加载完成时的业务处理
     */
    @Override
    public void onPageFinishOperation() {
        // Returns before the base class and the cookie injection run, so nothing is pushed into a
        // page that is closing.
        if (isFinishing()) {
            return;
        }
        super.onPageFinishOperation();
        // Sends the client cookie JSON into the loaded page through $.common.set_global once
        // loading ends.
        getWubaWebView().loadUrl("javascript:$.common.set_global('" + CommonCookieManager.buildClientCookieJson(getActivity()) + "')");
        getTitlebarHolder().mLeftBtn.setEnabled(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The banner exists only for the "jianzhi" list, so the offline-message route runs only on
        // that page, on every resume.
        if (offlineBanner !=null)
        {
            offlineBanner.onResume(getActivity());
            WalleRouter.route(getActivity().getApplicationContext(), Request.obtain().setPath("im/dealOfflineMsg"));
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        if (offlineBanner != null) {
            offlineBanner.onPause(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (offlineBanner != null) {
            offlineBanner.onDestroy();
        }
    }
}
