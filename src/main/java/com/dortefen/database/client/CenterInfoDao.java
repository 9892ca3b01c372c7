/*
 * Writes and clears two message-center tables through a ContentResolver, addressing each by
 * appending "centerim" or "centerhouse" to the shared base URI. Each insert copies name, content
 * and time from a NewInfoBean, sets msgid to an empty string, notifies observers of that table's
 * URI and returns the new row id, or -1 after logging a failure. Each clear deletes every row of
 * its table and returns the number removed.
 */
package com.dortefen.database.client;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.NewInfoBean;

public class CenterInfoDao {

	private static final String TAG = "o";

	/**
	 * Obtained once from the context in the constructor and reused by every call.
	 */
	private ContentResolver contentResolver;

	public CenterInfoDao(Context context) {
		contentResolver = context.getContentResolver();
	}

	/**
	 * 插入消息中心IM消息
	 * 
	 * @param info
	 * @return 新插入行的id，失败返回-1
	 */
	public long insertCenterIm(NewInfoBean info) {
		Uri resultUri = null;
		try {
			ContentValues values = new ContentValues();
			values.put("msgid", "");
			values.put("name", info.getMsgName());
			values.put("content", info.getMsgContent());
			values.put("time", info.getMsgTime());
			Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "centerim");
			resultUri = contentResolver.insert(uri, values);
			// Runs whenever insert does not throw, even if insert returned null, so observers of
			// the centerim URI may be notified after a failed insert.
			contentResolver.notifyChange(uri, null);
		} catch (Exception e) {
			LOGGER.e(TAG, e.getMessage(), e);
		}
		// The id is parsed from the last path segment of the returned URI; a null URI, from a
		// failed or throwing insert, gives -1. This parse sits outside the try block.
		return resultUri != null ? ContentUris.parseId(resultUri) : -1;
	}

	/**
	 * 插入消息中心House消息
	 * 
	 * @param info
	 * @return 新插入行的id，失败返回-1
	 */
	public long insertCenterHouse(NewInfoBean info) {
		Uri resultUri = null;
		try {
			ContentValues values = new ContentValues();
			values.put("msgid", "");
			values.put("name", info.getMsgName());
			values.put("content", info.getMsgContent());
			values.put("time", info.getMsgTime());
			Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "centerhouse");
			resultUri = contentResolver.insert(uri, values);
			contentResolver.notifyChange(uri, null);
		} catch (Exception e) {
			LOGGER.e(TAG, e.getMessage(), e);
		}
		return resultUri != null ? ContentUris.parseId(resultUri) : -1;
	}

	/**
	 * 清空IM消息
	 */
	public long clearCenterIm() {
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "centerim");
		// Null selection and arguments delete every row. The int count is widened to long, and
		// resolver exceptions reach the caller because, unlike the inserts, nothing here catches
		// them.
		return contentResolver.delete(uri, null, null);
	}

	/**
	 * 清空House消息
	 */
	public long clearCenterHouse() {
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "centerhouse");
		return contentResolver.delete(uri, null, null);
	}

}
