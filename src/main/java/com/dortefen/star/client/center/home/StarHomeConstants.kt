/*
 * Constants for the star home screen: tags, the action-log parameter key and two type codes.
 */
package com.dortefen.star.client.center.home

object StarHomeConstants {

    const val TAG: String = "StarHomeFragment"

    const val LOG_PARAMS_TAG: String = "StarHomeFragmentLogParamsTag"

    const val TYPE_DIALOG = 1
    const val TYPE_ICON = 0x111
}
