/*
 * Builds the page's title bar from a page action and sends taps back to the page's JavaScript
 * callback. handleAction chooses a layout by the bean's type. "horizontal" lays out a search bar
 * and/or icon buttons, with extra buttons moved into a menu. Any other type shows one text item,
 * or a menu holding every button. Each tap calls callJsFunction with the button's escaped key and
 * its position in the bean's list. The IM unread count arrives through a WalleRouter listener
 * registered at construction and removed in onDestroy, and each page load start resets the bar.
 */
package com.dortefen.hybrid.action;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.TitleBar2;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.hybrid.widget.SearchBarView;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.hybrid.beans.CommonExtendBtnBean;
import com.dortefen.hybrid.parse.ExtendButtonParser;
import com.dortefen.hybrid.view.ExtendBtnAdapter;
import com.dortefen.views.TitleBar;
import com.dortefen.walle.Response;
import com.dortefen.walle.WalleRouter;
import com.dortefen.walle.components.WalleListener;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

public class TitleBarAction extends WebActionHandler {
    private Context mContext;
    /**
     * Taken from the host's page extras at construction and used without null checks in every
     * layout method.
     */
    private TitleBar2 titleBar;
    /**
     * Replaced each time a menu is built, so only the latest adapter is held.
     */
    private ExtendBtnAdapter moreMenuView;

