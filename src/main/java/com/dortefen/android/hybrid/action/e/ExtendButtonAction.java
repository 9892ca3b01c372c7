/*
 * Drives the right-hand buttons of the native title bar from a page's "extend_btn" request and
 * reports taps back to the page. ExtendButtonParser builds an ExtendButtonBean2, and
 * dealActionInUIThread hands it to handleButtons, which picks a horizontal layout for type
 * "horizontal" and a vertical one otherwise. Each layout resets the title bar, then binds items to
 * a search bar, icon buttons, a text item or an overflow menu backed by ExtendButtonAdapter. Every
 * tap goes through callJs, which calls the page's callback with the item's key and its index in
 * the full item list.
 */
package com.dortefen.android.hybrid.action.e;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dortefen.android.hybrid.action.e.ExtendButtonBean2.ButtonItem;
import com.dortefen.android.hybrid.ui.TitleBar2;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.wmda.autobury.WmdaAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航栏右侧扩展按钮显示
 */
public class ExtendButtonAction extends ActionDealer {

    private Context context;

    private TitleBar2 titleBarHelper;

    /**
     * Adapter of the current overflow menu, replaced whenever a layout builds a new menu.
     */
    private ExtendButtonAdapter gridAdapter;

    public ExtendButtonAction(Context context, TitleBar2 titleBarHelper) {
        this.context = context;
        this.titleBarHelper = titleBarHelper;
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return ExtendButtonParser.class;
    }

    @Override
    public void dealActionInUIThread(final ActionBean actionBean, final WubaWebView view,
                                        WubaWebView.WebPageLoadCallback callback) {
        // Relies on ExtendButtonParser having produced this bean; another subtype would throw
        // ClassCastException.
        final ExtendButtonBean2 extendButtonBean2 = (ExtendButtonBean2) actionBean;
        handleButtons(extendButtonBean2, view, callback);
    }

    public void handleButtons(final ExtendButtonBean2 extendButtonBean2, final WubaWebView view, WubaWebView.WebPageLoadCallback callback) {
        String type = extendButtonBean2.getType();
        // Any other value selects the vertical layout, including the empty string optString gives
        // for a missing key.
        if ("horizontal".equals(type)) {
            layoutHorizontal(extendButtonBean2,view,callback);
        } else {
            layoutVertical(extendButtonBean2,view,callback);
        }
    }

    public void resetTitleBar(){
        titleBarHelper.resetTitleBar();
    }

