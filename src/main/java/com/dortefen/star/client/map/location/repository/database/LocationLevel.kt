/*
 * Names the depth values 0 to 3 stored in the location table. isNoDistrictTown is true for depth-3
 * codes with "00" at positions 4–5; the code needs at least six characters.
 */
package com.dortefen.star.client.map.location.repository.database

import android.text.TextUtils

object LocationLevel {
    const val LEVEL_PROVINCE = 0
    const val LEVEL_CITY = 1
    const val LEVEL_COUNTY = 2
    const val LEVEL_TOWN = 3

    @JvmStatic
    fun isNoDistrictTown(depth: Int?, code: String?): Boolean {
        return depth?.compareTo(LEVEL_TOWN) == 0 && TextUtils.equals("00", code?.substring(4, 6))
    }
}
