/*
 * Parses a downapp request from an H5 page into a DownLoadBean. Each supported key is copied
 * through its own setter, and only when the key is present in the JSON. Absent keys leave the
 * bean's field at its default. A null input gives a null bean, while an empty object gives an
 * empty bean.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.DownLoadBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 页面请求下载app
 */
public class DownAppParser extends WebActionParser {

    /**
     * These key names are the JSON field names read by parseDownLoadBean below.
     */
    public static String ACTION = "downapp";
    public static String APP_ID = "appid";
    public static String APP_PACKAGE = "package";
    public static String MAIN_CLASS = "maincls";
    public static String URL = "url";
    public static String CMD = "cmd";
    public static String TYPE = "type";
    public static String TID = "tid";
    public static String NOTIFY_TITLE = "notify_title";
    public static String DIALOG = "dialog";
    public static String MSG = "msg";


    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        return parseDownLoadBean(json);
    }

    /**
     * 解析json value
     * 当前只解析jsonstring，如{'cmd':'install','appid':'','url':'','maincls':'启动后第一个页面的类','package':'应用包名'}
     *
     * @param json
     * @throws org.json.JSONException
     */
    public DownLoadBean parseDownLoadBean(JSONObject json) throws JSONException {
        // Starts as null so that a null json returns null instead of an empty bean.
        DownLoadBean bean = null;
        if (json == null) {
            return bean;
        }
        bean = new DownLoadBean();
        // Each has() guard keeps getString from throwing JSONException for a missing key.
        if (json.has(APP_ID)) {
            bean.setAppid(json.getString(APP_ID));
        }
        if (json.has(APP_PACKAGE)) {
            bean.setAppPackage(json.getString(APP_PACKAGE));
        }
        if (json.has(MAIN_CLASS)) {
            // The maincls value is passed through unchanged to setMaincls.
            String awaken = json.getString(MAIN_CLASS);
            bean.setMaincls(awaken);
        }

        if (json.has(URL)) {
            bean.setUrl(json.getString(URL));
        }

        if (json.has(CMD)) {
            bean.setCmd(json.getString(CMD));
        }

        if(json.has(TYPE)){
            bean.setType(json.getString(TYPE));
        }

        if(json.has(TID)){
            bean.setTid(json.getString(TID));
        }

        if(json.has(DIALOG)){
            bean.setDialog(json.getString(DIALOG));
        }

        if(json.has(MSG)){
            bean.setMsg(json.getString(MSG));
        }

        if(json.has(MSG)){
            bean.setMsg(json.getString(MSG));
        }
        // notify_title is read last and is optional like every other key.
        if(json.has(NOTIFY_TITLE)){
            bean.setNotifyTitle(json.getString(NOTIFY_TITLE));
        }

        // No key is required, so an empty JSON object yields a bean whose fields are all unset.
        return bean;
    }
}
