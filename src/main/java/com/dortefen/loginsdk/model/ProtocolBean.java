package com.dortefen.loginsdk.model;

import java.io.Serializable;

/**
 * One agreement link shown on the login pages.
 */
public class ProtocolBean implements Serializable {
    public String protocolName;
    public String protocolLink;
}
