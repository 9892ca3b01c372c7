/*
 * Reads and writes browse-history rows through the platform ContentResolver. It reaches the
 * provider by appending paths such as "browse", "browse/key", "browse/single" and "browse/batch"
 * to DatabaseConfig.AuthorityHolder.BASE_URI. Reads turn cursor rows into BrowseBean objects
 * column by column. Writes build ContentValues from a BrowseBean and stamp both a formatted
 * updatetime and a millisecond systetime, which the recent list sorts by. A record is identified
 * by its key together with its sourcetype, and an empty source type is stored and matched as SQL
 * NULL. Query, insert, update and batch-remove methods log exceptions and return 0, null or an
 * empty list instead; the two clear methods let exceptions propagate.
 */
package com.dortefen.database.client;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.commons.log.LOGGER;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 浏览记录的CRUD操作类
 *
 */
public class BrowseRecordDao {

    /**
     * Log tag passed to every LOGGER call in this class.
     */
    private static final String TAG = "c";

    /**
     * Taken once from the constructor's Context; every query, insert, update and delete in this
     * class goes through it.
     */
    private ContentResolver contentResolver;


    public BrowseRecordDao(Context context) {
        contentResolver = context.getContentResolver();
    }

    /**
     * 获取浏览记录条数
     */
    public long getBrowseCount() {
        // Counts rows by loading every browse row and reading the cursor size. A null cursor or
        // any exception yields 0, and the finally block closes the cursor on every path, including
        // the early return.
        Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "browse");
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "getBrowseListCount", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * 根据浏览条目的key和sourceType获取某一条浏览记录的详细信息
     */
    public BrowseBean getBrowseByKey(long key, String sourceType) {
        // Single-record lookups use the "browse/key" path, while list reads use plain "browse".
        Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "browse/key");
        BrowseBean browse = null;
        Cursor cursor = null;
        try {
            // An empty or null sourceType has to match with "is NULL", because a "= ?" comparison
            // against NULL never matches in SQL. This mirrors how insertBrowse and updateBrowse
            // store an empty source type as NULL.
            if (TextUtils.isEmpty(sourceType)) {
                cursor = contentResolver.query(uri, null, "key= ? and sourcetype is NULL", new String[]{String.valueOf(key)}, null);
            } else {
                cursor = contentResolver.query(uri, null, "key= ? and sourcetype = ?",
                        new String[]{String.valueOf(key), sourceType}, null);
            }

            // Only the first matching row is read; if none matches, browse stays null and null is
            // returned. Unlike getRecentBrowseList, pic_url, left_keyword and right_keyword are
            // not copied here, so those bean fields stay unset.
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getColumnIndex("id");
                int updatetime = cursor.getColumnIndex("updatetime");
                int infoId = cursor.getColumnIndex("infoid");
                int phonenum = cursor.getColumnIndex("phonenum");
                int smsnum = cursor.getColumnIndex("smsnum");
                int catname = cursor.getColumnIndex("catename");
                int localname = cursor.getColumnIndex("localname");
                int key_idx = cursor.getColumnIndex("key");
                int title = cursor.getColumnIndex("title");
                int weburl = cursor.getColumnIndex("weburl");
                int ispic = cursor.getColumnIndex("ispic");
                int metaAction = cursor.getColumnIndex("native_action");
                int sourceTypeIdx = cursor.getColumnIndex("sourcetype");
                int extraData = cursor.getColumnIndex("extradata");
                browse = new BrowseBean();
                browse.setId(cursor.getInt(id));
                browse.setUpdatetime(cursor.getString(updatetime));
                browse.setInfoid(cursor.getString(infoId));
                browse.setPhoneNumber(cursor.getString(phonenum));
                browse.setSms(cursor.getString(smsnum));
                browse.setCategoryName(cursor.getString(catname));
                browse.setLocalname(cursor.getString(localname));
                browse.setKey(cursor.getLong(key_idx));
                browse.setTitle(cursor.getString(title));
                browse.setUrl(cursor.getString(weburl));
                browse.setIspic(cursor.getString(ispic));
                browse.setMetaAction(cursor.getString(metaAction));
                browse.setSourceType(cursor.getString(sourceTypeIdx));
                browse.setExtraData(cursor.getString(extraData));
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "getBrowseByKey", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return browse;
    }

