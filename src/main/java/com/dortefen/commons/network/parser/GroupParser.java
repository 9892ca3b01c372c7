/*
 * Builds a Group of items by passing each element to mSubParser, and supports three JSON layouts.
 * The first is an object whose "type" key sets the group type and whose other keys each hold an
 * array that is appended to the group. The second is a plain array of objects or nested arrays.
 * The third is a two-element array of a shared header array and a list of row arrays.
 * parseKeyArrays reads only the type and adds no items.
 */
package com.dortefen.commons.network.parser;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.entity.Group;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析返回的Json数据生成Group<br>
 * 
 */
public class GroupParser extends AbstractParser<Group>{
    /**
	 * 内嵌在Group中的JavaBean小类
	 */
    private AbstractParser<? extends BaseType> mSubParser;

    public GroupParser(AbstractParser<? extends BaseType> subParser) {
        mSubParser = subParser;
    }

    @Override
    public Group<BaseType> parse(JSONObject jsonObject) throws JSONException {
        Group<BaseType> group = new Group<BaseType>();
        @SuppressWarnings("unchecked")
        Iterator<String> keysItr = jsonObject.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            if (key.equals("type")) {
                group.setType(jsonObject.getString(key));
            } else {
                Object subObj = jsonObject.get(key);
                if (subObj instanceof JSONArray) {
                    parse(group, (JSONArray)subObj);
                } else {
                    throw new JSONException("Could not parse data.");
                }
            }
        }

        return group;
    }

    /**
     * Keys other than "type" are ignored, so the returned group is always empty of items.
     */
    public Group<BaseType> parseKeyArrays(JSONObject jsonObject) throws JSONException {
        Group<BaseType> group = new Group<BaseType>();
        @SuppressWarnings("unchecked")
        Iterator<String> keysItr = jsonObject.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            if (key.equals("type")) {
                group.setType(jsonObject.getString(key));
            }
        }

        return group;
    }

    @Override
    public Group parse(JSONArray nameArray) throws JSONException {
        Group group = new Group<BaseType>();
        parse(group, nameArray);
        return group;
    }

    /**
     * Each element that is a nested array goes to the sub-parser's array overload, and its result
     * is added as a single item. Every other element is cast to JSONObject and parsed as one item.
     */
    private void parse(Group group, JSONArray nameArray) throws JSONException {
        for (int i = 0, count = nameArray.length(); i < count; i++) {
            Object subObj = nameArray.get(i);
            if (subObj instanceof JSONArray) {
                group.add(mSubParser.parse((JSONArray)subObj));
            } else {
                group.add(mSubParser.parse((JSONObject)subObj));
            }
        }
    }


    @Override
    public Group parseGroupArray(JSONArray jsonArray) throws JSONException {

        Group group = new Group<BaseType>();
        parseArray(group, jsonArray);
        return group;
    }

    /**
     * Expects index 0 to hold the column names and index 1 the rows. For
     * [["id","name"],[[1,"a"],[2,"b"]]] it adds two items, built from
     * parseArray(["id","name"],[1,"a"]) and parseArray(["id","name"],[2,"b"]). An empty row list
     * yields an empty group, and a missing index throws JSONException.
     */
    private void parseArray(Group group, JSONArray nameArray) throws JSONException {
        JSONArray annotationArray = nameArray.getJSONArray(0);
        JSONArray valueArray = nameArray.getJSONArray(1);

        for (int i = 0; i < valueArray.length(); i++) {
            JSONArray dataArray = valueArray.getJSONArray(i);

            group.add(mSubParser.parseArray(annotationArray, dataArray));
        }
    }
}
