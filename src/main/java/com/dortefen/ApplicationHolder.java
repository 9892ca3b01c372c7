/*
 * Keeps one process-wide Application in a static field. setApplication replaces it, and
 * getApplication returns the last value set, or null if nothing has been set yet.
 */
package com.dortefen;

import android.app.Application;

/**
 * Application持有者
 *
 *<br/>注：<br/>
 *用于持有当前使用的Application对象
 *
 */
public class ApplicationHolder {
	
	private static Application mApplication = null;
    
    public static void setApplication(Application app){
    	mApplication = app;
    }
    
    /**
     * 获取当前使用的Application对象<br/>
     * 
     * @return 返回Application对象
     */
    public static Application getApplication(){
    	return mApplication;
    }
}
