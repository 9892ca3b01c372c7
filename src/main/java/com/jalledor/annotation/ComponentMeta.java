/*
 * Type-level annotation carrying an optional name and alias; CLASS retention keeps it out of
 * runtime reflection.
 */
package com.jalledor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface ComponentMeta {
    String name() default "";

    String alias() default "";
}
