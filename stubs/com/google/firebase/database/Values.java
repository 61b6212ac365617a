// Stand-in for Firebase Realtime Database (not served here): how the in-memory database stores,
// orders and converts values. Stored form: String, Long, Double, Boolean, or a TreeMap in key order
// that is never empty; null means "no value".
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

final class Values {
    private Values() {}

    /** Keys that are 32-bit integers come first, in numeric order; the others follow as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private static Integer asInt(String key) {
        try {
            int i = Integer.parseInt(key);
            return String.valueOf(i).equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Order of orderByValue(): null, false, true, numbers, strings, maps (ties are left to key order). */
    static int compareValues(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0) return byRank;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        return v instanceof String ? 4 : 5;
    }

    // Paths are '/'-separated keys without empty parts; "" is the root.

    static String join(String path, String more) {
        StringBuilder joined = new StringBuilder(path);
        for (String key : more.split("/")) {
            if (key.isEmpty()) continue;
            if (joined.length() > 0) joined.append('/');
            joined.append(key);
        }
        return joined.toString();
    }

    static String lastKey(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** True when one path is the other or lies below it. */
    static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    static Object get(Object node, String path) {
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = children(node).get(key);
        }
        return node;
    }

    /** Puts a stored-form value (null removes) at path below node and returns the new node. */
    static Object put(Object node, String path, Object value) {
        return put(node, path.isEmpty() ? new String[0] : path.split("/"), 0, value);
    }

    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        if (value == null && !(node instanceof TreeMap)) return node;
        @SuppressWarnings("unchecked")
        TreeMap<String, Object> map =
                node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<String, Object>(KEY_ORDER);
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) map.remove(keys[i]);
        else map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    /** Puts below node only what differs between before and after (both at path), leaf by leaf. */
    static Object putChanges(Object node, String path, Object before, Object after) {
        if (before instanceof Map && after instanceof Map) {
            Set<String> keys = new HashSet<>(children(before).keySet());
            keys.addAll(children(after).keySet());
            for (String key : keys) {
                node = putChanges(node, join(path, key), children(before).get(key), children(after).get(key));
            }
            return node;
        }
        return Objects.equals(before, after) ? node : put(node, path, store(after));
    }

    /** A fresh stored-form copy of any value the callers write: plain values, maps and beans. */
    static Object store(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Double) return v;
        if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof Character) return v.toString();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        if (v instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object child = store(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (v.getClass().isArray() || v.getClass().getName().startsWith("java.")) {
            throw new IllegalArgumentException("Cannot store a value of type " + v.getClass().getName());
        }
        return store(beanToMap(v));
    }

    /** The bean's public getters: getbO -> "bO", getmID -> "mID", getId -> "id", isX -> "x". */
    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new HashMap<>();
        for (Method m : bean.getClass().getMethods()) {
            if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers())
                    || m.getDeclaringClass() == Object.class) continue;
            Class<?> type = m.getReturnType();
            String property = type == void.class ? null : property(m.getName(), "get");
            if (property == null && (type == boolean.class || type == Boolean.class)) {
                property = property(m.getName(), "is");
            }
            if (property != null) map.put(property, invoke(m, bean));
        }
        return map;
    }

    /** The name after the prefix with its first letter lower-cased, or null if the name lacks the prefix. */
    private static String property(String name, String prefix) {
        if (!name.startsWith(prefix) || name.length() == prefix.length()) return null;
        return Character.toLowerCase(name.charAt(prefix.length())) + name.substring(prefix.length() + 1);
    }

    /** What getValue() returns: the value itself, or for a map a LinkedHashMap copy in the same order. */
    static Object plain(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children(v).entrySet()) copy.put(e.getKey(), plain(e.getValue()));
        return copy;
    }

    /** What getValue(type) returns: int, long, double (boxed or not), String, Boolean, Map or a bean. */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object v, Class<T> type) {
        return (T) to(v, type);
    }

    private static Object to(Object v, Class<?> type) {
        if (v == null) return null;
        if (type == Object.class) return plain(v);
        if (type == int.class || type == Integer.class) return number(v, type).intValue();
        if (type == long.class || type == Long.class) return number(v, type).longValue();
        if (type == double.class || type == Double.class) return number(v, type).doubleValue();
        if (type == boolean.class) type = Boolean.class;
        if (type == String.class || type == Boolean.class) {
            if (type.isInstance(v)) return v;
            throw mismatch(v, type);
        }
        if (!(v instanceof Map)) throw mismatch(v, type);
        return type.isAssignableFrom(LinkedHashMap.class) ? plain(v) : toBean(children(v), type);
    }

    private static Number number(Object v, Class<?> type) {
        if (v instanceof Number) return (Number) v;
        throw mismatch(v, type);
    }

    private static IllegalArgumentException mismatch(Object v, Class<?> type) {
        return new IllegalArgumentException("Failed to convert a value of type " + v.getClass().getName()
                + " to " + type.getName());
    }

    /** A new bean (no-argument constructor) filled through its public setters: setbO(int) takes "bO". */
    private static Object toBean(Map<String, Object> map, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create a " + type.getName(), e);
        }
        Set<String> done = new HashSet<>();
        for (Method m : type.getMethods()) {
            if (m.getParameterTypes().length != 1 || Modifier.isStatic(m.getModifiers())) continue;
            String property = property(m.getName(), "set");
            if (property != null && map.containsKey(property) && done.add(property)) {
                invoke(m, bean, to(map.get(property), m.getParameterTypes()[0]));
            }
        }
        return bean;
    }

    private static Object invoke(Method m, Object target, Object... args) {
        try {
            return m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot call " + m, e);
        }
    }
}
