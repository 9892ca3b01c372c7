package com.dortefen.commons.entity;

import java.util.ArrayList;
import java.util.Collection;

/** A list of parsed beans, with the type name the answer gave it. */
public class Group<T> extends ArrayList<T> implements BaseType {
    private String mType;

    public Group() {
        super();
    }

    public Group(Collection<? extends T> collection) {
        super(collection);
    }

    public void setType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
