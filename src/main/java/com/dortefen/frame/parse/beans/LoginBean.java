/*
 * Describes the "login" action, by which a web page asks native code to log the user in. It also
 * says what to do afterward: whether to reload, the page's url, title and pagetype, and whether to
 * close the current page. ACTION and INTENT_TAG are public constants for other code to use.
 * check() validates only the two boolean flags and leaves the string fields unchecked.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class LoginBean extends ActionBean {
    private static final long serialVersionUID = 1L;
    public static final String ACTION = "login";
    public static final String INTENT_TAG = "LOGINBEAN";

    public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}


	public LoginBean() {
        super(ACTION);
    }
    /**是否需要重新load*/
    private boolean isReload;
    /**页面的url*/
    private String url;
    /**页面的title*/
    private String title;
    /**页面的pagetype*/
    private String pageType;
    /**是否需要关闭当前页面*/
    private boolean isFinish;
    
    public boolean isReload() {
        return isReload;
    }

    public void setReload(boolean isReload) {
        this.isReload = isReload;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    
	@Override
	protected WebActionErr check() {
		
		// Each flag is turned into its text form and checked against the listed values true, false
		// and empty. The first failing check is returned, so isFinish is examined only when
		// isReload passes.
		WebActionErr error = judgeValueLegal("isReload", String.valueOf(isReload),"true", "false", "");
		if (error != null) {
			return error;
		}
		
		error = judgeValueLegal("isFinish", String.valueOf(isFinish),"true", "false", "");
		if (error != null) {
			return error;
		}
		return null;
	}
	
	
	@Override
    public String help() {
        return "请求登录\n"
                + "{\"action\":\"login\", \"isReload\":\"false\",\"url\":\"\",\"title\":\"\",\"pagetype\":\"\", \"isFinish\":\"false\"}\n"
                + "【isReload】:是否需要重新load,布尔值，可为空\n"
                + "【url】：页面的url，可为空\n"
                + "【title】：页面的title，可为空\n"
                + "【pagetype】:页面的pagetype，有些地方是web页面需要登录，然后native组装跳转action，需要pagetype。比如：onActivityResult方法中下述代码，可为空\n"
                + "【isFinish】:是否需要关闭当前页面(5.7版本新增)，布尔值，可为空";
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    
}
