/*
 * Holds the tag under which StarPersonFragment stores its page-show log params.
 */
package com.dortefen.star.client.center.personal

object LogParamsConstants {
    const val LOG_PARAMS_TAG = "StarPersonFragmentLogParamsTag"
}
