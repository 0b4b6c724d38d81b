/*
 * Adapts one target object and an int mode to many callback interfaces. Each interface method
 * casts target to the type it expects and reads mode in its own way: as an exposure index, a
 * component index, a cache operation selector, an argument-count threshold or a tab index. Nothing
 * is shared between calls beyond the two final fields. A dispatcher built with a target of the
 * wrong type for the method later called fails with ClassCastException.
 */
package com.brivono.fs.trframework;

import androidx.camera.camera2.internal.ExposureControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import camera.ExposureUpdateTask;

import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.reactnativenavigation.utils.Functions;
import com.reactnativenavigation.views.bottomtabs.BottomTabs;

import groovy.lang.MetaMethod;

import handles.HandleFactory;
import handles.MethodHandleHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.codehaus.groovy.ast.MethodNode;
import org.codehaus.groovy.ast.expr.ConstantExpression;
import org.codehaus.groovy.ast.expr.Expression;
import org.codehaus.groovy.ast.expr.ExpressionTransformer;
import org.codehaus.groovy.runtime.m12n.ExtensionModule;
import org.codehaus.groovy.runtime.m12n.ExtensionModuleScanner;
import org.codehaus.groovy.runtime.m12n.MetaInfExtensionModule;
import org.codehaus.groovy.runtime.memoize.EvictableCache;
import org.codehaus.groovy.runtime.memoize.MemoizeCache;
import org.codehaus.groovy.transform.stc.AbstractExtensionMethodCache;
import org.codehaus.groovy.vmplugin.v8.IndyInterface;

import selection.MethodSelector;
import app.utils.BleResponse;
import app.utils.SharedUtils;
import support.MapValueTransform;

