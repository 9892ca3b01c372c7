/*
 * Routes a web page's navigation request either to the hosting fragment or to the shared transfer
 * handler. For a "loadpage" action the content is parsed as JSON into a page-jump bean and offered
 * to the fragment first; if the fragment handles it, nothing else happens. Every other action, a
 * declined jump, or content that is not valid JSON falls through to TransferHandler.jump with the
 * tradeline and the raw content.
 */
package com.dortefen.frame.parse.action;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.parses.PageJumpParser;
import com.dortefen.frame.parse.parses.TransferParser;
import com.dortefen.frame.parse.parses.TransferWebBean;
import com.dortefen.lib.transfer.TransferHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferAction extends ActionDealer{
    
    private MessageBaseFragment fragment;
    
    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView,
                                        WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        transfer((TransferWebBean)actionBean,webView,webPageLoadCallback);
    }
    
    public TransferAction(MessageBaseFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public Class getActionParserClass(String metaData) {
        return TransferParser.class;
    }
    
    public void transfer(TransferWebBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        if("loadpage".equals(bean.getAction())){
            PageJumpBean pageJumpBean = null;
            try {
                // A JSONException leaves pageJumpBean null and is swallowed, so invalid content
                // goes straight to the fallback jump.
                JSONObject jsonObject = new JSONObject(bean.getContent());
                PageJumpParser parser =  new PageJumpParser();
                pageJumpBean = parser.parseWebjson(jsonObject);
                if(fragment.onPageJumpBean(pageJumpBean)){
                    return;
                }
            } catch (JSONException e) {

            }
        }
        // fragment must be non-null here, since its activity is read.
        TransferHandler.jump(fragment.getActivity(),bean.getTradeline(),bean.getContent());

    }

}
