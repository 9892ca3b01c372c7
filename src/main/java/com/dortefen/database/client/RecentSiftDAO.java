/*
 * Reads and writes two content-provider tables through one ContentResolver: sift rows keyed by a
 * numeric key (URIs under sift), and recent filter records grouped by list key and city directory
 * (URIs under recent/sift). saveRecentSift is the main write path. It loads the group with
 * getRecentSifts and matches by content through findSameContent. It then updates the matched row,
 * or inserts a new one, first calling deleteOldestRecent when the group already holds
 * MAX_RECENT_COUNT rows. Readers map cursor columns into beans and close cursors in finally blocks
 * via closeCursor, and many methods log and swallow exceptions, returning 0, null or an empty list
 * instead.
 */
package com.dortefen.database.client;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.RecentSiftBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecentSiftDAO {
	private static final String TAG = "s";
	/**
	 * Set once from the context; every query, insert, update and delete in this class goes through
	 * it to URIs under DatabaseConfig.AuthorityHolder.BASE_URI.
	 */
	private ContentResolver contentResolver;
	/** 最大列表缓存数量 **/
	public static final int MAX_RECENT_COUNT = 50;

	public RecentSiftDAO(Context context) {
		this.contentResolver = context.getContentResolver();
	}

	/**
	 * Counts sift rows by querying every row and reading the cursor size; a null cursor or any
	 * exception gives 0, so a failure looks the same as an empty table.
	 */
	public long getSiftCount() {
		Cursor cursor = null;
		try {
			Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "sift");
			cursor = contentResolver.query(uri, null, null, null, null);
			if (cursor == null)
				return 0;
			return cursor.getCount();

		} catch (Exception e) {
			LOGGER.e(TAG, "getSiftListCount ", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Looks up the sift row whose key column equals key, bound as a string argument, and maps only
	 * the first row into a BrowseBean; returns null when nothing matches or the query throws
	 * before the bean is built.
	 */
	public BrowseBean getSiftByKey(long key) {
		BrowseBean sift = null;
		Cursor cursor = null;
		try {
			Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "sift/key");
			cursor = contentResolver.query(uri, null, "key"
					+ " = ?", new String[] { key + "" }, null);

			if (cursor != null && cursor.moveToFirst()) {
				int columnIndexID = cursor
						.getColumnIndex("id");
				int columnIndexUpdateTime = cursor
						.getColumnIndex("updatetime");
				int columnIndexCateName = cursor
						.getColumnIndex("catename");
				int columnIndexLocalName = cursor
						.getColumnIndex("localname");
				int columnIndexKey = cursor
						.getColumnIndex("key");
				int columnIndexTitle = cursor
						.getColumnIndex("title");
				int columnIndexUrl = cursor
						.getColumnIndex("weburl");
				int columnIndexShowSif = cursor
						.getColumnIndex("showsift");
				int columnIndexMetaAction = cursor
						.getColumnIndex("meta_action");
				int columnIndexCacheData = cursor
						.getColumnIndex("cache_data");

				sift = new BrowseBean();
				sift.setId(cursor.getInt(columnIndexID));
				sift.setUpdatetime(cursor.getString(columnIndexUpdateTime));
				sift.setCategoryName(cursor.getString(columnIndexCateName));
				sift.setLocalname(cursor.getString(columnIndexLocalName));
				sift.setKey(cursor.getLong(columnIndexKey));
				sift.setTitle(cursor.getString(columnIndexTitle));
				sift.setUrl(cursor.getString(columnIndexUrl));
				sift.setShowsift(cursor.getString(columnIndexShowSif));
				sift.setMetaAction(cursor.getString(columnIndexMetaAction));
				sift.setRecentData(cursor.getString(columnIndexCacheData));
			}
		} catch (Exception e) {
			LOGGER.d(TAG, "getSiftByKey ", e);
		} finally {
			closeCursor(cursor);
		}
		return sift;
	}

	/**
	 * Rewrites every sift row with this bean's key through the sift/single URI, stamping a
	 * formatted updatetime and a millisecond systetime from the current time. showsift is not
	 * written here, so a stored value stays. Returns the provider's count of changed rows, or 0 on
	 * any exception.
	 */
	public long updateSift(BrowseBean sift) {
		long i = 0;
		SimpleDateFormat sdf = DatabaseConfig.DATE_FORMAT;
		try {
			ContentValues cv = new ContentValues();
			cv.put("updatetime", sdf.format(new Date()));
			cv.put("systetime", System.currentTimeMillis());
			cv.put("catename", sift.getCategoryName());
			cv.put("localname", sift.getLocalname());
			cv.put("key", sift.getKey());
			cv.put("title", sift.getTitle());
			cv.put("weburl", sift.getUrl());
			cv.put("meta_action", sift.getMetaAction());
			cv.put("cache_data", sift.getRecentData());
			Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI,
					"sift/single");
			i = contentResolver.update(uri, cv, "key"
					+ "= ?", new String[] { sift.getKey() + "" });
		} catch (Exception e) {
			LOGGER.e(TAG, e.getMessage(), e);
			i = 0;
		}
		return i;
	}

	/**
	 * Adds a new sift row with the same fields as updateSift plus showsift; exceptions are logged
	 * and not rethrown.
	 */
	public long insertSift(BrowseBean sift) {
		long i = 0;
		SimpleDateFormat sdf = DatabaseConfig.DATE_FORMAT;
		try {
			ContentValues cv = new ContentValues();
			cv.put("updatetime", sdf.format(new Date()));
			cv.put("systetime", System.currentTimeMillis());
			cv.put("catename", sift.getCategoryName());
			cv.put("localname", sift.getLocalname());
			cv.put("key", sift.getKey());
			cv.put("title", sift.getTitle());
			cv.put("weburl", sift.getUrl());
			cv.put("showsift", sift.getShowsift());
			cv.put("meta_action", sift.getMetaAction());
			cv.put("cache_data", sift.getRecentData());
			Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "sift");
			contentResolver.insert(uri, cv);
		} catch (Exception e) {
			LOGGER.e(TAG, e.getMessage(), e);
		}
		return i;
	}

	/**
	 * Passing no selection deletes every sift row.
	 */
	public long clearSift() {
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "sift");
		contentResolver.delete(uri, null, null);
		return 0;
	}

	/**
	 * Saves in chronological mode, so a record with new content is inserted, evicting the group's
	 * oldest row when the group is full.
	 */
	public long saveRecentSift(RecentSiftBean recentSift) {
		return saveRecentSift(recentSift, true);
	}

	/**
	 * 储存最近列表
	 * 
	 * @param recentSift
	 * @param chronological
	 */
	public long saveRecentSift(RecentSiftBean recentSift, boolean chronological) {
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recent/sift");

		// Loads the current group for this list key and city, newest first; both the duplicate
		// check and the size check below use this snapshot.
		List<RecentSiftBean> list = getRecentSifts(recentSift.getListKey(),
				recentSift.getCityDir());
		long i = 0;
		RecentSiftBean sifted = findSameContent(list, recentSift);
		// A match updates that row in place by its id, so saving the same content again refreshes
		// it instead of adding a duplicate. updatetime changes only when the bean carries a
		// positive time; otherwise the row keeps its place in the newest-first order.
		if (sifted != null) {
			// 存在相同的值，更新对应的id
			ContentValues cv = new ContentValues();
			cv.put("title", recentSift.getTitle());
			cv.put("content", recentSift.getContent());
			cv.put("url", recentSift.getUrl());
			if (recentSift.getUpdateTime() > 0) {
				cv.put("updatetime",
						recentSift.getUpdateTime());
			}
			cv.put("params", recentSift.getParams());
			cv.put("filter_params",
					recentSift.getFilterParams());
			cv.put("sub_params", recentSift.getSubParams());
			cv.put("city_dir", recentSift.getCityDir());
			cv.put("cate_name", recentSift.getCateName());
			cv.put("cateid", recentSift.getCateID());
			cv.put("meta_action", recentSift.getMetaAction());
			cv.put("details_json", recentSift.getDetailsJson());
			cv.put("is_updated", recentSift.isUpdate());
			cv.put("is_new_filter", "1");// 更新为有新的
			// i becomes the number of rows the provider reports as updated.
			i = contentResolver.update(uri, cv, "id" + " = ?", new String[]{sifted.getId()+""});
		} else if (chronological
				&& (list.size() < MAX_RECENT_COUNT || deleteOldestRecent(
						recentSift.getListKey(), recentSift.getCityDir()) >= 1)) {
			// 不存在相同的枚举且未到最大枚举个数

			// 未到设定的个数
			// 储存到数据库
			ContentValues contentValue = new ContentValues();
			contentValue.put("listkey",
					recentSift.getListKey());
			contentValue.put("title", recentSift.getTitle());
			contentValue.put("content", recentSift.getContent());
			contentValue.put("url", recentSift.getUrl());
			// New rows take the current time rather than the bean's updateTime, which puts them
			// first in the updatetime DESC order the readers use.
			contentValue.put("updatetime", System.currentTimeMillis());
			contentValue.put("params", recentSift.getParams());
			contentValue.put("filter_params",
					recentSift.getFilterParams());
			contentValue.put("sub_params",
					recentSift.getSubParams());
			contentValue.put("city_dir",
					recentSift.getCityDir());
			contentValue.put("cate_name",
					recentSift.getCateName());
			contentValue.put("cateid", recentSift.getCateID());
			contentValue.put("meta_action",
					recentSift.getMetaAction());
			contentValue.put("details_json",
					recentSift.getDetailsJson());
			contentValue.put("is_updated",
					recentSift.isUpdate());
			// The bean's full path is stored in the sync column; both readers map sync back into
			// fullPath.
			contentValue.put("sync", recentSift.getFullPath());
			contentValue.put("is_new_filter", "1");// 更新为有新的
			contentResolver.insert(uri, contentValue);
			// The Uri returned by insert is not checked; reaching this line counts as one saved
			// row.
			i = 1;
		}
		return i;
	}

	/**
	 * 获取所有的最近列表
	 * 
	 * @param listKey
	 * @param cityDir
	 * @return
	 */
	public List<RecentSiftBean> getRecentSifts(String listKey, String cityDir) {
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recent/sift");
		List<RecentSiftBean> recents = new ArrayList<RecentSiftBean>();
		Cursor cursor = null;
		try {
			String selection = "listkey" + " = ? and "
					+ "city_dir" + " = ? ";
			String[] selectionArgs = new String[] { listKey, cityDir };
			String sortOrder = "updatetime" + " DESC";
			// Matches listkey and city_dir exactly and sorts newest first, so findSameContent,
			// which returns the first hit in list order, yields the most recent match.
			cursor = contentResolver.query(uri, null, selection, selectionArgs,
					sortOrder);
			if (cursor != null && cursor.moveToFirst()) {

				// Column indexes are looked up once; the loop then reads count rows, advancing the
				// cursor after each.
				int count = cursor.getCount();
				int columnIndexId = cursor
						.getColumnIndex("id");
				int columnIndexList_key = cursor
						.getColumnIndex("listkey");
				int columnIndexTitle = cursor
						.getColumnIndex("title");
				int columnIndexCont = cursor
						.getColumnIndex("content");
				int columnIndexUrl = cursor
						.getColumnIndex("url");
				int columnIndexUpdateTime = cursor
						.getColumnIndex("updatetime");
				int columnIndexParams = cursor
						.getColumnIndex("params");
				int columnIndexFilterParams = cursor
						.getColumnIndex("filter_params");
				int columnIndexSubParams = cursor
						.getColumnIndex("sub_params");
				int columnIndexCityDir = cursor
						.getColumnIndex("city_dir");
				int columnIndexCateName = cursor
						.getColumnIndex("cate_name");
				int columnIndexCateID = cursor
						.getColumnIndex("cateid");
				int columnIndexMetaAction = cursor
						.getColumnIndex("meta_action");
				int columnIndexDetailsJson = cursor
						.getColumnIndex("details_json");
				int columnIndexIsUpdated = cursor
						.getColumnIndex("is_updated");
				int columnIndexFullPath = cursor
						.getColumnIndex("sync");
				for (int i = 0; i < count; i++) {
					RecentSiftBean bean = new RecentSiftBean();
					bean.setId(cursor.getInt(columnIndexId));
					bean.setListKey(cursor.getString(columnIndexList_key));
					bean.setTitle(cursor.getString(columnIndexTitle));
					bean.setContent(cursor.getString(columnIndexCont));
					bean.setUrl(cursor.getString(columnIndexUrl));
					bean.setUpdateTime(cursor.getLong(columnIndexUpdateTime));
					bean.setParams(cursor.getString(columnIndexParams));
					bean.setFilterParams(cursor
							.getString(columnIndexFilterParams));
					bean.setSubParams(cursor.getString(columnIndexSubParams));
					bean.setCateName(cursor.getString(columnIndexCateName));
					bean.setCateID(cursor.getString(columnIndexCateID));
					bean.setCityDir(cursor.getString(columnIndexCityDir));
					bean.setMetaAction(cursor.getString(columnIndexMetaAction));
					bean.setDetailsJson(cursor
							.getString(columnIndexDetailsJson));
					bean.setUpdate(cursor.getInt(columnIndexIsUpdated));
					bean.setFullPath(cursor.getString(columnIndexFullPath));
					recents.add(bean);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LOGGER.e(TAG, "getFootList()", e);
		} finally {
			closeCursor(cursor);
		}
		// Never null: an empty list comes back when no rows match or the query throws.
		return recents;
	}

	/**
	 * 获取指定内容是否属于最近列表中
	 * 
	 * @param list
	 * @param recentSift
	 * @return
	 */
	private RecentSiftBean findSameContent(List<RecentSiftBean> list,
			RecentSiftBean recentSift) {
		// Returns the first entry matching any of three rules, checked per entry in this order.
		// The rules are equal content, stored content equal to the new content after dropping a
		// leading 全, or new content equal to the stored content after dropping a leading 全.
		// Example: stored 全ABC matches new ABC, and stored ABC matches new 全ABC. Null new content
		// never matches, since equals(null) is false and the third check needs it non-null.
		for (RecentSiftBean out : list) {
			if (out.getContent() != null
					&& out.getContent().equals(recentSift.getContent())) {
				// 存在相同的值，更新对应的id
				return out;
			}
			String content = out.getContent();
			if (content != null && content.startsWith("全")
					&& content.substring(1).equals(recentSift.getContent())) {
				return out;
			}
			String newContent = recentSift.getContent();
			if (newContent != null && newContent.startsWith("全")
					&& newContent.substring(1).equals(out.getContent())) {
				return out;
			}
		}
		return null;
	}

	/**
	 * Deletes the rows of one list key and city whose updatetime equals the group's minimum, found
	 * by a subquery on the recent_sift table. Rows sharing that minimum are all removed, and the
	 * result is the provider's deleted-row count. The arguments repeat because the outer filter
	 * binds cityDir then list_key, and the subquery binds list_key then cityDir, matching the
	 * placeholder order.
	 */
	public long deleteOldestRecent(String list_key, String cityDir) {
		long removed = 0;
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recent/sift");
		// 删除该城市该列表下更新时间最早的记录
		removed = contentResolver.delete(uri, "city_dir = ? AND listkey = ? AND updatetime= (select min(updatetime) from ( select * from recent_sift WHERE listkey = ? AND city_dir = ?))", new String[]{cityDir, list_key, list_key, cityDir});
		return removed;
	}

	/**
	 * Reads recent records across all list keys, newest first, limited to one city unless cityDir
	 * is null or empty. top caps the number of beans: 0 means no cap, and a negative value throws
	 * before any query. Example: top 5 with 3 matching rows gives 3 beans, and top 0 with 3 rows
	 * also gives 3.
	 */
	public ArrayList<RecentSiftBean> getRecentSiftsLimit(int top, String cityDir) {
		if (top < 0) {
			throw new IllegalArgumentException(
					"recentCount should no less than 0");
		}
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recent/sift");
		ArrayList<RecentSiftBean> recents = new ArrayList<RecentSiftBean>();
		Cursor cursor = null;
		try {
			// 按更新时间的倒序查找历史记录
			String sortOrder = "updatetime" + " DESC";
			if (TextUtils.isEmpty(cityDir)) {
				cursor = contentResolver.query(uri, null, null, null, sortOrder);
			} else {
				cursor = contentResolver.query(uri, null, "city_dir"
						+ " = ?", new String[] { cityDir }, sortOrder);
			}
			if (cursor != null && cursor.moveToFirst()) {
				int count = top == 0 ? cursor.getCount() : Math.min(top,
						cursor.getCount());
				// 获得表头信息的索引
				int columnIndexId = cursor
						.getColumnIndex("id");
				int columnIndexList_key = cursor
						.getColumnIndex("listkey");
				int columnIndexTitle = cursor
						.getColumnIndex("title");
				int columnIndexCont = cursor
						.getColumnIndex("content");
				int columnIndexUrl = cursor
						.getColumnIndex("url");
				int columnIndexUpdateTime = cursor
						.getColumnIndex("updatetime");
				int columnIndexParams = cursor
						.getColumnIndex("params");
				int columnIndexFilterParams = cursor
						.getColumnIndex("filter_params");
				int columnIndexSubParams = cursor
						.getColumnIndex("sub_params");
				int columnIndexCityDir = cursor
						.getColumnIndex("city_dir");
				int columnIndexCateName = cursor
						.getColumnIndex("cate_name");
				int columnIndexCateID = cursor
						.getColumnIndex("cateid");
				int columnIndexMetaAction = cursor
						.getColumnIndex("meta_action");
				int columnIndexDetailsJson = cursor
						.getColumnIndex("details_json");
				int columnIndexIsUpdated = cursor
						.getColumnIndex("is_updated");
				int columnIndexFullPath = cursor
						.getColumnIndex("sync");
				for (int i = 0; i < count; i++) {
					RecentSiftBean bean = new RecentSiftBean();
					bean.setId(cursor.getInt(columnIndexId));
					bean.setListKey(cursor.getString(columnIndexList_key));
					bean.setTitle(cursor.getString(columnIndexTitle));
					bean.setContent(cursor.getString(columnIndexCont));
					bean.setUrl(cursor.getString(columnIndexUrl));
					bean.setUpdateTime(cursor.getLong(columnIndexUpdateTime));
					bean.setParams(cursor.getString(columnIndexParams));
					bean.setFilterParams(cursor
							.getString(columnIndexFilterParams));
					bean.setSubParams(cursor.getString(columnIndexSubParams));
					bean.setCateName(cursor.getString(columnIndexCateName));
					bean.setCateID(cursor.getString(columnIndexCateID));
					bean.setCityDir(cursor.getString(columnIndexCityDir));
					bean.setMetaAction(cursor.getString(columnIndexMetaAction));
					bean.setDetailsJson(cursor
							.getString(columnIndexDetailsJson));
					bean.setUpdate(cursor.getInt(columnIndexIsUpdated));
					bean.setFullPath(cursor.getString(columnIndexFullPath));
					recents.add(bean);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LOGGER.e(TAG, "getFootList()", e);
		} finally {
			closeCursor(cursor);
		}
		return recents;
	}

	/**
	 * Deletes recent records by id in one IN clause. The values are longs, so only numbers enter
	 * the SQL text; null or empty input does nothing, and a failing delete is logged at debug
	 * level.
	 */
	public long deleteRecentByIds(long... idset) {
		if (idset == null || idset.length == 0){
			return 0;
		}
		try {
			StringBuffer ids = new StringBuffer();
			for(int i=0;i<idset.length;i++){
				ids.append(idset[i]+",");
			}
			String args = null;
			if(ids.length()!=0){
				// Cuts the trailing comma. Example: ids 4 and 7 build 4,7, which becomes 4,7 and
				// the clause id in (4,7).
				args = ids.toString().substring(0, ids.length()-1);
			}
			Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recent/sift");
			contentResolver.delete(uri, "id"+" in ("+args+")", null);
		} catch (Exception e) {
			LOGGER.d(TAG, e.getMessage());
		}
		return 0;
	}

	/**
	 * Deletes every recent record for all lists and cities and returns the provider's deleted
	 * count.
	 */
	public long clearRecentSifts() {
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recent/sift");
		return contentResolver.delete(uri, null, null);
	}
	/**
	 * 获取标记为新的近期筛选记录数量
	 * @return
	 */
	public int getNewRecentSiftCount(){
		// Counts recent records whose is_new_filter is 1 across every list and city. Both save
		// paths in saveRecentSift set that flag, and no method here sets it to another value.
		// Returns 0 on a null cursor or an exception.
		Cursor cursor = null;
		int newCateCount = 0;
		try {
			Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recent/sift");
			cursor = contentResolver.query(uri, null, "is_new_filter" + " = ? ", new String[]{"1"}, null);
			if(cursor != null) {
				newCateCount = cursor.getCount();
			}
		} catch (Exception e) {
			LOGGER.e("acme", "getNewRecentSiftCount()", e);
		} finally {
			closeCursor(cursor);
		}
		return newCateCount;
	}
	/**
	 * 是否存在标记为新的近期筛选记录
	 * @return
	 */
	public boolean hasNewRecentSift() {
		boolean hasNew = getNewRecentSiftCount() > 0;
		return hasNew;
	}

	/**
	 * Deletes one list key's records in every city, unlike deleteOldestRecent, which also filters
	 * by city.
	 */
	public long deleteRecentByListKey(String listKey){
		long removed = 0;
		Uri uri = Uri
				.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "recent/sift");
		removed = contentResolver.delete(uri, "listkey" + " = ?",
				new String[]{listKey});
		return removed;
	}

	/**
	 * Skips null or already closed cursors and logs any Throwable from close, so cleanup in a
	 * finally block never throws.
	 */
	private void closeCursor(Cursor c) {
		if (c != null && !c.isClosed()) {
			try {
				c.close();
			} catch (Throwable e) {
				LOGGER.d(TAG, "close cursor", e);
			}
		}
	}

	/** Removes the filter records whose keys are listed ("1,2,3"). */
	public long deleteFilterHistory(String keys) {
		// An empty id array ends the call with 0 before any provider access.
		long[] ids = BrowseRecordDao.parseKeys(keys);
		if (ids.length == 0) {
			return 0;
		}
		// Builds one placeholder per id and binds each value as an argument. Example: ids 1, 2, 3
		// give key in (?,?,?) with arguments 1, 2 and 3. This targets sift rows by their key
		// column through the sift/batch URI, not recent records.
		StringBuilder in = new StringBuilder();
		String[] args = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			in.append(i == 0 ? "?" : ",?");
			args[i] = String.valueOf(ids[i]);
		}
		Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "sift/batch");
		return contentResolver.delete(uri, "key in (" + in + ")", args);
	}
}
