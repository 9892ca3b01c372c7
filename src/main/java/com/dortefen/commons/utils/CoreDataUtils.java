package com.dortefen.commons.utils;

import android.content.Context;

import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.PersistentDao;

/** Values the user-action database keeps for the whole install. */
public class CoreDataUtils {
    /** The id made when the database was created, "" before the database client is up. */
    public static String getDeviceUUID(Context context) {
        DatabaseClient client = DatabaseClient.getInstance();
        PersistentDao dao = client == null ? null : client.getPersistentDao();
        String uuid = dao == null ? null : dao.getPersistentValue("device_uuid");
        return uuid == null ? "" : uuid;
    }
}
