/*
 * Holds the result of converting one increment entry: the row values, plus the update and insert
 * flags that applyIncrement checks.
 */
package com.dortefen.star.client.map.location.repository.database

import android.content.ContentValues

internal class InsertOrUpdateBean(val values: ContentValues?, val isNeedUpdate: Boolean, val isNeedInsert: Boolean)
