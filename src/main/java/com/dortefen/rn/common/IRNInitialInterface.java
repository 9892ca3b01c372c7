package com.dortefen.rn.common;

/**
 * An RN host activity: the RN fragment it shows and that page's protocol.
 */
public interface IRNInitialInterface {
    RNCommonFragment getCurrentRNFragment();

    String getProtocolContent();
}
