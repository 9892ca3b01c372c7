/*
 * Copies a Walle ShareInfoBean field by field into a new share-module ShareInfoBean, singly or for
 * a whole list. Each single conversion also writes the bean's WeChat app id into the global
 * WubaSettingCommon.CONSUMER_KEY_WEIXIN, so converting has a process-wide side effect.
 */
package com.dortefen.town.share;

import android.text.TextUtils;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.share.api.ShareInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享数据模型转换器
 * <p>
 * 将 Walle ShareInfoBean 对象转换为分享模块的 ShareInfoBean 对象
 */
final class ShareInfoConverter {

    /**
     * Throws on any instantiation, so the class is used only through its static methods.
     */
    ShareInfoConverter() {
        throw new RuntimeException("Converter Stub!");
    }

    /**
     * 将 Walle 中的 ShareInfoBean 对象转换为分享模块中的 ShareInfoBean 对象
     * */
    static ShareInfoBean toShareInfoBean(com.dortefen.walle.ext.share.model.ShareInfoBean shareInfo) {
        // Null input gives null and leaves CONSUMER_KEY_WEIXIN unchanged.
        if (shareInfo == null) {
            return null;
        }

        ShareInfoBean result = new ShareInfoBean();
        result.setType(shareInfo.getType());
        result.setCallback(shareInfo.getCallback());
        result.setTitle(shareInfo.getTitle());
        result.setUrl(shareInfo.getUrl());
        result.setPicUrl(shareInfo.getPicUrl());
        result.setPlaceholder(shareInfo.getPlaceholder());
        result.setContent(shareInfo.getContent());
        result.setShareto(shareInfo.getShareto());
        result.setExtshareto(shareInfo.getExtshareto());
        result.setPagetype(shareInfo.getPagetype());
        result.setLocalUrl(shareInfo.getLocalUrl());
        result.setParams(shareInfo.getParams());
        result.setSidDict(shareInfo.getSidDict());
        result.setAttrs(shareInfo.getAttrs());
        result.setDataURL(shareInfo.getDataURL());
        result.setThumburl(shareInfo.getThumburl());
        // infoId, cateid and rootCateId are public fields on both beans and are copied directly
        // rather than through setters.
        result.infoId = shareInfo.infoId;
        result.cateid = shareInfo.cateid;
        result.setFullPath(shareInfo.getFullPath());
        result.rootCateId = shareInfo.rootCateId;
        result.shareContent = shareInfo.getShareContent();
        result.shareType = shareInfo.getShareType();
        // Last conversion wins. For a list [A with a WeChat app id, B without], the key ends as
        // the fixed default set for B, not A's id.
        if (TextUtils.isEmpty(shareInfo.getWxAppid())) {
            WubaSettingCommon.CONSUMER_KEY_WEIXIN = "WEIXIN_APP_ID_PLACEHOLDER";
        } else {
            WubaSettingCommon.CONSUMER_KEY_WEIXIN = shareInfo.getWxAppid();
        }
        result.setCapture_type(shareInfo.getCapture_type());
        result.setCapture_native_panels(shareInfo.isCapture_native_panels());
        result.setWxMiniProId(shareInfo.getWxMiniProId());
        result.setWxMiniProPath(shareInfo.getWxMiniProPath());
        result.setWxMiniProPic(shareInfo.getWxMiniProPic());
        result.setWxMiniProVersionType(shareInfo.getWxMiniProVersionType());
        result.setJumpProtocol(shareInfo.getJumpProtocol());
        result.setJumpJsonProtocol(shareInfo.getJumpJsonProtocol());
        result.setNormalShare(shareInfo.getNormalShare());
        result.setSpecialShare(shareInfo.getSpecialShare());
        result.setBusinessLine(shareInfo.getBusinessLine());
        result.setActivityMode(shareInfo.getActivityMode());
        return result;
    }

    static ArrayList<ShareInfoBean> toShareInfoBeans(List<com.dortefen.walle.ext.share.model.ShareInfoBean> shareInfos) {
        // Never returns null; a null or empty list yields a new empty list and touches no global
        // key.
        if (shareInfos == null || shareInfos.size() == 0) {
            return new ArrayList<>();
        }

        // Presized to the input, and order is kept; a null item becomes a null entry because
        // toShareInfoBean returns null for it.
        ArrayList<ShareInfoBean> result = new ArrayList<>(shareInfos.size());
        for (com.dortefen.walle.ext.share.model.ShareInfoBean item : shareInfos) {
            result.add(toShareInfoBean(item));
        }
        return result;
    }
}
