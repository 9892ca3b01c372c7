/*
 * Holds one route: its type, target class or source element, group and page, name, extra flags and
 * parameter type codes. The path is never stored as given; setPath splits it into group and page,
 * and getPath joins them again. Instances come either from the Route-annotation constructor with
 * an Element, or from build with a target class and method name.
 */
package com.dortefen.wbrouter.meta;

import com.dortefen.wbrouter.annotation.Route;
import com.dortefen.wbrouter.enums.RouteType;

import java.util.Map;

import javax.lang.model.element.Element;

/**
 * Des:RouteMeta支持我们不同的路由类型，
 *     不同的类型对应于其相应的成员域，因此我们添加了一些接口。
 */
public class RouteMeta {

    /**
     * A javax.lang.model Element from annotation processing; it is null for routes made by build.
     */
    public Element rawType;                         // Raw type of route
    public RouteType routeType;                       // Type of route
    public Class<?> targetClass;                 // Target class
    private String page;                            // 页面
    private String targetMethodName;            // Target method name
    private String group;                           // Group of route
    private String name;                            // Name of route
    private int extraFlags;                          // Extra data
    private Map<String, Integer> paramsType;        // Param type

    public RouteMeta() {
    }

    public RouteMeta(Route route, Element rawType, RouteType type, String path, Map<String, Integer> paramsType) {
        // Takes name and extraFlags from the annotation; the target class stays null and the group
        // comes from the path.
        this(type, null, rawType, null, path, paramsType, route.name(), route.extraFlags());
    }

    public RouteMeta(RouteType type, Class<?> targetClass, Element rawType, String group, String path,
                     Map<String, Integer> paramsType, String name, int extraFlags) {
        this.routeType = type;
        this.targetClass = targetClass;
        this.rawType = rawType;
        this.group = group;
        // Runs after group is assigned, so the group parsed from the path replaces the group
        // argument, and an invalid path makes the constructor throw.
        setPath(path);
        this.paramsType = paramsType;
        this.name = name;
        this.extraFlags = extraFlags;
    }

    /**
     * 针对路由
     */
    public static RouteMeta build(RouteType routeType, Class<?> targetClass, String group, String path,
                                  Map<String, Integer> paramsType, String targetMethodName, int extraFlags) {
        // The name is left null, and the target method name is set afterwards because no
        // constructor takes it.
        RouteMeta routeMeta = new RouteMeta(routeType, targetClass, null, group, path, paramsType, null, extraFlags);
        routeMeta.setTargetMethodName(targetMethodName);
        return routeMeta;
    }


    public RouteType getRouteType() {
        return routeType;
    }

    public void setRouteType(RouteType routeType) {
        this.routeType = routeType;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public Element getRawType() {
        return rawType;
    }

    public void setRawType(Element rawType) {
        this.rawType = rawType;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPath() {
        // Rebuilt from the current fields, so changes made through setGroup or setPage show here;
        // with neither set, the result is /null/null.
        return "/" + group + "/" + page;
    }

    public RouteMeta setPath(String path) {
        if (path == null || "".equals(path.trim()) || !path.startsWith("/")) {
            throw new RuntimeException("setPath failed, the path [" + path + "] must be not null and start with '/'!");
        }
        // Example: /home/detail gives group home and page detail. /home splits into one part and
        // /a/b/c into three, so both throw, while /a/b/ is accepted because split drops trailing
        // empty strings.
        String[] split = path.substring(1).split("/");
        if (split.length != 2) {
            throw new RuntimeException("setPath failed, the path [" + path + "] must be start contain 2 '/'!");
        }
        this.group = split[0];
        this.page = split[1];

        return this;
    }

    public int getExtraFlags() {
        return extraFlags;
    }

    public void setExtraFlags(int extraFlags) {
        this.extraFlags = extraFlags;
    }

    public Map<String, Integer> getParamsType() {
        return paramsType;
    }

    public void setParamsType(Map<String, Integer> paramsType) {
        this.paramsType = paramsType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTargetMethodName() {
        return targetMethodName;
    }

    public void setTargetMethodName(String targetMethodName) {
        this.targetMethodName = targetMethodName;
    }
}
