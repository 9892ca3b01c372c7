/*
 * Maps drawable names for title popup list icons to int resource ids, so code can pass a named
 * constant wherever an id is expected. The fields form two groups, a hybrid_ set and a larger
 * plain set. Within each group the names are in alphabetical order and the ids rise by one per
 * entry.
 */
package com.dortefen.star.client;

public final class R$drawable {
    /**
     * The hybrid_ group is eight consecutive ids, 0x7f0800fc through 0x7f080103. Each of its eight
     * suffixes also appears in the plain group under a different id, so
     * hybrid_title_popup_list_icon_map and title_popup_list_icon_map are not interchangeable.
     */
    public static final int hybrid_title_popup_list_icon_default = 0x7f0800fc;
    public static final int hybrid_title_popup_list_icon_map = 0x7f0800fd;
    public static final int hybrid_title_popup_list_icon_more = 0x7f0800fe;
    public static final int hybrid_title_popup_list_icon_publish = 0x7f0800ff;
    public static final int hybrid_title_popup_list_icon_qrscan = 0x7f080100;
    public static final int hybrid_title_popup_list_icon_search = 0x7f080101;
    public static final int hybrid_title_popup_list_icon_share = 0x7f080102;
    public static final int hybrid_title_popup_list_icon_star = 0x7f080103;
    /**
     * The plain group is thirty-one consecutive ids, 0x7f08036d through 0x7f08038b. An int lying
     * between the two groups' ranges matches none of these fields.
     */
    public static final int title_popup_list_icon_alarm = 0x7f08036d;
    public static final int title_popup_list_icon_camera = 0x7f08036e;
    public static final int title_popup_list_icon_collect = 0x7f08036f;
    public static final int title_popup_list_icon_default = 0x7f080370;
    public static final int title_popup_list_icon_download = 0x7f080371;
    public static final int title_popup_list_icon_edit = 0x7f080372;
    public static final int title_popup_list_icon_help = 0x7f080373;
    public static final int title_popup_list_icon_helper = 0x7f080374;
    public static final int title_popup_list_icon_im = 0x7f080375;
    /**
     * The _white and _full variants have ids of their own and are not derived from the base icon,
     * so switching to a variant means choosing the other constant.
     */
    public static final int title_popup_list_icon_im_white = 0x7f080376;
    public static final int title_popup_list_icon_info = 0x7f080377;
    public static final int title_popup_list_icon_link = 0x7f080378;
    public static final int title_popup_list_icon_list = 0x7f080379;
    public static final int title_popup_list_icon_map = 0x7f08037a;
    public static final int title_popup_list_icon_more = 0x7f08037b;
    public static final int title_popup_list_icon_news = 0x7f08037c;
    public static final int title_popup_list_icon_publish = 0x7f08037d;
    public static final int title_popup_list_icon_qrscan = 0x7f08037e;
    public static final int title_popup_list_icon_refresh = 0x7f08037f;
    public static final int title_popup_list_icon_report = 0x7f080380;
    public static final int title_popup_list_icon_search = 0x7f080381;
    public static final int title_popup_list_icon_setting = 0x7f080382;
    public static final int title_popup_list_icon_share = 0x7f080383;
    public static final int title_popup_list_icon_share_white = 0x7f080384;
    public static final int title_popup_list_icon_sms = 0x7f080385;
    public static final int title_popup_list_icon_star = 0x7f080386;
    public static final int title_popup_list_icon_star_full = 0x7f080387;
    public static final int title_popup_list_icon_tel = 0x7f080388;
    public static final int title_popup_list_icon_time = 0x7f080389;
    public static final int title_popup_list_icon_trash = 0x7f08038a;
    public static final int title_popup_list_icon_user = 0x7f08038b;
}
