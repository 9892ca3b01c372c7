/*
 * Holds one process-wide parsed config and builds a new section object from a named sub-object on
 * every getter call. load replaces the JSON only when the text parses, so malformed text keeps the
 * previous config. Before any successful load, sections wrap empty objects and their switches read
 * as on. save hands the JSON text to DeviceCache for encrypted storage.
 */
package com.dortefen.xxzl.deviceid.config;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigStore {
    private static ConfigStore instance;

    private JSONObject json;
    private String commonsName = "commons";
    private String timerName = "timer";
    private String reportName = "report";
    private String simulatorName = "simulator";


    private ConfigStore() {

    }

    public static synchronized ConfigStore getInstance() {
        if (null == instance) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /**
     * With JSON loaded, a missing sub-object reaches the section as null, which its methods treat
     * as defaults. An unknown name returns null. Each call returns a new instance, so the feature
     * cache does not carry over between calls.
     */
    private ConfigSection createSection(String name) {
        if (json != null) {
            if (name.equals(commonsName)) {
                return new CommonsSection(json.optJSONObject(commonsName));
            } else if (name.equals(reportName)) {
                return new ReportSection(json.optJSONObject(reportName));
            } else if (name.equals(simulatorName)) {
                return new SimulatorSection(json.optJSONObject(simulatorName));
            } else if (name.equals(timerName)) {
                return new TimerSection(json.optJSONObject(timerName));
            }
        } else {
            if (name.equals(commonsName)) {
                return new CommonsSection(new JSONObject());
            } else if (name.equals(reportName)) {
                return new ReportSection(new JSONObject());
            } else if (name.equals(simulatorName)) {
                return new SimulatorSection(new JSONObject());
            } else if (name.equals(timerName)) {
                return new TimerSection(new JSONObject());
            }
        }
        return null;
    }

    public void load(String jsonText) {
        try {
            this.json = new JSONObject(jsonText);
        } catch (JSONException e) {
        }
    }

    public SimulatorSection getSimulatorSection() {
        return (SimulatorSection) createSection(simulatorName);
    }

    public CommonsSection getCommonsSection() {
        return (CommonsSection) createSection(commonsName);
    }

    public ReportSection getReportSection() {
        return (ReportSection) createSection(reportName);
    }

    public TimerSection getTimerSection() {
        return (TimerSection) createSection(timerName);
    }

    /**
     * Needs a successful load first: with json still null, toString throws NullPointerException.
     */
    public void save() {
        DeviceCache.getInstance().save(json.toString());
    }

}
