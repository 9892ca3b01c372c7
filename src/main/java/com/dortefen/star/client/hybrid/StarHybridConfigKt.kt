/*
 * Declares a single top-level string constant, TAG, for this package.
 */
package com.dortefen.star.client.hybrid

const val TAG = "StarHybridConfig"
