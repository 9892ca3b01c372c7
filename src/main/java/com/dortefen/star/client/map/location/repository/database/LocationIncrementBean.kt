/*
 * Holds the server increment: the new dictionary version, codes to delete, and rows to add or
 * update. The JSON key addOrUpdateList maps to insertOrUpdateList.
 */
package com.dortefen.star.client.map.location.repository.database

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class LocationIncrementBean(
        @JvmField
        @SerializedName("dicVersion") val dicVersion: String?,

        @JvmField
        @SerializedName("deleteList") val deleteList: List<String>?,

        @JvmField
        @SerializedName("addOrUpdateList") val insertOrUpdateList: List<LocationDatabaseBean>?)
