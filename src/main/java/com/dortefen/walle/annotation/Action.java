package com.dortefen.walle.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a ComHandle method as the handler of a component uri: CALL runs on route, REGISTER runs
 * when a callback registers at the uri.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {
    String uri();

    Type type() default Type.CALL;

    enum Type {
        CALL, REGISTER
    }
}
