/*
 * Pairs a form field name (formname) with its value (val), both as text with plain accessors and
 * no checks.
 */
package com.dortefen.model;

/** One submitted filter field. */
public class FilterPostCMCBean {
    private String formname;
    private String val;

    public String getFormname() {
        return formname;
    }

    public void setFormname(String formname) {
        this.formname = formname;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
