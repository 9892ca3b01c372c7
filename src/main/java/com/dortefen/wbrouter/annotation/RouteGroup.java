package com.dortefen.wbrouter.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Desc: 路由group 与 page 前缀路由修饰入口
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RouteGroup {
    /**
     * 存储路由的集合
     */
    Route[] routes();
}
