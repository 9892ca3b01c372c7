/*
 * Integer constants for push handling types, paired with a marker annotation used on getPushType.
 */
package com.dortefen.town.supportor.push;

public class PushType {


    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_IM = 1;

    public @interface PushTypeAnnotation {
    }
}
