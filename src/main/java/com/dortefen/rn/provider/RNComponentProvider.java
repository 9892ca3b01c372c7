/*
 * Abstract factory for the RN service providers: subclasses implement the three required create
 * methods and may override the three optional ones. init builds every provider once and stores it,
 * and the getters only return what init stored. Every getter returns null until init runs, and
 * calling init again replaces all six.
 */
package com.dortefen.rn.provider;

import android.content.Context;

import androidx.annotation.Nullable;

public abstract class RNComponentProvider {

    private HeaderProvider headerProvider;
    private BundleService bundleService;
    private NamespaceProvider namespaceProvider;
    private PageNavigator navigator;
    private AnimationProvider animationProvider;

    @Nullable
    private ExtraProvider extraProvider;

    public RNComponentProvider() {
    }

    /**
     * The context is not passed on to any factory.
     */
    public void init(Context context) {
        bundleService = createBundleService();
        headerProvider = createHeaderProvider();
        namespaceProvider = createNamespaceProvider();
        extraProvider = createExtraProvider();
        navigator = createNavigator();
        animationProvider = createAnimationProvider();
    }

    public BundleService getBundleService() {
        return bundleService;
    }

    public HeaderProvider getHeaderProvider() {
        return headerProvider;
    }

    public NamespaceProvider getNamespaceProvider() {
        return namespaceProvider;
    }

    @Nullable
    public ExtraProvider getExtraProvider() {
        return extraProvider;
    }

    public PageNavigator getNavigator() {
        return navigator;
    }

    public AnimationProvider getAnimationProvider() {
        return animationProvider;
    }

    protected abstract BundleService createBundleService();

    protected abstract HeaderProvider createHeaderProvider();

    protected abstract NamespaceProvider createNamespaceProvider();

    /**
     * Optional provider; the default is null, so callers of getExtraProvider must check it.
     */
    @Nullable
    protected ExtraProvider createExtraProvider() {
        return null;
    }

    /**
     * Null by default, like createAnimationProvider, unless overridden.
     */
    protected PageNavigator createNavigator() {
        return null;
    }

    protected AnimationProvider createAnimationProvider() {
        return null;
    }
}
