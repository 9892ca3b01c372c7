package com.dortefen.rn;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The protocol of each shown RN page, by the page's instance id, for its native modules.
 */
public final class RNProtocolStore {
    private static final RNProtocolStore INSTANCE = new RNProtocolStore();
    private final Map<Integer, String> protocols = new ConcurrentHashMap<>();

    private RNProtocolStore() {
    }

    public static RNProtocolStore getInstance() {
        return INSTANCE;
    }

    public void setProtocol(int fragmentId, String protocol) {
        if (protocol == null) {
            protocols.remove(fragmentId);
        } else {
            protocols.put(fragmentId, protocol);
        }
    }

    public String getProtocol(int fragmentId) {
        return protocols.get(fragmentId);
    }
}
