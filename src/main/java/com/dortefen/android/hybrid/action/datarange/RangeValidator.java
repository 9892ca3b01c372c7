/*
 * Names one check run on confirm and the warning shown when it fails.
 */
package com.dortefen.android.hybrid.action.datarange;

public class RangeValidator {

    public String name;
    /** 提示信息 **/
    String warning;

}
