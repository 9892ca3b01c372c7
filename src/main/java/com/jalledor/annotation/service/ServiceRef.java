/*
 * Marks an accessor method whose return type name plus key selects a registered service; RUNTIME
 * retention is required because ServiceLoader.load reads it through Method.getAnnotation.
 */
package com.jalledor.annotation.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ServiceRef {
    /**
     * Service的key，拼接在方法返回类型的类名之后
     */
    String key() default "";

    /**
     * 是否可以缓存为单例，默认false，每次调用重新创建新的实例
     */
    boolean cached() default false;

}
