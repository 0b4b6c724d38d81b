package privileged;

import java.lang.reflect.AccessibleObject;
import java.security.PrivilegedAction;

/**
 * Privileged action that makes a member accessible (kind 1, the one app.dynamic.LookupAccess
 * passes); it returns null.
 */
public final class SetAccessibleAction implements PrivilegedAction<Object> {
    public final AccessibleObject target;

    public SetAccessibleAction(AccessibleObject target, int kind) {
        this.target = target;
    }

    @Override
    public Object run() {
        target.setAccessible(true);
        return null;
    }
}
