/*
 * Action name and numeric login-state codes passed to page callbacks.
 */
package com.dortefen.star.client.hybrid.loginevent

internal const val LOGIN_STATE_ACTION = "loginstate"

internal const val STATE_LOGGED_OUT = 0

internal const val STATE_LOGGED_IN = 1
