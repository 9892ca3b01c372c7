package com.dortefen.town.supportor.net;

/**
 * get may return null, as the default EmptyNetClient does, so callers should check the result.
 */
public interface NetClient {
    /**
     * 获取ApiService接口
     * @param cls Service接口类, 如XXService.class
     * @return ApiService
     */
    public <T> T get(Class<T> cls);

    public <T> T get(String host, Class<T> cls);

    public void clearRetrofit();
}