    private void layoutHorizontal(final ExtendButtonBean2 extendButtonBean2, final WubaWebView view, WubaWebView.WebPageLoadCallback callback) {
        // Clears buttons from an earlier request before new ones are added.
        titleBarHelper.resetTitleBar();

        titleBarHelper.showTitleBar();
        final List<ButtonItem> items = extendButtonBean2.getItems();

        //没有按钮配置
        if (items == null || items.size() == 0) {
            // With no items the bar is reset again and the centered title stays visible.
            resetTitleBar();
            titleBarHelper.getCenterTitleLayout().setVisibility(View.VISIBLE);
            return;
        }

        boolean isSearchBar = extendButtonBean2.isSearchBar();
        // In search-bar mode item 0 becomes the search bar and the centered title is hidden.
        if (isSearchBar) {
            titleBarHelper.getCenterTitleLayout().setVisibility(View.GONE);
            if (items.size() == 1) {
                bindSearchBar(items, view, extendButtonBean2.getCallback());
            } else if (items.size() == 2) {
                bindSecondButton(items, view, extendButtonBean2.getCallback());
            } else if (items.size() == 3) {
                bindThirdButton(items, view, extendButtonBean2.getCallback());
            } else {
                // More than three items: items 0 and 1 go to the search bar and an icon button,
                // and the rest go to the overflow menu. For five items the menu holds items 2 to
                // 4.
                bindSecondButton(items, view, extendButtonBean2.getCallback());
                final ArrayList<ButtonItem> tmp = new ArrayList<>();
                for (int i = 2; i < items.size(); i++) {
                    tmp.add(items.get(i));
                }
                gridAdapter = new ExtendButtonAdapter(context);
                titleBarHelper.setMenuList(gridAdapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                            long id) {
                        WmdaAgent.onItemClick(parent, itemView, position, id);
                        // Menu positions start at 0, so position + 2 restores the full-list index;
                        // in the five-item case the first menu row reports index 2.
                        callJs(view, extendButtonBean2.getCallback(), tmp.get(position).getKey(), position + 2);
                    }
                }, toButtonModel(extendButtonBean2.getCollapseBadge()));
                gridAdapter.updateItems(tmp);
            }
        } else {
            titleBarHelper.getCenterTitleLayout().setVisibility(View.VISIBLE);
            // One or two items each get a right-hand icon button, bound in list order.
            if (items.size() < 3) {
                for (int i = 0; i < items.size(); i++) {
                    final ButtonItem item = items.get(i);
                    // Copied into a final local so each listener reports its own index.
                    final int index = i;
                    titleBarHelper.setRightButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            callJs(view, extendButtonBean2.getCallback(), item.getKey(), index);
                        }
                    }, item.getIcon(), toButtonModel(item.getBadge()));
                }
            } else {

                // Three or more items: only item 0 gets an icon button, and the rest go to the
                // overflow menu, reported as position + 1.
                final ButtonItem item = items.get(0);
                titleBarHelper.setRightButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        callJs(view, extendButtonBean2.getCallback(), item.getKey(), 0);
                    }
                }, item.getIcon(), toButtonModel(item.getBadge()));

                final ArrayList<ButtonItem> tmp = new ArrayList<>();
                for (int i = 1; i < items.size(); i++) {
                    tmp.add(items.get(i));
                }
                gridAdapter = new ExtendButtonAdapter(context);
                titleBarHelper.setMenuList(gridAdapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                            long id) {
                        WmdaAgent.onItemClick(parent, itemView, position, id);
                        callJs(view, extendButtonBean2.getCallback(), tmp.get(position).getKey(), position + 1);
                    }
                }, toButtonModel(extendButtonBean2.getCollapseBadge()));
                gridAdapter.updateItems(tmp);
            }
        }

    }

    private void layoutVertical(final ExtendButtonBean2 extendButtonBean2, final WubaWebView view, WubaWebView.WebPageLoadCallback callback) {
        titleBarHelper.showTitleBar();
        titleBarHelper.resetTitleBar();
        titleBarHelper.getCenterTitleLayout().setVisibility(View.VISIBLE);
        final ArrayList<ButtonItem> items = extendButtonBean2.getItems();
        if (items == null || items.size() == 0) {
            resetTitleBar();
            return;
        }
        // A single item becomes a text item that uses its txt and textColor.
        if (items.size() == 1) {
            final ButtonItem item = items.get(0);
            titleBarHelper.setRightItem(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    callJs(view, extendButtonBean2.getCallback(), item.getKey(), 0);
                }
            }, item.getTxt(), item.getTextColor(), toButtonModel(item.getBadge()));
        } else {
            // Two or more items all go into the overflow menu after hideTitleBar is called; here
            // menu positions equal list indexes.
            titleBarHelper.hideTitleBar();
            gridAdapter = new ExtendButtonAdapter(context);
            titleBarHelper.setMenuList(gridAdapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    WmdaAgent.onItemClick(parent, itemView, position, id);
                    // The adapter shows at most six rows, so a tapped position always exists in
                    // the bean's list.
                    callJs(view, extendButtonBean2.getCallback(), extendButtonBean2.getItems().get(position).getKey(), position);
                }
            }, toButtonModel(extendButtonBean2.getCollapseBadge()));
            gridAdapter.updateItems(items);
        }
    }

    private void callJs(WubaWebView view, String callback, String key, int index) {
        // The script checks that the callback is defined before calling it. With callback "onBtn",
        // key "share" and index 1 it loads javascript:onBtn && onBtn("share", '1'), so the index
        // reaches the page as a string.
        view.loadDirect(String.format("javascript:%s && %s(%s, '%s')", callback, callback, toJsString(key), index));
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    private void bindSearchBar(final List<ButtonItem> items, final WubaWebView view, final String callback) {
        // Only item 0 is used: its txt becomes the search bar's text and its key is reported with
        // index 0.
        final ButtonItem item = items.get(0);
        titleBarHelper.getSearchBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                callJs(view, callback, item.getKey(), 0);
            }
        });
        titleBarHelper.getSearchBar().setText(item.getTxt());
    }

    private void bindSecondButton(final List<ButtonItem> items, final WubaWebView view, final String callback) {
        bindSearchBar(items, view, callback);
        // Needs at least two items; layoutHorizontal calls this only in that case.
        final ButtonItem item = items.get(1);
        titleBarHelper.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                callJs(view, callback, item.getKey(), 1);
            }
        }, item.getIcon(), toButtonModel(item.getBadge()));
    }

    private void bindThirdButton(final List<ButtonItem> items, final WubaWebView view, final String callback) {
        // Chains through bindSecondButton and bindSearchBar, so items 0, 1 and 2 are bound in that
        // order and the list must hold at least three.
        bindSecondButton(items, view, callback);
        final ButtonItem item = items.get(2);
        titleBarHelper.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                callJs(view, callback, item.getKey(), 2);
            }
        }, item.getIcon(), toButtonModel(item.getBadge()));
    }

    private TitleBar2.TitleItem toButtonModel(ExtendButtonBean2.Badge badge) {
        // No badge config means no badge model, and null is passed on.
        if (badge == null) {
            return null;
        }
        TitleBar2.TitleItem item = new TitleBar2.TitleItem();
        // Badge's getters fill in defaults, so the type becomes "point" and the colors take
        // default values when the page left them empty.
        item.text = badge.getText();
        item.type = badge.getType();
        item.backgroundColor = badge.getBackgroundColor();
        item.textColor = badge.getColor();
        return item;
    }

    public void release() {
    }
}
