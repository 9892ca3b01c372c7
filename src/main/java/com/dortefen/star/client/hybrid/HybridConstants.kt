/*
 * Holds the log tag shared by the hybrid configuration's log calls.
 */
package com.dortefen.star.client.hybrid

object HybridConstants {
    const val TAG = "StarHybridConfig"
}
