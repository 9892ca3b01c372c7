/*
 * Carries the parameters of the "job_dialog" action: whether to show the resume picker, the
 * resumes to list in it, and the name of the callback to run once a resume is chosen. The
 * constructor hands ACTION to ActionBean, and help returns a sample request followed by
 * explanation lines.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

/**
 * 协议"job_dialog"的参数：是否弹出简历选择框，以及可选的简历列表
 */
public class ResumeDeliveryBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "job_dialog";

    private boolean showDialog;
    /**
     * The setter stores the caller's list reference as is; null when never set.
     */
    private List<ResumeBean> resumes;
    private String callback;

    public ResumeDeliveryBean() {
        super(ACTION);
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public List<ResumeBean> getResumes() {
        return resumes;
    }

    public void setResumes(List<ResumeBean> resumes) {
        this.resumes = resumes;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    protected WebActionErr check() {
        // Always null, and no field is examined here.
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"job_dialog\",\"show\":\"true\",\"resumes\":[{\"id\":\"\",\"name\":\"\",\"isdefault\":\"\"}],\"callback\":\"\"}\n"
                + "【show】：是否弹出简历选择框\n【resumes】：简历列表\n【callback】：选中简历后回调，参数为简历id";
    }
}
