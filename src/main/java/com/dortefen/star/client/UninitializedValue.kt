/*
 * A sentinel for an unset lazy value, distinct from a stored null.
 */
package com.dortefen.star.client

object UninitializedValue
