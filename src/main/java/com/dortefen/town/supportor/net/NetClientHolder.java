/*
 * A single shared NetClient that forwards every call to a replaceable delegate. Until setDelegate
 * receives a client, calls go to EmptyNetClient and return null.
 */
package com.dortefen.town.supportor.net;

public class NetClientHolder implements NetClient {
    private static final NetClientHolder INSTANCE = new NetClientHolder();

    private NetClient delegate = new EmptyNetClient();

    public static void setDelegate(NetClient delegate) {
        // A null argument is ignored, so the delegate is never null.
        if(delegate != null){
            INSTANCE.delegate = delegate;
        }
    }

    public static NetClientHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public <T> T get(Class<T> cls) {
        return delegate.get(cls);
    }

    @Override
    public <T> T get(String host, Class<T> cls) {
        return delegate.get(host, cls);
    }

    @Override
    public void clearRetrofit() {
        delegate.clearRetrofit();
    }
}
