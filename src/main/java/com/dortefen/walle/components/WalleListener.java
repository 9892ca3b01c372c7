/*
 * A marker subtype of ResponseCallback, so implementers write onResponse.
 */
package com.dortefen.walle.components;

public interface WalleListener extends ResponseCallback {
}
