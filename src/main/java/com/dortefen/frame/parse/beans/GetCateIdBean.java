/*
 * Carries the category id that the web page sends under the "setcateid" action. check() rejects
 * the action whenever judgeValueLegal reports the id as unacceptable.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class GetCateIdBean extends ActionBean {

    private static final long serialVersionUID = 1L;

    private String cateId;

    public GetCateIdBean() {
        super("setcateid");
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    @Override
    protected WebActionErr check() {
        // The key passed is the lowercase JSON name "cateid" from the help text, not the Java
        // field name.
        WebActionErr err = judgeValueLegal("cateid", cateId);
        if (err != null) {
            return err;
        }
        return null;
    }

    @Override
    public String help() {
        return "获取类别id\n{\"action\":\"setcateid\",\"cateid\":\"\"}\n【cateid】：类别id,必传，不能为空";
    }

}
