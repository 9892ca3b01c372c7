package com.dortefen.zenvelor.widget;

/**
 * Player settings shared by all player views for the app's run.
 */
public final class PlayerConstants {
    /** True once the user chose to keep playing on mobile data. */
    public static boolean networkAvailable = false;

    private PlayerConstants() {
    }
}
