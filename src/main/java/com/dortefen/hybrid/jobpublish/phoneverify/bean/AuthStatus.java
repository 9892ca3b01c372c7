/*
 * Phone-authorisation state that VerifyResultParser reads from the response's "entity" object.
 */
package com.dortefen.hybrid.jobpublish.phoneverify.bean;

import com.dortefen.commons.entity.BaseType;

public class AuthStatus implements BaseType{
    public boolean auth;

    public int authType;

    public String authDate;

    public String authMobile;
}
