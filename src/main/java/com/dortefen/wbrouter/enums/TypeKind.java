package com.dortefen.wbrouter.enums;

/**
 * Kind of a route parameter; its ordinal is the type code stored in a route's parameter types.
 */
public enum TypeKind {
    BOOLEAN,
    BYTE,
    SHORT,
    INT,
    LONG,
    CHAR,
    FLOAT,
    DOUBLE,
    STRING,
    SERIALIZABLE,
    PARCELABLE,
    OBJECT
}
