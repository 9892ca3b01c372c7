/*
 * Server payload with header and H5 white lists, each holding a version plus schema and download
 * entries, and the disclaimer flag.
 */
package com.dortefen.town.supportor.common

class WhiteListBean {
    var whiteListData: WhiteListDataBean? = null
    var h5WhiteListData: WhiteListDataBean? = null
    var disclaimer: String? = null

    class WhiteListDataBean {
        var version: String? = null
        var schemaList: List<String>? = null
        var downloadList: List<String>? = null
    }
}
