package com.dortefen.share.minipro;

import java.util.HashMap;
import java.util.Map;

/**
 * The mini-program whitelist: the server's result code, the list version and one entry per
 * source, keyed by the source id the page passes.
 */
public class WhiteDataBean {
    public int code;
    public long version;
    public Map<String, WhiteItemBean> map = new HashMap<>();

    /**
     * One allowed mini-program: its app id, the path prefix it may open and whether the user is
     * asked first.
     */
    public static class WhiteItemBean {
        public String appid;
        public String path;
        public boolean showDialog;
    }
}
