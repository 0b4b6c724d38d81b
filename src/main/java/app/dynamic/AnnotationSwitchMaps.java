/*
 * Holds two static lookup arrays, filled once when the class initializes, that turn the ordinal of
 * an ElementType or RetentionPolicy constant into a small case number. A switch indexes the array
 * with a constant's ordinal and branches on the stored number, so its branches do not depend on
 * the ordinal order of the enum at runtime. Slots left unassigned stay 0, which matches no case.
 */
package app.dynamic;

import java.lang.annotation.ElementType;
import java.lang.annotation.RetentionPolicy;

// Switch tables mapping annotation enum ordinals to case indices.
public abstract class AnnotationSwitchMaps {

    /**
     * Sized from values() when the class loads, so it has one slot for each ElementType constant
     * present at runtime; TYPE gets 1, CONSTRUCTOR 2, and so on up to TYPE_USE with 10.
     */
    public static final int[] $SwitchMap$java$lang$annotation$ElementType = new int[ElementType.values().length];
    public static final int[] $SwitchMap$java$lang$annotation$RetentionPolicy;

    static {
        // Each assignment sits in its own try, so a constant that is absent at runtime raises
        // NoSuchFieldError for that entry only; its slot stays 0 and the remaining entries are
        // still filled.
        try {
            $SwitchMap$java$lang$annotation$ElementType[ElementType.TYPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$lang$annotation$ElementType[ElementType.CONSTRUCTOR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$lang$annotation$ElementType[ElementType.METHOD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$lang$annotation$ElementType[ElementType.FIELD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$lang$annotation$ElementType[ElementType.PARAMETER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$lang$annotation$ElementType[ElementType.LOCAL_VARIABLE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$lang$annotation$ElementType[ElementType.ANNOTATION_TYPE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$lang$annotation$ElementType[ElementType.PACKAGE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$lang$annotation$ElementType[ElementType.TYPE_PARAMETER.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$lang$annotation$ElementType[ElementType.TYPE_USE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        // RUNTIME gets 1, SOURCE 2 and CLASS 3; for example, indexing at
        // RetentionPolicy.CLASS.ordinal() yields 3.
        $SwitchMap$java$lang$annotation$RetentionPolicy = new int[RetentionPolicy.values().length];
        try {
            $SwitchMap$java$lang$annotation$RetentionPolicy[RetentionPolicy.RUNTIME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$lang$annotation$RetentionPolicy[RetentionPolicy.SOURCE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$lang$annotation$RetentionPolicy[RetentionPolicy.CLASS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
