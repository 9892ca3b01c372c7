/*
 * Argument bundle keys; the fragment reads the same literal strings directly.
 */
package com.dortefen.star.client.center.home.feed

object FeedArgKeys {
    const val tabUrlArgKey = "TAB_URL"
    const val tabKeyArgKey = "TAB_KEY"
}
