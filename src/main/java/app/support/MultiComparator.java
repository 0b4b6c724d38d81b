/*
 * Holds eleven Comparator orderings in one class, picked by an int kind and exposed as shared
 * constants. Each call to compare switches on kind, casts both arguments to that kind's element
 * type and returns a negative, zero or positive order. The orderings cover byte arrays, sizes,
 * option ids, gesture handlers and several Groovy AST and reflection types. A wrong element type
 * fails with ClassCastException.
 */
package app.support;

import android.util.Size;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.OptionsBundle;

import com.swmansion.gesturehandler.GestureHandler;
import com.swmansion.gesturehandler.GestureHandlerOrchestrator;

import groovy.lang.MetaClassImpl;
import groovy.lang.Tuple2;

import java.util.Comparator;
import java.util.List;

import registry.ComparatorRegistry;

import org.codehaus.groovy.ast.ClassHelper;
import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.ConstructorNode;
import org.codehaus.groovy.ast.tools.WideningCategories;
import org.codehaus.groovy.classgen.asm.BytecodeHelper;
import org.codehaus.groovy.classgen.asm.InvocationWriter;
import org.codehaus.groovy.classgen.asm.MethodCallerMultiAdapter;
import org.codehaus.groovy.classgen.asm.sc.StaticTypesMethodReferenceExpressionWriter;
import org.codehaus.groovy.reflection.CachedConstructor;
import org.codehaus.groovy.runtime.powerassert.Value;
import org.codehaus.groovy.transform.trait.Traits;

public final class MultiComparator implements Comparator {
    /**
     * Selects the branch in compare. Values 0 to 9 have their own case, and any other value falls
     * to the column ordering.
     */
    public final int kind;
    public static final MultiComparator BYTE_ARRAY = new MultiComparator(0);
    public static final MultiComparator SIZE_AREA = new MultiComparator(1);
    public static final MultiComparator OPTION_ID = new MultiComparator(2);
    public static final MultiComparator HANDLER_STATE = new MultiComparator(3);
    public static final MultiComparator CONSTRUCTOR_DESCRIPTOR = new MultiComparator(4);
    public static final MultiComparator CLASS_NAME = new MultiComparator(5);
    public static final MultiComparator INTERFACE_COUNT = new MultiComparator(6);
    public static final MultiComparator CLASS_NODE_NAME = new MultiComparator(7);
    public static final MultiComparator CONSTRUCTOR_DESCRIPTOR_NODE = new MultiComparator(8);
    public static final MultiComparator TUPLE_V2 = new MultiComparator(9);
    public static final MultiComparator VALUE_COLUMN = new MultiComparator(10);

