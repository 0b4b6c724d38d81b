/*
 * Implements one Function whose apply picks a behaviour by the case index fixed at construction,
 * using the captured target together with the call's argument. Cases bridge to a closure or plain
 * function, derive a property name, look up or build maps and sets, wrap reflection objects in
 * cached forms, score candidate methods and wrap primitive results in optionals. Index and target
 * never change after construction, so each instance always runs the same case.
 */
package app.groovy.dispatch;

import functions.LambdaPredicate;
import functions.MapperFunctions;

import groovy.grape.GrapeIvy$_getLoadedDepsForLoader_lambda15;
import groovy.lang.Closure;
import groovy.lang.MetaClassImpl;
import groovy.lang.Tuple;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.OptionalLong;
import java.util.Set;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import mappers.NodeMappers;

import operators.MergeOperators;

import org.apache.groovy.util.BeanUtils;
import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.MethodNode;
import org.codehaus.groovy.ast.ModuleNode;
import org.codehaus.groovy.ast.expr.ClassExpression;
import org.codehaus.groovy.ast.expr.Expression;
import org.codehaus.groovy.classgen.asm.CompileStack;
import org.codehaus.groovy.classgen.asm.sc.StaticTypesMethodReferenceExpressionWriter;
import org.codehaus.groovy.reflection.CachedConstructor;
import org.codehaus.groovy.reflection.CachedMethod;
import org.codehaus.groovy.transform.ASTTransformationCollectorCodeVisitor;
import org.codehaus.groovy.transform.stc.ExtensionMethodNode;
import org.codehaus.groovy.transform.stc.StaticTypeCheckingSupport;
import org.codehaus.groovy.transform.stc.StaticTypeCheckingVisitor;
import org.codehaus.groovy.vmplugin.v8.PluginDefaultGroovyMethods;
import org.codehaus.groovy.vmplugin.v9.Java9;

import reflection.CachedClassHolder;

/**
 * One function class serving several call sites; the case index picks the behaviour
 * and the target is the value captured for it.
 */
public final class LambdaDispatcher implements Function<Object,Object> {
    /**
     * Indices 0 to 14 select their own case; any other value, negative ones included, runs the
     * default case.
     */
    public final int caseIndex;
    /**
     * The expected type depends on the case, for example a String for case 1 or a CompileStack for
     * case 4.
     */
    public final Object target;

    /**
     * No range check is done here, so a wrong index only shows as the default case running.
     */
    public LambdaDispatcher(Object target, int callSite) {
        this.caseIndex = callSite;
        this.target = target;
    }

