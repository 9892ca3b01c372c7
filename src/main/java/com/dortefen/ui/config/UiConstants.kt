/*
 * Groups UI constants: a default tag, three Level values and three State values.
 */
package com.dortefen.ui.config

import androidx.annotation.IntDef

class UiConstants {

    companion object {
        const val DEFAULT_TAG = "wuba_ui"
    }

    /**
     * Source-only, so lint checks Int parameters marked with it against the three Level values;
     * the State values are not included.
     */
    @IntDef(value = [Level.LEVEL_1, Level.LEVEL_2, Level.LEVEL_3])
    @Retention(value = AnnotationRetention.SOURCE)
    annotation class Marker

    //一级埋点 二级埋点 三级埋点
    object Level {
        const val LEVEL_1 = 1
        const val LEVEL_2 = 2
        const val LEVEL_3 = 3
    }

    object State {
        const val STATE_0 = 0
        const val STATE_1 = 1
        const val STATE_2 = 2
    }
}
