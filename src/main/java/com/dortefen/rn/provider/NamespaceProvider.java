/*
 * Supplies a single namespace string.
 */
package com.dortefen.rn.provider;

public interface NamespaceProvider {

    String getNamespace();
}
