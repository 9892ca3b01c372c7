package com.dortefen.database.room.suggest;

import com.dortefen.database.client.model.KeyCountItem;

import java.util.List;

/** Search suggestions of the data database (table suggest), most used first; see SuggestDaoImpl. */
public interface SuggestDao {
    List<KeyCountItem> querySuggestsByIdAndPinyin(String id, String pinyin);

    List<KeyCountItem> querySuggestsByPinyin(String pinyin);

    List<KeyCountItem> querySuggestsByIdAndKey(String id, String key);

    List<KeyCountItem> querySuggestsByKey(String key);
}
