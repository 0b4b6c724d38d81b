/*
 * Builds command strings and passes each one to a new SendCommandTask. The static initializer
 * assembles three fixed pieces by looking up computed indices in a character table from Util. The
 * constructor stores the verification object, context and reader id in static fields, which every
 * instance and both static send methods share. sendOpcodeOne and sendOpcodeTwo each save the
 * response in payload, then send leadingPart + readerId + a prefix + payload with the tag "1" or
 * "2". Construct the class before calling either send method; otherwise the reader id is joined in
 * as the text "null" and the task receives a null verification.
 */
package com.evrivo.developmentkit;

import android.content.Context;

import numeric.NumericHelper;
import tasks.SendCommandTask;

public class OnlineWorkerForScode {

    /**
     * Fixed first piece of every command, placed before the reader id; built last in the static
     * block from eight table lookups.
     */
    public static final String leadingPart;

    /**
     * Piece that sendOpcodeOne puts between the reader id and the payload; built from 39 table
     * lookups.
     */
    public static final String prefixOne;

    /**
     * Piece that sendOpcodeTwo puts between the reader id and the payload; built from 44 lookups,
     * the first 14 of which are the same indices as prefixOne's.
     */
    public static final String prefixTwo;

    // Each string is assembled from positions in a shared character table
    static {
        // Every computed index must fall inside the table. One out-of-range value throws
        // ArrayIndexOutOfBoundsException during class initialization, which leaves the whole class
        // unusable, including both send methods.
        char[] table = Util.characterTable();
        int[] indices = {NumericHelper.charIndex(31, 18, 4),
                NumericHelper.charIndex(99, 6, 2),
                NumericHelper.charIndex(14, 10, 1),
                NumericHelper.charIndex(94, 8, 2),
                NumericHelper.charIndex(31, 18, 4),
                NumericHelper.charIndex(42, 4, 2),
                NumericHelper.charIndex(30, 1, -1),
                NumericHelper.charIndex(60, 2, 2),
                NumericHelper.charIndex(45, 5, 1),
                NumericHelper.charIndex(36, 1, -2),
                NumericHelper.charIndex(99, 6, 2),
                NumericHelper.charIndex(109, 11, -1),
                NumericHelper.charIndex(100, 7, 1),
                NumericHelper.charIndex(31, 18, 4),
                Util.computeConstant(52) + 2,
                NumericHelper.charIndex(140, 7, 2),
                NumericHelper.charIndex(24, 11, 1),
                NumericHelper.charIndex(42, 4, 2),
                NumericHelper.charIndex(100, 7, 1),
                Util.computeConstant(18) * 9,
                NumericHelper.charIndex(42, 4, 2),
                NumericHelper.charIndex(140, 7, 2),
                Util.computeConstant(100) * 7,
                NumericHelper.charIndex(48, 12, -2),
                NumericHelper.charIndex(109, 11, -1),
                NumericHelper.charIndex(94, 8, 2),
                NumericHelper.charIndex(24, 11, 1),
                NumericHelper.charIndex(48, 12, 2),
                NumericHelper.charIndex(60, 2, 2),
                NumericHelper.charIndex(140, 7, 2),
                NumericHelper.charIndex(48, 12, 2),
                Util.computeConstant(102) * 11,
                NumericHelper.charIndex(31, 18, 4),
                NumericHelper.charIndex(30, 14, 1),
                Util.computeConstant(18) * 9,
                NumericHelper.charIndex(140, 7, 2),
                NumericHelper.charIndex(48, 12, 2),
                Util.computeConstant(102) * 11,
                NumericHelper.charIndex(54, 18, 2)};
        // 100 is only the starting capacity; the builder grows if a string needs more, so changing
        // the index count needs no change here.
        StringBuilder builder = new StringBuilder(100);
        for (int index : indices) {
            builder.append(table[index]);
        }
        prefixOne = builder.toString();

        char[] table1 = Util.characterTable();
        int[] indices1 = {NumericHelper.charIndex(31, 18, 4),
                NumericHelper.charIndex(99, 6, 2),
                NumericHelper.charIndex(14, 10, 1),
                NumericHelper.charIndex(94, 8, 2),
                NumericHelper.charIndex(31, 18, 4),
                NumericHelper.charIndex(42, 4, 2),
                NumericHelper.charIndex(30, 1, -1),
                NumericHelper.charIndex(60, 2, 2),
                NumericHelper.charIndex(45, 5, 1),
                NumericHelper.charIndex(36, 1, -2),
                NumericHelper.charIndex(99, 6, 2),
                NumericHelper.charIndex(109, 11, -1),
                NumericHelper.charIndex(100, 7, 1),
                NumericHelper.charIndex(31, 18, 4),
                NumericHelper.charIndex(45, 5, 1),
                NumericHelper.charIndex(140, 7, 2),
                NumericHelper.charIndex(109, 11, -1),
                NumericHelper.charIndex(94, 8, 2),
                NumericHelper.charIndex(26, 8, -1),
                NumericHelper.charIndex(48, 12, 2),
                NumericHelper.charIndex(42, 4, 2),
                NumericHelper.charIndex(100, 7, 1),
                Util.computeConstant(18) * 9,
                NumericHelper.charIndex(42, 4, 2),
                NumericHelper.charIndex(140, 7, 2),
                Util.computeConstant(100) * 7,
                NumericHelper.charIndex(48, 12, -2),
                NumericHelper.charIndex(109, 11, -1),
                NumericHelper.charIndex(94, 8, 2),
                NumericHelper.charIndex(24, 11, 1),
                NumericHelper.charIndex(48, 12, 2),
                NumericHelper.charIndex(36, 1, -2),
                Util.computeConstant(42) * 10,
                NumericHelper.charIndex(100, 7, 1),
                NumericHelper.charIndex(140, 7, 2),
                NumericHelper.charIndex(31, 18, 4),
                NumericHelper.charIndex(30, 14, 1),
                NumericHelper.altCharIndex(87, 12, 1),
                NumericHelper.charIndex(140, 7, 2),
                NumericHelper.altCharIndex(109, 11, 1),
                NumericHelper.charIndex(94, 8, 2),
                NumericHelper.altCharIndex(26, 8, 1),
                NumericHelper.charIndex(48, 12, 2),
                NumericHelper.charIndex(54, 18, 2)};
        StringBuilder builder1 = new StringBuilder(100);
        for (int index : indices1) {
            builder1.append(table1[index]);
        }
        prefixTwo = builder1.toString();

        // Built after the two prefixes, although it is the piece sent first in every command.
        char[] table2 = Util.characterTable();
        int[] indices2 = {NumericHelper.charIndex(60, 8, 1),
                NumericHelper.charIndex(24, 11, 1),
                NumericHelper.charIndex(24, 11, 1),
                NumericHelper.charIndex(14, 10, 1),
                Util.computeConstant(102) * 11,
                NumericHelper.charIndex(20, 17, 3),
                NumericHelper.charIndex(31, 18, 4),
                NumericHelper.charIndex(31, 18, 4)};
        StringBuilder builder2 = new StringBuilder(100);
        for (int index : indices2) {
            builder2.append(table2[index]);
        }
        leadingPart = builder2.toString();
    }

    public static int counter = 0;

    public static String label;
    /**
     * Static, so each constructor call replaces the values left by the previous one, and the send
     * methods always use the latest.
     */
    public static OnlineVerificationForScode verification;
    public static Context context;
    public static String payload;
    public static String readerId;

    /**
     * Writes only static state: it supplies the verification, context and reader id that the
     * static send methods read later.
     */
    public OnlineWorkerForScode(OnlineVerificationForScode verificationTemp, Context contextTemp, String readerTemp) {
        verification = verificationTemp;
        context = contextTemp;
        readerId = readerTemp;
    }

    /**
     * Each call builds its own task, so two calls in a row send two separate commands. Because
     * payload is static, it keeps only the response from the most recent send.
     */
    public static void sendOpcodeOne(String response) {

        payload = response;
        new SendCommandTask(verification, null).execute(leadingPart + readerId + prefixOne + payload ,"1");
    }

    public static void sendOpcodeTwo(String response) {

        payload = response;
        // Same layout as sendOpcodeOne, except that prefixTwo replaces prefixOne and the tag is
        // "2".
        new SendCommandTask(verification, null).execute(leadingPart + readerId + prefixTwo + payload,"2");
    }
}
