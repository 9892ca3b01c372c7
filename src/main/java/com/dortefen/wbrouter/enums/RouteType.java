package com.dortefen.wbrouter.enums;

/**
 * Kind of route target.
 */
public enum RouteType {
    ACTIVITY,
    FRAGMENT,
    FRAGMENT_ANDROIDX,
    FRAGMENT_V4,
    CONTENT_PROVIDER,
    CUSTOMIZATION
}
