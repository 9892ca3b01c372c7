/*
 * Stores publish drafts through the content provider, keyed by first-level category id (cateid),
 * reading rows into PublishDraftBean objects and writing them back through ContentValues. The time
 * column round-trips through DatabaseConfig.DATE_TIME_FORMAT: it is formatted on save and update
 * and parsed on read. saveDraft is the replace path, deleting drafts for the given category ids
 * and inserting the new one in a single applyBatch call. updateDraft only rewrites rows that
 * already carry the draft's cateid.
 */
package com.dortefen.database.client;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.PublishDraftBean;

import java.util.ArrayList;

/**
 * 发布信息草稿
 */
public class DraftDao {

	/**
	 * Taken from the context once in the constructor and used by every operation below.
	 */
	private ContentResolver resolver;

	public DraftDao(Context context) {
		resolver = context.getContentResolver();
	}
	
	/**
	 * 获得所有草稿
	 *
	 * @return 草稿列表，出错时为null
	 */
	public ArrayList<PublishDraftBean> getAllDrafts() {
		// Returns every draft ordered by time, oldest first, or an empty list when there are none.
		// Returns null when the query or any row fails, including a time value the shared format
		// cannot parse, so callers must tell null apart from empty.
		Uri uri = Uri.withAppendedPath(
				DatabaseConfig.AuthorityHolder.BASE_URI,
				"draft");
		ArrayList<PublishDraftBean> list = new ArrayList<PublishDraftBean>();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, null, null, null, "time ASC");
			if (cursor != null && cursor.moveToFirst()) {
				int idIndex = cursor.getColumnIndex("id");
				int cateIDIndex = cursor
						.getColumnIndex("cateid");
				int timeIndex = cursor
						.getColumnIndex("time");
				int dataIndex = cursor
						.getColumnIndex("data");
				int albumImageIndex = cursor.getColumnIndex("albumimage");
				int cameraImageIndex = cursor.getColumnIndex("cameraimage");	
				int cameraDirIndex = cursor.getColumnIndex("cameradir");
				int networkImageIndex = cursor.getColumnIndex("networkimage");	
				int voiceIndex = cursor.getColumnIndex("voice");
				PublishDraftBean draft;

				// A do/while is used because moveToFirst already placed the cursor on the first
				// row; moveToNext returning false after the last row ends the loop.
				do {
					draft = new PublishDraftBean();
					draft.setId(cursor.getInt(idIndex));
					draft.setCateid(cursor.getString(cateIDIndex));
					// Time is stored as text in DatabaseConfig.DATE_TIME_FORMAT, and saveDraft and
					// updateDraft write it in the same format, so reading and writing must change
					// together.
					draft.setTime(DatabaseConfig.DATE_TIME_FORMAT.parse(cursor
							.getString(timeIndex)));
					draft.setData(cursor.getString(dataIndex));
					draft.setAlbumImage(cursor.getString(albumImageIndex));
					draft.setCameraImage(cursor.getString(cameraImageIndex));
					draft.setCameraDir(cursor.getString(cameraDirIndex));
					draft.setNetworkImage(cursor.getString(networkImageIndex));
					draft.setVoice(cursor.getString(voiceIndex));
					list.add(draft);
				} while (cursor.moveToNext());
			} 
			else {
				return list;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 根据一级分类ID获得草稿
	 *
	 * @param cateId 一级分类ID
	 * @return 草稿，没有或出错时为null
	 */
	public PublishDraftBean getDraftByCateId(String cateId) {
		// Reads only the first row matching cateId at draft/cateid. A null result covers no match,
		// a failed query and a time value that cannot be parsed.
		Uri uri = Uri.withAppendedPath(
				DatabaseConfig.AuthorityHolder.BASE_URI,
				"draft/cateid");
		Cursor cursor = null;
		PublishDraftBean draft;
		try {
			cursor = resolver.query(uri, null,
					"cateid=?", new String[] { cateId },
					null);
			if (cursor != null && cursor.moveToFirst()) {
				int idIndex = cursor.getColumnIndex("id");
				int cateIDIndex = cursor
						.getColumnIndex("cateid");
				int timeIndex = cursor
						.getColumnIndex("time");
				int dataIndex = cursor
						.getColumnIndex("data");
				int albumImageIndex = cursor.getColumnIndex("albumimage");
				int cameraImageIndex = cursor.getColumnIndex("cameraimage");	
				int cameraDirIndex = cursor.getColumnIndex("cameradir");
				int networkImageIndex = cursor.getColumnIndex("networkimage");	
				int voiceIndex = cursor.getColumnIndex("voice");

				draft = new PublishDraftBean();
				draft.setId(cursor.getInt(idIndex));
				draft.setCateid(cursor.getString(cateIDIndex));
				draft.setTime(DatabaseConfig.DATE_TIME_FORMAT.parse(cursor
						.getString(timeIndex)));
				draft.setData(cursor.getString(dataIndex));
				draft.setAlbumImage(cursor.getString(albumImageIndex));
				draft.setCameraImage(cursor.getString(cameraImageIndex));
				draft.setCameraDir(cursor.getString(cameraDirIndex));
				draft.setNetworkImage(cursor.getString(networkImageIndex));
				draft.setVoice(cursor.getString(voiceIndex));
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return draft;
	}

	/**
	 * 删除草稿
	 *
	 * @param cateId 一级分类id
	 * @return Boolean 成功/失败
	 */
	public boolean deleteDraftByCateId(String cateId) {
		// Returns true only when the provider reports at least one deleted row; zero rows or an
		// exception give false, and the exception is logged.
		try {
			Uri uri = Uri.withAppendedPath(
					DatabaseConfig.AuthorityHolder.BASE_URI,
					"draft/cateid");
			if (resolver.delete(uri, "cateid=?",
					new String[] { cateId }) > 0) {
				return true;
			}
		} catch (Exception e) {
			LOGGER.e("DraftDAO", "getDialList", e);
		}
		return false;
	}

	/**
	 * 保存草稿,
	 *
	 * @param draft  待保存信息
	 * @param cateIdsPara  一级分类Id列表
	 * @return boolean 成功/失败
	 */
	public boolean saveDraft(PublishDraftBean draft,String... cateIdsPara) {
		// Queues one delete per listed category id, then the insert, and runs them with one
		// applyBatch on the provider authority. Operations run in list order, so passing the
		// draft's own cateid clears its old row before the new one goes in. With no ids the batch
		// holds only the insert, and any batch failure gives false.
		Uri uri = Uri.withAppendedPath(
				DatabaseConfig.AuthorityHolder.BASE_URI,
				"draft");
		Uri deleteUri = Uri.withAppendedPath(
				DatabaseConfig.AuthorityHolder.BASE_URI,
				"draft/cateid");
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		if (cateIdsPara != null && cateIdsPara.length > 0) {
			for (String s : cateIdsPara) {
				ContentProviderOperation delete = ContentProviderOperation
						.newDelete(deleteUri)
						.withSelection("cateid=?",
								new String[] { s }).build();
				ops.add(delete);
			}
		}
		ContentValues values = new ContentValues();
		values.put("cateid", draft.getCateid());
		// Formatted with the same shared format that getAllDrafts and getDraftByCateId use to
		// parse the column back.
		values.put("time",
				DatabaseConfig.DATE_TIME_FORMAT.format(draft.getTime()));
		values.put("data", draft.getData());
		values.put("albumimage",draft.getAlbumImage());
        values.put("cameraimage",draft.getCameraImage());
        values.put("cameradir",draft.getCameraDir());
        values.put("networkimage",draft.getNetworkImage());
		values.put("voice",draft.getVoice());
		ContentProviderOperation insert = ContentProviderOperation.newInsert(
				uri).withValues(values).build();
		ops.add(insert);
		try {
			resolver.applyBatch(DatabaseConfig.AuthorityHolder.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 更新草稿,
	 *
	 * @param draft  待更新信息
	 * @return boolean 成功/失败
	 */
	public boolean updateDraft(PublishDraftBean draft) {
		// Rewrites every stored column of the rows whose cateid equals the draft's and returns
		// false when none match. It never inserts, so a draft with no stored row has to go through
		// saveDraft, and resolver exceptions are not caught here.
		Uri uri = Uri.withAppendedPath(
				DatabaseConfig.AuthorityHolder.BASE_URI,
				"draft/cateid");
		ContentValues values = new ContentValues();
		values.put("cateid", draft.getCateid());
		values.put("time",
				DatabaseConfig.DATE_TIME_FORMAT.format(draft.getTime()));
		values.put("data", draft.getData());
		values.put("albumimage", draft.getAlbumImage());
		values.put("cameraimage",draft.getCameraImage());
		values.put("cameradir",draft.getCameraDir());
		values.put("networkimage",draft.getNetworkImage());
		values.put("voice", draft.getVoice());
		int rows = resolver.update(uri, values,"cateid=?",
				                new String[] { draft.getCateid() });
		if (rows > 0) {
			return true;
		} else {
			return false;
		}
	}

}
