/*
 * Null-tolerant checks for whether a collection is empty and whether an index lies inside it.
 */
package com.dortefen.star.client.map.appinfo;

import androidx.annotation.Nullable;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(@Nullable Collection c) {
        return c == null || c.isEmpty();
    }
    public static boolean hasIndex(@Nullable Collection c, int i) {
        // For a collection of size 3, index 2 gives true, while 3 and -1 give false.
        return c != null && !c.isEmpty() && i >= 0 && c.size() > i;
    }
}