    private WalleListener unreadCountListener = new WalleListener() {
        @Override
        public void onResponse(Context context, Response response) {
            if (response != null) {
                // A missing key falls back to 0, which is then applied as the count.
                int count = response.getInt("msgUnreadCount", 0);
                setUnreadCount(count);
            }
        }
    };

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        handleAction((CommonExtendBtnBean) actionBean, wubaWebView, webPageLoadCallback);
    }

    public TitleBarAction(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
        // The fragment must be attached here. Otherwise the context is null for every menu adapter
        // built later.
        mContext = hybridPageHost.getFragment().getContext();
        titleBar = hybridPageHost.getPageExtras();

        // 注册 IM 消息未读数变更通知
        try {
            // Registration failures are swallowed, so the title bar still works without the IM
            // route.
            WalleRouter.registerPath("im/observeMsgUnreadCount", unreadCountListener);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return ExtendButtonParser.class;
    }

    public void handleAction(final CommonExtendBtnBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallback loadCallback) throws Exception {
        if ("horizontal".equals(bean.getType())) {
            setupTitleBarButtons(bean, webView, loadCallback);
        } else {
            setupTitleBarIcons(bean, webView, loadCallback);
        }
        // The saved count is applied after every layout, so the badge matches it before any change
        // notice arrives.
        setUnreadCount(PublicPreferencesUtils.getIMUnreadCount());
    }

    @Override
    public void onWebPageLoadStart() {
        super.onWebPageLoadStart();
        // Clears buttons set by the previous page before the new page can send its own action.
        resetTitleBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            WalleRouter.unregisterPath("im/observeMsgUnreadCount", unreadCountListener);
        } catch (Throwable ignore) {
        }
    }

    private void setUnreadCount(int count) {
        // Only a TitleBar can show the count; any other TitleBar2 gets none.
        if (titleBar instanceof TitleBar) {
            ((TitleBar) titleBar).setRightMessageCount(count);
        }
    }

    public void resetTitleBar() {
        titleBar.resetTitleBar();
    }

    private void setupTitleBarButtons(final CommonExtendBtnBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallback loadCallback) {
        // Reset comes first so buttons from an earlier action are not left next to the new ones.
        titleBar.resetTitleBar();
        titleBar.showTitleBar();

        ViewGroup viewGroup = titleBar.getCenterTitleLayout();

        final ArrayList<CommonExtendBtnBean.IconButton> buttons = bean.getIconBtnBeanList();
        // An empty list leaves a plain title: the bar is reset and the center title is shown
        // again.
        if (buttons == null || buttons.size() == 0) {
            resetTitleBar();
            viewGroup.setVisibility(View.VISIBLE);
            return;
        }

        // With a search bar the center title is hidden, and the search bar takes button 0.
        if (bean.isHasSearchBar()) { // 展现搜索框
            viewGroup.setVisibility(View.GONE);
            if (buttons.size() == 1) { // 搜索框
                bindSearchBar(buttons, webView, bean.getCallback());
            } else if (buttons.size() == 2) { // 搜索框+一个图标
                bindSecondButton(buttons, webView, bean.getCallback());
            } else if (buttons.size() == 3) { // 搜索框+图标*2
                bindThirdButton(buttons, webView, bean.getCallback());
            } else { // 搜索框+一个图标+更多按钮
                // With four or more buttons, button 0 goes to the search bar, button 1 becomes an
                // icon and the rest go to the menu. Menu position i reports index i + 2, so the
                // fifth button, at menu position 2, reports 4.
                bindSecondButton(buttons, webView, bean.getCallback());
                final ArrayList<CommonExtendBtnBean.IconButton> moreButtons = new ArrayList<>();
                for (int i = 2; i < buttons.size(); i++) {
                    moreButtons.add(buttons.get(i));
                }

                moreMenuView = new ExtendBtnAdapter(mContext);
                // The bean's collapse badge is passed with the menu, separate from each button's
                // own badge.
                titleBar.setMenuList(moreMenuView, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        WmdaAgent.onItemClick(adapterView, view, i, l);
                        callJsFunction(webView, bean.getCallback(), moreButtons.get(i).getKey(), i + 2);
                    }
                }, convertButton(bean.getCollapseBadge()));
                moreMenuView.setItems(moreButtons);
            }
        } else { // 展现标题
            viewGroup.setVisibility(View.VISIBLE);
            // Up to three buttons each get their own right button, and each reports its list
            // position as the index.
            if (buttons.size() < 4) {
                for (int i = 0; i < buttons.size(); i++) {
                    final CommonExtendBtnBean.IconButton button = buttons.get(i);
                    // The loop index is copied to a final local so each listener reports its own
                    // position.
                    final int index = i;
                    TitleBar2.TitleItem titleItem = convertButton(button.getBadge());
                    titleBar.setRightButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WmdaAgent.onViewClick(view);
                            callJsFunction(webView, bean.getCallback(), button.getKey(), index);
                        }
                    }, button.getIcon(), titleItem);
                }
            } else {
                // With four or more buttons, only the first stays an icon and the rest go to the
                // menu. Menu position i reports i + 1, so a five-button list puts indices 1 to 4
                // in the menu.
                CommonExtendBtnBean.IconButton button = buttons.get(0);
                TitleBar2.TitleItem titleItem = convertButton(button.getBadge());
                titleBar.setRightButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WmdaAgent.onViewClick(view);
                        callJsFunction(webView, bean.getCallback(), button.getKey(), 0);
                    }
                }, button.getIcon(), titleItem);

                // 展现更多按钮
                final ArrayList<CommonExtendBtnBean.IconButton> moreButtons = new ArrayList<CommonExtendBtnBean.IconButton>();
                for (int i = 1; i < buttons.size(); i++) {
                    moreButtons.add(buttons.get(i));
                }
                moreMenuView = new ExtendBtnAdapter(mContext);
                titleBar.setMenuList(moreMenuView, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        WmdaAgent.onItemClick(adapterView, view, i, l);
                        callJsFunction(webView, bean.getCallback(), moreButtons.get(i).getKey(), i + 1);
                    }
                }, convertButton(bean.getCollapseBadge()));
                moreMenuView.setItems(moreButtons);
            }
        }
    }

    private void setupTitleBarIcons(final CommonExtendBtnBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallback loadCallback) {
        titleBar.showTitleBar();
        titleBar.resetTitleBar();
        titleBar.getCenterTitleLayout().setVisibility(View.VISIBLE);

        final ArrayList<CommonExtendBtnBean.IconButton> buttons = bean.getIconBtnBeanList();
        if (buttons == null || buttons.size() == 0) {
            resetTitleBar();
            return;
        }

        // One button becomes a text item with its own text colour, reporting index 0. Two or more
        // all go into the menu, where menu position equals list index.
        if (buttons.size() == 1) {
            final CommonExtendBtnBean.IconButton button = buttons.get(0);
            titleBar.setRightItem(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    callJsFunction(webView, bean.getCallback(), button.getKey(), 0);
                }
            }, button.getText(), button.getTextColor(), convertButton(button.getBadge()));
        } else {
            titleBar.hideTitleBar();
            moreMenuView = new ExtendBtnAdapter(mContext);
            titleBar.setMenuList(moreMenuView, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    WmdaAgent.onItemClick(adapterView, view, i, l);
                    // The list is read from the bean at click time, so menu position i maps
                    // straight to the bean's i-th button.
                    callJsFunction(webView, bean.getCallback(), bean.getIconBtnBeanList().get(i).getKey(), i);
                }
            }, convertButton(bean.getCollapseBadge()));
            moreMenuView.setItems(buttons);
        }
    }

    private void callJsFunction(WubaWebView webView, String funcName, String key, int index) {
        String url = String.format("javascript:%s && %s('%s', '%s')", funcName, funcName, escapeJsString(key), index);
        webView.loadDirect(url);
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Binds button 0 to the search bar: its text becomes the bar's text and a tap reports index 0.
     */
    private void bindSearchBar(List<CommonExtendBtnBean.IconButton> buttons, final WubaWebView webView, final String callback) {
        final CommonExtendBtnBean.IconButton button = buttons.get(0);

        SearchBarView searchBarView = titleBar.getSearchBar();
        searchBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                callJsFunction(webView, callback, button.getKey(), 0);
            }
        });
        searchBarView.setText(button.getText());
    }

    /**
     * Runs bindSearchBar first, then adds button 1 as a right icon reporting index 1.
     */
    private void bindSecondButton(final List<CommonExtendBtnBean.IconButton> buttons, final WubaWebView webView, final String callback) {
        bindSearchBar(buttons, webView, callback);

        final CommonExtendBtnBean.IconButton button = buttons.get(1);
        TitleBar2.TitleItem titleItem = convertButton(button.getBadge());
        titleBar.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                callJsFunction(webView, callback, button.getKey(), 1);
            }
        }, button.getIcon(), titleItem);
    }

    /**
     * Runs bindSecondButton first, then adds button 2 as another right icon reporting index 2. All
     * three taps share one callback.
     */
    private void bindThirdButton(final List<CommonExtendBtnBean.IconButton> buttons, final WubaWebView webView, final String callback) {
        bindSecondButton(buttons, webView, callback);

        final CommonExtendBtnBean.IconButton button = buttons.get(2);
        TitleBar2.TitleItem titleItem = convertButton(button.getBadge());
        titleBar.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                callJsFunction(webView, callback, button.getKey(), 2);
            }
        }, button.getIcon(), titleItem);
    }

    /**
     * A null badge gives a null item, so the button has no badge. Otherwise the text, type and
     * both colours are copied over one by one.
     */
    private TitleBar2.TitleItem convertButton(CommonExtendBtnBean.Badge badge) {
        if (badge == null) {
            return null;
        }
        TitleBar2.TitleItem item = new TitleBar2.TitleItem();
        item.text = badge.getText();
        item.type = badge.getType();
        item.backgroundColor = badge.getBackgroundColor();
        item.textColor = badge.getColor();
        return item;
    }
}
