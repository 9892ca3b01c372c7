/*
 * Holds one named group of string values as a BaseType entity.
 */
package com.dortefen.home.data;

import com.dortefen.commons.entity.BaseType;

public class TagGroup implements BaseType{

    public String name;

    public String[] values;
}