public final class CallbackDispatcher
        implements UUTimer$TimerDelegate, ExpressionTransformer, MemoizeCache.ValueProvider,
        ExtensionModuleScanner.ExtensionModuleListener,
        CallbackToFutureAdapter.Resolver, Functions.Func1, DataCallback, BrokerPreparer, MethodSelector,
        EvictableCache.Action {

    /**
     * Interpreted only by the method that is called; the constructors do no type checking.
     */
    public final Object target;
    public final int mode;

    /**
     * Both constructors store the same two fields; only the argument order differs.
     */
    public CallbackDispatcher(int i, Object object) {
        mode = i;
        target = object;
    }

    public CallbackDispatcher(Object object, int i) {
        mode = i;
        target = object;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Hands the completer and mode to an ExposureUpdateTask passed to execute on the control's
        // c field. The returned string is the future's debug label, so mode 3 gives
        // setExposureCompensationIndex[3].
        ExposureControl exposureControl = (ExposureControl) target;
        int index = mode;
        exposureControl.c.execute(new ExposureUpdateTask(exposureControl, completer, index, 0));
        return "setExposureCompensationIndex[" + index + "]";
    }

    /**
     * A reply counts as a version only when the code is 0 and at least 5 bytes arrived; the slice
     * starts at byte 2 and mode becomes the version's first constructor argument. Otherwise null
     * is delivered, and the code is passed through unchanged either way.
     */
    @Override
    public void onResponse(int i, byte[] bArr) {
        ((VersionCallback) target).onVersionReceived(
                i == 0 && bArr != null && bArr.length >= 5
                        ? new TRComponentVersion(mode, SharedUtils.slice(bArr, 2, bArr.length - 2))
                        : null, i
        );
    }

    @Override
    public Object doWith(EvictableCache evictableCache) {
        // mode picks the cache call made with target: 0 get, 1 and 5 containsValue, 2 and 4
        // remove, 3 and 6 containsKey, and any other value falls back to get.
        switch (mode) {
            case 0:
                return evictableCache.get(target);
            case 1:
                return evictableCache.containsValue(target);
            case 2:
                return evictableCache.remove(target);
            case 3:
                return evictableCache.containsKey(target);
            case 4:
                return evictableCache.remove(target);
            case 5:
                return evictableCache.containsValue(target);
            case 6:
                return evictableCache.containsKey(target);
            default:
                return evictableCache.get(target);
        }
    }

    @Override
    public Expression transform(Expression expression) {
        // Requires target to be a MethodNode; non-constant expressions come back as the same
        // instance.
        MethodNode methodNode = (MethodNode) target;
        // constants are replaced by the method's name
        return expression instanceof ConstantExpression ? new ConstantExpression(methodNode.getName()) : expression;
    }

    @Override
    public Object provide(Object token) {
        // Mode 5 builds an extension-method map for the class loader passed as token; every other
        // mode treats target as a HandleFactory and token as a String.
        switch (mode) {
            case 5: {
                AbstractExtensionMethodCache cache = (AbstractExtensionMethodCache) target;
                ClassLoader loader = (ClassLoader) token;
                Objects.requireNonNull(cache);
                List modules = new LinkedList<>();
                // The scanner reports each module to a nested dispatcher in mode 6, whose onModule
                // keeps only MetaInf modules with a name not yet seen.
                new ExtensionModuleScanner(new CallbackDispatcher(modules, 6), loader).scanClasspathModules();
                // LinkedHashSet drops a class listed by several modules while keeping first-seen
                // order.
                Set<Class> instanceClasses = new LinkedHashSet<>();
                Set<Class> staticClasses = new LinkedHashSet<>();
                for (ExtensionModule module : (List<ExtensionModule>) modules) {
                    // This cast holds because the mode 6 listener keeps only
                    // MetaInfExtensionModule instances.
                    MetaInfExtensionModule metaInfModule = (MetaInfExtensionModule) module;
                    instanceClasses.addAll(metaInfModule.getInstanceMethodsExtensionClasses());
                    staticClasses.addAll(metaInfModule.getStaticMethodsExtensionClasses());
                }
                HashMap map = new HashMap<>();
                cache.addAdditionalClassesToScan(instanceClasses, staticClasses);
                // The static set is passed first with true, then the instance set with false, both
                // into the same map.
                cache.a(map, staticClasses, true);
                cache.a(map, instanceClasses, false);
                map.replaceAll(MapValueTransform.INSTANCE);
                // Each value is rewritten by MapValueTransform, and callers get a read-only view
                // of the map.
                return Collections.unmodifiableMap(map);
            }
            default: {
                HandleFactory factory = (HandleFactory) target;
                String name = (String) token;
                MethodHandleHolder holder = factory.create();
                // An invalid holder is replaced by IndyInterface's c field, so callers receive
                // that object instead.
                return !holder.valid ? IndyInterface.c : holder;
            }
        }
    }

    @Override
    public void onModule(ExtensionModule extensionModule) {
        List<ExtensionModule> list = (List<ExtensionModule>) target;
        // Other module types are ignored, and the name check is linear: of several modules sharing
        // a name, only the first reported is kept.
        if (!(extensionModule instanceof MetaInfExtensionModule)) {
            return;
        }
        boolean z = false;
        for (ExtensionModule extensionModule2 : list) {
            if (extensionModule2.getName().equals(extensionModule.getName())) {
                z = true;
                break;
            }
        }
        if (!z) {
            list.add(extensionModule);
        }
    }

    @Override
    public Object select(Class[] clsArr) {
        MetaMethod metaMethod = (MetaMethod) target;
        // With mode 1, two parameter classes return the method, while one or none return null.
        if (clsArr.length > mode) {
            return metaMethod;
        }
        return null;
    }

    @Override
    public void onTimer(UUTimer timer, Object obj) {
        GattManager deviceRssiTracker = (GattManager) target;
        Objects.toString(deviceRssiTracker.framework);
        // The timer firing means the RSSI read ran out of time, so it ends with a timeout error.
        GattManager.finish(deviceRssiTracker, BleResponse.timeout());
    }

    /**
     * Sets the target notification on the tab at index mode.
     */
    @Override
    public void run(Object obj) {
        ((BottomTabs) obj).setNotification((AHNotification) target, mode);
    }

    @Override // com.brivono.fs.trframework.BrokerPreparer
    public void prepareBroker(TRBrokerSession bleConnection, SafeIntAction safeIntAction) {
        Objects.requireNonNull(bleConnection);
        // The command carries mode as its payload. The reply goes to a new dispatcher with the
        // same mode, whose onResponse turns the bytes into a TRComponentVersion and hands it to
        // the OpenCallback built from target and the caller's action.
        CommandBuffer commandPacket = new CommandBuffer(19, 19);
        commandPacket.append(mode);
        bleConnection.send(commandPacket, new CallbackDispatcher(mode, new OpenCallback((TRComponentVersion[]) target, safeIntAction, 7)));
    }
}
