package com.dortefen.rn

/**
 * 公共的Intent扩参
 */
object WbuRNExtras {
    /**
     * fragment tag
     */
    const val FRAGMENT_TAG = "wburn"

    /**
     * 是否走 startActivityForResult 方式跳转其它页面
     */
    const val EXTRA_IS_START_FOR_RESULT = "is_start_for_result"

    /**
     * 跳转其它页面回来时，
     * 当前页面是否自动关闭
     */
    const val EXTRA_IS_AUTO_FINISH = "is_auto_finish"

    /**
     * 结果请求码
     */
    const val REQUEST_FLAG_RESULT = 0x1000

}
