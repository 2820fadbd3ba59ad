/*
 * Looks up public methods by name alone, through reflection.
 */
package com.vallenia.weedypedia.utils;

import java.lang.reflect.Method;

public final class ReflectionUtils {

    private ReflectionUtils() {}

    /**
     * The public method of that name, whatever its parameters.
     */
    public static Method findOnlyMethod(Class<?> type, String name) throws NoSuchMethodException {
        // getMethods also returns inherited public methods, and its order is unspecified. When the
        // name is overloaded, any one of the overloads may be returned.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        // The message is the type's name and the method name joined by a dot.
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

}
