/*
 * Builds a LoadingBarAction from the action's JSON parameters, mapping cmd to the show or hide
 * state that LoadingBarActionHandler acts on.
 */
package com.dortefen.android.hybrid.action.loading;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class LoadingBarActionParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject json) {
        return parseLoadingAction(json);
    }

    /** An action used to {show/hide} the {progress bar}.
     *
     * acionjson: {"params": {"type": "", "cmd": "show"}, "actiontype": "loadingbar"}
     *
     * **/
    public LoadingBarAction parseLoadingAction(JSONObject json) {
        if (json == null) {
            return null;
        }

        LoadingBarAction loadingAction = new LoadingBarAction();
        // optString gives an empty string when type is absent, which makes the handler drop the
        // action.
        loadingAction.setType(json.optString("type"));
        String cmd = json.optString("cmd");

        // Any other cmd leaves the state NONE, so cmd open, for example, yields an action the
        // handler ignores.
        if ("show".equals(cmd)) {
            loadingAction.setState(LoadingBarAction.LoadingState.SHOW);
        } else if ("hide".equals(cmd)) {
            loadingAction.setState(LoadingBarAction.LoadingState.HIDE);
        }

        return loadingAction;
    }
}
