/*
 * Static helpers fold repeated short sequences into single calls: building strings from fixed
 * pieces, registering algorithms on a Bouncy Castle ConfigurableProvider, filling maps, logging,
 * and mapping small integer codes to values. Several registration helpers return a new
 * StringBuilder so the caller can start building the next key straight after registering. The
 * methods keep no state between calls.
 */
package milelia.util;

import android.util.Log;

import groovyjarjarantlr.ANTLRHashString;
import groovyjarjarantlr.Token;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;
import org.bouncycastle.pqc.crypto.xmss.XMSSMTParameters;

public abstract class GeneralHelpers {
    /**
     * Appends the four strings in order to the caller's buffer, which keeps the added text.
     */
    public static void appendAll(StringBuffer sb, String str, String suffix, String str2, String str3) {
        sb.append(str);
        sb.append(suffix);
        sb.append(str2);
        sb.append(str3);
    }

    /**
     * The OID is appended to whatever prefix sb already holds, and the combined text becomes the
     * key mapped to str; sb keeps the appended text.
     */
    public static void appendAndAddAlgorithm(StringBuilder sb, ASN1ObjectIdentifier aSN1ObjectIdentifier, ConfigurableProvider configurableProvider, String str) {
        sb.append(aSN1ObjectIdentifier);
        configurableProvider.addAlgorithm(sb.toString(), str);
    }

    /**
     * i1 is only the builder's initial capacity and does not appear in the result.
     */
    public static String buildString(int i1, String str, int i2, String str2, int i3) {
        StringBuilder sb = new StringBuilder(i1);
        sb.append(str);
        sb.append(i2);
        sb.append(str2);
        sb.append(i3);
        return sb.toString();
    }

    public static String appendTokenText(Token token, StringBuffer sb) {
        sb.append(token.getText());
        return sb.toString();
    }

    /**
     * Keeps the text from index i2 up to i1 characters before the end; for example ("abcdef", 1,
     * 2) gives "cde". It throws if i2 exceeds length minus i1.
     */
    public static String substringTrimmed(String str, int i1, int i2) {
        return str.substring(i2, str.length() - i1);
    }

    public static String concatWithInts(String str, int i1, String str2, int i2) {
        return str + i1 + str2 + i2;
    }

    /**
     * The exception appears through its toString(), so the result holds its class name and
     * message.
     */
    public static String concatException(String str, IOException iOException) {
        return str + iOException;
    }

    public static String concat3(String str, String str2, String str3) {
        return new StringBuffer().append(str).append(str2).append(str3).toString();
    }

    public static String appendTwo(StringBuffer sb, String str, String suffix) {
        sb.append(str);
        sb.append(suffix);
        return sb.toString();
    }

    public static StringBuffer newStringBuffer3(String str, String str2, String str3) {
        return new StringBuffer().append(str).append(str2).append(str3);
    }

    public static StringBuilder charBuilder(char c) {
        return new StringBuilder().append(c);
    }

    public static StringBuilder longBuilder(String str, long j, String str2) {
        return new StringBuilder().append(str).append(j).append(str2);
    }

    /**
     * Registers str3 with the joined value str + str2, then returns a builder that starts with
     * str4.
     */
    public static StringBuilder addAlgorithmJoined(String str, String str2, ConfigurableProvider configurableProvider, String str3, String str4) {
        configurableProvider.addAlgorithm(str3, str + str2);
        return new StringBuilder().append(str4);
    }

    /**
     * Same registration as appendAndAddAlgorithm, then returns a separate builder that starts with
     * str2.
     */
    public static StringBuilder addAlgorithmAndBuilder(StringBuilder sb, ASN1ObjectIdentifier aSN1ObjectIdentifier, ConfigurableProvider configurableProvider, String str, String str2) {
        sb.append(aSN1ObjectIdentifier);
        configurableProvider.addAlgorithm(sb.toString(), str);
        return new StringBuilder().append(str2);
    }

    public static StringBuilder addAlgorithmAndBuilderTail(ConfigurableProvider configurableProvider, String str, String str2, String str3) {
        configurableProvider.addAlgorithm(str, str2);
        return new StringBuilder().append(str3);
    }

    public static StringBuilder addTwoAlgorithms(ConfigurableProvider configurableProvider, String str, String str2, String str3, String str4) {
        configurableProvider.addAlgorithm(str, str2);
        configurableProvider.addAlgorithm(str3, str4);
        return new StringBuilder();
    }

    /**
     * Uses the overload that also takes the OID, registering str and str2 under that identifier.
     */
    public static StringBuilder addAlgorithmWithOid(ConfigurableProvider configurableProvider, String str, ASN1ObjectIdentifier aSN1ObjectIdentifier, String str2, String str3) {
        configurableProvider.addAlgorithm(str, aSN1ObjectIdentifier, str2);
        return new StringBuilder().append(str3);
    }

    /**
     * The second put wins on equal keys: if obj3 equals obj, the map holds one entry in obj's
     * position with value obj4.
     */
    public static LinkedHashMap linkedMapOf(Object obj, Object obj2, Object obj3, Object obj4) {
        LinkedHashMap map = new LinkedHashMap();
        map.put(obj, obj2);
        map.put(obj3, obj4);
        return map;
    }

    public static void putXmssmtParameters(int height, int layers, ASN1ObjectIdentifier oid, HashMap map, Integer key) {
        map.put(key, new XMSSMTParameters(height, layers, oid));
    }

    public static void putIntegerEntry(int value, Hashtable table, ANTLRHashString key) {
        table.put(key, new Integer(value));
    }

    public static void logDebug(String msg, int value, String logTag) {
        Log.d(logTag, msg + value);
    }

    /**
     * Codes 2 and 3 map to true and codes 1 and 4 to false; any other code throws a
     * NullPointerException through throw null.
     */
    public static boolean isEnabledFlag(int flag) {
        switch (flag) {
            case 1:
                return false;
            case 2:
                return true;
            case 3:
                return true;
            case 4:
                return false;
            default:
                throw null;
        }
    }

    /**
     * Only kinds 1 and 2 have names; any other kind throws a NullPointerException.
     */
    public static String kindName(int kind) {
        switch (kind) {
            case 1:
                return "bundle";
            case 2:
                return "map";
            default:
                throw null;
        }
    }

    /**
     * Plain int arithmetic, so overflow wraps without error; for example (3, 4, 5, 6) gives 23.
     */
    public static int multiplyAdd(int i, int i2, int addend, int extra) {
        return (i * i2) + addend + extra;
    }

    /**
     * Same as multiplyAdd, in long arithmetic.
     */
    public static long multiplyAddLong(long j, long j2, long addend, long extra) {
        return (j * j2) + addend + extra;
    }
}
