package com.dortefen.model;

import java.io.Serializable;

/** One entry of the stored HTML update map (kept with Java serialization by RmsDataBean). */
public class HtmlUpdateBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
