/*
 * Renders an Intent log item as text: parse(IntentLogItem) takes a pooled WString and fills it
 * with a bracketed block from parse(Intent), which writes one tab-indented "key : value" line per
 * Intent property. Flag bits become names through a table of Intent's FLAG_ constants built once
 * by reflection.
 */
package com.dortefen.commons.wlog.parsers;

import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.commons.wlog.atom.IntentLogItem;
import com.dortefen.commons.wlog.atom.WString;
import com.dortefen.commons.wlog.atom.WStringPool;
import com.dortefen.commons.wlog.parsers.base.WLogBaseParser;
import com.dortefen.commons.wlog.utils.WLogUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WLogIntentParser extends WLogBaseParser<IntentLogItem, Intent> {

    /**
     * Maps each flag value to a constant name; when several FLAG_ fields share a value, the first
     * one met in reflection order is kept.
     */
    private static Map<Integer, String> flagMap = new HashMap<Integer, String>();

    static {
        Field[] fields = Intent.class.getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            if (f.getName().startsWith("FLAG_")) {
                try {
                    // For static fields the target argument is ignored, so passing the class
                    // object still reads the value.
                    Object value = f.get(Intent.class);
                    if (value instanceof Integer && flagMap.get(value) == null)
                        flagMap.put((Integer) value, f.getName());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public WString parse(IntentLogItem t) {
        WString pair = WStringPool.getInstance().take();
        if(t == null)
        	return pair;
        
        StringBuilder builder = new StringBuilder();
        // intent() never returns null, so parse(Intent) always receives an object.
        builder.append("Intent" + WLogUtil.newLine() + "[" + WLogUtil.newLine()).append(parse(t.intent())).append("]");
        pair.build(t, builder.toString());

        return pair;
    }

    @Override
    public String parse(Intent t) {
        StringBuilder builder = new StringBuilder();
        machining(builder, "Scheme", t.getScheme());
        machining(builder, "Action", t.getAction());
        machining(builder, "DataString", t.getDataString());
        machining(builder, "Type", t.getType());
        machining(builder, "Package", t.getPackage());
        machining(builder, "Flags", flags(t.getFlags()));
        machining(builder, "Categories", WLogUtil.objectToString(t.getCategories()));
        machining(builder, "Extras", WLogUtil.objectToString(t.getExtras()));
        return builder.toString();
    }

    /**
     * Callers here use only the effect on the builder, not the returned text.
     */
    private String machining(StringBuilder builder, String key, String value) {
        builder.append("\t").append(String.format("%s : %s", key, value)).append(WLogUtil.newLine());
        return builder.toString();
    }

    /**
     * Lists every known flag whose bits are all set in flags, joined by "|", and prints the raw
     * number when none match. E.g. if the map held 0x4 as A and 0x8 as B, flags 0xC gives "A|B" in
     * map order, while flags 0x1 gives "1".
     */
    private String flags(int flags) {
        StringBuilder builder = new StringBuilder();
        Iterator<Integer> iterator = flagMap.keySet().iterator();
        while (iterator.hasNext()) {
            int key = iterator.next();
            if ((key & flags) == key)
                builder.append(flagMap.get(key)).append("|");
        }
        if (TextUtils.isEmpty(builder.toString())) {
            builder.append(flags);
        } else if (builder.indexOf("|") != -1) {
            // 去掉末尾的分隔符
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();
    }

}
