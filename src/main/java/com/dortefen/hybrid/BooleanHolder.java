/*
 * Mutable boolean box whose public flag anyone holding the reference can change.
 */
package com.dortefen.hybrid;

public class BooleanHolder {
    public boolean flag;

    public BooleanHolder(boolean flag) {
        this.flag = flag;
    }
}
