/*
 * Turns a server response into a Pair that holds an area table. The "result" member holds a JSON
 * object whose "area" array has a header row of column names at index 0 and an array of data rows
 * at index 1. Each data row becomes one ContentValues keyed by those column names, and the rows
 * are stored under "arealist" with the "ver" string. Both parse entry points end in the same table
 * conversion. The string form also stores an optional "subway" object built by SubwayParser and an
 * optional "valve" switch flag, and it logs parsing failures instead of throwing them.
 */
package com.dortefen.hybrid.oldpublishareaselect;

import android.content.ContentValues;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaParser extends AbstractParser {
    /**
     * Hands the object to parseAreaJson, so a missing "result" key throws JSONException and an
     * empty "area" array yields null.
     */
    @Override
    public BaseType parse(JSONObject jsonObject) throws JSONException {
        return parseAreaJson(jsonObject);
    }

    /**
     * Returns null for empty input. On an exception the catch only logs, so the caller gets
     * whatever Pair was built before the failure, or null if the text itself is not valid JSON.
     */
    @Override
    public Pair parse(String jsonString) throws JSONException {
        LOGGER.d("zhangsan", "  returnstr : " + jsonString);

        Pair procMessage = null;
        if (!StringUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                procMessage = new Pair();

                if((json.has("subway"))) {
                    // getString also returns a nested object as its JSON text, so re-parsing it
                    // below works whether the server sent an object or a string holding one.
                    String subway = json.getString("subway");
                    if(!StringUtils.isEmpty(subway)){
                        JSONObject subwayObject = new JSONObject(subway);
                        procMessage.put("subway", new SubwayParser().parseSubway(subwayObject));
                    }
                }

                if((json.has("valve"))) {
                    String valve = json.getString("valve");
                    procMessage.setSwitchFlag(valve);
                }

                // Unlike subway and valve, result is required here: a missing key throws, which
                // lands in the catch and leaves the Pair without ver or arealist.
                String result = json.getString("result");
                if (!StringUtils.isEmpty(result)) {
                    JSONObject resultJson = new JSONObject(result);
                    List list = new ArrayList();
                    JSONArray dataArray = resultJson.getJSONArray("area");
                    // An empty area array makes the whole call return null, discarding any subway
                    // or valve already put into the Pair.
                    if (dataArray.length() == 0) {
                        return null;
                    }
                    String ver = resultJson.getString("ver");
                    JSONArray titleArray = dataArray.getJSONArray(0);
                    String[] title = new String[titleArray.length()];
                    for (int i = 0; i < titleArray.length(); i++) {
                        title[i] = titleArray.getString(i);
                    }
                    // Example: area = [["id","name"],[["1","A"],["2","B"]]] gives two entries,
                    // {id=1,name=A} and {id=2,name=B}.
                    JSONArray contentArray = dataArray.getJSONArray(1);
                    JSONArray tmpContentArray;
                    ContentValues values;
                    for (int i = 0; i < contentArray.length(); ++i) {
                        values = new ContentValues();
                        tmpContentArray = contentArray.getJSONArray(i);
                        // Each row is read only up to the header's width, so extra trailing cells
                        // are ignored and a row shorter than the header throws JSONException.
                        for (int j = 0; j < titleArray.length(); ++j) {
                            values.put(title[j], tmpContentArray.getString(j));
                        }
                        list.add(values);
                    }
                    LOGGER.d("areaparser", "ContentValues list size = " + list.size());
                    procMessage.put("ver", ver);
                    procMessage.put("arealist", list);
                }
            } catch (Exception e) {
                LOGGER.e("areaparser", "", e);
            }
        }
        return procMessage;
    }

    /**
     * Uses the same table conversion as the string path but has no subway or valve handling and no
     * catch, so JSON errors reach the caller. Returns null when result is empty or area has no
     * entries.
     */
    public Pair parseAreaJson(JSONObject json) throws JSONException {
        String result = json.getString("result");
        if (!StringUtils.isEmpty(result)) {
            JSONObject resultJson = new JSONObject(result);
            Pair procMessage = new Pair();
            List list = new ArrayList();
            JSONArray dataArray = resultJson.getJSONArray("area");
            if (dataArray.length() == 0) {
                return null;
            }
            String ver = resultJson.getString("ver");
            JSONArray titleArray = dataArray.getJSONArray(0);
            String[] title = new String[titleArray.length()];
            for (int i = 0; i < titleArray.length(); i++) {
                title[i] = titleArray.getString(i);
            }
            JSONArray contentArray = dataArray.getJSONArray(1);
            JSONArray tmpContentArray;
            ContentValues values;
            for (int i = 0; i < contentArray.length(); ++i) {
                values = new ContentValues();
                tmpContentArray = contentArray.getJSONArray(i);
                for (int j = 0; j < titleArray.length(); ++j) {
                    values.put(title[j], tmpContentArray.getString(j));
                }
                list.add(values);
            }
            LOGGER.d("areaparser", "ContentValues list size = " + list.size());
            procMessage.put("ver", ver);
            procMessage.put("arealist", list);
            return procMessage;
        }
        return null;
    }
}
