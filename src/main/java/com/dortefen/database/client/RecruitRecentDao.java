/*
 * Keeps a list of recently used recruit categories through the content provider, under the
 * "recruit" path. Every insert and update stamps two times: updatetime as text in the shared date
 * format, and systetime as epoch milliseconds. getCateList sorts by systetime, newest first, so a
 * bean saved again through updateBean moves to the top of the list. getByKey finds a row by
 * catename and fills in the id that updateBean matches on. Errors are logged and swallowed, so the
 * caller sees an empty list, null, 0 or a partial result instead of an exception.
 */
package com.dortefen.database.client;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.RecruitRecentBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecruitRecentDao {
    private static final String TAG = "r";

    /**
     * Taken once from the constructor's context and shared by every method.
     */
    private ContentResolver resolver;

    public RecruitRecentDao(Context context) {
        resolver = context.getContentResolver();
    }


    /**
     * 查询全部列表，按systetime降序
     */
    public ArrayList<RecruitRecentBean> getCateList() {
        Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recruit");
        Cursor cursor = null;
        ArrayList<RecruitRecentBean> cateList = new ArrayList<RecruitRecentBean>();
        String order = " DESC";
        try {
            // Sorting by systetime descending puts the most recently inserted or updated row
            // first.
            cursor = resolver.query(uri, null, null, null, "systetime" + order);

            if (cursor != null && cursor.moveToFirst()) {
                // 重新放到 list
                int count = cursor.getCount();
                // 获取cursor中的字段
                int id = cursor.getColumnIndex("id");
                int updatetime = cursor.getColumnIndex("updatetime");
                int catename = cursor.getColumnIndex("catename");
                int url = cursor.getColumnIndex("url");
                int action = cursor.getColumnIndex("action");
                cursor.getColumnIndex("weburl");
                int listname = cursor.getColumnIndex("listname");
                int hottype = cursor.getColumnIndex("hottype");
                int parentname = cursor.getColumnIndex("parentname");
                int parenturl = cursor.getColumnIndex("parenturl");

                for (int i = 0; i < count; i++) {
                    RecruitRecentBean categoryBean = new RecruitRecentBean();

                    // The id comes from the "id" column, which is the same column that
                    // updateBean's selection matches.
                    categoryBean.setId(cursor.getInt(id));
                    categoryBean.setUpdatetime(cursor.getString(updatetime));
                    categoryBean.setCategoryName(cursor.getString(catename));
                    categoryBean.setUrl(cursor.getString(url));
                    categoryBean.setAction(cursor.getString(action));
                    categoryBean.setListName(cursor.getString(listname));
                    categoryBean.setHotType(cursor.getString(hottype));
                    categoryBean.setParentname(cursor.getString(parentname));
                    categoryBean.setParenturl(cursor.getString(parenturl));
                    cateList.add(categoryBean);
                    cursor.moveToNext();
                }
            }
        } catch (Exception exception) {
            // On failure the method still returns the list built so far, so a caller can get fewer
            // rows than are stored, with no signal beyond the log.
            LOGGER.e(TAG, "getRecentListByFlag()", exception);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return cateList;
    }

    /**
     * 根据key查询单个分类
     *
     * @param key 分类名
     * @return 未找到时返回 null
     */
    public RecruitRecentBean getByKey(String key) {
        // The literal path segment "key" is appended, not the argument; the argument is used only
        // as the selection value. For example, getByKey("x") queries recruit/key with catename =
        // "x".
        Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recruit/" + "key");
        Cursor cursor = null;
        RecruitRecentBean categoryBean = null;
        try {
            cursor = resolver.query(uri, null, "catename = ? ", new String[]{key}, null);

            // Only the first matching row is read, and any other rows with the same catename are
            // ignored. If nothing matches, the result stays null.
            if (cursor != null && cursor.moveToFirst()) {
                // 获取cursor中的字段
                int id = cursor.getColumnIndex("id");
                int updatetime = cursor.getColumnIndex("updatetime");
                int catename = cursor.getColumnIndex("catename");
                int url = cursor.getColumnIndex("url");
                int action = cursor.getColumnIndex("action");
                cursor.getColumnIndex("weburl");
                int listname = cursor.getColumnIndex("listname");
                int hottype = cursor.getColumnIndex("hottype");
                int parentname = cursor.getColumnIndex("parentname");
                int parenturl = cursor.getColumnIndex("parenturl");

                categoryBean = new RecruitRecentBean();
                categoryBean.setId(cursor.getInt(id));
                categoryBean.setUpdatetime(cursor.getString(updatetime));
                categoryBean.setCategoryName(cursor.getString(catename));
                categoryBean.setUrl(cursor.getString(url));
                categoryBean.setAction(cursor.getString(action));
                categoryBean.setListName(cursor.getString(listname));
                categoryBean.setHotType(cursor.getString(hottype));
                categoryBean.setParentname(cursor.getString(parentname));
                categoryBean.setParenturl(cursor.getString(parenturl));
            }
        } catch (Exception exception) {
            LOGGER.e(TAG, "getCateByKey ", exception);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return categoryBean;
    }

    public long getCount() {
        Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recruit");
        Cursor cursor = null;
        // This stays 0 both when the cursor is null and when the query throws, so a failure looks
        // the same as an empty table.
        long count = 0;
        String order = " DESC";
        try {
            // The sort order has no effect on the count.
            cursor = resolver.query(uri, null, null, null, "updatetime" + order);

            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception exception) {
            LOGGER.e(TAG, "getCateListCount ", exception);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    public long insertBean(RecruitRecentBean categoryBean) {
        SimpleDateFormat dateFormat = DatabaseConfig.DATE_TIME_FORMAT;
        try {
            ContentValues cv = new ContentValues();
            // Both time columns get the current time, and the bean supplies no id, so only its
            // descriptive fields are stored as given.
            cv.put("updatetime", dateFormat.format(new Date()));
            cv.put("systetime", System.currentTimeMillis());

            cv.put("action", categoryBean.getAction());
            cv.put("catename", categoryBean.getCategoryName());
            cv.put("hottype", categoryBean.getHotType());
            cv.put("listname", categoryBean.getListName());
            cv.put("parentname", categoryBean.getParentname());
            cv.put("parenturl", categoryBean.getParenturl());
            cv.put("url", categoryBean.getUrl());

            Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recruit");
            // The URI returned by insert is discarded, and the method returns 0 in every case.
            // Callers cannot learn from the return value whether a row was added or what its id
            // is.
            resolver.insert(uri, cv);
        } catch (Exception exception) {
            LOGGER.e(TAG, exception.getMessage(), exception);
        }
        return 0;
    }

    public long updateBean(RecruitRecentBean categoryBean) {
        long count = 0;
        SimpleDateFormat dateFormat = DatabaseConfig.DATE_TIME_FORMAT;
        try {
            ContentValues cv = new ContentValues();
            // Re-stamping updatetime and systetime with the current time is what moves the updated
            // row to the front of getCateList.
            cv.put("updatetime", dateFormat.format(new Date()));
            cv.put("systetime", System.currentTimeMillis());
            cv.put("catename", categoryBean.getCategoryName());
            cv.put("action", categoryBean.getAction());
            cv.put("listname", categoryBean.getListName());
            cv.put("parentname", categoryBean.getParentname());
            cv.put("url", categoryBean.getUrl());
            cv.put("parenturl", categoryBean.getParenturl());
            cv.put("hottype", categoryBean.getHotType());

            Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recruit/single");
            // This matches on the bean's id; for id 7 the selection argument is "7". If the update
            // throws, the result stays 0, which is the same value as when no row matches.
            count = resolver.update(uri, cv, "id= ?", new String[]{"" + categoryBean.getId()});
        } catch (Exception exception) {
            LOGGER.e(TAG, exception.getMessage(), exception);
        }
        return count;
    }

    /**
     * 删除所有最近访问
     */
    public long clearAll() {
        Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recruit");
        // No selection is passed, so the whole "recruit" path is targeted. An exception from
        // delete is not caught here and reaches the caller; otherwise the method returns 0.
        resolver.delete(uri, null, null);
        return 0;
    }

    public long clearBatch() {
        Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recruit/batch");
        // This also passes no selection, so which rows go depends on how the provider handles the
        // "recruit/batch" path. Like clearAll, it returns 0 and does not catch exceptions.
        resolver.delete(uri, null, null);
        return 0;
    }

}
