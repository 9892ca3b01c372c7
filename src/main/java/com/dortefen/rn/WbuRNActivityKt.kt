/*
 * Shared constants for a fragment tag, two extra keys and default flags.
 */
package com.dortefen.rn

const val FRAGMENT_TAG = "wburn"

const val KEY_START_FOR_RESULT = "is_start_for_result"
const val KEY_AUTO_FINISH = "is_auto_finish"

const val DEFAULT_FLAGS = 4096
