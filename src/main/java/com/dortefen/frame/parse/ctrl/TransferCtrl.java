/*
 * Carries out a page-jump request from a web page. For the "loadpage" action, the content is
 * parsed as JSON into a PageJumpBean and offered to the hosting fragment; if the fragment handles
 * it, nothing more happens. All other cases, including content that fails to parse, go to
 * TransferHandler.jump with the fragment's activity, the tradeline and the raw content string.
 */
package com.dortefen.frame.parse.ctrl;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.parses.PageJumpParser;
import com.dortefen.frame.parse.parses.TransferParser;
import com.dortefen.frame.parse.parses.TransferWebBean;
import com.dortefen.lib.transfer.TransferHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferCtrl extends ActionCtrl<TransferWebBean> {

    private MessageBaseFragment messageFragment;

    public TransferCtrl(MessageBaseFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @Override
    public void dealActionInUIThread(TransferWebBean webBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallBack) throws Exception {
        handleTransfer(webBean, wubaWebView, webPageLoadCallBack);
    }

    @Override
    public Class getActionParserClass(String action) {
        return TransferParser.class;
    }

    public void handleTransfer(TransferWebBean transferWebBean, WubaWebView wv, WubaWebView.WebPageLoadCallback mPageCallBack) throws Exception {
        //loadpage 协议先交给页面处理，未处理时走通用跳转
        String action=transferWebBean.getAction();
        // Calling equals on the literal keeps a null action from throwing; a null action just
        // takes the generic jump.
        if("loadpage".equals(action)){
            try{
                JSONObject content=new JSONObject(transferWebBean.getContent());
                PageJumpBean pageJumpBean=new PageJumpParser().parseWebjson(content);
                // A true return from the fragment means it has handled the jump, so the generic
                // jump below is skipped.
                if(messageFragment.onPageJumpBean(pageJumpBean)){
                    return;
                }
            }catch (JSONException e){
                //内容无法解析时走通用跳转
            }
        }
        String tradeline=transferWebBean.getTradeline();
        TransferHandler.jump(
                messageFragment.getActivity(),tradeline,
                transferWebBean.getContent());
    }

}
