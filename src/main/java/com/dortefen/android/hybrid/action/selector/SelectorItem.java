/*
 * Holds one row: its id, display label, value and source JSON object.
 */
package com.dortefen.android.hybrid.action.selector;

import org.json.JSONObject;

public class SelectorItem {
    public String id;
    public String label;
    public JSONObject raw;
    public String value;
}
