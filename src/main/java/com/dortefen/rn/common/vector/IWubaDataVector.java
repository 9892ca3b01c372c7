package com.dortefen.rn.common.vector;

/**
 * A page whose protocol is kept for its native modules (RNProtocolStore).
 */
public interface IWubaDataVector {
    String getProtocol();
}
