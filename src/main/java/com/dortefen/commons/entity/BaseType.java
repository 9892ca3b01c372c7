package com.dortefen.commons.entity;

/** Marks a bean that a parser of the network layer produces. */
public interface BaseType {
}
