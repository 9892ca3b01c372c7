/*
 * Builds a jump URI to the star main page. When a protocol is given, the JSON in its "params"
 * query parameter becomes a StarCenterJumpBean that also carries the protocol itself.
 */
package com.dortefen.star.client.center

import android.net.Uri
import android.text.TextUtils

import com.dortefen.lib.json.JsonUtils
import com.dortefen.lib.transfer.JumpEntity
import com.dortefen.star.client.center.home.bean.StarCenterJumpBean

fun buildJumpUri(carriedProtocol: String?): Uri {
    val jumpEntity = JumpEntity()
    jumpEntity.tradeline = "star"
    jumpEntity.pagetype = "main"

    if (!TextUtils.isEmpty(carriedProtocol)) {
        // When fromJson returns null, an empty bean is used instead, so the protocol is still
        // forwarded.
        val params = JsonUtils.fromJson(
            Uri.parse(carriedProtocol).getQueryParameter("params"),
            StarCenterJumpBean::class.java
            ) ?: StarCenterJumpBean()

        params.carriedProtocol = carriedProtocol

        jumpEntity.params = params.toString()

        jumpEntity.protocol = carriedProtocol
    }
    // The jump never requires login and is flagged to finish.
    jumpEntity.isLogin = false
    jumpEntity.isFinish = true
    return jumpEntity.toJumpUri()
}
