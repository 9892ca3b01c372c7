/*
 * Fixed integer ids for the title popup list icon drawables. They are kept in a package-private
 * final class whose private constructor prevents instances.
 */
package com.dortefen.android.hybrid;

final class drawable {
    public static final int hybrid_title_popup_list_icon_default = 2131230972;
    public static final int hybrid_title_popup_list_icon_map = 2131230973;
    public static final int hybrid_title_popup_list_icon_more = 2131230974;
    public static final int hybrid_title_popup_list_icon_publish = 2131230975;
    public static final int hybrid_title_popup_list_icon_qrscan = 2131230976;
    public static final int hybrid_title_popup_list_icon_search = 2131230977;
    public static final int hybrid_title_popup_list_icon_share = 2131230978;
    public static final int hybrid_title_popup_list_icon_star = 2131230979;

    private drawable() {
    }
}
