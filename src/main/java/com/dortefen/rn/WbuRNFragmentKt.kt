/*
 * Constants for a protocol key, an app update result code and view bit masks.
 */
package com.dortefen.rn

const val KEY_PROTOCOL = "protocol"

const val RESULT_CODE_APP_UPDATE = 12

/**
 * 0x7 is the OR of the three show bits below (0x1 | 0x2 | 0x4).
 */
const val VIEW_MASK = 0x7

const val VIEW_MASK_SHOW_CONTENT = 0x1

const val VIEW_MASK_SHOW_LOADING = 0x2

const val VIEW_MASK_SHOW_ERROR = 0x4

const val VIEW_MASK_DEFAULT = 0x1101
