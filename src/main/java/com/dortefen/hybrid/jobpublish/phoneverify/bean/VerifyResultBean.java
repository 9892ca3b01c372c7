/*
 * Parsed reply of the mobile-auth check. entity stays null when the reply has no "entity" object.
 */
package com.dortefen.hybrid.jobpublish.phoneverify.bean;

import com.dortefen.commons.entity.BaseType;

public class VerifyResultBean implements BaseType {
    public boolean success;
    public String message;
    public AuthStatus entity;
}
