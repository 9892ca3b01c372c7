package com.dortefen.walle.components;

import android.content.Context;

import android.util.Log;

/**
 * Sets up the component router at start: keeps the app context and registers the app's
 * components (the ComHandle classes named below).
 */
public class ComManager {
    private static final String[] HANDLES = {
            "com.dortefen.town.share.ShareHandle",
            "com.dortefen.star.client.map.location.LocationHandle",
            "com.dortefen.trade.login.LoginHandle",
            "com.dortefen.im.IMHandle",
    };

    public static void init(Context context) {
        ComponentManager manager = ComponentManager.getInstance();
        manager.setContext(context);
        for (String name : HANDLES) {
            try {
                manager.addHandle((ComHandle) Class.forName(name).newInstance());
            } catch (Throwable t) {
                Log.e("Walle", "walle: cannot load component " + name + ": " + t);
            }
        }
    }
}
