package com.zenvelor.action;

import org.json.JSONException;

/**
 * An action whose parameters can be changed while it runs (feature name and value as text) and
 * written back to its JSON config.
 */
public interface ConfigUpdatable {
    void updateFeature(String feature, String exp);

    boolean saveUpdateToConfig() throws JSONException;
}
