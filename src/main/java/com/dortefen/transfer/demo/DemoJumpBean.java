/*
 * Holds one entry of the debug jump list: a display name, an old JSON protocol, a new protocol URI
 * with its separate JSON params, and child entries. It is Serializable so the list and detail
 * fragments can pass single beans and whole sub-lists through their argument Bundles.
 */
package com.dortefen.transfer.demo;

import java.io.Serializable;
import java.util.ArrayList;

public class DemoJumpBean implements Serializable{

    //调试数据
    private String name;
    private String oldProtocol;
    private String newProtocol;
    private String newParams;
    /**
     * Null or empty marks a leaf that opens the detail screen; otherwise tapping the entry opens a
     * nested list of these children.
     */
    private ArrayList<DemoJumpBean> subList;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOldProtocol() {
        return oldProtocol;
    }

    public void setOldProtocol(String oldProtocol) {
        this.oldProtocol = oldProtocol;
    }

    public String getNewProtocol() {
        return newProtocol;
    }

    public void setNewProtocol(String newProtocol) {
        this.newProtocol = newProtocol;
    }

    public String getNewParams() {
        return newParams;
    }

    public void setNewParams(String newParams) {
        this.newParams = newParams;
    }

    public ArrayList<DemoJumpBean> getSubList() {
        return subList;
    }

    public void setSubList(ArrayList<DemoJumpBean> subList) {
        this.subList = subList;
    }
}
