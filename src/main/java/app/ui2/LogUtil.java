/*
 * Collects small static helpers: turning integer codes into constant names, appending names or
 * messages to a caller's StringBuilder and returning the text, finishing FieldDescriptor builders
 * with a tagged zzcm property, and a few map, stream and ASN.1 conveniences. The name tables are
 * 1-based; most return the text "null" for unknown codes, while eventTypeName and
 * constraintAttributeNameStrict throw NullPointerException instead. The append helpers change the
 * builder they receive.
 */
package app.ui2;

import com.google.android.gms.internal.mlkit_vision_text.zzcm;
import com.google.firebase.encoders.FieldDescriptor;
import com.oblevex.justinmobile.obscured.g0_2;
import com.oblevex.justinmobile.obscured.u1_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import kotlin.KotlinNothingValueException;

import kotlinx.coroutines.flow.FlowKt;

import org.apache.groovy.parser.antlr4.AstBuilder;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.codehaus.groovy.ast.ClassNode;

import parsing.AstBuilderMapper;
import support.StringBuilders;

public abstract class LogUtil {
    /**
     * Code 0 throws NullPointerException through throw null; codes 1 to 3 are shifted down by one
     * before the switch, so 2 reaches case 1 and returns "update".
     */
    public static String layoutAnimationTypeName(final int changeType) {
        if (changeType == 0)
            throw null;

        switch (changeType - 1) {
            case 0:
                return "create";
            case 1:
                return "update";
            case 2:
                return "delete";
        }

        // Reached for codes of 4 and above or negative codes; the message reuses changeTypeName,
        // which returns "null" for those, so 5 produces "Unsupported LayoutAnimationType: null".
        throw new IllegalArgumentException(
                StringBuilders.newBuilder("Unsupported LayoutAnimationType: ")
                        .append(changeTypeName(changeType)).toString()
        );
    }

    /**
     * Finishes the given builder with a zzcm property set to tag, discards the built descriptor,
     * and returns a fresh builder for name, so callers can chain field declarations.
     */
    public static FieldDescriptor.Builder describeField(final int tag, final FieldDescriptor.Builder fieldBuilder, final String name) {
        zzcm typeProp = new zzcm();
        typeProp.zza(tag);
        fieldBuilder.withProperty(typeProp.zzb()).build();
        return FieldDescriptor.builder(name);
    }

    /**
     * Applies the same tagging as describeField but returns the built FieldDescriptor.
     */
    public static FieldDescriptor buildField(final int tag, final FieldDescriptor.Builder fieldBuilder) {
        zzcm typeProp = new zzcm();
        typeProp.zza(tag);
        return fieldBuilder.withProperty(typeProp.zzb()).build();
    }

    /**
     * Writes into the caller's builder, which keeps the text after the call; a null message is
     * appended as "null".
     */
    public static String appendIOExceptionMessage(final IOException detailed, final StringBuilder builder) {
        builder.append(detailed.getMessage());
        return builder.toString();
    }

    public static String appendClassName(final Class type, final StringBuilder builder) {
        builder.append(type.getName());
        return builder.toString();
    }

