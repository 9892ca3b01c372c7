/*
 * A process-wide registry that maps a class to a list of package exports, shared through one
 * static map behind a lazily loaded singleton. Registration stores the exports, and lookup calls
 * each one's getPackage every time it is asked.
 */
package com.dortefen.rn.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RNPackageContainer {

    private static Map<Class, List<RNPackageExport>> PACKAGES = new HashMap<Class, List<RNPackageExport>>();

    private RNPackageContainer() {
    }

    public static RNPackageContainer getInstance() {
        return RNPackageContainerInstanceHolder.INSTANCE;
    }

    /**
     * Duplicates are kept in order of registration, and the list is put back under the same key.
     */
    public <T> void registPackage(Class<T> classType, RNPackageExport<T> packageExport) {
        List<RNPackageExport> exports = PACKAGES.get(classType);
        if (exports == null) {
            exports = new ArrayList<>();
        }
        exports.add(packageExport);
        PACKAGES.put(classType, exports);
    }

    /**
     * An unknown class gives an empty list, never null. Each result is an unchecked cast to T.
     */
    public <T> List<T> getPackageExport(Class<T> classType) {
        List<T> packages = new ArrayList<>();
        List<RNPackageExport> exports = PACKAGES.get(classType);
        if (exports != null) {
            for (RNPackageExport packageExport : exports) {
                packages.add((T) packageExport.getPackage());
            }
        }
        return packages;
    }

    private static class RNPackageContainerInstanceHolder {
        private static RNPackageContainer INSTANCE = new RNPackageContainer();
    }
}
