/*
 * Carries a pagetrans or loadpage page-jump request built by TransferParser. getAction returns the
 * parsed action, so the bean reports whichever name the page used. check() validates only loadpage
 * requests. For those, content must be present, and it is parsed again as JSON by PageJumpParser;
 * that bean's own checkWebAction result becomes this bean's result. toJson rebuilds the request
 * with content nested as a JSON object, not a string.
 */
package com.dortefen.frame.parse.parses;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.beans.AbstractPageJumpBean;
import com.dortefen.lib.transfer.TransferBean;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferWebBean extends AbstractPageJumpBean {


    private static final String TAG = "58_" + TransferBean.class.getSimpleName();
    private String action;
    private String tradeline;
    private String version;
    private String content;

    public TransferWebBean() {
        // An empty name is passed because the real action comes from the parsed field returned by
        // getAction.
        super("");
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    protected WebActionErr check() {
        // Only loadpage requests are checked; pagetrans requests and an empty action pass without
        // validation.
        if (!TextUtils.isEmpty(action) && "loadpage".equals(action)){
            WebActionErr err;
            err = judgeValueLegal("content", content);
            if (err != null)
                return err;

            try {
                // For loadpage, content holds a nested page-jump JSON; its validation result is
                // returned directly.
                ActionBean bean = new PageJumpParser().parseWebjson(new JSONObject(content));
                return bean.checkWebAction();
            } catch (Exception e) {
                // Any failure while parsing or checking the nested content is reported as error
                // code 4, with the exception message appended.
                return new WebActionErr(4,
                        "【loadpage】parse err:" + e.getMessage());
            }
        }

        return null;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTradeline() {
        return tradeline;
    }

    public void setTradeline(String tradeline) {
        this.tradeline = tradeline;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the four fields as a JSON string, with content embedded as an object. If content is
     * not valid JSON, the JSONException is caught and an empty string is returned.
     */
    public String toJson() {
        // { "action": "pagetrans", "tradeline": "ershou", "content": "",
        // "version": "1.0.0" }
        JSONObject json = null;
        try {
            json =  new JSONObject(content);
            JSONObject jso = new JSONObject();
            jso.put("action", action);
            jso.put("tradeline", tradeline);
            // content is put as a parsed JSONObject, so it is nested in the output instead of
            // being quoted as a string.
            jso.put("content", json);
            jso.put("version", version);
            return jso.toString();
        } catch (JSONException e) {
        }

        // Reached only when a JSONException occurs; callers receive an empty string, not null.
        return "";
    }


    @Override
    public String help() {
        return "{\n\"action\": \"pagetrans\",\n\"tradeline\": \"thirdapps\",\n\"content\": {\n"
                + "    \"list_name\": \"chongzhi\",\n" + "    \"title\":\n"
                + "    \"url\":\"\",\n" + "    \"url_format\":false/true,\n"
                + "    \"url_city\":false/ture,\n" + "    \"zoom\":false,\n"
                + "    \"nostep\":false,\n" + "    \"locate_demand\":0/1/2,\n"
                + "    \"backtoroot\":\"\",\n" + "    \"backtype\":\"1/2/3\",\n"
                + "    \"recovery\":\n" + "\t}\n" + "}" + "\n【tradeline】:新增加的为了让新跳转分发框架能识别处理，第三方是thirdapps\n"
                + "【list_name】：类别listname\n" + "【title】:页面title\n"
                + "【url】:页面url,如果是native页面（充值），url必须为空，否则会打开url指定的url\n"
                + "【url_format】: 默认true, 对url进行格式化处理，比如加上os=android。false则加载原始的url,如淘宝彩票\n"
                + "【url_city】: 默认false, 不需要在url中添加cid字段；true则添加cid\n"
                + "【zoom】: 默认false, 页面不支持缩放；true则支持绽放，比如地铁线路图\n"
                + "【nostep】: 代表保存足迹的标记。因为首页进入的页面都需要保存足迹，所以此标识默认不传表示保存足迹。有值且为true表示不保存足迹。\n"
                + "【backtoroot】:标明点击返回键webview是否需要执行goback。webview有浏览历史，一般情况下点击返回需要webview回到前一页。如果有backtoroot就不能执行webview.goBack\n"
                + "【backtype】: title栏类型，1代表左后退，2代表左后退+右关闭，3代表右关闭\n"
                + "【recovery】: 是否记录访问现场。比如二手车\n"
                + "【locate_demand】:在跳转的目标页面，是否需要定位。4.9第三方接入时定的协议\n"
                + "0:不需要定位\n" + "1:必须定位\n" + "2:可有可无，以有为佳";
    }

}