    public static String appendClassNameWithSuffix(final Class type, final StringBuilder builder, final String suffix) {
        builder.append(type.getName());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Uses toString, which includes the exception class name, unlike the getMessage text used by
     * appendIOExceptionMessage.
     */
    public static String appendExceptionString(final Exception detailed, final StringBuilder builder) {
        builder.append(detailed.toString());
        return builder.toString();
    }

    /**
     * target must be non-null, because getClass on null throws NullPointerException.
     */
    public static String appendObjectClassName(final Object target, final StringBuilder builder) {
        builder.append(target.getClass().getName());
        return builder.toString();
    }

    public static String appendObjectClassNameWithSuffix(final Object target, final StringBuilder builder, final String suffix) {
        builder.append(target.getClass().getName());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * A null value is concatenated as the text "null", so ("id=", null, ";") gives "id=null;".
     */
    public static String concatWithInteger(final String prefix, final Integer value, final String suffix) {
        return prefix + value + suffix;
    }

    public static String concatStrings(final String left, final String right) {
        return left + right;
    }

    public static String concatFiveStrings(
            final String a,
            final String b,
            final String c,
            final String d,
            final String e
    ) {
        return a + b + c + d + e;
    }

    /**
     * Joins prefix with the string form of the identifier; a null oid appears as "null".
     */
    public static String concatObjectIdentifier(final String prefix, final ASN1ObjectIdentifier oid) {
        return prefix + oid;
    }

    public static String appendNodeName(final ClassNode classNode, final StringBuilder builder, final String suffix) {
        builder.append(classNode.getName());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Replaces any list already stored under key and returns the new empty list for the caller to
     * fill; a replaced key keeps its original position in the LinkedHashMap.
     */
    public static ArrayList putNewListInLinkedMap(final LinkedHashMap map, final Object key) {
        ArrayList list = new ArrayList();
        map.put(key, list);
        return list;
    }

    public static ArrayList putNewList(final Map map, final Object key) {
        ArrayList list = new ArrayList();
        map.put(key, list);
        return list;
    }

    /**
     * Lazy: each element is mapped by a new AstBuilderMapper of builder and arity only when a
     * terminal operation runs.
     */
    public static Stream mapWithAstBuilder(final AstBuilder builder, final int arity, final Stream stream) {
        return stream.map(new AstBuilderMapper(builder, arity));
    }

    /**
     * The exception is created and returned only if FlowKt.noImpl returns normally; the caller is
     * then expected to throw it.
     */
    public static KotlinNothingValueException unimplemented() {
        FlowKt.noImpl();
        return new KotlinNothingValueException();
    }

    /**
     * Wraps the collected elements as one DER sequence, adds it to destination, and returns a
     * fresh empty vector for the next group; after two calls destination holds two sequences.
     */
    public static ASN1EncodableVector appendSequence(
            final ASN1EncodableVector sequence,
            final ASN1EncodableVector destination
    ) {
        DERSequence derSequence = new DERSequence(sequence);
        destination.add(derSequence);
        return new ASN1EncodableVector();
    }

    /**
     * Applies the same tagging as buildField but discards the built descriptor.
     */
    public static void applyPropertyAndBuild(final int tag, final FieldDescriptor.Builder fieldBuilder) {
        zzcm typeProp = new zzcm();
        typeProp.zza(tag);
        fieldBuilder.withProperty(typeProp.zzb()).build();
    }

    /**
     * The boxed ints become keys and the strings become values, put in order, so a repeated key
     * keeps the later string: if v1 equals v3, c ends up under that key.
     */
    public static void putFourIntKeys(
            final int v1, final HashMap m, final String a,
            final int v2, final String b,
            final int v3, final String c,
            final int v4, final String d
    ) {
        m.put(v1, a);
        m.put(v2, b);
        m.put(v3, c);
        m.put(v4, d);
    }

    public static void appendThree(final StringBuilder builder, final String left, final String middle, final String right) {
        builder.append(left);
        builder.append(middle);
        builder.append(right);
    }

    /**
     * Appends the result of g0_2.a for data to builder and passes the whole accumulated text to
     * logger.d.
     */
    public static void sendEncodedBytes(final byte[] data, final StringBuilder builder, final u1_2 logger) {
        builder.append(g0_2.a(data));
        logger.d(builder.toString());
    }

    /**
     * The reverse of putFourIntKeys: the strings become keys and the boxed ints become values, and
     * a repeated string keeps the later int.
     */
    public static void putFourStringKeys(
            final int v1, final HashMap m, final String a,
            final int v2, final String b,
            final int v3, final String c,
            final int v4, final String d
    ) {
        m.put(a, v1);
        m.put(b, v2);
        m.put(c, v3);
        m.put(d, v4);
    }

    /**
     * Codes 1 to 5 have names; any other code, including 0, yields the literal text "null", not a
     * null reference.
     */
    public static String resultStatusName(final int status) {
        if (status == 1)
            return "SUCCESS_PRESENT";
        else if (status == 2)
            return "SUCCESS_ABSENT";
        else if (status == 3)
            return "FAILURE_PRESENT";
        else if (status == 4)
            return "FAILURE_ABSENT";
        else if (status == 5)
            return "FAILURE_PARTIAL";

        return "null";
    }

    /**
     * Follows the same 1-based pattern with three names; 4 or 0 gives "null".
     */
    public static String decodeStepName(final int step) {
        if (step == 1)
            return "INITIALIZE";
        else if (step == 2)
            return "SWITCH_TO_SOURCE_SERVICE";
        else if (step == 3)
            return "DECODE_DATA";

        return "null";
    }

    /**
     * Six stages numbered from 1; for example 4 gives "SOURCE" and 7 gives "null".
     */
    public static String resourceStageName(final int stage) {
        if (stage == 1)
            return "INITIALIZE";
        else if (stage == 2)
            return "RESOURCE_CACHE";
        else if (stage == 3)
            return "DATA_CACHE";
        else if (stage == 4)
            return "SOURCE";
        else if (stage == 5)
            return "ENCODE";
        else if (stage == 6)
            return "FINISHED";

        return "null";
    }

    /**
     * Four properties numbered from 1; 4 is the combined "SCALE_XY".
     */
    public static String animatedPropertyName(final int property) {
        if (property == 1)
            return "OPACITY";
        else if (property == 2)
            return "SCALE_X";
        else if (property == 3)
            return "SCALE_Y";
        else if (property == 4)
            return "SCALE_XY";

        return "null";
    }

    /**
     * Also supplies the text for the error message in layoutAnimationTypeName, including "null"
     * for unsupported codes.
     */
    public static String changeTypeName(final int type) {
        if (type == 1)
            return "CREATE";
        else if (type == 2)
            return "UPDATE";
        else if (type == 3)
            return "DELETE";

        return "null";
    }

    /**
     * Codes 1 to 8 map to names; out-of-range codes return "null", unlike
     * constraintAttributeNameStrict.
     */
    public static String constraintAttributeName(final int attr) {
        if (attr == 1)
            return "UNKNOWN";
        else if (attr == 2)
            return "HORIZONTAL_DIMENSION";
        else if (attr == 3)
            return "VERTICAL_DIMENSION";
        else if (attr == 4)
            return "LEFT";
        else if (attr == 5)
            return "RIGHT";
        else if (attr == 6)
            return "TOP";
        else if (attr == 7)
            return "BOTTOM";
        else if (attr == 8)
            return "BASELINE";

        return "null";
    }

    /**
     * Any code other than 1 or 2 throws NullPointerException through throw null instead of
     * returning a value.
     */
    public static String eventTypeName(final int type) {
        if (type == 1)
            return "INDICATION";
        else if (type == 2)
            return "NOTIFICATION";

        throw null;
    }

    /**
     * Uses the same table as constraintAttributeName, but an unknown code such as 9 throws
     * NullPointerException.
     */
    public static String constraintAttributeNameStrict(final int attr) {
        if (attr == 1)
            return "UNKNOWN";
        else if (attr == 2)
            return "HORIZONTAL_DIMENSION";
        else if (attr == 3)
            return "VERTICAL_DIMENSION";
        else if (attr == 4)
            return "LEFT";
        else if (attr == 5)
            return "RIGHT";
        else if (attr == 6)
            return "TOP";
        else if (attr == 7)
            return "BOTTOM";
        else if (attr == 8)
            return "BASELINE";

        throw null;
    }
}
