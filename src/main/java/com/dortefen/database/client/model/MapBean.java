package com.dortefen.database.client.model;

import com.dortefen.commons.entity.BaseType;

import java.util.HashMap;

/** One row of a server table as column name to value (e.g. a city: id, name, pinyin, hot...). */
public class MapBean extends HashMap<String, String> implements BaseType {
}
