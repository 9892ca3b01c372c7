/*
 * Declares a type as the implementation of serviceClass under an optional key, optionally
 * shareable; CLASS retention keeps it out of the reflective lookup in ServiceLoader, which reads
 * only ServiceRef.
 */
package com.jalledor.annotation.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface ServiceProvider {
    /**
     * Service的key
     */
    String key() default "";

    /**
     * Service的class
     */
    Class serviceClass();

    /**
     * 是否可以做为单例，默认不可以
     */
    boolean cached() default false;
}
