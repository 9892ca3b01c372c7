/*
 * When false, unsupported query types throw and oversized payloads show a toast.
 */
package com.dortefen.walle;

public class WalleConfig {

    public static boolean IS_RELEASE_PACKGAGE = true;

}
