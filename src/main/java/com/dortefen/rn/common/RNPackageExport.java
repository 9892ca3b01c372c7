package com.dortefen.rn.common;

/**
 * Hands a fresh package of one kind to each React instance being built.
 */
public interface RNPackageExport<T> {
    T getPackage();
}
