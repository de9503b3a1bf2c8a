package com.solvenix.memeopener.utils;

import java.util.List;
import java.util.Random;

public class CollectionUtils {
    private static final Random RANDOM = new Random();

    /**
     * A random element of a non-empty list.
     */
    public static <T> T randomListItem(List<T> list) {
        return list.get(RANDOM.nextInt(list.size()));
    }
}
