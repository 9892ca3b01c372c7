/*
 * Holds the mode and color for the "set_status_bar" action and documents both in help; check
 * accepts every value.
 */
package com.dortefen.android.hybrid.action.w;

import com.dortefen.android.web.parse.ActionBean;

public class StatusBarBean extends ActionBean{
    /**
     * The value "dark" selects dark handling in StatusBarActionHandler, and any other value,
     * including null, counts as light.
     */
    private String mode;
    /**
     * Color string passed to Color.parseColor, for example "#aa000000"; an unparsable value leaves
     * the handler's default color.
     */
    private String color;


    public StatusBarBean() {
        super("set_status_bar");
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Performs no validation, so bad values are left to the handler's fallbacks.
     */
    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        String help =
                "// action 参数结构数据，不包含action名字\n" +
                        "// actionName='set_status_bar'\n" +
                        "{\n" +
                        "    mode:'dark/light' , // String ,必填，状态栏字体颜色模式 dark：深色，light：浅色\n" +
                        "    color:'#aa000000'  // String ,必填，argb的颜色值\n" +
                        "     \n" +
                        "}\n";
        return help;
    }
}
