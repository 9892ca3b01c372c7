/*
 * Static entry points that turn a JSON string into a BaseType through an AbstractParser and report
 * failures as CommParseException. consume checks the first non-blank character to choose between
 * the header-and-rows array layout and an object envelope with a single key. consume2 skips that
 * choice and gives the whole string to parse_2.
 */
package com.dortefen.commons.network.parser;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.exception.CommParseException;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSONUtil
 * 
 * 
 */
public class JSONUtils {
	/**
	 * The fixed message consume2 throws in place of the parser's own error text.
	 */
	public static final String DATA_EXCEPTION = "数据错误，请反馈一下吧";

	
	public static BaseType consume2(AbstractParser<? extends BaseType> dataParser, String jsonData) throws CommParseException{
        try {
            return dataParser.parse_2(jsonData);
        } catch (JSONException e) {
            // The original exception is only logged, so the caller sees just the fixed message.
            LOGGER.d("JSONUtils", "", e);
            throw new CommParseException(DATA_EXCEPTION);
        }
    }
	/**
	 * 解析json数据
	 */
	public static BaseType consume(AbstractParser<? extends BaseType> dataParser, String jsonData) throws CommParseException{
		JSONTokener tokener = new JSONTokener(jsonData);
		char firstChar;
		try {
			// nextClean skips whitespace and returns 0 at the end of input, so an empty string
			// goes to the object path, where new JSONObject fails and is reported as
			// CommParseException.
			firstChar = tokener.nextClean();
		} catch (JSONException e) {
			throw new CommParseException("Error parsing JSON response: " + e.getMessage());
		}
		
		// Only a leading '[' chooses the array layout, and any other start, valid or not, is left
		// for the object parser to accept or reject.
		if (firstChar == '['){
			return parseArrayJsonData(dataParser, jsonData);
		} else {
			return parseStdJsonData(dataParser, jsonData);
		}
	}
	
	private static BaseType parseStdJsonData(AbstractParser<? extends BaseType> dataParser, String jsonData) throws CommParseException{
		try {
			JSONObject data = new JSONObject(jsonData);
			@SuppressWarnings("unchecked")
            Iterator<String> keysItr = data.keys();

			// Only the first key returned by the iterator is examined and the rest are ignored.
			// {"error":"bad"} throws CommParseException("bad").
			if (keysItr.hasNext()){
				String key = keysItr.next();
				if (key.equals("error")) {
					throw new CommParseException(data.getString(key));
				} else {
					Object subObj = data.get(key);
					// 对象层子级分为两种
					if (subObj instanceof JSONArray) {
						return dataParser.parse((JSONArray) subObj);
					} else {
						// getJSONObject throws for a string or number child, which ends as a
						// CommParseException.
						return dataParser.parse(data.getJSONObject(key));
					}
				}
			}
		} catch (JSONException e) {
			throw new CommParseException("Error parsing JSON response: " + e.getMessage());
		}
		
		
		// Reached only when the object has no keys, as with "{}".
		throw new CommParseException("Error parsing JSON response, object had no single child key.");
	}
	
	private static BaseType parseArrayJsonData(AbstractParser<? extends BaseType> dataParser, String jsonData) throws CommParseException{
		try {
			JSONArray data = new JSONArray(jsonData);
			// A GroupParser gets the whole top-level pair and builds one item per row. Other
			// parsers get the header and only the first row, so [["id"],[[7],[8]]] becomes
			// parseArray(["id"],[7]) and the row [8] is ignored.
			if (dataParser instanceof GroupParser){
				return dataParser.parseGroupArray(data);
			} else {
				JSONArray nameArray = data.getJSONArray(0);
				JSONArray valueArray = data.getJSONArray(1);
				
	            // An empty row list is an error here, whereas GroupParser returns an empty group
	            // for it.
	            if (valueArray.length() < 1) {
	                throw new CommParseException("valueArray's dataArray's length is 0, can't parse to a BaseType.");
	            } else {
	                return dataParser.parseArray(nameArray, valueArray.getJSONArray(0));
	            }
			}
			
		} catch (JSONException e) {
			throw new CommParseException("Error parsing JSON response: " + e.getMessage());
		}
		
	}
}
