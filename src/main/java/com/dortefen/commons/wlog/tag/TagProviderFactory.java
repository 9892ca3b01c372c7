/*
 * Lazy-holder singleton that hands out one shared StackTagProvider; the JVM creates the instance
 * on the first getInstance call.
 */
package com.dortefen.commons.wlog.tag;

public class TagProviderFactory {
    ITagProvider mProvider = new StackTagProvider();

    private TagProviderFactory() {

    }

    public static TagProviderFactory getInstance() {
        return TagProviderFactoryHolder.INSTANCE;
    }

    private static class TagProviderFactoryHolder {
        private static TagProviderFactory INSTANCE = new TagProviderFactory();
    }


    public ITagProvider provider() {
        return mProvider;
    }
}
