/*
 * A runtime-visible type annotation with a name, empty by default, and an enabled flag, true by
 * default.
 */
package com.dortefen.dragback;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DragBack{
    String name() default "";
    boolean isEnabled() default true;
}
