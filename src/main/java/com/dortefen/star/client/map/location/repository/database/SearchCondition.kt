/*
 * Carries an SQL selection string and its bound arguments for one query.
 */
package com.dortefen.star.client.map.location.repository.database

internal class SearchCondition(val selection: String, val selectionArgs: Array<String>)
