/*
 * Settings for one bound of the range dialog, filled by DataRangeParser and read by
 * DataRangeDialog.applyConfig.
 */
package com.dortefen.android.hybrid.action.datarange;

public class RangeItem {
        /** 标题 **/
        public String title;
        /** 默认值 **/
        public String defaultValue;
        /** placeholder **/
        public String placeholder;
        /** 输入规则 **/
        public String rule;
        /** 后缀 **/
        public String unit;
        /** 提示文案 **/
        public String warning;
}
