/*
 * Stand-in for React Native's bridge and for the JS side of the app, whose bundle is absent. The real
 * bridge (CatalystInstanceImpl) runs in libreactnativejni and cannot load on the JVM. This one builds
 * the native modules from the app's packages with React Native's own NativeModuleRegistryBuilder,
 * hands the React context a CatalystInstance that passes JS-module calls (events) to a printer, and
 * calls @ReactMethods as the bridge does: declared methods of the module's class, JSON arguments
 * turned into React Native's values, and a Promise or Callbacks that print what they are given.
 */
package rnhost;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

public final class JsBridge {

    private final NativeModuleRegistry registry;
    private final Consumer<String> out;
    private final Application application;
    /** The services that run because the app started them, as the system would run them. */
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    /**
     * Builds the React context as ReactInstanceManager does once the JS engine is up: modules first,
     * then the instance, then the resumed activity becomes the current one.
     */
    public JsBridge(Application application, ReactInstanceManager manager, List<ReactPackage> packages,
                    Activity activity, Consumer<String> out) {
        this.out = out;
        this.application = application;
        ReactApplicationContext context = new ReactApplicationContext(application);
        NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(context, manager);
        for (ReactPackage reactPackage : packages) {
            builder.processPackage(reactPackage);
        }
        registry = builder.build();
        context.initializeWithInstance(catalystInstance());
        context.onHostResume(activity);
        idle();
    }

    /**
     * The names under which JS finds the modules, without creating the lazy ones.
     */
    @SuppressWarnings("unchecked")
    public Set<String> moduleNames() throws ReflectiveOperationException {
        Field modules = NativeModuleRegistry.class.getDeclaredField("mModules");
        modules.setAccessible(true);
        return ((Map<String, ?>) modules.get(registry)).keySet();
    }

    /**
     * Plays one line of the JS side, {@code Module.method <JSON args...>}, then runs the main looper.
     * An exception of the method is thrown on, as the bridge would crash the app with it.
     */
    public void call(String line) throws Exception {
        String trimmed = line.trim();
        int space = trimmed.indexOf(' ');
        String target = space < 0 ? trimmed : trimmed.substring(0, space);
        int dot = target.lastIndexOf('.');
        NativeModule module = registry.getModule(target.substring(0, dot));
        Method method = reactMethod(module, target.substring(dot + 1));
        List<Object> values = parse(space < 0 ? "" : trimmed.substring(space + 1));
        try {
            method.invoke(module, arguments(method, values));
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        } finally {
            settle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until nothing has been due on it
     * for 300 ms (5 s at most): background work of the modules (a server's answer, a lock's GATT
     * reply) posts its results there, some of them a little later.
     */
    private void settle() throws Exception {
        runServices();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 5000;
        main.idle();
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            // The paused clock goes with real time, so work posted with a delay (the access-card
            // SDK hands every result on with 1 ms) comes due as it would on the phone.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            if (!main.isIdle()) {
                main.idle();
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /**
     * Does what the system does with the services the app started and stopped: a started one is
     * created and handed its intent, one that stopped itself is destroyed.
     */
    private void runServices() throws ClassNotFoundException {
        for (Iterator<ServiceController<? extends Service>> it = services.iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                it.remove();
            }
        }
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1));
        }
    }

    private static Method reactMethod(NativeModule module, String name) {
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                method.setAccessible(true);
                return method;
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + name + " in " + module.getName());
    }

    private Object[] arguments(Method method, List<Object> values) {
        Class<?>[] types = method.getParameterTypes();
        Object[] arguments = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type == Promise.class) {
                arguments[i] = new PromiseImpl(
                        args -> out.accept("resolve " + json(args[0])),
                        args -> out.accept("reject " + json(args[0])));
            } else if (type == Callback.class) {
                int index = i;
                arguments[i] = (Callback) args -> out.accept("callback " + index + " " + json(Arrays.asList(args)));
            } else {
                if (next >= values.size()) {
                    throw new IllegalArgumentException(method.getName() + " needs more arguments");
                }
                arguments[i] = convert(values.get(next++), type);
            }
        }
        return arguments;
    }

    /**
     * JS numbers reach Java as doubles, and the bridge narrows them to the parameter's type.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Double) {
            double number = (Double) value;
            if (type == int.class || type == Integer.class) {
                return (int) number;
            } else if (type == float.class || type == Float.class) {
                return (float) number;
            }
        }
        return value;
    }

    private static List<Object> parse(String text) throws JSONException {
        List<Object> values = new ArrayList<>();
        JSONTokener tokener = new JSONTokener(text.trim());
        while (tokener.more()) {
            values.add(readable(tokener.nextValue()));
            if (tokener.nextClean() != 0) {
                tokener.back();
            }
        }
        return values;
    }

    private static Object readable(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            List<Object> keysAndValues = new ArrayList<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                keysAndValues.add(key);
                keysAndValues.add(readable(object.get(key)));
            }
            return JavaOnlyMap.of(keysAndValues.toArray());
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                items.add(readable(array.get(i)));
            }
            return JavaOnlyArray.from(items);
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * The JSON text of a value that a module hands to JS.
     */
    public static String json(Object value) {
        String array = new JSONArray().put(jsonValue(value)).toString();
        return array.substring(1, array.length() - 1);
    }

    private static Object jsonValue(Object value) {
        if (value instanceof ReadableMap) {
            value = ((ReadableMap) value).toHashMap();
        } else if (value instanceof ReadableArray) {
            value = ((ReadableArray) value).toArrayList();
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    object.put(String.valueOf(entry.getKey()), jsonValue(entry.getValue()));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            return object;
        } else if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(jsonValue(item));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    /**
     * The instance that ReactContext talks to: JS modules print their calls, native modules come
     * from the registry, and the queues are React Native's own threads.
     */
    private CatalystInstance catalystInstance() {
        return (CatalystInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CatalystInstance.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getJSModule":
                            return jsModule((Class<?>) args[0]);
                        case "getReactQueueConfiguration":
                            return ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault(),
                                    e -> { throw new RuntimeException(e); });
                        case "getNativeModule":
                            return args[0] instanceof String ? registry.getModule((String) args[0])
                                    : registry.getModule((Class<NativeModule>) args[0]);
                        case "hasNativeModule":
                            return registry.hasModule((Class<NativeModule>) args[0]);
                        case "toString":
                            return "JsBridge";
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    private Object jsModule(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("emit") && args != null && args.length == 2) {
                out.accept("event " + args[0] + " " + json(args[1]));
            } else if (method.getDeclaringClass() != Object.class) {
                out.accept("js " + type.getSimpleName() + "." + method.getName() + " "
                        + json(args == null ? new ArrayList<>() : Arrays.asList(args)));
            }
            return null;
        });
    }
}
