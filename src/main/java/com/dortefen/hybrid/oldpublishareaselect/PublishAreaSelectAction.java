/*
 * Serves a hybrid web page's area-selection action. The action JSON goes through
 * PublishSelectParser, then dealActionInUIThread calls showAreaPopup, where only type "1" opens a
 * PublishAreaSelectDialog. That dialog is built on first use and reused afterwards, always with
 * the city id and page type fixed at construction. A selection is written back into the page by
 * calling the JavaScript callback named in the latest action.
 */
package com.dortefen.hybrid.oldpublishareaselect;

import android.content.Context;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.android.web.webview.WubaWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.my.JSONException;
import org.json.my.JSONObject;

/**
 * Handles the web "selectdata" action by showing the area selection dialog
 * and passing the chosen area back to the page's callback.
 */
public class PublishAreaSelectAction extends WebActionHandler {
    /**
     * Updated on every showAreaPopup call. The dialog's listener reads the callback name from
     * here, so a later action naming a different callback still receives the selection.
     */
    private PublishSelectActionBean latestBean;
    private Context mContext;
    private String mPageType;
    private String cityId;
    private PublishAreaSelectDialog areaPopup;

    @Override
    public Class getActionParserClass(String s) {
        return PublishSelectParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        showAreaPopup((PublishSelectActionBean) bean, webView, webPageLoadCallback);
    }

    /** Built by the hybrid action map: the page's activity, the city the app is set to and the page's type. */
    public PublishAreaSelectAction(HybridPageHost host) {
        this(host, host.getFragment().getActivity(), PublicPreferencesUtils.getCityId(), host.getPageType());
    }

    public PublishAreaSelectAction(Context context, String cityId, String pageType) {
        this(null, context, cityId, pageType);
    }

    /**
     * The Context-only constructor passes a null host to the superclass.
     */
    private PublishAreaSelectAction(HybridPageHost host, Context context, String cityId, String pageType) {
        super(host);
        mContext = context;
        this.cityId = cityId;
        this.mPageType = pageType;
    }

    public void showAreaPopup(PublishSelectActionBean actionBean, final WubaWebView mWubaWebview, WubaWebView.WebPageLoadCallback callback) throws Exception {
        latestBean = actionBean; // the listener below is built once, on the first call
        if ("1".equals(actionBean.getType())) {
            if (areaPopup != null) {
                // The reused dialog is shown with the same page type and city id as when it was
                // first built.
                areaPopup.showWithAction(mPageType, "hotcitypinyinindex", cityId);
            } else {
                final PublishSelectActionBean bean = actionBean;
                final WubaWebView webView = mWubaWebview;
                PublishAreaSelectDialog dialog = new PublishAreaSelectDialog(mContext, new PublishAreaSelectDialog.AreaSelectListener() {
                    @Override
                    public void onSelected(PublishAreaSelectDialog.SelectionState selectionState) {
                        Map area = new HashMap();
                        area.put("paramname", "localArea");
                        area.put("text", selectionState.regionName);
                        area.put("value", selectionState.regionId);
                        Map zone = new HashMap();
                        zone.put("paramname", "localDiduan");
                        // Null area names or ids become empty strings, so the zone entry always
                        // has string text and value.
                        zone.put("text", selectionState.areaName==null?"":selectionState.areaName);
                        zone.put("value", selectionState.areaId==null?"":selectionState.areaId);
                        try {
                            // Serializes the two maps as a JSON array, for example
                            // [{"paramname":"localArea","text":"R","value":"7"},{"paramname":"localDiduan","text":"","value":""}]
                            // when no zone was chosen.
                            String json = JSONObject.valueToString(new Map[]{area,zone});
                            // With callback "onArea" this loads javascript:onArea([...]) into the
                            // page; on a JSONException no call is made.
                            webView.loadDirect("javascript:" + latestBean.getCallback() + "(" + json + ")");
                        } catch (JSONException e) {

                        }
                    }
                });
                dialog.showWithAction(mPageType, "hotcitypinyinindex", cityId);
                areaPopup = dialog;
            }
        }
    }

    /**
     * False until a type "1" action has built the dialog.
     */
    public boolean isShowing() {
        return areaPopup != null && areaPopup.isShowing();
    }

    public void destroy() {
        if (areaPopup != null) {

        }
    }
}
