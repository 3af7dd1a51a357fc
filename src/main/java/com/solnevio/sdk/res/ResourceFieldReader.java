package com.solnevio.sdk.res;

import java.lang.reflect.Field;

/**
 * Reads a static String constant from a strings class by field name.
 */
final class ResourceFieldReader {

    public ResourceFieldReader(Class<?> resClazz) {
        clazz = resClazz;
    }

    private Class<?> clazz;

    /**
     * Returns null for a missing, private, non-static or non-String field. The exception is only
     * printed, so callers must handle null.
     */
    public final String getValue(String key) {
        String value = null;
        try {
            Field field = clazz.getDeclaredField(key);
            value = (String) field.get(clazz);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
}
