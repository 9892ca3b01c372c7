/*
 * Renders a Bundle log item as text: parse(BundleLogItem) takes a pooled WString, builds a
 * bracketed block whose body comes from parse(Bundle), and fills the WString along with the item's
 * thread name and stack trace.
 */
package com.dortefen.commons.wlog.parsers;

import android.os.Bundle;
import android.util.Log;

import com.dortefen.commons.wlog.atom.BundleLogItem;
import com.dortefen.commons.wlog.atom.WString;
import com.dortefen.commons.wlog.atom.WStringPool;
import com.dortefen.commons.wlog.parsers.base.WLogBaseParser;
import com.dortefen.commons.wlog.utils.WLogUtil;

import java.util.Iterator;

public class WLogBundleParser extends WLogBaseParser<BundleLogItem, Bundle> {

    @Override
    public WString parse(BundleLogItem t) {
    	Log.d("wlog", "WLogBundleParser:parse1");
        // Taken first, so a null item still returns the pooled object without build being called.
        WString pair = WStringPool.getInstance().take();
        
        if(t == null || t.bundle() == null) 
        	return pair;
        
        Bundle bundle = t.bundle();
        StringBuilder buffer = new StringBuilder();
        buffer.append(bundle.getClass().getSimpleName() + WLogUtil.newLine() + "[" + WLogUtil.newLine()).append(parse(bundle)).append("]");

        pair.build(t, buffer.toString());
        return pair;
    }

    @Override
    public String parse(Bundle t) {
    	Log.d("wlog", "WLogBundleParser:parse2");
        StringBuilder buffer = new StringBuilder();
        int count = 0;
        Iterator<String> iterator = t.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // String values print as they are; any other value goes through
            // WLogUtil.objectToString.
            buffer.append("\t").append(key).append(" : ").append(t.get(key) instanceof String ? t.get(key) : WLogUtil.objectToString(t.get(key)));

            count++;
            // 最后一项后不加逗号
            if (count != t.size()) {
                buffer.append(",");
            }

            buffer.append(WLogUtil.newLine());
        }

        return buffer.toString();
    }

}
