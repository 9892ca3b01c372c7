/*
 * Reads the praise, share and gift switches from a live socket payload. Each switch is -1 when its
 * key is absent or when the payload does not parse; a failed parse is logged.
 */
package com.dortefen.live.model;

import com.dortefen.commons.Collector;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchMessage {

    public static SwitchMessage parse(String data) {

        SwitchMessage mSwitchMessage = new SwitchMessage();

        try {
            JSONObject jsonObject = new JSONObject(data);

            mSwitchMessage.praise = jsonObject.optInt("praise", -1);
            mSwitchMessage.share = jsonObject.optInt("share", -1);
            mSwitchMessage.gift = jsonObject.optInt("gift", -1);

        } catch (JSONException e) {
            Collector.write("[live]", SwitchMessage.class, "live socket message parse live switch failed");
        }

        return mSwitchMessage;
    }

    /**
     * The -1 defaults survive a parse failure, since the assignments are skipped.
     */
    public int praise = -1;
    public int share = -1;
    public int gift = -1;
}
