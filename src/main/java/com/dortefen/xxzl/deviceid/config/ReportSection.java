/*
 * Report config with feature ids from "rep_fd" and the switch "rep_sw". Reporting is on when the
 * object or key is absent and off only for a value other than 1.
 */
package com.dortefen.xxzl.deviceid.config;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportSection extends ConfigSection{
    public ReportSection(JSONObject json){
        super(json);
    }

    @Override
    public int[] getFdList() {
        if(null==json){
            return new int[0];
        }
        JSONArray array = json.optJSONArray("rep_fd");
        return super.toIntArray(array);
    }
    public boolean isReportEnabled(){
        if(null==json){
            return true;
        }
        return json.optInt("rep_sw",1)==1;
    }
}
