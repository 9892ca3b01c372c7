package com.dortefen.wbrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept in class files but not at run time, so it is readable during the build and not through
 * reflection.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Autowired {

    // Mark param's name or service name.
    String name() default "";

    // Mark param is necessary ,default is false.
    boolean required() default false;

    //标记一个参数的别名
    String alias() default "";

    // Description of the field
    String description() default "";
}
