package com.dortefen.zenvelor.widget;

/**
 * The same player events under the name the live player's listener extends.
 */
public interface VideoListener extends VideoPlayListener {
}
