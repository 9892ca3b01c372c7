package com.dortefen.town;

import android.content.Context;

import com.dortefen.utils.VirtualLocationStore;

/**
 * Town values read from preferences for request headers.
 */
public class TownPrefs {
    /** The id of the town the user chose (the "townlocalid" header). */
    public static String getPrefsName(Context context) {
        return VirtualLocationStore.getVirLocationId();
    }
}
