/*
 * Type-level, class-retained annotation whose defaults are zero priority and level, empty texts
 * and five retries; none of it is readable through runtime reflection.
 */
package com.jalledor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface ComponentOptions {
      int priority() default 0;  //优先级
    String title() default "";   //描述标题
    String description() default ""; //细节描述
    int level() default 0; //可忽略级别
    int retryCount() default 5; //最大重试次数
}