    /**
     * Each case casts target and param to the types it needs, so a non-null value of the wrong
     * type throws ClassCastException.
     */
    @Override public Object apply(Object param) {
        return switch (caseIndex) {
            case 0 -> ((GrapeIvy$_getLoadedDepsForLoader_lambda15)target).doCall((Object) param);
            // For a target of "isValid" two characters are dropped, leaving "Valid"; "getName"
            // drops three, leaving "Name"; either is then passed to decapitalize.
            case 1 -> {
                String name = (String) target;
                String argument = (String) param;
                Object[] emptyArguments = MetaClassImpl.EMPTY_ARGUMENTS;
                // Property name from an accessor name: drops "is" or a three-letter prefix.
                yield BeanUtils.decapitalize(name.substring(!name.startsWith("is") ? 3 : 2));
            }
            // A missing key yields null, not an empty list.
            case 2 -> {
                Object key = target;
                yield (List) ((Map) param).get(key);
            }
            // The merge operator settles two elements that map to the same key, so duplicates do
            // not make toMap throw.
            case 3 -> (Map) ((ModuleNode) target).h.stream().collect(Collectors.toMap(NodeMappers.KEY_MAPPER, NodeMappers.VALUE_MAPPER, MergeOperators.MERGE));
            case 4 -> ((CompileStack) target).createLocalLabel((String) param);
            case 5 -> {
                Expression expression = (Expression) target;
                MethodNode methodNode = (MethodNode) param;
                int writerFlag = StaticTypesMethodReferenceExpressionWriter.b;
                ClassNode receiverType = expression.getType();
                ClassNode declaringClass = methodNode.getDeclaringClass();
                // Scores the method: a declaring class closer to the receiver type and a
                // matching static kind rank higher, extension methods get a bonus.
                int distanceScore = 9;
                // Walks up from the declaring class, losing one point per superclass step until it
                // reaches the receiver type or the chain ends at null.
                while (declaringClass != null && !declaringClass.equals(receiverType)) {
                    --distanceScore;
                    declaringClass = declaringClass.getSuperClass();
                }
                // Negative distances clamp to zero, so the base runs from 0 to 90: a method
                // declared on the receiver type itself gets 9 * 10 = 90, one step below it gets
                // 80.
                int baseScore = Math.max((int) distanceScore, (int) 0) * 10;
                boolean isClassExpr = expression instanceof ClassExpression;
                boolean isStaticMethod = methodNode.isStatic();
                int score = baseScore;
                // The bonus goes to a static method on a class expression or an instance method on
                // any other expression; a mismatch keeps only the base.
                if (isClassExpr && isStaticMethod || !isClassExpr && !isStaticMethod) {
                    score += 9;
                }
                // An instance extension method declared on the receiver type, called on a
                // non-class expression, scores 90 + 9 + 100 = 199.
                yield Tuple.tuple(methodNode, methodNode instanceof ExtensionMethodNode ? score + 100 : score);
            }
            case 6 -> new CachedConstructor(((CachedClassHolder)target).cachedClass, (Constructor)param);
            case 7 -> new CachedMethod(((org.codehaus.groovy.reflection.a_2)target).f, (Method)param);
            case 8 -> StaticTypeCheckingSupport.evaluateExpression((Expression)param, ((ASTTransformationCollectorCodeVisitor)target).b.getConfiguration());
            case 9 -> {
                StaticTypeCheckingVisitor staticTypeCheckingVisitor = (StaticTypeCheckingVisitor) target;
                Expression expression = (Expression) param;
                boolean visitorFlag = StaticTypeCheckingVisitor.a_3;
                // Throws NullPointerException for a null target even when the expression is a null
                // constant.
                Objects.requireNonNull(staticTypeCheckingVisitor);
                // Null constants map straight to UNKNOWN_PARAMETER_TYPE; other expressions go
                // through u with their type from getType.
                yield StaticTypeCheckingVisitor.isNullConstant(expression) ? StaticTypeCheckingSupport.UNKNOWN_PARAMETER_TYPE : staticTypeCheckingVisitor.u(expression, staticTypeCheckingVisitor.getType(expression));
            }
            case 10 -> {
                ToIntFunction toIntFunction = (ToIntFunction) target;
                int pluginFlag = PluginDefaultGroovyMethods.c;
                // OptionalInt.of always holds a value, so this case never returns an empty
                // optional; cases 13 and 14 do the same for double and long.
                yield OptionalInt.of(toIntFunction.applyAsInt((Object) param));
            }
            // A null param passes the cast; an incompatible one throws ClassCastException.
            case 11 -> ((Class)target).cast(param);
            case 12 -> ((Closure)target).call((Object)param);
            case 13 -> {
                ToDoubleFunction toDoubleFunction = (ToDoubleFunction) target;
                int pluginFlag = PluginDefaultGroovyMethods.c;
                yield OptionalDouble.of(toDoubleFunction.applyAsDouble((Object) param));
            }
            case 14 -> {
                ToLongFunction toLongFunction = (ToLongFunction) target;
                int pluginFlag = PluginDefaultGroovyMethods.c;
                yield OptionalLong.of(toLongFunction.applyAsLong((Object) param));
            }
            default -> {
                List list = (List) target;
                Map.Entry entry = (Map.Entry) param;
                Logger logger = Java9.f;
                // Keeps the entry's elements accepted by a LambdaPredicate over the captured list,
                // maps each with ELEMENT_MAPPER and collects into a set, so elements that map to
                // equal values collapse to one.
                yield (Set) ((Set)entry.getValue()).stream().filter(new LambdaPredicate(list, 2)).map((Function<? super String, ? extends String>) ((Function)MapperFunctions.ELEMENT_MAPPER)).collect(Collectors.toSet());
            }
        };
    }
}