    /**
     * 获取本地存储的最新n条浏览记录，按照时间降序排列
     *
     * @param recentCount 需要条目数（0:不限制）
     */
    public ArrayList<BrowseBean> getRecentBrowseList(int recentCount) {
        // This check sits outside the try block, so a negative count reaches the caller as an
        // exception instead of being logged.
        if (recentCount < 0) {
            throw new IllegalArgumentException("recentCount should no less than 0");
        }
        Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "browse");
        Cursor cursor = null;
        ArrayList<BrowseBean> browseList = new ArrayList<BrowseBean>();
        try {
            // Rows are sorted by the millisecond systetime written on every insert and update, so
            // the most recently touched record comes first.
            cursor = contentResolver.query(uri, null, null, null, "systetime DESC");
            if (cursor != null && cursor.moveToFirst()) {
                int rowCount;
                // Zero means no limit. Otherwise the cap is clamped to the rows present, so
                // recentCount 5 over 3 rows gives rowCount 3 and the loop never walks past the
                // last row.
                if (recentCount == 0) {
                    rowCount = cursor.getCount();
                } else {
                    rowCount = Math.min(recentCount, cursor.getCount());
                }
                // Column indexes are resolved once, before the loop, and reused for every row.
                int id = cursor.getColumnIndex("id");
                int updatetime = cursor.getColumnIndex("updatetime");
                int infoId = cursor.getColumnIndex("infoid");
                int phonenum = cursor.getColumnIndex("phonenum");
                int smsnum = cursor.getColumnIndex("smsnum");
                int catname = cursor.getColumnIndex("catename");
                int localname = cursor.getColumnIndex("localname");
                int key_idx = cursor.getColumnIndex("key");
                int title = cursor.getColumnIndex("title");
                int weburl = cursor.getColumnIndex("weburl");
                int ispic = cursor.getColumnIndex("ispic");
                int pic_url = cursor.getColumnIndex("pic_url");
                int left_keyword = cursor.getColumnIndex("left_keyword");
                int right_keyword = cursor.getColumnIndex("right_keyword");
                int metaAction = cursor.getColumnIndex("native_action");
                int sourceType = cursor.getColumnIndex("sourcetype");
                int extraData = cursor.getColumnIndex("extradata");
                for (int i = 0; i < rowCount; i++) {
                    BrowseBean bb = new BrowseBean();
                    bb.setId(cursor.getInt(id));
                    bb.setUpdatetime(cursor.getString(updatetime));
                    bb.setInfoid(cursor.getString(infoId));
                    bb.setPhoneNumber(cursor.getString(phonenum));
                    bb.setSms(cursor.getString(smsnum));
                    bb.setCategoryName(cursor.getString(catname));
                    bb.setLocalname(cursor.getString(localname));
                    bb.setKey(cursor.getLong(key_idx));
                    bb.setTitle(cursor.getString(title));
                    bb.setUrl(cursor.getString(weburl));
                    bb.setIspic(cursor.getString(ispic));
                    bb.setPicUrl(cursor.getString(pic_url));
                    bb.setLeftKeyword(cursor.getString(left_keyword));
                    bb.setRightKeyword(cursor.getString(right_keyword));
                    bb.setMetaAction(cursor.getString(metaAction));
                    bb.setSourceType(cursor.getString(sourceType));
                    bb.setExtraData(cursor.getString(extraData));
                    browseList.add(bb);
                    // Advances after each bean is built; moveToFirst above already placed the
                    // cursor on the first row.
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "getBrowseList", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return browseList;
    }

    /**
     * 获取所有浏览记录，按照时间降序排列
     */
    public ArrayList<BrowseBean> getBrowseList() {
        // Zero turns off the cap in getRecentBrowseList, so this returns every row, newest first.
        return getRecentBrowseList(0);
    }

    /**
     * 清空浏览记录列表
     */
    public long clearBrowseList() {
        // There is no selection, so every row reached through the "browse" path is deleted. The
        // provider's deleted-row count is returned, and exceptions are not caught here.
        Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "browse");
        return contentResolver.delete(uri, null, null);
    }

    /**
     * 更新指定key和sourceType的浏览记录
     */
    public long updateBrowse(BrowseBean browse) {
        SimpleDateFormat sdf = DatabaseConfig.DATE_TIME_FORMAT;
        int res = 0;
        try {
            ContentValues cv = new ContentValues();
            Date now = new Date();
            // Both timestamps are refreshed: updatetime as text in the shared DATE_TIME_FORMAT,
            // and systetime as epoch milliseconds used for ordering.
            cv.put("updatetime", sdf.format(now));
            cv.put("systetime", System.currentTimeMillis());
            cv.put("infoid", browse.getInfoid());
            cv.put("phonenum", browse.getPhoneNumber());
            cv.put("smsnum", browse.getSms());
            cv.put("catename", browse.getCategoryName());
            cv.put("localname", browse.getLocalname());
            cv.put("key", browse.getKey());
            cv.put("title", browse.getTitle());
            cv.put("weburl", browse.getUrl());
            cv.put("ispic", browse.getIspic());
            cv.put("type", browse.getSaveType());
            String sourceType = null;
            // An empty source type becomes null, so the row keeps matching the "is NULL" selection
            // used by lookups and by key-only batch removal.
            if (!TextUtils.isEmpty(browse.getSourceType())) {
                sourceType = browse.getSourceType();
            }
            cv.put("sourcetype", sourceType);
            cv.put("extradata", browse.getExtraData());

            String pic_url = browse.getPicUrl();
            String left_keyword = browse.getLeftKeyword();
            String right_keyword = browse.getRightKeyword();
            String metaAction = browse.getMetaAction();

            // These four columns are put only when non-empty, so an update carrying a blank value
            // keeps what the row already holds instead of clearing it.
            if (!TextUtils.isEmpty(pic_url)) {
                cv.put("pic_url", pic_url);
            }
            if (!TextUtils.isEmpty(left_keyword)) {
                cv.put("left_keyword", left_keyword);
            }
            if (!TextUtils.isEmpty(right_keyword)) {
                cv.put("right_keyword", right_keyword);
            }
            if (!TextUtils.isEmpty(metaAction)) {
                cv.put("native_action", metaAction);
            }

            Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "browse/single");
            // Picks the row by the same key and sourcetype rule as getBrowseByKey. res holds the
            // provider's updated-row count and stays 0 when an exception is logged.
            if (sourceType == null) {
                res = contentResolver.update(uri, cv, "key= ? and sourcetype is NULL", new String[]{"" + browse.getKey()});
            } else {
                res = contentResolver.update(uri, cv, "key= ? and sourcetype= ?", new String[]{"" + browse.getKey(), browse.getSourceType()});
            }

        } catch (Exception e) {
            LOGGER.e(TAG, e.getMessage(), e);
        }
        return res;
    }

