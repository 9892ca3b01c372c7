/*
 * Describes one interceptor: the class to load, the method to call and the name used for the
 * whitelist check, plus slots for an annotation-processing element and a class.
 */
package com.dortefen.wbrouter.meta;

import javax.lang.model.element.Element;

/**
 * Des :保存一个拦截器的信息
 */
public class InterceptorMeta {
    private Element element;                                //中间容器，保存element对象 可能是类或者是方法
    private Class clazz;                                    // 拦截器实现类
    /**
     * InterceptorManager loads this class and method by reflection, and an empty className or
     * targetMethodName ends the chain at this entry.
     */
    private String className;                               //拦截器类名
    private String targetMethodName;                        //拦截器方法名
    /**
     * Logged by InterceptorManager when this name is missing from the whitelist.
     */
    private String name;                                    //拦截器名称

    public InterceptorMeta() {
    }

    public InterceptorMeta(String className, String targetMethodName, String name) {
        this.className = className;
        this.targetMethodName = targetMethodName;
        this.name = name;
    }

    public void setTargetMethodName(String targetMethodName) {
        this.targetMethodName = targetMethodName;
    }

    public String getTargetMethodName() {
        return targetMethodName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
