/*
 * Binds a menu item's click to a public method on the target, named at construction and taking one
 * MenuItem parameter. The method is looked up once by reflection in the constructor, and a failed
 * lookup surfaces as InflateException; each click then invokes the cached Method on target.
 */
package app.ui2;

import android.view.InflateException;
import android.view.MenuItem;

import java.lang.reflect.Method;

import support.StringBuilders;

public final class MenuItemClickHandler implements MenuItem.OnMenuItemClickListener {
    public static final Class[] paramTypes = new Class[]{MenuItem.class};
    public Object target;
    public Method handlerMethod;

    public MenuItemClickHandler(final Object target, final String methodName) {
        this.target = target;

        Class<?> hostClass = target.getClass();
        try {
            // getMethod finds only public methods, inherited ones included; on failure the message
            // ends with the host class name and keeps the original exception as its cause.
            handlerMethod = hostClass.getMethod(methodName, paramTypes);
        } catch (Exception e) {
            throw new InflateException(
                    LogUtil.appendClassName(
                            hostClass,
                            StringBuilders.newBuilderOf("Couldn't resolve menu item onClick handler ", methodName, " in class ")
                    ),
                    e
            );
        }
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        try {
            // A handler declared as primitive boolean supplies the click result; any other return
            // type, including Boolean, is ignored and the click counts as handled.
            boolean returnsBoolean = handlerMethod.getReturnType() == Boolean.TYPE;
            if (returnsBoolean)
                return (boolean) handlerMethod.invoke(target, item);
            else {
                handlerMethod.invoke(target, item);
                return true;
            }
        } catch (Exception e) {
            // Reflection failures, including an InvocationTargetException wrapping an exception
            // thrown by the handler, are rethrown unchecked with the original as cause.
            throw new RuntimeException(e);
        }
    }
}
