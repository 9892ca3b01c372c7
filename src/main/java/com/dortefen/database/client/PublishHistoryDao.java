/*
 * Reads, adds and changes publish-history rows through the app's content provider, under the
 * "publishHistory" path of DatabaseConfig's base URI. Each method builds its URI per call. The
 * time field is stored as text and converted with the shared DatabaseConfig date format, so a
 * bean's time keeps only that format's precision after a round trip. Failures are logged and
 * reported as null or -1 instead of being thrown.
 */
package com.dortefen.database.client;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.PublishHistoryBean;

import java.util.ArrayList;

public class PublishHistoryDao {
    public static final String TAG = "q";
    /**
     * Taken once from the constructor's context and used for every query, insert and update.
     */
    private ContentResolver resolver;

    public PublishHistoryDao(Context mContext) {
        resolver = mContext.getContentResolver();
    }

    /**
     * 查询全部发布历史，按时间排序
     *
     * @param flag true 按时间升序，false 按时间降序
     * @return 出错时返回 null
     */
    public ArrayList<PublishHistoryBean> getHistory(boolean flag) {
        Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "publishHistory");
        Cursor cursor = null;
        ArrayList<PublishHistoryBean> cateList = new ArrayList<PublishHistoryBean>();
        // A flag of true sorts by "time ASC" and false sorts by "time DESC".
        String order = (flag) ? (" ASC") : (" DESC");
        try {
            cursor = resolver.query(uri, null, null, null, "time" + order);

            // If moveToFirst is false there are no rows, so the method returns the empty list;
            // null is kept for failures.
            if (cursor != null && cursor.moveToFirst()) {
                // 获取cursor中的字段
                int id = cursor.getColumnIndex("_id");
                int cateid = cursor.getColumnIndex("cateid");
                int time = cursor.getColumnIndex("time");
                int data = cursor.getColumnIndex("data");
                do {
                    PublishHistoryBean categoryBean = new PublishHistoryBean();
                    categoryBean.setId(cursor.getInt(id));
                    categoryBean.setCateid(cursor.getString(cateid));
                    // A stored time that the shared format cannot parse throws here, so one bad
                    // row makes the whole call return null rather than a partial list.
                    categoryBean.setTime(DatabaseConfig.DATE_TIME_FORMAT.parse(cursor.getString(time)));
                    categoryBean.setData(cursor.getString(data));
                    cateList.add(categoryBean);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            LOGGER.e(TAG, "getAllHistory ", exception);
            return null;
        } finally {
            // This runs on both paths, so the cursor is released even when the catch block returns
            // null.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return cateList;
    }

    public long insertHistory(PublishHistoryBean categoryBean) {
        ContentValues cv = new ContentValues();
        Uri value = null;
        try {
            cv.put("cateid", categoryBean.getCateid());
            cv.put("time", DatabaseConfig.DATE_TIME_FORMAT.format(categoryBean.getTime()));
            cv.put("data", categoryBean.getData());
            Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "publishHistory");
            value = resolver.insert(uri, cv);
        } catch (Exception exception) {
            LOGGER.e("58", exception.getMessage(), exception);
        }
        // The new row id is the last path segment of the URI that insert returns. The result is -1
        // when insert returned null or a step inside the try threw.
        return (value != null) ? ContentUris.parseId(value) : -1;
    }

    public int updateHistory(long id, PublishHistoryBean categoryBean) {
        int count = -1;
        ContentValues cv = new ContentValues();
        try {
            cv.put("cateid", categoryBean.getCateid());
            cv.put("time", DatabaseConfig.DATE_TIME_FORMAT.format(categoryBean.getTime()));
            cv.put("data", categoryBean.getData());

            Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "publishHistory/id");
            // This targets only the row whose _id matches; for id 42 the selection argument is the
            // string "42". The result is the count the provider reports, or -1 if building the
            // values or the update threw.
            count = resolver.update(uri, cv, "_id= ?", new String[]{"" + id});
        } catch (Exception exception) {
            LOGGER.e("58", exception.getMessage(), exception);
        }
        return count;
    }

}
