/*
 * Navigates to a page by app and page name, with a params string, a config map and optional flags.
 */
package com.dortefen.rn.provider;

import java.util.HashMap;

public interface PageNavigator {

    void navigate(String appName, String pageName, String params, HashMap<String, Object> config, String... flags);
}