    public MultiComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                byte[] bArr = (byte[]) obj;
                byte[] bArr2 = (byte[]) obj2;
                // The same array, including both null, is equal. A null array sorts before any
                // non-null one.
                if (bArr == bArr2) {
                    return 0;
                }
                if (bArr == null) {
                    return -1;
                }
                if (bArr2 == null) {
                    return 1;
                }
                // Compares element by element up to the shorter length. Bytes are signed, so 0x80
                // (-128) sorts before 0.
                int min = Math.min(bArr.length, bArr2.length);
                int index = 0;
                int left;
                int right;
                while (true) {
                    if (index < min) {
                        if (bArr[index] != bArr2[index]) {
                            left = bArr[index];
                            right = bArr2[index];
                            break;
                        }
                        index++;
                    } else if (bArr.length == bArr2.length) {
                        return 0;
                    } else {
                        left = bArr.length;
                        right = bArr2.length;
                        break;
                    }
                }
                // The difference of two bytes or two lengths stays well inside int range, so this
                // subtraction cannot overflow.
                return left - right;
            case 1:
                Size size = (Size) obj;
                Size size2 = (Size) obj2;
                // Area is computed in long so large dimensions cannot overflow int, and signum
                // limits the result to -1, 0 or 1. 1920x1080 (2073600) against 1280x720 (921600)
                // gives 1.
                return Long.signum(((long) size.getWidth() * size.getHeight()) - ((long) size2.getWidth() * size2.getHeight()));
            case 2:
                Config.Option configOption = (Config.Option) obj;
                Config.Option configOption2 = (Config.Option) obj2;
                Comparator comparator = OptionsBundle.ID_COMPARE;
                // Orders options by the natural order of their ids.
                return configOption.getId().compareTo(configOption2.getId());
            case 3:
                GestureHandler gestureHandler = (GestureHandler) obj;
                GestureHandler gestureHandler2 = (GestureHandler) obj2;
                GestureHandlerOrchestrator.Companion companion = GestureHandlerOrchestrator.Companion_2;
                // When both handlers are active, or both are awaiting, the higher activation index
                // sorts first. For indices 2 and 5, signum(5 - 2) = 1 puts the second handler
                // first. Otherwise active sorts before awaiting, awaiting before neither, and two
                // idle handlers are equal.
                return ((gestureHandler.isActive() && gestureHandler2.isActive()) || (gestureHandler.isAwaiting() && gestureHandler2.isAwaiting())) ? Integer.signum(gestureHandler2.getActivationIndex() - gestureHandler.getActivationIndex()) : gestureHandler.isActive() ? -1 : gestureHandler2.isActive() ? 1 : gestureHandler.isAwaiting() ? -1 : gestureHandler2.isAwaiting() ? 1 : 0;
            case 4:
                Object[] objArr = MetaClassImpl.EMPTY_ARGUMENTS;
                CachedConstructor cachedConstructor = (CachedConstructor) obj;
                CachedConstructor cachedConstructor2 = (CachedConstructor) obj2;
                // Builds a void method descriptor from each constructor's native parameter types
                // and orders the two strings lexically, which groups constructors by their
                // signature text.
                return BytecodeHelper.getMethodDescriptor(Void.TYPE, cachedConstructor.getNativeParameterTypes()).compareTo(BytecodeHelper.getMethodDescriptor(Void.TYPE, cachedConstructor2.getNativeParameterTypes()));
            case 5:
                Class cls = (Class) obj;
                Class cls2 = (Class) obj2;
                MultiComparator multiComparator = ComparatorRegistry.comparator;
                // A trait first argument returns -1 even when both are traits. A trait second
                // argument returns 1. Only two non-traits are ordered by class name.
                if (Traits.isTrait(cls)) {
                    return -1;
                }
                return Traits.isTrait(cls2) ? 1 : cls.getName().compareTo(cls2.getName());
            case 6:
                ClassNode classNode = (ClassNode) obj;
                ClassNode classNode2 = (ClassNode) obj2;
                List list = WideningCategories.a_3;
                // More interfaces sort first, then more methods, then ascending name. For 3
                // interfaces against 1 the result is -1, and for equal counts with 4 methods
                // against 6 it is 1.
                int length = classNode.getInterfaces().length;
                int length2 = classNode2.getInterfaces().length;
                if (length <= length2) {
                    if (length < length2) {
                        return 1;
                    }
                    int size2 = classNode.getMethods().size();
                    int size3 = classNode2.getMethods().size();
                    if (size2 <= size3) {
                        if (size2 < size3) {
                            return 1;
                        }
                        return classNode.getName().compareTo(classNode2.getName());
                    }
                }
                return -1;
            case 7:
                ClassNode classNode3 = (ClassNode) obj;
                ClassNode classNode4 = (ClassNode) obj2;
                MultiComparator multiComparator2 = WideningCategories.LowestUpperBoundClassNode.O;
                // A LowestUpperBoundClassNode is compared by its K field in place of getName(),
                // and all other nodes by name.
                return (classNode3 instanceof WideningCategories.LowestUpperBoundClassNode ? ((WideningCategories.LowestUpperBoundClassNode) classNode3).K : classNode3.getName()).compareTo(classNode4 instanceof WideningCategories.LowestUpperBoundClassNode ? ((WideningCategories.LowestUpperBoundClassNode) classNode4).K : classNode4.getName());
            case 8:
                ConstructorNode constructorNode = (ConstructorNode) obj;
                ConstructorNode constructorNode2 = (ConstructorNode) obj2;
                MethodCallerMultiAdapter methodCallerMultiAdapter = InvocationWriter.invokeMethodOnCurrent;
                ClassNode classNode5 = ClassHelper.VOID_TYPE;
                // Orders ConstructorNodes by the text of a void descriptor built from their
                // parameters, the AST counterpart of kind 4.
                return BytecodeHelper.getMethodDescriptor(classNode5, constructorNode.getParameters()).compareTo(BytecodeHelper.getMethodDescriptor(classNode5, constructorNode2.getParameters()));
            case 9:
                int marker = StaticTypesMethodReferenceExpressionWriter.b;
                // Arguments are swapped, so larger second tuple values sort first. Values 3 and 7
                // order the 7 ahead.
                return Integer.compare(((Integer) ((Tuple2) obj2).getV2()).intValue(), ((Integer) ((Tuple2) obj).getV2()).intValue());
            default:
                // Larger column numbers sort first.
                return ((Value) obj2).getColumn() - ((Value) obj).getColumn();
        }
    }
}
