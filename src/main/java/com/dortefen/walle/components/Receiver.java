/*
 * A marker subtype of ComponentCallback that declares no members.
 */
package com.dortefen.walle.components;

public interface Receiver extends ComponentCallback {
}
