/*
 * Keeps a short list of recent footprints, RecentFootBean rows, in a "recent/foot" table reached
 * through a ContentResolver. save looks the entry up by listkey first: an existing row is updated
 * in place with a fresh updatetime. Otherwise a new row is inserted only when setTop is true,
 * after evicting the oldest-updated row once MAX_COUNT rows exist. getFootList returns rows newest
 * first by updatetime. The lookup, count and delete helpers catch and log their own errors and
 * return null, 0 or -1.
 */
package com.dortefen.database.client;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.RecentFootBean;

import java.util.ArrayList;
import java.util.List;

public class RecentFootDao {

	private static final String TAG = "l";

	/**
	 * Once the row count reaches this value, inserting a new footprint first evicts the oldest
	 * one.
	 */
	public static final int MAX_COUNT = 10;

	private ContentResolver contentResolver;

	public RecentFootDao(Context context) {
		contentResolver = context.getContentResolver();
	}

	/**
	 * 保存最近足迹（如果键已存在，则更新该项，updatetime为当前系统时间；如果超过了MAX_COUNT,则先删除最久的一个）
	 * 
	 * @param recentFoot
	 * @return 0：未插入;-1: 保存失败; 1：保存成功
	 */
	public long save(RecentFootBean recentFoot) {
		// Uses setTop true, so a new key is always eligible for insertion.
		return save(recentFoot, true);
	}

	/**
	 * @param setTop
	 *            为false时不插入新的足迹，已有的足迹仍会更新
	 */
	public long save(RecentFootBean recentFoot, boolean setTop) {
		long id = 0;
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recent/foot");
		// This lookup sits outside the try block, but it catches its own errors and returns null,
		// which save then treats as not found and takes the insert path.
		RecentFootBean exist = getRecentFootByKey(recentFoot.getListKey());
		try {
			if (exist != null) {// 已有则更新
				ContentValues values = new ContentValues();
				values.put("pagetype", recentFoot.getPageType());
				values.put("listname", recentFoot.getListName());
				values.put("cateid", recentFoot.getCateId());
				values.put("url", recentFoot.getUrl());
				values.put("recovery", recentFoot.isSupportRecovery() ? 1 : 0);
				values.put("showsift", recentFoot.isShowSiftPannel() ? 1 : 0);
				values.put("showpublish", recentFoot.isShowPublishBtn() ? 1 : 0);
				values.put("action", recentFoot.getAction());
				values.put("partner", recentFoot.isPartner() ? 1 : 0);
				values.put("updatetime", System.currentTimeMillis());
				// The result here is the number of rows updated, normally 1, not a row id. listkey
				// is left unchanged because it is the key that matched.
				id = contentResolver.update(uri, values, "id = ?", new String[] { "" + exist.getId() });
			} else {
				long existedCount = getRecentFootCount();
				boolean canInsert = setTop;
				// Example: with 10 rows and setTop true, the oldest row is deleted before
				// inserting, keeping the count at 10. With setTop false, nothing is inserted
				// whatever the count, and save returns 0.
				if (setTop && existedCount >= MAX_COUNT) {
					// 已达上限，删除最久的一个，删除失败则不插入
					if (deleteRecentFootByKey(null) < 1) {
						canInsert = false;
					}
				}
				if (canInsert) {
					ContentValues values = new ContentValues();
					values.put("listkey", recentFoot.getListKey());
					values.put("pagetype", recentFoot.getPageType());
					values.put("listname", recentFoot.getListName());
					values.put("cateid", recentFoot.getCateId());
					values.put("url", recentFoot.getUrl());
					values.put("recovery", recentFoot.isSupportRecovery() ? 1 : 0);
					values.put("showsift", recentFoot.isShowSiftPannel() ? 1 : 0);
					values.put("showpublish", recentFoot.isShowPublishBtn() ? 1 : 0);
					values.put("action", recentFoot.getAction());
					values.put("partner", recentFoot.isPartner() ? 1 : 0);
					values.put("updatetime", System.currentTimeMillis());
					contentResolver.insert(uri, values);
					// Set to 1 once insert returns without throwing, even if insert returned null.
					id = 1;
				}
			}

		} catch (Exception e) {
			// Any exception on either path, update or insert, yields -1.
			id = -1;
			LOGGER.e("SaveFootError", "e=" + String.valueOf(e) + ",result=" + id);
		}
		return id;
	}

