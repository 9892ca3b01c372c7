/*
 * Supplies header names and values for a given namespace.
 */
package com.dortefen.rn.provider;

import java.util.Map;

public interface HeaderProvider {

    Map<String, String> getHeaders(String namespace);

}
