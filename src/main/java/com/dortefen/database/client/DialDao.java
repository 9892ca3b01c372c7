/*
 * Reads and writes call records through the app's content provider. Each operation builds a URI
 * under DatabaseConfig.AuthorityHolder.BASE_URI with a path such as dial, dial/key, dial/single or
 * dial/batch. A record is picked out by its key together with its sourcetype, and a missing source
 * type is matched with IS NULL rather than by value, so lookups, updates and deletes choose
 * between two selections. Rows come back as BrowseBean objects filled column by column, and writes
 * stamp updatetime with DatabaseConfig.DATE_TIME_FORMAT and systetime in milliseconds. Most
 * methods catch failures and fall back to 0, null or an empty list, while deleteAllDials and
 * clearDials let resolver errors propagate.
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
 * 浏览过的拨打记录
 */
public class DialDao {

	/**
	 * Log tag passed to every LOGGER call in this class.
	 */
	private static final String TAG = "j";
	/**
	 * Taken from the context once in the constructor, and every query, update, insert and delete
	 * below goes through it.
	 */
	private ContentResolver resolver;

	public DialDao(Context context) {
		resolver = context.getContentResolver();
	}	

	/**
	 * Counts rows by querying the whole dial path with no projection or selection and reading
	 * Cursor.getCount. Returns 0 when the provider gives a null cursor or when the query throws.
	 */
	public long getDialCount() {
		Uri dialUri = Uri.withAppendedPath(
				DatabaseConfig.AuthorityHolder.BASE_URI,
				"dial");
		Cursor cursor = null;
		try {
			cursor = resolver.query(dialUri, null, null, null, null);
			if (cursor!=null) {
				return cursor.getCount();
			} else {
				return 0;
			}
		} catch (Exception e) {
			LOGGER.e(TAG, "getDialListCount", e);
		} finally {
			// Closing in finally releases the cursor on the early returns inside try as well as
			// after an exception.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return 0;
	}
	
	/**
	 * Returns the first row matching the key and source type, or null when nothing matches or the
	 * query fails. An empty or null sourceType selects rows whose sourcetype column is NULL,
	 * matching how updateDial stores an empty source type, so key 7 with sourceType "" looks for
	 * key=7 and sourcetype IS NULL.
	 */
	public BrowseBean getDialByKey(long key,String sourceType) {
		BrowseBean dial = null;
		Uri uri;
		Cursor cursor = null;
		try {
			uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI,
					"dial/key");
			if(TextUtils.isEmpty(sourceType)){
				cursor = resolver.query(uri, null,
						"key= ? and sourcetype is NULL",
						new String[] { String.valueOf(key) }, null);
			} else {
				cursor = resolver.query(uri, null,
						"key= ? and sourcetype = ?",
						new String[] { String.valueOf(key),sourceType}, null);
			}
			// moveToFirst both positions the cursor on the first row and guards against an empty
			// result, so only that first row is read even if several rows match.
			if (cursor != null && cursor.moveToFirst()) {
				int idIndex = cursor.getColumnIndex("id");
				int updateTimeIndex = cursor
						.getColumnIndex("updatetime");
				int articleIdIndex = cursor
						.getColumnIndex("infoid");
				int phoneNumIndex = cursor
						.getColumnIndex("phonenum");
				int smsNumIndex = cursor
						.getColumnIndex("smsnum");
				int cateNameIndex = cursor
						.getColumnIndex("catename");
				int localNameIndex = cursor
						.getColumnIndex("localname");
				int keyIndex = cursor
						.getColumnIndex("key");
				int titleIndex = cursor
						.getColumnIndex("title");
				int webUrlIndex = cursor
						.getColumnIndex("weburl");
				int isPicIndex = cursor
						.getColumnIndex("ispic");
				int telNumberIndex = cursor
						.getColumnIndex("telNumber");
				int telLenIndex = cursor
						.getColumnIndex("telLen");		
				int nativeActionIndex = cursor
						.getColumnIndex("native_action");		
				int sourceTypeIndex = cursor
						.getColumnIndex("sourcetype");		
				dial = new BrowseBean();
				dial.setId(cursor.getInt(idIndex));
				dial.setUpdatetime(cursor.getString(updateTimeIndex));
				dial.setInfoid(cursor.getString(articleIdIndex));
				dial.setPhoneNumber(cursor.getString(phoneNumIndex));
				dial.setSms(cursor.getString(smsNumIndex));
				dial.setCategoryName(cursor.getString(cateNameIndex));
				dial.setLocalname(cursor.getString(localNameIndex));
				dial.setKey(cursor.getLong(keyIndex));
				dial.setTitle(cursor.getString(titleIndex));
				dial.setUrl(cursor.getString(webUrlIndex));
				dial.setIspic(cursor.getString(isPicIndex));
				dial.setTelNumber(cursor.getString(telNumberIndex));
				dial.setTelLen(cursor.getString(telLenIndex));
				dial.setMetaAction(cursor.getString(nativeActionIndex));
				dial.setSourceType(cursor.getString(sourceTypeIndex));
				dial.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			}
		} catch (Exception e) {
			LOGGER.e(TAG, "getDialByKey", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return dial;
	}
	
	/**
	 * Passing 0 to getRecentDials means no limit, so this returns every row, newest updatetime
	 * first.
	 */
	public ArrayList<BrowseBean> getAllDials() {
		return getRecentDials(0);
	}

	/**
	 * 得到最近的拨打记录
	 * <p>
	 * Note: 记录按动作最新时间倒序排列
	 *
	 * @param recentCount 最近的记录总数，不能小于0，0表示全部
	 */
	public ArrayList<BrowseBean> getRecentDials(int recentCount) {
		// Negative counts are rejected before any query, and this is the only exception that
		// leaves the method.
		if (recentCount < 0) {
			throw new IllegalArgumentException("recentCount should no less than 0");
		}
		ArrayList<BrowseBean> list = new ArrayList<>();
		Uri uri;
		Cursor cursor = null;
		try {
			uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI,
					"dial");
			cursor = resolver.query(uri, null, null, null,
					"updatetime DESC");
			if (cursor != null && cursor.moveToFirst()) {
				// Number of rows to read: 0 means all rows, otherwise the smaller of the request
				// and the rows available. With 10 rows, recentCount 3 gives 3, recentCount 20
				// gives 10 and recentCount 0 gives 10.
				int dials = recentCount == 0 ? cursor.getCount() : Math.min(recentCount, cursor.getCount());
				int idIndex = cursor.getColumnIndex("id");
				int updateTimeIndex = cursor
						.getColumnIndex("updatetime");
				int articleIdIndex = cursor
						.getColumnIndex("infoid");
				int phoneNumIndex = cursor
						.getColumnIndex("phonenum");
				int smsNumIndex = cursor
						.getColumnIndex("smsnum");
				int cateNameIndex = cursor
						.getColumnIndex("catename");
				int localNameIndex = cursor
						.getColumnIndex("localname");
				int keyIndex = cursor
						.getColumnIndex("key");
				int titleIndex = cursor
						.getColumnIndex("title");
				int webUrlIndex = cursor
						.getColumnIndex("weburl");
				int isPicIndex = cursor
						.getColumnIndex("ispic");
				int telNumberIndex = cursor
						.getColumnIndex("telNumber");
				int telLenIndex = cursor
						.getColumnIndex("telLen");


				int userNameIndex = cursor
						.getColumnIndex("username");
				int nativeActionIndex = cursor
						.getColumnIndex("native_action");
				int sourceTypeIndex = cursor
						.getColumnIndex("sourcetype");
				// The cursor already sits on the first row from moveToFirst, and moveToNext at the
				// end of each pass advances it. Because dials never exceeds getCount, the loop
				// never reads past the last row.
				for (int i = 0; i < dials; i++) {
					BrowseBean dial = new BrowseBean();
					dial.setId(cursor.getInt(idIndex));
					dial.setUpdatetime(cursor.getString(updateTimeIndex));
					dial.setInfoid(cursor.getString(articleIdIndex));
					dial.setPhoneNumber(cursor.getString(phoneNumIndex));
					dial.setSms(cursor.getString(smsNumIndex));
					dial.setCategoryName(cursor.getString(cateNameIndex));
					dial.setLocalname(cursor.getString(localNameIndex));
					dial.setKey(cursor.getLong(keyIndex));
					dial.setTitle(cursor.getString(titleIndex));
					dial.setUrl(cursor.getString(webUrlIndex));
					dial.setIspic(cursor.getString(isPicIndex));
					dial.setTelNumber(cursor.getString(telNumberIndex));
					dial.setTelLen(cursor.getString(telLenIndex));

					dial.setUsername(cursor.getString(userNameIndex));
					dial.setMetaAction(cursor.getString(nativeActionIndex));
					dial.setSourceType(cursor.getString(sourceTypeIndex));
					list.add(dial);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// If a row fails partway through the loop, the rows added so far are still returned.
			LOGGER.e(TAG, "getDialList", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 更新拨打电话记录
	 *
	 * @param  dial 待更新记录
	 * @return 更新的行数，出错时为0
	 */
	public long updateDial(BrowseBean dial) {
		// Builds the full set of columns from the bean, stamping updatetime with the shared date
		// format and systetime with the current milliseconds, and always setting is_new_dial to 1.
		// It then updates the rows at dial/single that match key and sourcetype.
		SimpleDateFormat dataformat = DatabaseConfig.DATE_TIME_FORMAT;
		long result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("updatetime",
					dataformat.format(new Date()));
			values.put("systetime",
					System.currentTimeMillis());
			values.put("infoid", dial.getInfoid());
			values.put("phonenum",
					dial.getPhoneNumber());
			values.put("smsnum", dial.getSms());
			values.put("catename",
					dial.getCategoryName());
			values.put("localname", dial.getLocalname());
			values.put("key", dial.getKey());
			values.put("title", dial.getTitle());
			values.put("weburl", dial.getUrl());
			values.put("ispic", dial.getIspic());
			values.put("telNumber", dial.getTelNumber());
			values.put("telLen", dial.getTelLen());
			values.put("username", dial.getUsername());
			values.put("type", dial.getSaveType());
			values.put("is_new_dial", "1");
			// An empty source type becomes null, so the stored value and the selection below both
			// use NULL; a source type of "" therefore updates the row stored with sourcetype NULL.
			String sourcetype = null;
			if (!TextUtils.isEmpty(dial.getSourceType())) {
				sourcetype = dial.getSourceType();
			}
			values.put("sourcetype", sourcetype);

			String meta_action = dial.getMetaAction();
			// native_action is put only when the bean has one, so an update without it leaves that
			// column's current value unchanged.
			if (!TextUtils.isEmpty(meta_action)) {
				values.put("native_action", meta_action);
			}
			Uri uri = Uri.withAppendedPath(
					DatabaseConfig.AuthorityHolder.BASE_URI,
					"dial/single");
			// Picks the IS NULL selection exactly when the source type was normalised to null
			// above, keeping the match consistent with what is written.
			if (sourcetype == null) {
				result = resolver.update(uri, values, "key= ? and sourcetype is NULL",
						new String[]{dial.getKey() + ""});
			} else {
				result = resolver.update(uri, values, "key= ? and sourcetype= ?",
						new String[]{dial.getKey() + "", dial.getSourceType()});
			}
		} catch (Exception e) {
			// On failure result stays 0, the same value as when no row matched.
			LOGGER.e(TAG, e.getMessage(), e);
		}
		return result;
	}
	
	/**
	 * 清空拨打电话记录
	 *
	 * @return 删除的行数
	 */
	public long deleteAllDials() {
		// Deletes every row under dial by passing no selection and returns the provider's count;
		// resolver exceptions are not caught.
		Uri uri = Uri.withAppendedPath(
				DatabaseConfig.AuthorityHolder.BASE_URI,
				"dial");
		return resolver.delete(uri, null, null);
	}
	
	
	/**
	 * 插入拨打电话记录
	 *
	 * @param  dial 待插入记录
	 * @return 始终为0
	 */
	public long insertDial (BrowseBean dial){
		// Writes the same columns as updateDial, but native_action and sourcetype are put as the
		// bean holds them, with no empty-to-null step. The resolver's insert result is ignored,
		// and 0 is returned whether or not the insert throws.
		SimpleDateFormat dataformat = DatabaseConfig.DATE_TIME_FORMAT;
		try {
			ContentValues values = new ContentValues();
			values.put("updatetime",
					dataformat.format(new Date()));
			values.put("systetime",
					System.currentTimeMillis());
			values.put("infoid", dial.getInfoid());
			values.put("phonenum",
					dial.getPhoneNumber());
			values.put("smsnum", dial.getSms());
			values.put("catename", dial.getCategoryName());
			values.put("localname", dial.getLocalname());
			values.put("key", dial.getKey());
			values.put("title", dial.getTitle());
			values.put("weburl", dial.getUrl());
			values.put("ispic", dial.getIspic());
			values.put("telNumber", dial.getTelNumber());
			values.put("telLen", dial.getTelLen());
			values.put("username", dial.getUsername());
			values.put("type",dial.getSaveType());
			values.put("is_new_dial", "1");
			values.put("native_action", dial.getMetaAction());
			values.put("sourcetype", dial.getSourceType());
			Uri uri = Uri.withAppendedPath(
					DatabaseConfig.AuthorityHolder.BASE_URI,
					"dial");
			resolver.insert(uri, values);
		} catch (Exception e) {
			LOGGER.e(TAG, e.getMessage(), e);
		}
		return 0;
	}
	
	/**
	 * 删除电话记录（sourcetype为空的记录）
	 *
	 * @param  key key列表
	 * @return 始终为0
	 */
	public long removeDialsByKey(long... key) {
		// Deletes rows under dial/batch whose key is in the list and whose sourcetype is NULL,
		// leaving rows that have a source type. Returns 0 whatever is deleted.
		LOGGER.d(TAG, "removeBatchDial");
		try {
			if (null == key || key.length == 0) {
				return 0;
			}
			// Joins the keys with commas and strips the trailing comma, so keys 3, 8, 15 give
			// "3,8,15" and the selection becomes key in (3,8,15) and sourcetype is NULL. The keys
			// are longs, so only their decimal text enters the selection.
			StringBuffer keyArray = new StringBuffer();
			for (int i = 0; i < key.length; i++) {
				keyArray.append(key[i] + ",");
			}
			String ids = null;
			// The empty-input check above guarantees at least one key was appended, so ids is
			// always set here.
			if(0 != keyArray.length()){
				ids = keyArray.toString().substring(0, keyArray.length() - 1);
			}
			Uri uri = Uri.withAppendedPath(
					DatabaseConfig.AuthorityHolder.BASE_URI,
					"dial/batch");
			resolver.delete(uri, "key in ("
					+ ids + ") and sourcetype is NULL", null);
		} catch (Exception e) {
			LOGGER.d(TAG, e.getMessage());
		}
		return 0;
	}

	/**
	 * 删除电话记录
	 *
	 * @param keyAndSources 需要删除的key sourcetype
	 * @return 始终为0
	 */
	public long removeDialsByKeyAndSource(Pair<Long, String>... keyAndSources) {
		// Builds one OR-joined selection with one clause per pair, so a single delete at
		// dial/batch removes every listed record. An empty or null second element matches
		// sourcetype IS NULL. For pairs (5, null) and (9, "a") the text is " ( key = 5 and
		// sourcetype is NULL ) or ( key = 9 and sourcetype = 'a' ) ". Always returns 0.
		LOGGER.d(TAG, "removeBatchDial");
		try {
			if (null == keyAndSources || keyAndSources.length == 0) {
				return 0;
			}
			String sql = null;
			StringBuffer q = new StringBuffer();
			for (int i = 0; i < keyAndSources.length; i++) {
				// Only the first clause lacks the leading " or"; the two branches otherwise build
				// the same clause.
				if (i == 0) {
					q.append(" ( ");
					q.append("key");
					q.append(" = ");
					q.append(keyAndSources[i].first);
					q.append(" and ");
					q.append("sourcetype");
					if (TextUtils.isEmpty(keyAndSources[i].second)) {
						q.append(" is NULL ");
						q.append(")");
					} else {
						q.append(" = ");
						q.append("'");
						// 转义单引号，防止拼接SQL被注入
						q.append(keyAndSources[i].second.replace("'", "''"));
						q.append("'");
						q.append(" ) ");
					}
				} else {
					q.append(" or");
					q.append(" ( ");
					q.append("key");
					q.append(" = ");
					q.append(keyAndSources[i].first);
					q.append(" and ");
					q.append("sourcetype");
					if (TextUtils.isEmpty(keyAndSources[i].second)) {
						q.append(" is NULL ");
						q.append(") ");
					} else {
						q.append(" = ");
						q.append("'");
						q.append(keyAndSources[i].second.replace("'", "''"));
						q.append("'");
						q.append(" ) ");
					}
				}
			}
			// With at least one pair, q is never empty here, so sql is always set.
			if (q.length() != 0) {
				sql = q.toString();
			}
			Uri uri = Uri.withAppendedPath(
					DatabaseConfig.AuthorityHolder.BASE_URI,
					"dial/batch");
			resolver.delete(uri, sql, null);
		} catch (Exception e) {
			// Failures are logged at debug level with only the exception message, and the method
			// still returns 0.
			LOGGER.d(TAG, e.getMessage());
		}
		return 0;
	}

	/**
	 * 清空拨打电话记录
	 *
	 * @return 删除的行数
	 */
	public long clearDials() {
		// Issues the same request as deleteAllDials: a delete on dial with no selection that
		// returns the provider's count, with errors not caught.
		Uri uri = Uri.withAppendedPath(
				DatabaseConfig.AuthorityHolder.BASE_URI,
				"dial");
		return resolver.delete(uri, null, null);
	}

	/** Removes the dial records whose keys are listed ("1,2,3"). */
	public long deleteDialHistory(String keys) {
		// Passes the parsed keys to removeDialsByKey, so only rows with a NULL sourcetype are
		// deleted and the result is always 0.
		return removeDialsByKey(BrowseRecordDao.parseKeys(keys));
	}
}
