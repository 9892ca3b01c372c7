/*
 * Simulator config that exposes only the "sim_sw" switch, on by default. Its empty id list makes
 * containsFeature always false.
 */
package com.dortefen.xxzl.deviceid.config;

import org.json.JSONObject;

public class SimulatorSection extends ConfigSection{

    public SimulatorSection(JSONObject json){
        super(json);
    }

    @Override
    public int[] getFdList() {
        return new int[0];
    }

    public boolean isSimulatorEnabled(){
        if(null==json){
            return true;
        }
        return json.optInt("sim_sw",1)==1;
    }

}
