/*
 * Lazily creates one ServiceManager through the holder idiom; its constructor loads the
 * ServiceInfoContainerImpl registry by class name, and any failure becomes a RuntimeException
 * during class initialization.
 */
package com.jalledor.platform.frame;

class ServiceManager {
    private IServiceInfoContainer mServiceContainer;

    static ServiceManager getInstance() {
        return HOLDER.INSTANCE;
    }

    private ServiceManager() {
        try {
            mServiceContainer = (IServiceInfoContainer) Class.forName("com.jalledor.platform.frame.autowired.ServiceInfoContainerImpl").newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    IServiceInfoContainer getServiceContainer() {
        return mServiceContainer;
    }

    private static final class HOLDER {
        public static ServiceManager INSTANCE = new ServiceManager();
    }
}
