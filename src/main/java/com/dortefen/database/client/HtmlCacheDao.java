/*
 * Keeps rows of an "htmlcache" table through a ContentResolver, each identified by url_key plus a
 * type name taken from CACHE_TYPE. Detail rows hold a utps value, and getCacheInfo compares it
 * with the caller's value, deleting the row when they differ. List rows hold a url and get their
 * visit_time refreshed on each successful lookup. saveListCache deletes any row with the same key
 * and type before inserting, while saveDetailCache inserts without deleting. deleteExceedCache
 * trims a type once its row count reaches that type's limit, removing rows with the oldest
 * cache_time first and returning their urls.
 */
package com.dortefen.database.client;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.CacheInfoBean;
import com.dortefen.database.client.model.CacheInfoBean.CACHE_TYPE;

import java.util.ArrayList;
import java.util.List;

public class HtmlCacheDao {

	private ContentResolver contentResolver;

	public HtmlCacheDao(Context context) {
		contentResolver = context.getContentResolver();
	}

	/**
	 * 清空所有列表缓存
	 * */
	public void clearListCache() {
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "htmlcache");
		// Only rows whose type equals the list type's name are removed; rows of other types stay.
		contentResolver.delete(uri, "type = ?", new String[] { CACHE_TYPE.LIST_CACHE.getName() });
	}

	/**
	 * 清空所有缓存
	 * */
	public void clearHtmlCache() {
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "htmlcache");
		contentResolver.delete(uri, null, null);
	}

	/**
	 * 根据url_key，type类型获取缓存
	 * 
	 * @param key
	 * @param utps
	 *            详情缓存需要根据utps判断是否是最新的，如果不是则删除缓存并返回null
	 * @param cache_type
	 * @return cacheInfoBean
	 */
	public CacheInfoBean getCacheInfo(String key, String utps, CACHE_TYPE cache_type) {
		CacheInfoBean cacheInfoBean = null;
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "htmlcache");
		// Key and type must both match. With several matches, only the first row in the provider's
		// default order is read.
		Cursor cursor = contentResolver.query(uri, null, "url_key = ? AND type = ?", new String[] { key, cache_type.getName() }, null);
		if (cursor != null)
			try {
				if (cursor.moveToFirst()) {
					cacheInfoBean = new CacheInfoBean();
					cacheInfoBean.setCacheKey(key);
					// The type is read back from the row and mapped through getCacheTypeByName,
					// not copied from the cache_type argument.
					cacheInfoBean.setCacheType(CacheInfoBean.CACHE_TYPE.getCacheTypeByName(cursor.getString(cursor.getColumnIndex("type"))));
					cacheInfoBean.setListUrl(cursor.getString(cursor.getColumnIndex("url")));
					cacheInfoBean.setListVisitTime(cursor.getLong(cursor.getColumnIndex("visit_time")));
					cacheInfoBean.setDetailUtps(cursor.getString(cursor.getColumnIndex("utps")));
					cacheInfoBean.setCachedTime(cursor.getLong(cursor.getColumnIndex("cache_time")));
				}
			} catch (Exception e) {
				LOGGER.e("HtmlCacheDAO", "getCacheInfoByKey ", e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		// This step runs after the cursor is closed, and a null bean here means a miss or a read
		// error.
		if (cache_type.isDetailCache()) {
			// 传入的utps和缓存的utps不同则删除缓存
			if (!TextUtils.isEmpty(utps) && (cacheInfoBean == null || !utps.equals(cacheInfoBean.getDetailUtps()))) {
				contentResolver.delete(uri, "url_key = ? AND type = ?", new String[] { key, cache_type.getName() });
				cacheInfoBean = null;
			}
		} else if (cache_type.isListCache() && cacheInfoBean != null) {
			// 更新列表缓存最后一次访问时间
			ContentValues values = new ContentValues();
			values.put("visit_time", System.currentTimeMillis());
			// The returned bean still carries the visit time read before this update.
			contentResolver.update(uri, values, "url_key = ? AND type = ?", new String[] { key, cache_type.getName() });
		}
		return cacheInfoBean;

	}

	/**
	 * 缓存数量达到上限时删除该类型的缓存，返回已删除缓存的url
	 * 
	 * @param cache_type
	 */
	public List<String> deleteExceedCache(CACHE_TYPE cache_type) {
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "htmlcache");
		List<String> urls = new ArrayList<String>();
		// Nothing is deleted unless both the max count and the delete count are positive. Rows are
		// visited oldest first by cache_time.
		if (cache_type.getMaxNum() > 0 && cache_type.getDelNum() > 0) {
			// Rows come back in ascending cache_time, so the oldest-cached rows are deleted first.
			Cursor cursor = contentResolver.query(uri, null, "type = ?", new String[] { cache_type.getName() }, "cache_time asc");
			if (cursor != null)
				try {
					// Example: with maxNum 20 and delNum 5, 20 rows trigger deletion of the five
					// oldest, and 19 rows trigger none. Because the test is >=, trimming starts
					// when the count equals the maximum.
					if (cursor.getCount() >= cache_type.getMaxNum()) {
						for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
								.moveToNext()) {
							String id = cursor.getString(cursor.getColumnIndex("id"));
							String url = cursor.getString(cursor.getColumnIndex("url"));
							// Each row is deleted by its own id. Its url is recorded only when a
							// row was actually removed, so a failed delete does not count toward
							// delNum.
							int delNum = contentResolver.delete(uri, "id = ?", new String[] { id });
							if(delNum > 0){
								urls.add(url);
							}
							// The loop stops once delNum urls are collected, or earlier if the
							// cursor runs out.
							if (urls.size() >= cache_type.getDelNum())
								break;
						}

					}
				} catch (Exception e) {
					LOGGER.e("HtmlCacheDAO", "deleteExceedHtmlCacheIfNeed ", e);
				} finally {
					if (cursor != null)
						cursor.close();
				}
		}
		return urls;
	}

	/**
	 * Inserts without first deleting any existing row for the key, and sets no url. It returns 1
	 * when insert yields a URI and -1 otherwise, not the row id.
	 */
	public long saveDetailCache(String urlKey, String utps) {
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "htmlcache");
		CACHE_TYPE cacheType = CACHE_TYPE.DETAIL;
		ContentValues values = new ContentValues();
		values.put("url_key", urlKey);
		values.put("utps", utps);
		values.put("type", cacheType.getName());
		values.put("cache_time", System.currentTimeMillis());
		Uri newRow = contentResolver.insert(uri, values);
		return newRow != null ? 1 : -1;
	}

	public long saveListCache(String urlKey, String url, CACHE_TYPE cacheType) {
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "htmlcache");
		// 先删除再插入
		contentResolver.delete(uri, "url_key = ? AND type = ?", new String[] { urlKey, cacheType.getName() });

		ContentValues values = new ContentValues();
		values.put("url_key", urlKey);
		// List rows store an empty utps; only detail lookups compare utps.
		values.put("utps", "");
		values.put("url", url);
		values.put("type", cacheType.getName());
		values.put("cache_time", System.currentTimeMillis());
		Uri newRow = contentResolver.insert(uri, values);
		return newRow != null ? 1 : -1;
	}

}
