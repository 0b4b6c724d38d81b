/*
 * Reflection helpers: type classification checks, plus newInstance, which builds an object from a
 * class's first declared constructor and fills its parameters with defaultValue.
 */
package com.oblevex.justinmobile.obscured;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Date;

/**
 * Class containing utility methods to interact with reflection.
 */
public class ReflectionUtils {

  public static Object defaultValue(Class<?> clazz) {
    if (clazz.isPrimitive()) {
      if (clazz == boolean.class) {
        // Boolean primitives default to false, and every other primitive gets a boxed Integer 0.
        // Reference types, wrappers included, get null.
        return false;
      } else {
        return 0;
      }
    }
    return null;
  }

  public static boolean isSimpleType(Class<?> clazz) {
    if (clazz.isPrimitive()) return true;
    if (clazz.equals(String.class)) return true;
    if (clazz.equals(Boolean.class)) return true;
    if (clazz.equals(Integer.class)) return true;
    if (clazz.equals(Long.class)) return true;
    if (clazz.equals(Float.class)) return true;
    if (clazz.equals(Double.class)) return true;
    if (clazz.equals(Byte.class)) return true;
    if (clazz.equals(Character.class)) return true;
    if (clazz.equals(Short.class)) return true;
    if (clazz.equals(Date.class)) return true;
    if (clazz.equals(byte[].class)) return true;
    // Primitives, String, the boxed types, Date, byte[] and Byte[] count as simple; other arrays
    // and collections do not.
    return clazz.equals(Byte[].class);
  }

  public static boolean isArray(Class<?> clazz) {
    return clazz.isArray();
  }

  public static <T> T newInstance(Class<T> clazz) throws Exception {
    Constructor<?>[] declaredConstructors = clazz.getDeclaredConstructors();
    if (declaredConstructors.length > 0) {
      // Only whichever constructor getDeclaredConstructors lists first is tried.
      Constructor<?> cons = declaredConstructors[0];
      Class<?>[] params = cons.getParameterTypes();
      if (params.length == 0) {
        // setAccessible lets private constructors be invoked too.
        cons.setAccessible(true);
        //noinspection unchecked
        return (T) cons.newInstance();
      } else {
        // Use default values for the constructor (0, false, null)
        Object[] paramArgs = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
          paramArgs[i] = defaultValue(params[i]);
        }
        cons.setAccessible(true);
        //noinspection unchecked
        return (T) cons.newInstance(paramArgs);
      }
    }
    // A class with no declared constructors, such as an interface or an array type, gives null.
    return null;
  }

  public static boolean isCollection(Class<?> clazz) {
    // True for Collection itself and for every type that implements it, such as List or Set; Map
    // is not included.
    return (Collection.class.isAssignableFrom(clazz));
  }
}
