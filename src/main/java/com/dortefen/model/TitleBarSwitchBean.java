/*
 * Describes the web action that shows or hides the native title bar. The constructor fixes the
 * action name toggle_title_panel through ActionBean, and the fields hold the parsed parameters
 * with their defaults. check accepts them without validation, and help returns a fixed description
 * of the expected parameter object.
 */
package com.dortefen.model;

import com.dortefen.android.web.parse.ActionBean;

/**
 *  切换 web 页标题栏显示状态的 action
 *
 */
public class TitleBarSwitchBean extends ActionBean {
	
	/**
	 * String, 必填，show：展示，hide：隐藏
	 */
	private String cmd;
	
	/**
	 * String 动画名称，可选值：ease-in ease-out 等
	 */
	private String animation;
	
	/**
	 * String 动画执行时间，为0则无动画 ， 可选
	 */
	private String duration; 
	
	/**
	 * 是否包含状态栏。默认为true,即状态栏下也是web可操作区域。 
	 */
	private boolean containStatusBar =true;
	
	/**
	 * 在webview中href跳转、reload等是否需要展示导航栏。 整个webview生命周期内有效，默认为false 。 
	 */
	private boolean keepThrough;

	public TitleBarSwitchBean() {
		super("toggle_title_panel");
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getAnimation() {
		return animation;
	}

	public void setAnimation(String animation) {
		this.animation = animation;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public boolean isContainStatusBar() {
		return containStatusBar;
	}

	public void setContainStatusBar(boolean containStatusBar) {
		this.containStatusBar = containStatusBar;
	}

	public boolean isKeepThrough() {
		return keepThrough;
	}

	public void setKeepThrough(boolean keepThrough) {
		this.keepThrough = keepThrough;
	}

	/**
	 * Always returns null and inspects no field, so cmd, animation and duration reach the caller
	 * exactly as parsed.
	 */
	@Override
	protected WebActionErr check() {
		return null;
	}

	/**
	 * Returns the same constant text on each call; its keys are snake_case, such as
	 * contain_status_bar and keep_through, while the fields are camelCase.
	 */
	@Override
	public String help() {
		return "// action 参数结构数据，不包含action名字\n" +
				"// actionName='hide_title_panel'\n" +
				"{\n" +
				"    cmd:'show/hide' , // String ,必填，show：展示，hide：展示\n" +
				"    animation:'' , // String 动画名称，可选值：ease-in ease-out 啥的，看看Native定义几个，怎么定义吧，需要默认值\n" +
				"    duration:'' , // String 动画执行时间，为0则无动画 ， 可选,默认值 '500' 单位传递，还是默认s？\n" +
				"    contain_status_bar:true, //是否包含状态栏。默认为true,即状态栏下也是web可操作区域。 \n" +
				"    keep_through:false //在webview中href跳转、reload等是否需要展示导航栏。 整个webview生命周期内有效，默认为false 。\n" +
				"     \n" +
				"}\n" +
				"";
	}

}
