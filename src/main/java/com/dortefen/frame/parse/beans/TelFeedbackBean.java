/*
 * Holds the parsed data for the callfeedback action: one good-content entry, a list of bad-content
 * entries, a commit entry, a time value, a prefix number, a callback name and an info id.
 * hasFeedBackDate reports whether any of the three content slots carries data. check() does no
 * validation, so any parsed instance passes.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

import java.util.ArrayList;

public class TelFeedbackBean extends ActionBean {

	private static final long serialVersionUID = 1L;
	
	private TelFeedContentBean goodContent;
	private ArrayList<TelFeedContentBean> badContentList;
	private TelFeedContentBean commitContent;
	private int time;
	private String preNum;
	private String callback;//回调
	private String infoid;

	public TelFeedbackBean() {
        // The action name is handed to ActionBean, so this bean answers to callfeedback.
        super("callfeedback");
    }

    public TelFeedContentBean getGoodContent() {
		return goodContent;
	}

	public void setGoodContent(TelFeedContentBean goodContent) {
		this.goodContent = goodContent;
	}

	public ArrayList<TelFeedContentBean> getBadContentList() {
		return badContentList;
	}

	public void setBadContentList(ArrayList<TelFeedContentBean> badContentList) {
		this.badContentList = badContentList;
	}
	
	public TelFeedContentBean getCommitContent() {
		return commitContent;
	}

	public void setCommitContent(TelFeedContentBean commitContent) {
		this.commitContent = commitContent;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getPreNum() {
		return preNum;
	}

	public void setPreNum(String preNum) {
		this.preNum = preNum;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public String getInfoid() {
		return infoid;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	/**
	 * Returns true if goodContent or commitContent is set, or if badContentList has at least one
	 * entry. For example, both single entries null plus an empty list gives false; a null
	 * goodContent with a set commitContent gives true.
	 */
	public boolean hasFeedBackDate() {
        boolean flag = false;
        if (goodContent == null && commitContent == null) {
            // A null list and an empty list both count as having no bad feedback.
            if (badContentList == null || badContentList.size() <= 0) {
                flag = false;
            } else {
                flag = true;
            }
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    protected WebActionErr check() {
        // Returning null means the bean is always accepted, even with every field unset.
        return null;
    }

    @Override
    public String help() {
        return "拨打反馈协议 【5.0版新增】\n"
                + "{\"action\":\"callfeedback\", "
                + "\"data\":data , "
                + "\"callback\": \"callback\"}\n"
                + "{\"content\":["
                + "{\"sh\":\"1\",\"su\":\"a\"},"
                + "{\"sh\":\"2\",\"su\":\"b\"},"
                + "{\"sh\":\"3\",\"su\":\"c\"},"
                + "{\"sh\":\"4\",\"su\":\"d\"}],\n"
                + "\"time\":10,\n"
                + "\"pre_num\":\"200\",\n"
                + "\"infoid\":\"11046219183618\"\n}";
    }

}
