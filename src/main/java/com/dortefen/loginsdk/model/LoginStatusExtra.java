package com.dortefen.loginsdk.model;

import java.io.Serializable;

/**
 * Extra state of a finished login: whether the biometric guide was shown after it.
 */
public class LoginStatusExtra implements Serializable {
    public boolean isLoginGuideBiometric;
}
