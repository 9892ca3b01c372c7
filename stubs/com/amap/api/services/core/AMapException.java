// Stand-in for AMap's search SDK (com.amap.api:search, which no registry serves here): its result codes.
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** The code a search that ran passes to its listener. */
    public static final int CODE_AMAP_SUCCESS = 1000;
}
