/*
 * Bean for a plain server reply holding an info code and info text as strings. Both stay null
 * until a parser sets them.
 */
package com.dortefen.commons.entity;

/** A plain server reply: code and text. */
public class Resp implements BaseType {
    private String infocode;
    private String infotext;

    public String getInfocode() {
        return infocode;
    }

    public void setInfocode(String infocode) {
        this.infocode = infocode;
    }

    public String getInfotext() {
        return infotext;
    }

    public void setInfotext(String infotext) {
        this.infotext = infotext;
    }
}
