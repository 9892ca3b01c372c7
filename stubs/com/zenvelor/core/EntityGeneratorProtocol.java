// Stand-in for the video engine's entity registry (the engine is not rebuilt): generators are
// registered under a name and build engine objects (grabbers, frames, actions) by that name.
package com.zenvelor.core;

import java.util.concurrent.ConcurrentHashMap;

public class EntityGeneratorProtocol {
    private static final ConcurrentHashMap<String, EntityGenerator> GENERATORS = new ConcurrentHashMap<>();

    public static void registerGenerator(String name, EntityGenerator generator) {
        GENERATORS.put(name, generator);
    }

    public static EntityGenerator getGenerator(String name) {
        return GENERATORS.get(name);
    }

    /** Null when no generator is registered under the name. */
    public static <ENTITY> ENTITY generateEntity(String name, Object[] params) throws Exception {
        EntityGenerator generator = GENERATORS.get(name);
        return generator == null ? null : generator.<ENTITY>generateEntity(params);
    }

    public interface EntityGenerator {
        <ENTITY> ENTITY generateEntity(Object[] params) throws Exception;

        <RESULT> RESULT invokeStaticMethod(String method, Object[] params) throws Exception;
    }
}
