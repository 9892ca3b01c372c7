/*
 * Response payload for the share-info request; requestShareJump reads only jump and opens it
 * through TransferHandler when it is non-blank.
 */
package com.dortefen.star.client.center.home.feed.item.shareItem

import androidx.annotation.Keep

@Keep
class ShareTaskShareInfo {
    var jump: String? = null
    var type: String? = null
}
