/*
 * Holds the parameters of a toggle_title_panel action as filled in by TitleToggleParser. Unset
 * fields keep their defaults: cmd, animation and duration stay null, containStatusBar is true and
 * keepThrough false. help returns a text description of the expected JSON.
 */
package com.dortefen.android.hybrid.action.titlepanel;

import com.dortefen.android.web.parse.ActionBean;

public class TitleToggleBean extends ActionBean {

    /**
     * 指令
     */
    private String cmd;
    /**
     * 执行动画：是否需要动画，如果需要需要怎么动画
     */
    private String animation;
    /**
     * 执行动画：动画的执行时长
     */
    private String duration;
    /**
     * 执行显示隐藏时，是否连这个状态栏一起执行
     */
    private boolean containStatusBar = true;
    /**
     * 整个页面生命周期内有效
     */
    private boolean keepThrough;


    public TitleToggleBean() {
        super("toggle_title_panel");
    }

    /**
     * Always returns null; no field is checked here.
     */
    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "// action 参数结构数据，不包含action名字\n" +
                "// actionName='hide_title_panel'\n" +
                "{\n" +
                "    cmd:'show/hide' , // String ,必填，show：展示，hide：展示\n" +
                "    animation:'' , // String 动画名称，可选值：ease-in ease-out 啥的，看看Native定义几个，怎么定义吧，需要默认值\n" +
                "    duration:'' , // String 动画执行时间，为0则无动画 ， 可选,默认值 '500' 单位传递，还是默认s？\n" +
                "    contain_status_bar:true, //是否包含状态栏。默认为true,即状态栏下也是web可操作区域。 \n"+
                "    keep_through:false //在webview中href跳转、reload等是否需要展示导航栏。 整个webview生命周期内有效，默认为false 。\n"+
                "     \n" +
                "}\n";
    }

    /**
     * 获取指令
     *
     * @return 指令
     */
    public String getCmd() {
        // Compared against show by TitleBarSwitchAction; null and any other value count as not
        // show.
        return cmd;
    }

    /**
     * 设置指令
     **/
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * 设置动画
     **/
    public void setAnimation(String animation) {
        this.animation = animation;
    }

    /**
     * 获取动画执行时长
     *
     * @return 动画执行时长
     * @see #duration
     */
    public String getDuration() {
        // Kept as a string; TitleBarSwitchAction parses it and falls back to 300 ms when it is
        // missing, non-numeric or outside 0 to 2000.
        return duration;
    }

    /**
     * 设置动画执行时长
     **/
    public void setDuration(String duration) {
        this.duration = duration;
    }


    /**
     * 显示隐藏标题区域时，是否包含状态栏
     *
     * @return true 包含状态栏，false 不包含状态栏
     */
    public boolean getContainStatusBar() {
        // Stays true when the JSON omits contain_status_bar.
        return containStatusBar;
    }

    /**
     * 设置显示隐藏标题区域时，是否包含状态栏
     *
     * @param containStatusBar 是否包含状态栏，true 包含状态栏，false 不包含状态栏
     */
    public void setContainStatusBar(boolean containStatusBar) {
        this.containStatusBar = containStatusBar;
    }

    /**
     * 整个页面生命周期内有效
     *
     * @return 是否在整个页面生命周期内保持当前标题栏状态
     */
    public boolean getKeepThrough() {
        // Copied into TitleBarSwitchAction each time an action is handled, where true makes
        // showTitleBar return early.
        return keepThrough;
    }


    /**
     * 整个页面生命周期内有效
     *
     * @param keepThrough 是否在整个页面生命周期内保持当前标题栏状态
     */
    public void setKeepThrough(boolean keepThrough) {
        this.keepThrough = keepThrough;
    }
}
