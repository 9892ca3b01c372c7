/*
 * Timer config with feature ids from "tim_fd" and the switch "tim_sw", on by default. It also
 * holds the interval "tim_iv", default 3600, and the count "tim_ct". The count defaults to
 * Integer.MAX_VALUE, which leaves it effectively unbounded when not configured.
 */
package com.dortefen.xxzl.deviceid.config;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimerSection extends ConfigSection{
    public TimerSection(JSONObject json){
        super(json);
    }

    @Override
    public int[] getFdList() {
        if(null==json){
            return new int[0];
        }
        JSONArray array = json.optJSONArray("tim_fd");
        return super.toIntArray(array);
    }
    public boolean isTimerEnabled(){
        if(null==json){
            return true;
        }
        return json.optInt("tim_sw",1)==1;
    }
    public int getInterval(){
        if(null==json){
            return 3600;
        }
        return json.optInt("tim_iv",3600);
    }
    public int getCount(){
        if(null==json){
            return Integer.MAX_VALUE;
        }
        return json.optInt("tim_ct",Integer.MAX_VALUE);
    }
}