	public RecentFootBean getRecentFootByKey(String key) {
		RecentFootBean recentFoot = null;
		Cursor cursor = null;
		try {
			Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recent/foot");
			// Only the first row with this listkey is mapped.
			cursor = contentResolver.query(uri, null, "listkey = ?", new String[] { key }, null);
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getColumnIndex("id");
				int listkey = cursor.getColumnIndex("listkey");
				int pagetype = cursor.getColumnIndex("pagetype");
				int listname = cursor.getColumnIndex("listname");
				int cateid = cursor.getColumnIndex("cateid");
				int url = cursor.getColumnIndex("url");
				int recovery = cursor.getColumnIndex("recovery");
				int showsift = cursor.getColumnIndex("showsift");
				int showpublish = cursor.getColumnIndex("showpublish");
				int action = cursor.getColumnIndex("action");
				int partner = cursor.getColumnIndex("partner");
				int updatetime = cursor.getColumnIndex("updatetime");
				recentFoot = new RecentFootBean();
				recentFoot.setId(cursor.getInt(id));
				recentFoot.setListKey(cursor.getString(listkey));
				recentFoot.setPageType(cursor.getString(pagetype));
				recentFoot.setListName(cursor.getString(listname));
				recentFoot.setCateId(cursor.getString(cateid));
				recentFoot.setUrl(cursor.getString(url));
				// Flags are stored as 1 or 0, and any value other than 1 reads as false.
				recentFoot.setSupportRecovery(cursor.getInt(recovery) == 1);
				recentFoot.setShowSiftPannel(cursor.getInt(showsift) == 1);
				recentFoot.setShowPublishBtn(cursor.getInt(showpublish) == 1);
				recentFoot.setAction(cursor.getString(action));
				recentFoot.setPartner(cursor.getInt(partner) == 1);
				recentFoot.setUpdateTime(cursor.getLong(updatetime));
			}
		} catch (Exception e) {
			LOGGER.e(TAG, "getRecentFootByKey", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return recentFoot;
	}

	public long deleteRecentFootByKey(String key) {
		long count = -1;
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recent/foot");
		try {
			if (!TextUtils.isEmpty(key)) {
				count = contentResolver.delete(uri, "listkey = ?", new String[] { key });
			} else {
				// The selection is raw SQL that names the recent_foot table in its subquery. Every
				// row tied at the minimum updatetime matches, so more than one row can be removed.
				count = contentResolver.delete(uri, "updatetime= (select min(updatetime) from ( select * from recent_foot))", null);
			}
		} catch (Exception e) {
			LOGGER.e(TAG, "deleteRecentFootByKey", e);
		}

		return count;
	}

	public int getRecentFootCount() {
		int count = 0;
		Cursor cursor = null;
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recent/foot");
		try {
			cursor = contentResolver.query(uri, null, null, null, null);
			// Returning here still runs the finally block, which skips the close because the
			// cursor is null.
			if (cursor == null) {
				return count;
			}
			// The count comes from a full query of every column, not from a count query.
			count = cursor.getCount();
		} catch (Exception e) {
			LOGGER.e(TAG, "getRecentFootCount", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return count;
	}

	public List<RecentFootBean> getFootList() {
		List<RecentFootBean> footList = new ArrayList<RecentFootBean>();
		StringBuilder sortOrder = new StringBuilder();
		sortOrder.append("updatetime");
		// The sort is descending, so the most recently saved or updated footprint comes first.
		sortOrder.append(" DESC");
		Cursor cursor = null;
		Uri urihis = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recent/foot");
		try {
			cursor = contentResolver.query(urihis, null, null, null, sortOrder.toString());
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getCount();
				
				int id = cursor.getColumnIndex("id");
				int listkey = cursor.getColumnIndex("listkey");
				int pagetype = cursor.getColumnIndex("pagetype");
				int listname = cursor.getColumnIndex("listname");
				int cateid = cursor.getColumnIndex("cateid");
				int url = cursor.getColumnIndex("url");
				int recovery = cursor.getColumnIndex("recovery");
				int showsift = cursor.getColumnIndex("showsift");
				int showpublish = cursor.getColumnIndex("showpublish");
				int action = cursor.getColumnIndex("action");
				int partner = cursor.getColumnIndex("partner");
				int updatetime = cursor.getColumnIndex("updatetime");
				
				RecentFootBean recentFoot = null;
				// The loop runs count times from the first row and does not check what moveToNext
				// returns.
				for (int i = 0; i < count; i++) {
					recentFoot = new RecentFootBean();
					recentFoot.setId(cursor.getInt(id));
					recentFoot.setListKey(cursor.getString(listkey));
					recentFoot.setPageType(cursor.getString(pagetype));
					recentFoot.setListName(cursor.getString(listname));
					recentFoot.setCateId(cursor.getString(cateid));
					recentFoot.setUrl(cursor.getString(url));
					recentFoot.setSupportRecovery(cursor.getInt(recovery) == 1);
					recentFoot.setShowSiftPannel(cursor.getInt(showsift) == 1);
					recentFoot.setShowPublishBtn(cursor.getInt(showpublish) == 1);
					recentFoot.setAction(cursor.getString(action));
					recentFoot.setPartner(cursor.getInt(partner) == 1);
					recentFoot.setUpdateTime(cursor.getLong(updatetime));
					footList.add(recentFoot);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LOGGER.e(TAG, "getFootList()", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return footList;
	}
	
	/**
	 * 清除足迹数据信息
	 */
	public long clearFoot() {
		int count = 0;
		try {
			Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recent/foot");
			// Null selection and arguments remove every footprint; errors are logged and 0 is
			// returned.
			count = contentResolver.delete(uri, null, null);
		} catch (Exception e) {
			LOGGER.e(TAG, "clearFoot", e);
		}
		return count;
	}
}
