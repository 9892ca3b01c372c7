/*
 * Marks a field with a member-less annotation that is recorded in class files but not kept for
 * runtime reflection.
 */
package com.dortefen.wbrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD})
public @interface RouteField {

}
