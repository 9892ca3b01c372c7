package com.dortefen.commoncode.network.toolbox;

import java.util.Map;

/** The common request headers for a URL. */
public interface ICommonHeader {
    Map<String, String> get(String url);
}
