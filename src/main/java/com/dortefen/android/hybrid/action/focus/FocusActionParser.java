/*
 * Turns the focus action's JSON parameters into a FocusAction that carries only the trigger state
 * FocusActionHandler reads.
 */
package com.dortefen.android.hybrid.action.focus;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public final class FocusActionParser extends WebActionParser {

    public FocusActionParser() {

    }

    @Override
    public ActionBean parseWebjson(JSONObject webConfig) {
        return parseFocusAction(webConfig);
    }

    public FocusAction parseFocusAction(JSONObject json) {
        if (json == null)
            return null;

        FocusAction action = new FocusAction();

        // optInt yields 0 when trigger_state is missing or not numeric, and the handler ignores
        // that state.
        int state = json.optInt("trigger_state");
        action.setTriggerState(state);

        return action;
    }
}
