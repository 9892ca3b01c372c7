package com.dortefen;

/** The category of tests that draw with native graphics: the build runs them in a JVM of their own. */
public interface NativeGraphics {
}
