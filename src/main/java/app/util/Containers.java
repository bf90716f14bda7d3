/*
 * Provides generic factories that return a new empty ArrayList or HashMap, so callers can leave
 * the type arguments to inference.
 */
package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//集合创建工具
public class Containers {

    public static <E> List<E> newList() {
        return new ArrayList<E>();
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>();
    }
}
