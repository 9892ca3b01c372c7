/*
 * Stores string key-value pairs in a "persistent/key" table through a ContentResolver. Saving
 * deletes any row with the key and then inserts, so the latest save replaces earlier ones, and a
 * lookup reads the first matching row. Single reads return null on a miss or error.
 * getAllPersistentValues folds every row into a HashMap and returns null, not a partial map, when
 * reading throws.
 */
package com.dortefen.database.client;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dortefen.commons.log.LOGGER;

import java.util.HashMap;

public class PersistentDao {
	
	private static final String TAG = RecentFootDao.class.getSimpleName();
	
	private ContentResolver contentResolver;

	public PersistentDao(Context context) {
		contentResolver = context.getContentResolver();
	}

	/**
	 * 根据键获取持久化的值
	 * 
	 * @param key
	 * @return 不存在或出错时返回null
	 */
	public String getPersistentValue(String key) {
		String value = null;
		Cursor cursor = null;
		try {
			Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "persistent/key");
			// Only the first matching row's value is read.
			cursor = contentResolver.query(uri, null, "persistent_key = ? ", new String[] { key }, null);
			if (cursor != null&&cursor.moveToFirst()) {
				value = cursor.getString(cursor.getColumnIndex("persistent_value"));
			}
		} catch (Exception e) {
			LOGGER.e(TAG, "getPersistentValueByKey ", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return value;
	}

	public boolean savePersistentValue(String persistentKey, String persistentValue) {
		// Writes both the key and the value to the debug log on every save.
		LOGGER.d("00000000","savePersistentValue key="+persistentKey+",value="+persistentValue);
		boolean result = true;
		try {
			ContentValues values = new ContentValues();
			values.put("persistent_key", persistentKey);
			values.put("persistent_value", persistentValue);
			Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "persistent/key");
			// Delete runs before insert, so an exception from the insert leaves the key with no
			// row at all. The result stays true when insert returns null, because only an
			// exception sets it false.
			deletePersistentValue(persistentKey);
			contentResolver.insert(uri, values);
		} catch (Exception e) {
			result = false;
			LOGGER.e(TAG, e.getMessage(), e);
		}
		return result;
	}
	
	public int deletePersistentValue(String key) {
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "persistent/key");

		// Returns the number of rows removed. Exceptions are not caught here; within
		// savePersistentValue they are caught by its try block.
		return contentResolver.delete(uri, "persistent_key= ?", new String[] { key });
	}

	/**
	 * 获取所有持久化的键值，出错时返回null
	 */
	public HashMap<String, String> getAllPersistentValues() {
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "persistent/key");
		HashMap<String, String> map = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(uri, null, null, null, null);
			if (cursor != null&&cursor.moveToFirst()) {
				int persistent_key = cursor.getColumnIndex("persistent_key");
				int persistent_value = cursor.getColumnIndex("persistent_value");
				do {
					// If the table holds duplicate keys, later rows overwrite earlier ones in the
					// map.
					map.put(cursor.getString(persistent_key), cursor.getString(persistent_value));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LOGGER.e(TAG, "getPersistentValueAndKey ", e);
			// Discards rows already read, so callers get null rather than a partial result.
			map = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return map;
	}

}
