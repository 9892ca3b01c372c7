package com.dortefen.town.supportor.util2;

import androidx.annotation.Nullable;

import java.util.Collection;

public class CollectionUtils {

    /**
     * check if a collection is null or empty
     *
     * @param collection input collection
     * @return true for null or empty, false for other cases
     */
    public static boolean isEmpty(@Nullable Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * check if a collection has the index
     *
     * @param collection input collection
     * @param index      index
     * @return true for has, false for other cases
     */
    public static boolean hasIndex(@Nullable Collection collection, int index) {
        // A raw Collection has no get(), so this only checks 0 <= index < size. For example, size
        // 3 accepts 0..2 and rejects -1 and 3.
        return collection != null
                && !collection.isEmpty()
                && index >= 0
                && collection.size() > index;
    }
}