    /**
     * 插入浏览记录
     */
    public long insertBrowse(BrowseBean browse) {
        SimpleDateFormat sdf = DatabaseConfig.DATE_TIME_FORMAT;

        try {
            ContentValues cv = new ContentValues();
            Date now = new Date();
            cv.put("updatetime", sdf.format(now));
            cv.put("systetime", System.currentTimeMillis());
            cv.put("infoid", browse.getInfoid());
            cv.put("phonenum", browse.getPhoneNumber());
            cv.put("smsnum", browse.getSms());
            cv.put("catename", browse.getCategoryName());
            cv.put("localname", browse.getLocalname());
            cv.put("key", browse.getKey());
            cv.put("title", browse.getTitle());
            cv.put("weburl", browse.getUrl());
            cv.put("ispic", browse.getIspic());
            cv.put("type", browse.getSaveType());
            // Unlike updateBrowse, insert writes these optional columns even when they are empty.
            cv.put("pic_url", browse.getPicUrl());
            cv.put("left_keyword",
                    browse.getLeftKeyword());
            cv.put("right_keyword",
                    browse.getRightKeyword());
            cv.put("native_action",
                    browse.getMetaAction());
            cv.put("sourcetype", TextUtils.isEmpty(browse.getSourceType()) ? null : browse.getSourceType());
            cv.put("extradata", browse.getExtraData());

            Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "browse");
            // The returned row URI is discarded, and the method returns 0 whether or not the
            // insert succeeded.
            contentResolver.insert(uri, cv);
        } catch (Exception e) {
            LOGGER.e(TAG, e.getMessage(), e);
        }
        return 0;
    }

    /**
     * 按key批量移除sourceType为空的浏览记录
     */
    public long removeBatchBrowse(long... keys) {
        LOGGER.d(TAG, "removeBatchBrowse2");
        // Null or empty keys skip the delete entirely.
        if (keys != null && keys.length != 0) {
            try {

                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < keys.length; i++) {
                    // Builds a comma list and then drops the trailing comma. Keys 3 and 7 give
                    // "3,7" and the selection "key in (3,7) and sourcetype is NULL". The keys are
                    // longs, so they are concatenated directly instead of passed as selection
                    // arguments.
                    sb.append(keys[i] + ",");
                }
                String key = null;
                if (sb.length() != 0) {
                    key = sb.toString().substring(0, sb.length() - 1);
                }
                Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "browse/batch");
                contentResolver.delete(uri, "key in (" + key + ") " +
                        "and sourcetype is NULL", null);
            } catch (Exception e) {
                LOGGER.d(TAG, e.getMessage());
            }
        }
        return 0;
    }

    /**
     * 按key和sourceType批量移除浏览记录
     */
    public long removeBatchBrowseBySource(Pair<Long, String>... keys) {
        LOGGER.d(TAG, "removeBatchBrowse2");
        if (keys != null && keys.length != 0) {

            try {
                StringBuffer sb = new StringBuffer();
                // Each pair becomes one parenthesised clause, and the clauses are joined by "or".
                // Pairs (5, "a'b") and (6, null) give " ( key = 5 and sourcetype = 'a''b' ) or (
                // key = 6 and sourcetype is NULL )".
                for (int i = 0; i < keys.length; i++) {
                    if (i == 0) {
                        sb.append(" ( ");
                        sb.append("key").append(" = ").append(keys[i].first).append(" and ");
                        sb.append("sourcetype");
                        if (TextUtils.isEmpty(keys[i].second)) {
                            sb.append(" is NULL )");
                        } else {
                            // Doubling each single quote keeps a quote inside the value from
                            // ending the SQL string literal.
                            sb.append(" = '").append(keys[i].second.replace("'", "''")).append("' )");
                        }
                    } else {
                        sb.append(" or ( ");
                        sb.append("key").append(" = ").append(keys[i].first).append(" and ");
                        sb.append("sourcetype");
                        if (TextUtils.isEmpty(keys[i].second)) {
                            sb.append(" is NULL )");
                        } else {
                            sb.append(" = '").append(keys[i].second.replace("'", "''")).append("' )");
                        }
                    }
                }
                String s = null;
                if (sb.length() != 0) {
                    s = sb.toString();
                }
                Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "browse/batch");
                contentResolver.delete(uri, s, null);
            } catch (Exception e) {
                LOGGER.d(TAG, e.getMessage());
            }
        }
        return 0;
    }

    /**
     * 清空所有浏览记录
     */
    public long clearAllBrowse() {
        // Uses the "browse/all" path instead of "browse". Like clearBrowseList, it deletes with no
        // selection and lets exceptions propagate.
        Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "browse/all");
        return contentResolver.delete(uri, null, null);
    }

    /** Removes the browse records whose keys are listed ("1,2,3"). */
    public long deleteDetailHistory(String keys) {
        // parseKeys drops malformed parts. If none parse, removeBatchBrowse gets an empty array
        // and deletes nothing; in every case only rows whose sourcetype is NULL are affected.
        return removeBatchBrowse(parseKeys(keys));
    }

    /** Comma-separated keys as numbers; parts that are no number are skipped. */
    static long[] parseKeys(String keys) {
        // Null or blank input yields an empty array.
        if (keys == null || keys.trim().isEmpty()) {
            return new long[0];
        }
        // String.split drops trailing empty strings, and empty or non-numeric inner parts fail to
        // parse and are skipped. So "1,,x, 2," gives [1, 2].
        String[] parts = keys.split(",");
        long[] out = new long[parts.length];
        int n = 0;
        for (String part : parts) {
            try {
                out[n] = Long.parseLong(part.trim());
                n++;
            } catch (NumberFormatException ignored) {
            }
        }
        // n counts only the values that parsed, so copying to length n removes the unused slots at
        // the end.
        return java.util.Arrays.copyOf(out, n);
    }
}
