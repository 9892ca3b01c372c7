/*
 * Looks up suggestion items for typed input from the Room suggest DAO, choosing a pinyin or
 * plain-key query and optionally narrowing by category.
 */
package com.dortefen.database.client;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.database.client.model.KeyCountItem;
import com.dortefen.database.room.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class SuggestDAO {

    private static final String TAG = "u";

    public SuggestDAO(Context context) {
	}

	/**
	 * 功能描述：根据索引key查询数据表
     *
	 * @param key
	 * @param cateId
     * @return
	 */
	public ArrayList<KeyCountItem> getSuggestions(String key, String cateId) {
        // Chooses among four DAO queries: StringUtils.isSpell picks the pinyin variants, and a
        // non-empty cateId picks the ones that also take the category id. The result is never
        // null; a missing DAO, null rows or an exception leave it empty.
        LOGGER.d(TAG, "cateId = " + cateId);
		// Start time for the elapsed milliseconds logged just before returning.
		long time1 = System.currentTimeMillis();
		ArrayList<KeyCountItem> list = new ArrayList<KeyCountItem>();
		try {
			boolean isSpell = StringUtils.isSpell(key);
			List<KeyCountItem> inputs = null;
			if(isSpell){
				if (!TextUtils.isEmpty(cateId)) {
					// getSuggestDao is fetched again for each use, so each call sits behind its
					// own null check.
					if (DatabaseManager.getInstance().getSuggestDao() != null) {
						inputs = DatabaseManager.getInstance().getSuggestDao().querySuggestsByIdAndPinyin(cateId, key);
					}
				} else if (DatabaseManager.getInstance().getSuggestDao() != null) {
					inputs = DatabaseManager.getInstance().getSuggestDao().querySuggestsByPinyin(key);
				}
				if (inputs != null) {
					list.addAll(inputs);
				}
			}else{
				if(!TextUtils.isEmpty(cateId)){
					if (DatabaseManager.getInstance().getSuggestDao() != null) {
						inputs = DatabaseManager.getInstance().getSuggestDao().querySuggestsByIdAndKey(cateId, key);
					}
				} else if (DatabaseManager.getInstance().getSuggestDao() != null) {
					inputs = DatabaseManager.getInstance().getSuggestDao().querySuggestsByKey(key);
				}
				if (inputs != null){
					list.addAll(inputs);
				}
			}
		} catch (Exception e) {
			LOGGER.e(TAG, "getSuggestByKey ", e);
		}
		long time2 = System.currentTimeMillis();
		LOGGER.d(TAG, "getSuggestByKey = " + (time2-time1) + "ms");
		return list;
	}

}
