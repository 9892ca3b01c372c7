/*
 * Holds the header and h5 lists, each with a version and two item lists, plus the disclaimer value
 * that HeaderListManager stores.
 */
package com.dortefen.town.supportor.config

class HeaderConfig{

    var headerList: VersionedList? = null
    var h5List: VersionedList? = null
    var disclaimer: String? = null

    class VersionedList {
        var version: String? = null
        var items: List<String>? = null
        var extraItems: List<String>? = null
    }

}
