/*
 * Static entry points that check a Request and send it on by authority. Jump requests go to
 * TransferHandler.jump as a URI; component requests go to ComponentManager for routing,
 * registration and unregistration. Each first checks that the request is not recycled and that its
 * query passes the 20-entry limit, and reports failures as negative result codes.
 */
package com.dortefen.walle;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.wlog.WLog;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.walle.components.ComponentCallback;

/**
 * 路由转发
 * 提供路由路径注册和转发功能
 *
 */
public class WalleRouter {

    /**
     * 组件调用组件模式
     */
    public static final String
        AUTH_COM = "component";
    /**
     * 跳转协议调用
     */
    public static final String
        AUTH_JUMP = "jump";

    public static Response route(Request uriBean){
        return route(null,uriBean);
    }

    /**
     * 全功能入口
     */
    public static Response route(Context context, Request uriBean){
        // Runs before the null check; on a recycled request it throws instead of returning a code.
        checkNotRecycled(uriBean);

        if(uriBean == null || TextUtils.isEmpty(uriBean.getAuthority())) {
            Response response = new Response();
            response.setResultCode(-102);
            return response;
        }
        // An oversized query returns -103 without routing; checkQuery has already logged it.
        if(!uriBean.checkQuery()){
            Response res = new Response();
            res.setResultCode(-103);
            return res;
        }

        // Stays null when a jump succeeds, so callers get null rather than a Response in that
        // case.
        Response response = null;
        String auth = uriBean.getAuthority();
        if(AUTH_JUMP.equals(auth)) {
            if(!TransferHandler.jump(context,uriBean.toUri()) ) {
                response = new Response();
                response.setResultCode(-100);
            }
        } else if(AUTH_COM.equals(auth) && uriBean.getPath() != null){
            response = com.dortefen.walle.components.ComponentManager.getInstance().route(context , uriBean);
        } else {
            WLog.e("walle.route protocol error protocol="+uriBean.toUri());
            response = new Response();
            response.setResultCode(-102);
        }
        return response;

    }

    /**
     * 注册一个组件或页面跳转时候的回调
     * @param path: 组件跳转时的路由器
     * @param callback: 组件跳转时的回调
     * @return -102: 表示路由间协议错误 -103: 表示参数数量过多
     */
    public static int registerPath(String path, ComponentCallback callback){
        // The obtained Request keeps the default authority component, so register passes it on to
        // ComponentManager.
        return register(Request.obtain().setPath(path),callback);
    }

    /**
     * 删除路由路径的回调
     */
    public static int unregisterPath(String path,ComponentCallback callback){
        return unregister(Request.obtain().setPath(path), callback);
    }

    /**
     * 这里的uriBean需要自己接管回收
     */
    public static int register(Request uriBean, ComponentCallback callback){
        checkNotRecycled(uriBean);
        if(uriBean == null) return -102;
        if(!uriBean.checkQuery()){
            return -103;
        }

        // Stays -102 for any authority other than component, jump included.
        int resultCode = -102;
        String auth = uriBean.getAuthority();

        if(AUTH_COM.equals(auth)){
            resultCode = com.dortefen.walle.components.ComponentManager.getInstance().register(uriBean, callback);
        }  else {
            WLog.e("walle.register protocol error protocol="+uriBean.toUri());
        }

        return resultCode;
    }

    /**
     * 删注册回调
     * @return -102: 表示路由间协议错误 -103: 表示参数数量过多
     */
    public static int unregister(Request uriBean, ComponentCallback callback){
        checkNotRecycled(uriBean);
        if(uriBean == null) return -102;
        if(!uriBean.checkQuery()){
            return -103;
        }

        int resultCode = -102;
        String auth = uriBean.getAuthority();
        if(AUTH_COM.equals(auth)){
            resultCode = com.dortefen.walle.components.ComponentManager.getInstance().unregister(uriBean, callback);
        } else {
            WLog.e("walle.unregister protocol error protocol="+uriBean.toUri());
        }

        return resultCode;
    }

    /**
     * 向路由路径分发结果
     */
    public static void dispatch(String path, Response response) {
        // Only the path is set; ComponentManager receives it with the default component authority.
        Request tempUri = Request.obtain().setPath(path);
        com.dortefen.walle.components.ComponentManager.getInstance().dispatch(tempUri, response);
    }


    /**
     * obtain flags each request as in use, so only requests that were recycled and not obtained
     * again fail here.
     */
    private static void checkNotRecycled(Request uriBean) {
        if(uriBean!=null&&uriBean.isRecycled()){
            throw new RuntimeException("UriBean had recycled , please use obtain() to get new UriBean!");
        }
    }

}
