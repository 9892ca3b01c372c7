package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/** The answer to removing a favourite: the raw reply and whether it succeeded. */
public class FavDelBean implements BaseType {
    public String code;
    public boolean state;
}
