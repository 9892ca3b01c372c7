/*
 * Service accessors for ServiceLoader.load; with default ServiceRef values each key is just the
 * return type's name and caching is off.
 */
package com.jalledor.platform.service;

import com.jalledor.annotation.service.ServiceRef;
import com.jalledor.platform.service.login.ILoginService;
import com.jalledor.platform.service.net.INetService;
import com.jalledor.platform.service.share.IShareService;

public interface IService {

    @ServiceRef
    ILoginService getLoginService();

    @ServiceRef
    INetService getNetService();

    @ServiceRef
    IShareService createShareService();
}
