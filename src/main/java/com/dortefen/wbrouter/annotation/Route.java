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
public @interface Route {
    /**
     * 访问路由的page，加群组前缀,即组成 /group/page
     */
    String value();

    /**
     * 路由的名字，可为空字符串
     */
    String name() default "";

    /**
     * Extra data, can be set by user.
     * Ps. U can use these tag to manage route : )
     */
    int extraFlags() default 0;

}
