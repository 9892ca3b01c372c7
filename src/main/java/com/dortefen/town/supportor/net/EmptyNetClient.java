/*
 * A NetClient that does nothing: both lookups return null and clearing has no effect.
 */
package com.dortefen.town.supportor.net;

/**
 * 空retrofit
 */
public class EmptyNetClient implements NetClient {
    @Override
    public <T> T get(Class<T> cls) {
        return null;
    }

    @Override
    public <T> T get(String host, Class<T> cls) {
        return null;
    }

    @Override
    public void clearRetrofit() {

    }
}
