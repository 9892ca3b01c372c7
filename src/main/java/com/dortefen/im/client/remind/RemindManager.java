/*
 * Stores post reminders as one JSON array string in a private preferences file. Each add reads the
 * array, drops any entry for the same user and post, appends the new entry with the current time,
 * and writes the array back. As a result every user and post pair appears at most once, and the
 * latest add is always last.
 */
package com.dortefen.im.client.remind;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.im.client.entity.WubaRemindResBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the user's post reminders (newest last, one per user and post). */
public class RemindManager {
    private static final String SP_NAME = "im_remind";
    private static final String KEY = "reminds";

    /**
     * Synchronized on the class so that two adds can't interleave their read and write and lose
     * one reminder.
     */
    public static synchronized void add(Context context, WubaRemindResBean bean) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        JSONArray list;
        try {
            // Unreadable stored text is treated as an empty list, so a damaged value is replaced
            // on the next write.
            list = new JSONArray(sp.getString(KEY, "[]"));
        } catch (JSONException e) {
            list = new JSONArray();
        }
        JSONArray kept = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that aren't objects are dropped. For example, with stored entries (uid 5,
            // post "a") and (uid 5, post "b"), adding (5, "a") keeps only "b" and then appends the
            // new "a".
            if (item != null && !(item.optLong("uid") == bean.getUid() && bean.getPostid().equals(item.optString("postid")))) {
                kept.put(item);
            }
        }
        try {
            kept.put(new JSONObject()
                    .put("uid", bean.getUid())
                    .put("toid", bean.getToid())
                    .put("postid", bean.getPostid())
                    .put("title", bean.getTitle())
                    .put("url", bean.getUrl())
                    .put("cateinfo", bean.getCateinfo())
                    .put("time", System.currentTimeMillis()));
        } catch (JSONException e) {
            // If building the entry fails, nothing is written and the stored list stays as it was.
            return;
        }
        // apply() writes the preferences asynchronously; readers in the same process see the new
        // value at once.
        sp.edit().putString(KEY, kept.toString()).apply();
    }
}
