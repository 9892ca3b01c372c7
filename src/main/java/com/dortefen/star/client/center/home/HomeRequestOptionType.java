/*
 * Groups int codes for home requests as named constants. OPTION_TYPE_0 and OPTION_ALT_0 both equal
 * 0, and OPTION_TYPE_1 and OPTION_ALT_1 both equal 1, so a value alone cannot tell the two groups
 * apart.
 */
package com.dortefen.star.client.center.home;

public class HomeRequestOptionType {
    public static final int OPTION_TYPE_0 = 0;

    public static final int OPTION_TYPE_1 = 1;

    public static final int OPTION_TYPE_2 = 2;

    public static final int OPTION_TYPE_3 = 3;

    public static final int OPTION_TYPE_4 = 4;


    public static final int OPTION_ALT_0 = 0;

    public static final int OPTION_ALT_1 = 1;

    public static final int OPTION_CODE_103 = 103;
}
