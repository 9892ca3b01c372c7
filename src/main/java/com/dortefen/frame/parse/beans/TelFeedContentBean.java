/*
 * A Serializable type with no fields or methods beyond its fixed version id.
 */
package com.dortefen.frame.parse.beans;

import java.io.Serializable;

public class TelFeedContentBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
