/*
 * An annotation with no members, kept at runtime so reflection can read it.
 */
package com.dortefen.star.client.center.home.feed.item.cointask

@Retention(AnnotationRetention.RUNTIME)
annotation class RuntimeMarker
