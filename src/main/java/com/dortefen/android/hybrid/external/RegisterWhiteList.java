/*
 * Three separate URL checks, one each for jumps, domains and whole URLs, each given a Context.
 */
package com.dortefen.android.hybrid.external;

import android.content.Context;

public interface RegisterWhiteList {

    boolean isTrustedJump(Context context, String url);

    boolean isTrustedDomain(Context context, String url);

    boolean isTrustedUrl(Context context, String url);

}
