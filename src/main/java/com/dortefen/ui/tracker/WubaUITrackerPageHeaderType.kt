/*
 * Lists the page kinds for header tracking; page is the string sent as the page value.
 */
package com.dortefen.ui.tracker

enum class WubaUITrackerPageHeaderType(var page: String) {
    INDEX("index"),
    LIST("list"),
    DETAIL("detail"),
    LANDING("landing"),
    OTHER("other");
}
