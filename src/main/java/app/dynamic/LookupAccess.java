/*
 * At class initialization, obtains the private (Class, int) constructor of MethodHandles.Lookup
 * and tries to make it accessible inside a privileged action. The constructor is published in
 * lookupConstructor, or null is published when a SecurityException refuses access.
 */
package app.dynamic;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.security.AccessController;

import privileged.SetAccessibleAction;

public abstract class LookupAccess {

    public static final Constructor<MethodHandles.Lookup> lookupConstructor;

    static {
        Constructor<MethodHandles.Lookup> cons;
        try {
            cons = MethodHandles.Lookup.class.getDeclaredConstructor(Class.class, int.class);
        } catch (NoSuchMethodException e) {
            // A runtime without this constructor makes class initialization fail, so every later
            // use of LookupAccess fails as well.
            throw new IllegalStateException("Incompatible JVM", e);
        }
        try {
            if (!cons.isAccessible())
                AccessController.doPrivileged(new SetAccessibleAction(cons, 1));
        } catch (SecurityException ignore) {
            // Callers must handle a null lookupConstructor, which signals that the constructor
            // could not be opened.
            cons = null;
        }
        lookupConstructor = cons;
    }
}
