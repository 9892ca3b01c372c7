/*
 * Handles a share request from a web page. dealActionInUIThread passes the parsed ShareInfoBean to
 * handleShare. handleShare ignores null beans and beans whose page type is "detail", sends beans
 * of type "imageshare" to the image-share helper, and sends every other type to the general share
 * helper, all with the Context given at construction.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;

import com.dortefen.R;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.ShareInfoBean;
import com.dortefen.frame.parse.parses.ShareParser;
import com.dortefen.utils.BusinessUtil;
import com.dortefen.walle.ext.share.ShareUtils;

public class ShareCtrl extends ActionCtrl<ShareInfoBean> {
    private Context mContext;

    public ShareCtrl(Context context) {
        this.mContext = context;
    }

    @Override
    public void dealActionInUIThread(ShareInfoBean shareInfoBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallBack) throws Exception {
        handleShare(shareInfoBean,wubaWebView,webPageLoadCallBack);
    }

    @Override
    public Class getActionParserClass(String action) {
        return ShareParser.class;
    }

    /**
     * Neither the web view nor the page callback is used, so the result depends only on the bean's
     * page type and type fields.
     */
    public  void handleShare(ShareInfoBean bean, WubaWebView wv, WubaWebView.WebPageLoadCallback mPageCallBack) throws Exception{
        LOGGER.d("TAG","**bean="+bean);
        if(bean == null){
            return;
        }
        if("detail".equals(bean.getPagetype())){
            return;
        }
        else {
            if ("imageshare".equals(bean.getType())){
                ShareUtils.shareImage(mContext, bean,R.id.share_img_tag_id);
            }else {
                BusinessUtil.share(mContext, bean);
            }
        }
    }
}
