/*
 * A token listener that is also an ElapsedTimer, so each SDK request times itself.
 */
package com.dortefen.xxzl.ianus.fastlogin.operator.mobile;

import com.cmic.sso.sdk.auth.TokenListener;
import com.dortefen.xxzl.ianus.fastlogin.operator.ElapsedTimer;

public abstract class MobileTokenCallback extends ElapsedTimer implements TokenListener {
}
