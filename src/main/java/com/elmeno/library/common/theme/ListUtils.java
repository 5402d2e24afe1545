package com.elmeno.library.common.theme;

import java.util.List;

/**
 * List helpers.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /**
     * True when the list is not null and the index lies within it.
     */
    public static boolean isValidIndex(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }
}
