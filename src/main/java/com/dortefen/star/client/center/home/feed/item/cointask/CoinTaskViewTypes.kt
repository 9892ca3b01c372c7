/*
 * Holds three integer view-type constants, numbered 0, 1 and 2.
 */
package com.dortefen.star.client.center.home.feed.item.cointask

object CoinTaskViewTypes {
    const val VIEW_TYPE_A: Int = 0
    const val VIEW_TYPE_B: Int = 1
    const val VIEW_TYPE_C: Int = 2
}
