/*
 * Carries the web page's publish_draft request to native code and validates it before use. Setters
 * fill the fields from the request, and check() decides whether they form a usable get, save or
 * delete call. The constructor passes the action name that matches the "action" value in the help
 * text.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 发布草稿协议
 *
 */
public class PublishDraftBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    private String message;
    private String callback;
    private String type;
    private String cateid;
    private String data;

    public PublishDraftBean() {
        super("publish_draft");
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }


    @Override
    protected WebActionErr check() {
        // Checks run in a fixed order, and the first non-null error is returned at once, so a
        // request with a bad type never reaches the cateid check.
        WebActionErr error = judgeValueLegal("type", type, "get", "save", "delete");
        if (error != null) {
            return error;
        }
        error = judgeValueLegal("cateid", cateid);
        if (error != null) {
            return error;
        }
        // Only save needs data and only get needs callback; delete is accepted with type and
        // cateid alone, e.g. {type:delete, cateid:8} passes.
        if ("save".equals(type)) {
            error = judgeValueLegal("data", data);
            if (error != null) {
                return error;
            }
        }
        if ("get".equals(type)) {
            error = judgeValueLegal("callback", callback);
            if (error != null) {
                return error;
            }
        }
        // Null means every required field for this type passed its check.
        return null;
    }

    @Override
    public String help() {
        // Returned as the help text for this action; the special cateid "all" it mentions gets no
        // separate handling in check().
        return "发布草稿协议 【4.9.1.0版新增】\n" +
                "web端通知native的协议：\n" +
                "{\"action\":\"publish_draft\", \"type\":\"get|save|delete\", \"cateid\":\"8\", \"data\":\"\", \"callback\":\"\", \"msg\":\"信息已存为草稿\"}\n" +
                "【type】表示功能类型\n" +
                "   \"type\":\"get\"表示读取本地的草稿，会传入cateid，具体可以看cateid的说明\n" +
                "   \"type\":\"save\"表示保存草稿功能，会传入cateid，data字段信息\n" +
                "   \"type\":\"delete\"表示删除草稿，会传入cateid字段信息\n" +
                "【cateid】表示发布类别id\n" +
                "   \"cateid\":\"all\"表示所有的类别，如果当前的type=get，则返回所有类别的草稿\n" +
                "【data】传递的数据，在type=save时，表示要保存的数据，其格式为json，格式下面会列出\n" +
                "【callback】表示native回调web的js方法名，当type=get时，用户native传数据给web端的js方法\n" +
                "【msg】表示保存草稿成功的提示信息";
    }

}
