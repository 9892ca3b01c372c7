/*
 * Base constant that the fragment offsets to get operation types and a scroll threshold.
 */
package com.dortefen.star.client.center.home.feed

object FeedDefaults {
    const val defaultFlag: Int = 1
}
