/*
 * Defines the host-side contract that WebPageHandler drives. The host supplies the WubaWebView and
 * the loading view, and it receives callbacks for url load, page start, error, finish and timeout.
 * Its other members hand over layout and view resource ids, data read from a Bundle, the page jump
 * bean, category values, progress and error views, loading texts and a custom WebResourceResponse.
 * It also reports a LoadType chosen from the nested enum.
 */
package com.dortefen.android.web.delegate;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceResponse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.beans.AbstractPageJumpBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.WebErrorView;
import com.dortefen.android.web.webview.internal.BaseLoadingView;
import com.dortefen.views.LoadingStateListener;

/**
 * desc : 浏览器处理辅助实现类的抽象接口
 */
public interface WubaBrowserInterface {

    /** 加载机制的切换 */
    enum LoadType {
        AUTO,//默认加载方式
        LATER,
        MANUL,
        POST;

    /**
     * Returns AUTO, the constant marked as the default loading mode.
     */
    public static LoadType getDefault(){
        return AUTO;
    }
    }

    /**
     * Key strings shared by every implementer of the interface.
     */
    String JUMP_BEAN = "jump_bean";
    String LIST_NAME = "list_name";
    String CATE_ID = "cate_id";

    /**
     * 返回用于作为driver内部webview的{@link WubaWebView}对象
     * @return 内部WebView对象
     */
    WubaWebView getWubaWebView();

    /**
     * 处理其他{@link ActionBean}事件
     */
    boolean handleOtherAction(ActionBean actionBean);

    /**
     * 初始化webview的默认设置
     */
    void configWebViewInAdvance(View rootView);

    /**
     * 初始化控件
     */
    void initLayout(View view);

    /**
     * 加载页面url
     */
    void loadPageUrl(String url);

    /**
     * 初始化从intent中获取的数据
     */
    void initDataFromIntent(Bundle bundle);

    /**
     * 初始化数据是否失败
     */
    boolean isDataInitFailed();

    /**
     * 获取WebView的资源ID
     */
    int getWebViewRes();

    /**
     * 返回Layout
     */
    int getLayout();

    AbstractPageJumpBean getPageJumpBean();

    /**
     * Builds an AbstractPageJumpBean from the given Bundle.
     */
    AbstractPageJumpBean parseJumpBean(Bundle bundle);

    /**
     * 处理页面跳转{@link ActionBean}事件
     */
    void handlePageJump(AbstractPageJumpBean pageJumpBean);

    /**
     * 页面开始加载原始url的时候操作，判断是否可以继续加载原始url
     */
    boolean onPageLoadOriginalUrl();

    /**
     * 页面加载url时操作
     */
    void onPageLoadUrlOperation(String url);

    /**
     * 页面开始加载时操作
     */
    void onPageStartOperation();

    /**
     * 页面加载错误时操作
     */
    void onPageErrorOperation(int errorCode, String description);

    /**
     * 页面完成加载操作
     */
    void onPageFinishOperation();

    /**
     * 页面加载超时时操作
     */
    void onPageTimeOutOperation();

    /**
     * 返回加载视图
     */
    LoadingStateListener getLoadingView();

    /** 加载类型 */
    LoadType getLoadType();
    /**
     * Category id and name, returned as plain strings.
     */
    String getCategoryId();

    String getCategoryName();

    String getUrlKey();

    /**
     * Progress and error views are looked up from the given root View.
     */
    BaseLoadingView getWebProgressView(View view);

    String getWaitingInfo();

    WebErrorView getWebErrorView(View view);

    String getDefaultLoadingText();

    /**
     * 由子类实现，用于返回自定义的WebResourceResponse
     * @return 自定义的WebResourceResponse
     */
    WebResourceResponse getWebResourceResponse();
}
