/*
 * Marks a fragment class, and through @Inherited its subclasses, with the view id of the layout
 * holding the React root view; the default 0 makes the presenter look for an @RNIdMethod method
 * instead.
 */
package com.dortefen.rn.annotation;

import androidx.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解类，用于标记RN所在容器ID
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RNContainer {
    @IdRes int containerId() default 0;
}
