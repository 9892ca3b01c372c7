/*
 * Holds the rent dialog's result: a state code, the entered amount, and the chosen type's id and
 * name.
 */
package com.dortefen.hybrid.publish.inputdialog.result;

public class InputResultBean {
    /**
     * state has no default and stays null unless set. The other fields start as empty strings, so
     * type fields that were never set read as "".
     */
    private String state;
    private String value = "";
    private String typeId = "";
    private String typeName = "";

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
