/*
 * Fixed registry mapping interface class names to ServiceInfo entries, filled in the constructor;
 * ServiceManager instantiates it by name and ServiceLoader looks keys up through getServiceInfo.
 * Map keys must equal the return type name plus the ServiceRef key.
 */
package com.jalledor.platform.frame.autowired;

import com.jalledor.platform.frame.IServiceInfoContainer;
import com.jalledor.platform.frame.ServiceInfo;
import com.jalledor.platform.service.net.INetService;
import com.jalledor.platform.service.share.IShareService;
import com.dortefen.star.client.network.RetrofitProvider;
import com.dortefen.town.supportor.share.ShareService;

import java.util.HashMap;
import java.util.Map;

public class ServiceInfoContainerImpl implements IServiceInfoContainer {
    private Map<String, ServiceInfo> mServiceMap = new HashMap<>();

    public ServiceInfoContainerImpl() {

        // Appending the empty string matches the empty ServiceRef keys in IService; INetService is
        // a singleton, so one instance is reused, while ILoginService has no entry and its lookup
        // yields null.
        putService(IShareService.class.getName() + "", new ServiceInfo("", ShareService.class, false));
        putService(INetService.class.getName() + "", new ServiceInfo("", RetrofitProvider.class, true));
    }

    @Override
    public ServiceInfo getServiceInfo(String key) {
        return mServiceMap.get(key);
    }

    public Map<String, ServiceInfo> getServiceInfoMap() {
        return mServiceMap;
    }

    private void putService(String key, ServiceInfo serviceInfo) {
        // Duplicate keys fail fast instead of silently replacing an earlier registration.
        if (mServiceMap.containsKey(key)) {
            throw new RuntimeException("服务key重复，请检查代码，key:" + key);
        }
        mServiceMap.put(key, serviceInfo);
    }

    /**
     * Checks every incoming key before putAll, so a collision leaves the map unchanged.
     */
    private void putService(Map<String, ServiceInfo> serviceMap) {
        for (Map.Entry<String, ServiceInfo> entry : serviceMap.entrySet()) {
            if (mServiceMap.containsKey(entry.getKey())) {
                throw new RuntimeException("服务key重复，请检查代码，key:" + entry.getKey());
            }
        }
        mServiceMap.putAll(serviceMap);
    }
}
