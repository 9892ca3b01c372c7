/*
 * Pairs a WHERE clause with the arguments that queryByKeyword binds to it.
 */
package com.dortefen.star.client.map.location.repository.database

internal class SearchQuery(val selection: String, val selectionArgs: Array<String>)
