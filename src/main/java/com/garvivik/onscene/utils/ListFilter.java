/*
 * Returns a new list of the elements of object that are instances of clazz, cast to it. Non-list
 * input and empty lists give an empty list, and null elements are dropped.
 */
package com.garvivik.onscene.utils;

import java.util.ArrayList;
import java.util.List;

public class ListFilter {

    public static <T> List<T> filterByType(Object object, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (object instanceof List) {
            if (((List) object).size() > 0) {
                for (Object item : (List<?>) object) {
                    if (clazz.isInstance(item)) {
                        list.add(clazz.cast(item));
                    }
                }
            }
        }
        return list;
    }
}
