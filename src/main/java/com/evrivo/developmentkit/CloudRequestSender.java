package com.evrivo.developmentkit;

import android.content.Context;
import android.os.AsyncTask;

import chartable.CharIndex;
import tasks.SendCommandTask;

/**
 * All state is held in static fields, so every instance shares one session, context, server
 * address and mode. The send methods read whatever the most recent constructor call stored.
 */
public final class CloudRequestSender {

    /**
     * Starts as null until a constructor runs. The send methods pass this value to the task
     * unchecked.
     */
    public static CardTransferSession session;
    public static Context context;
    /**
     * Concatenated between urlPrefix and the endpoint with no separator added, so any needed
     * slashes must already be part of this value or the endpoint. If no constructor has run, Java
     * string concatenation inserts the text "null" here.
     */
    public static String serverAddress;
    /**
     * Zero selects the primary endpoints. Every other value, including negatives, selects the
     * alternate ones.
     */
    public static int mode;

    /**
     * The endpoint and prefix constants are assigned once, in the static initializer, before any
     * send method can run.
     */
    public static final String firstEndpoint;
    public static final String secondEndpoint;
    public static final String thirdEndpoint;

    public static final String firstAltEndpoint;
    public static final String secondAltEndpoint;
    public static final String thirdAltEndpoint;

    public static final String urlPrefix;

    public static String sessionToken;
    /**
     * Holds only the most recent argument. Each send call overwrites it before the URL is built,
     * and it is appended to the URL exactly as given.
     */
    public static String payload;

    public static int counter;

    /**
     * Overwrites the shared static state, so a later instance silently redirects requests made
     * through earlier ones.
     */
    public CloudRequestSender(CardTransferSession session, Context context, String str, int i) {
        CloudRequestSender.session = session;
        CloudRequestSender.context = context;
        serverAddress = str;
        mode = i;
    }

    /**
     * Builds the URL as prefix + server address + endpoint + payload and hands it to a new task
     * together with the tag "1". The task uses the tag to tell the three request kinds apart.
     */
    public static void sendFirstRequest(String str) {
        payload = str;
        // A fresh task is needed on every call because an AsyncTask instance can be executed only
        // once. Reusing one would throw IllegalStateException.
        AsyncTask cloudTask = new SendCommandTask(session, null);
        // mode 0 uses the primary endpoints, any other mode the alternate ones
        if (mode == 0)
            cloudTask.execute(new String[]{urlPrefix + serverAddress + firstEndpoint + payload, "1"});
        else
            cloudTask.execute(new String[]{urlPrefix + serverAddress + firstAltEndpoint + payload, "1"});
    }

    /**
     * Same shape as sendFirstRequest, but uses the third endpoint pair and the tag "3".
     */
    public static void sendThirdRequest(String str) {
        payload = str;
        AsyncTask cloudTask = new SendCommandTask(session, null);
        if (mode == 0)
            cloudTask.execute(new String[]{urlPrefix + serverAddress + thirdEndpoint + payload, "3"});
        else
            cloudTask.execute(new String[]{urlPrefix + serverAddress + thirdAltEndpoint + payload, "3"});
    }

    /**
     * Same shape as sendFirstRequest, but uses the second endpoint pair and the tag "2".
     */
    public static void sendSecondRequest(String str) {
        payload = str;
        AsyncTask cloudTask = new SendCommandTask(session, null);
        if (mode == 0)
            cloudTask.execute(new String[]{urlPrefix + serverAddress + secondEndpoint + payload, "2"});
        else
            cloudTask.execute(new String[]{urlPrefix + serverAddress + secondAltEndpoint + payload, "2"});
    }

    // The endpoint strings are assembled from indices into the shared character table.
    static {
        // The array holds up to 100 entries, which caps each assembled string at 100 characters.
        // Slots past the loop bound stay 0 and are never read.
        int[] cb = new int[100];
        // A new table is built for each string instead of being shared, so each block depends only
        // on what Util.buildCharTable returns.
        char[] charTable = Util.buildCharTable();
        // Every computed index must fall inside charTable. One out-of-range value throws during
        // class initialization, which makes the whole class unusable through
        // ExceptionInInitializerError.
        cb[0] = CharIndex.primary(54, 18, 4);
        cb[1] = CharIndex.primary(99, 6, 2);
        cb[2] = CharIndex.primary(14, 10, 1);
        cb[3] = CharIndex.primary(94, 8, 2);
        cb[4] = CharIndex.primary(54, 18, 4);
        cb[5] = CharIndex.primary(42, 4, 2);
        cb[6] = CharIndex.primary(30, 1, -1);
        cb[7] = CharIndex.primary(60, 2, 2);
        cb[8] = CharIndex.primary(45, 5, 1);
        cb[9] = Util.computeConstant(100) * 7;
        cb[10] = CharIndex.primary(99, 6, 2);
        cb[11] = CharIndex.primary(109, 11, -1);
        cb[12] = CharIndex.primary(100, 7, 1);
        cb[13] = CharIndex.primary(54, 18, 4);
        cb[14] = Util.computeConstant(52) + 2;
        cb[15] = CharIndex.primary(140, 7, 2);
        cb[16] = CharIndex.primary(24, 11, 1);
        cb[17] = CharIndex.primary(42, 4, 2);
        cb[18] = CharIndex.primary(30, 1, -1);
        cb[19] = CharIndex.primary(60, 2, 2);
        cb[20] = CharIndex.primary(45, 5, 1);
        cb[21] = CharIndex.primary(36, 1, -2);
        cb[22] = CharIndex.primary(99, 6, 2);
        cb[23] = CharIndex.primary(109, 11, -1);
        cb[24] = CharIndex.primary(100, 7, 1);
        cb[25] = CharIndex.primary(30, 1, -1);
        cb[26] = CharIndex.primary(99, 6, 2);
        cb[27] = CharIndex.primary(24, 11, 1);
        cb[28] = CharIndex.primary(99, 6, 2);
        cb[29] = CharIndex.primary(54, 18, 4);
        cb[30] = CharIndex.primary(30, 14, 1);
        cb[31] = CharIndex.secondary(26, 8, 1);
        cb[32] = CharIndex.primary(94, 8, 2);
        cb[33] = CharIndex.secondary(109, 11, 1);
        cb[34] = Util.computeConstant(102) * 11;
        cb[35] = CharIndex.primary(24, 11, 1);
        cb[36] = CharIndex.secondary(36, 1, 2);
        cb[37] = CharIndex.primary(94, 9, 1);
        cb[38] = CharIndex.primary(94, 8, 2);
        cb[39] = CharIndex.primary(140, 7, 2);
        cb[40] = CharIndex.secondary(72, 10, 1);
        cb[41] = CharIndex.primary(24, 11, 1);
        cb[42] = CharIndex.primary(16, 3, 3);
        cb[43] = CharIndex.primary(99, 6, 2);
        cb[44] = Util.computeConstant(100) * 7;
        cb[45] = Util.computeConstant(18) * 9;
        cb[46] = CharIndex.primary(140, 7, 2);
        cb[47] = CharIndex.primary(24, 11, 1);
        cb[48] = CharIndex.primary(54, 18, 2);
        // The initial capacity matches the maximum length of 100, so appending never triggers a
        // resize.
        StringBuilder b = new StringBuilder(100);
        // The bound 49 must equal the number of cb entries filled above (0 through 48). A larger
        // bound would append charTable[0] for each unfilled slot, and a smaller one would drop
        // trailing characters.
        for (int o = 0; o < 49; o++)
            b.append(charTable[cb[o]]);
        firstEndpoint = b.toString();

        int[] cb2 = new int[100];
        char[] charTable2 = Util.buildCharTable();
        cb2[0] = CharIndex.primary(31, 18, 4);
        cb2[1] = CharIndex.primary(99, 6, 2);
        cb2[2] = CharIndex.primary(14, 10, 1);
        cb2[3] = CharIndex.primary(94, 8, 2);
        cb2[4] = CharIndex.primary(31, 18, 4);
        cb2[5] = CharIndex.primary(42, 4, 2);
        cb2[6] = CharIndex.primary(30, 1, -1);
        cb2[7] = CharIndex.primary(60, 2, 2);
        cb2[8] = CharIndex.primary(45, 5, 1);
        cb2[9] = Util.computeConstant(100) * 7;
        cb2[10] = CharIndex.primary(99, 6, 2);
        cb2[11] = CharIndex.primary(109, 11, -1);
        cb2[12] = CharIndex.primary(100, 7, 1);
        cb2[13] = CharIndex.primary(31, 18, 4);
        cb2[14] = CharIndex.primary(42, 4, 2);
        cb2[15] = CharIndex.primary(140, 7, 2);
        cb2[16] = CharIndex.primary(72, 10, -1);
        cb2[17] = CharIndex.primary(100, 7, 1);
        cb2[18] = CharIndex.primary(42, 4, 2);
        cb2[19] = CharIndex.primary(24, 11, 1);
        cb2[20] = CharIndex.primary(99, 6, 2);
        cb2[21] = CharIndex.primary(24, 11, 1);
        cb2[22] = CharIndex.primary(48, 12, -2);
        cb2[23] = Util.computeConstant(102) * 11;
        cb2[24] = CharIndex.primary(36, 1, -2);
        cb2[25] = Util.computeConstant(42) * 10;
        cb2[26] = CharIndex.primary(100, 7, 1);
        cb2[27] = CharIndex.primary(140, 7, 2);
        cb2[28] = CharIndex.primary(26, 8, -1);
        cb2[29] = Util.computeConstant(42) * 10;
        cb2[30] = CharIndex.primary(109, 11, -1);
        cb2[31] = CharIndex.primary(30, 1, -1);
        cb2[32] = Util.computeConstant(42) * 10;
        cb2[33] = Util.computeConstant(17) * 12;
        cb2[34] = CharIndex.primary(72, 10, -1);
        cb2[35] = CharIndex.primary(94, 9, 1);
        cb2[36] = Util.computeConstant(42) * 10;
        cb2[37] = CharIndex.primary(99, 6, 2);
        cb2[38] = CharIndex.primary(100, 7, 1);
        cb2[39] = CharIndex.primary(94, 8, 2);
        cb2[40] = CharIndex.primary(72, 10, -1);
        cb2[41] = Util.computeConstant(56) * 8;
        cb2[42] = CharIndex.primary(42, 4, 2);
        cb2[43] = CharIndex.primary(30, 1, -1);
        cb2[44] = CharIndex.primary(60, 2, 2);
        cb2[45] = CharIndex.primary(45, 5, 1);
        cb2[46] = CharIndex.primary(36, 1, -2);
        cb2[47] = CharIndex.primary(99, 6, 2);
        cb2[48] = CharIndex.primary(109, 11, -1);
        cb2[49] = CharIndex.primary(100, 7, 1);
        cb2[50] = CharIndex.primary(31, 18, 4);
        cb2[51] = CharIndex.primary(30, 14, 1);
        cb2[52] = Util.computeConstant(102) * 11;
        cb2[53] = CharIndex.primary(140, 7, 2);
        cb2[54] = Util.computeConstant(100) * 7;
        cb2[55] = Util.computeConstant(42) * 10;
        cb2[56] = CharIndex.secondary(72, 10, 1);
        cb2[57] = CharIndex.primary(100, 7, 1);
        cb2[58] = CharIndex.secondary(36, 1, 2);
        cb2[59] = CharIndex.primary(94, 9, 1);
        cb2[60] = CharIndex.primary(94, 8, 2);
        cb2[61] = CharIndex.primary(140, 7, 2);
        cb2[62] = CharIndex.secondary(72, 10, 1);
        cb2[63] = CharIndex.primary(24, 11, 1);
        cb2[64] = CharIndex.primary(16, 3, 3);
        cb2[65] = CharIndex.primary(99, 6, 2);
        cb2[66] = Util.computeConstant(100) * 7;
        cb2[67] = Util.computeConstant(18) * 9;
        cb2[68] = CharIndex.primary(140, 7, 2);
        cb2[69] = CharIndex.primary(24, 11, 1);
        cb2[70] = CharIndex.primary(54, 18, 2);
        StringBuilder b2 = new StringBuilder(100);
        // The bound 71 covers exactly cb2[0] through cb2[70]. It must change together with any
        // entry that is added or removed.
        for (int z = 0; z < 71; z++)
            b2.append(charTable2[cb2[z]]);
        secondEndpoint = b2.toString();

        int[] cb3 = new int[100];
        char[] charTable3 = Util.buildCharTable();
        cb3[0] = CharIndex.primary(31, 18, 4);
        cb3[1] = CharIndex.primary(99, 6, 2);
        cb3[2] = CharIndex.primary(14, 10, 1);
        cb3[3] = CharIndex.primary(94, 8, 2);
        cb3[4] = CharIndex.primary(31, 18, 4);
        cb3[5] = CharIndex.primary(42, 4, 2);
        cb3[6] = CharIndex.primary(30, 1, -1);
        cb3[7] = CharIndex.primary(60, 2, 2);
        cb3[8] = CharIndex.primary(45, 5, 1);
        cb3[9] = Util.computeConstant(100) * 7;
        cb3[10] = CharIndex.primary(99, 6, 2);
        cb3[11] = CharIndex.primary(109, 11, -1);
        cb3[12] = CharIndex.primary(100, 7, 1);
        cb3[13] = CharIndex.primary(31, 18, 4);
        cb3[14] = CharIndex.primary(42, 4, 2);
        cb3[15] = CharIndex.primary(140, 7, 2);
        cb3[16] = CharIndex.primary(72, 10, -1);
        cb3[17] = CharIndex.primary(100, 7, 1);
        cb3[18] = CharIndex.primary(42, 4, 2);
        cb3[19] = CharIndex.primary(24, 11, 1);
        cb3[20] = CharIndex.primary(99, 6, 2);
        cb3[21] = CharIndex.primary(24, 11, 1);
        cb3[22] = CharIndex.primary(48, 12, -2);
        cb3[23] = Util.computeConstant(102) * 11;
        cb3[24] = CharIndex.primary(36, 1, -2);
        cb3[25] = Util.computeConstant(42) * 10;
        cb3[26] = CharIndex.primary(100, 7, 1);
        cb3[27] = CharIndex.primary(140, 7, 2);
        cb3[28] = CharIndex.primary(26, 8, -1);
        cb3[29] = Util.computeConstant(42) * 10;
        cb3[30] = CharIndex.primary(109, 11, -1);
        cb3[31] = CharIndex.primary(117, 1, -4);
        cb3[32] = Util.computeConstant(100) * 7;
        cb3[33] = CharIndex.primary(24, 11, 1);
        cb3[34] = CharIndex.primary(94, 8, 2);
        cb3[35] = CharIndex.primary(87, 12, -1);
        cb3[36] = CharIndex.primary(99, 6, 2);
        cb3[37] = CharIndex.primary(24, 11, 1);
        cb3[38] = CharIndex.primary(140, 7, 2);
        cb3[39] = CharIndex.primary(100, 7, 1);
        cb3[40] = CharIndex.primary(42, 4, 2);
        cb3[41] = CharIndex.primary(30, 1, -1);
        cb3[42] = CharIndex.primary(60, 2, 2);
        cb3[43] = CharIndex.primary(45, 5, 1);
        cb3[44] = CharIndex.primary(36, 1, -2);
        cb3[45] = CharIndex.primary(99, 6, 2);
        cb3[46] = CharIndex.primary(109, 11, -1);
        cb3[47] = CharIndex.primary(100, 7, 1);
        cb3[48] = CharIndex.primary(31, 18, 4);
        cb3[49] = CharIndex.primary(30, 14, 1);
        cb3[50] = CharIndex.primary(24, 11, 1);
        cb3[51] = CharIndex.primary(60, 8, 1);
        cb3[52] = CharIndex.primary(94, 8, 2);
        cb3[53] = CharIndex.secondary(109, 11, 1);
        cb3[54] = CharIndex.primary(100, 7, 1);
        cb3[55] = CharIndex.secondary(36, 1, 2);
        cb3[56] = CharIndex.primary(94, 9, 1);
        cb3[57] = CharIndex.primary(94, 8, 2);
        cb3[58] = CharIndex.primary(140, 7, 2);
        cb3[59] = CharIndex.secondary(72, 10, 1);
        cb3[60] = CharIndex.primary(24, 11, 1);
        cb3[61] = CharIndex.primary(16, 3, 3);
        cb3[62] = CharIndex.primary(99, 6, 2);
        cb3[63] = Util.computeConstant(100) * 7;
        cb3[64] = Util.computeConstant(18) * 9;
        cb3[65] = CharIndex.primary(140, 7, 2);
        cb3[66] = CharIndex.primary(24, 11, 1);
        cb3[67] = CharIndex.primary(54, 18, 2);
        StringBuilder b3 = new StringBuilder(100);
        // The bound 68 covers exactly cb3[0] through cb3[67].
        for (int a = 0; a < 68; a++)
            b3.append(charTable3[cb3[a]]);
        thirdEndpoint = b3.toString();
        // The three alternate endpoints are built by public helper methods. Calling these helpers
        // later returns a freshly built string rather than the cached constant.
        firstAltEndpoint = buildFirstAltEndpoint();
        secondAltEndpoint = buildSecondAltEndpoint();
        thirdAltEndpoint = buildThirdAltEndpoint();

        // The prefix is built last. Its place in the initializer does not matter because no send
        // method can run until initialization has completed.
        int[] cb4 = new int[100];
        char[] charTable4 = Util.buildCharTable();
        cb4[0] = CharIndex.primary(60, 8, 1);
        cb4[1] = CharIndex.primary(24, 11 , 1);
        cb4[2] = CharIndex.primary(24,11, 1);
        cb4[3] = CharIndex.primary(14, 10, 1);
        cb4[4] = Util.computeConstant(102) * 11;
        cb4[5] = CharIndex.primary(20, 17, 3);
        cb4[6] = CharIndex.primary(31, 18, 4);
        cb4[7] = CharIndex.primary(31, 18,  4);
        StringBuilder b4 = new StringBuilder(100);
        // The bound 8 covers exactly cb4[0] through cb4[7].
        for (int w = 0; w < 8; w++)
            b4.append(charTable4[cb4[w]]);
        urlPrefix = b4.toString();

        // Resets the shared counter once per class load, not once per instance.
        counter = 0;
    }

    /**
     * Produces the alternate counterpart of firstEndpoint using the same index scheme. It rebuilds
     * its own table and array on every call.
     */
    public static String buildFirstAltEndpoint() {
        int[] cb2 = new int[100];
        char[] charTable2 = Util.buildCharTable();
        cb2[0] = CharIndex.primary(31, 18, 4);
        cb2[1] = CharIndex.primary(99, 6, 2);
        cb2[2] = CharIndex.primary(14, 10, 1);
        cb2[3] = CharIndex.primary(94, 8, 2);
        cb2[4] = CharIndex.primary(31, 18, 4);
        cb2[5] = CharIndex.primary(42, 4, 2);
        cb2[6] = CharIndex.primary(30, 1, -1);
        cb2[7] = CharIndex.primary(60, 2, 2);
        cb2[8] = CharIndex.primary(26, 4, 3);
        cb2[9] = CharIndex.primary(109, 11, -1);
        cb2[10] = CharIndex.primary(99, 6, 2);
        cb2[11] = CharIndex.primary(72, 10, -1);
        cb2[12] = Util.computeConstant(102) * 11;
        cb2[13] = CharIndex.primary(26, 8, -1);
        cb2[14] = CharIndex.primary(140, 7, 2);
        cb2[15] = CharIndex.primary(109, 11, -1);
        cb2[16] = CharIndex.primary(45, 5, 1);
        cb2[17] = CharIndex.primary(36, 1, -2);
        cb2[18] = CharIndex.primary(99, 6, 2);
        cb2[19] = CharIndex.primary(109, 11, -1);
        cb2[20] = CharIndex.primary(100, 7, 1);
        cb2[21] = CharIndex.primary(31, 18, 4);
        cb2[22] = Util.computeConstant(52) + 2;
        cb2[23] = CharIndex.primary(140, 7, 2);
        cb2[24] = CharIndex.primary(24, 11, 1);
        cb2[25] = CharIndex.primary(26, 4, 3);
        cb2[26] = CharIndex.secondary(109, 11, 1);
        cb2[27] = CharIndex.primary(99, 6, 2);
        cb2[28] = CharIndex.secondary(72, 10, 1);
        cb2[29] = Util.computeConstant(102) * 11;
        cb2[30] = CharIndex.secondary(26, 8, 1);
        cb2[31] = CharIndex.primary(140, 7, 2);
        cb2[32] = CharIndex.secondary(109, 11, 1);
        cb2[33] = CharIndex.primary(140, 7, 2);
        cb2[34] = CharIndex.primary(100, 7, 1);
        cb2[35] = CharIndex.primary(45, 5, 1);
        cb2[36] = CharIndex.secondary(36, 1, 2);
        cb2[37] = CharIndex.primary(99, 6, 2);
        cb2[38] = CharIndex.secondary(109, 11, 1);
        cb2[39] = CharIndex.primary(100, 7, 1);
        cb2[40] = CharIndex.secondary(30, 1, 1);
        cb2[41] = CharIndex.primary(99, 6, 2);
        cb2[42] = CharIndex.primary(24, 11, 1);
        cb2[43] = CharIndex.primary(99, 6, 2);
        cb2[44] = CharIndex.primary(31, 18, 4);
        cb2[45] = CharIndex.primary(30, 14, 1);
        cb2[46] = CharIndex.primary(100, 7, 1);
        cb2[47] = CharIndex.primary(99, 6, 2);
        cb2[48] = CharIndex.primary(24, 11, 1);
        cb2[49] = CharIndex.primary(99, 6, 2);
        cb2[50] = CharIndex.primary(54, 18, 2);
        StringBuilder b2 = new StringBuilder(100);
        // The bound 51 covers exactly cb2[0] through cb2[50].
        for (int z = 0; z < 51; z++)
            b2.append(charTable2[cb2[z]]);
        return b2.toString();
    }

    /**
     * Produces the alternate counterpart of secondEndpoint. It rebuilds its table and array on
     * every call.
     */
    public static String buildSecondAltEndpoint() {
        int[] cb2 = new int[100];
        char[] charTable2 = Util.buildCharTable();
        cb2[0] = CharIndex.primary(31, 18, 4);
        cb2[1] = CharIndex.primary(99, 6, 2);
        cb2[2] = CharIndex.primary(14, 10, 1);
        cb2[3] = CharIndex.primary(94, 8, 2);
        cb2[4] = CharIndex.primary(31, 18, 4);
        cb2[5] = CharIndex.primary(42, 4, 2);
        cb2[6] = CharIndex.primary(30, 1, -1);
        cb2[7] = CharIndex.primary(60, 2, 2);
        cb2[8] = CharIndex.primary(26, 4, 3);
        cb2[9] = CharIndex.primary(109, 11, -1);
        cb2[10] = CharIndex.primary(99, 6, 2);
        cb2[11] = CharIndex.primary(72, 10, -1);
        cb2[12] = Util.computeConstant(102) * 11;
        cb2[13] = CharIndex.primary(26, 8, -1);
        cb2[14] = CharIndex.primary(140, 7, 2);
        cb2[15] = CharIndex.primary(109, 11, -1);
        cb2[16] = CharIndex.primary(45, 5, 1);
        cb2[17] = CharIndex.primary(36, 1, -2);
        cb2[18] = CharIndex.primary(99, 6, 2);
        cb2[19] = CharIndex.primary(109, 11, -1);
        cb2[20] = CharIndex.primary(100, 7, 1);
        cb2[21] = CharIndex.primary(31, 18, 4);
        cb2[22] = CharIndex.primary(30, 1, -1);
        cb2[23] = Util.computeConstant(42) * 10;
        cb2[24] = Util.computeConstant(17) * 12;
        cb2[25] = CharIndex.primary(72, 10, -1);
        cb2[26] = CharIndex.primary(94, 9, 1);
        cb2[27] = Util.computeConstant(42) * 10;
        cb2[28] = CharIndex.primary(99, 6, 2);
        cb2[29] = CharIndex.primary(100, 7, 1);
        cb2[30] = CharIndex.primary(94, 8, 2);
        cb2[31] = CharIndex.primary(72, 10, -1);
        cb2[32] = Util.computeConstant(56) * 8;
        cb2[33] = CharIndex.primary(26, 4, 3);
        cb2[34] = CharIndex.secondary(109, 11, 1);
        cb2[35] = CharIndex.primary(99, 6, 2);
        cb2[36] = CharIndex.secondary(72, 10, 1);
        cb2[37] = Util.computeConstant(102) * 11;
        cb2[38] = CharIndex.secondary(26, 8, 1);
        cb2[39] = CharIndex.primary(140, 7, 2);
        cb2[40] = CharIndex.secondary(109, 11, 1);
        cb2[41] = CharIndex.primary(140, 7, 2);
        cb2[42] = CharIndex.primary(100, 7, 1);
        cb2[43] = CharIndex.primary(45, 5, 1);
        cb2[44] = CharIndex.secondary(36, 1, 2);
        cb2[45] = CharIndex.primary(99, 6, 2);
        cb2[46] = CharIndex.secondary(109, 11, 1);
        cb2[47] = CharIndex.primary(100, 7, 1);
        cb2[48] = CharIndex.primary(31, 18, 4);
        cb2[49] = CharIndex.primary(30, 14, 1);
        cb2[50] = Util.computeConstant(100) * 7;
        cb2[51] = Util.computeConstant(42) * 10;
        cb2[52] = CharIndex.secondary(72, 10, 1);
        cb2[53] = CharIndex.secondary(26, 8, 1);
        cb2[54] = CharIndex.primary(94, 8, 2);
        cb2[55] = CharIndex.secondary(109, 11, 1);
        cb2[56] = CharIndex.secondary(24, 10, 2);
        cb2[57] = CharIndex.primary(99, 6, 2);
        cb2[58] = CharIndex.primary(24, 11, 1);
        cb2[59] = CharIndex.primary(94, 8, 2);
        cb2[60] = Util.computeConstant(42) * 10;
        cb2[61] = CharIndex.secondary(72, 10, 1);
        cb2[62] = CharIndex.primary(54, 18, 2);
        StringBuilder b2 = new StringBuilder(100);
        // The bound 63 covers exactly cb2[0] through cb2[62].
        for (int z = 0; z < 63; z++)
            b2.append(charTable2[cb2[z]]);
        return b2.toString();
    }

    /**
     * Produces the alternate counterpart of thirdEndpoint. It rebuilds its table and array on
     * every call.
     */
    public static String buildThirdAltEndpoint() {
        int[] cb2 = new int[100];
        char[] charTable2 = Util.buildCharTable();
        cb2[0] = CharIndex.primary(31, 18, 4);
        cb2[1] = CharIndex.primary(99, 6, 2);
        cb2[2] = CharIndex.primary(14, 10, 1);
        cb2[3] = CharIndex.primary(94, 8, 2);
        cb2[4] = CharIndex.primary(31, 18, 4);
        cb2[5] = CharIndex.primary(42, 4, 2);
        cb2[6] = CharIndex.primary(30, 1, -1);
        cb2[7] = CharIndex.primary(60, 2, 2);
        cb2[8] = CharIndex.primary(26, 4, 3);
        cb2[9] = CharIndex.primary(109, 11, -1);
        cb2[10] = CharIndex.primary(99, 6, 2);
        cb2[11] = CharIndex.primary(72, 10, -1);
        cb2[12] = Util.computeConstant(102) * 11;
        cb2[13] = CharIndex.primary(26, 8, -1);
        cb2[14] = CharIndex.primary(140, 7, 2);
        cb2[15] = CharIndex.secondary(109, 11, 1);
        cb2[16] = CharIndex.primary(45, 5, 1);
        cb2[17] = CharIndex.secondary(36, 1, 2);
        cb2[18] = CharIndex.primary(99, 6, 2);
        cb2[19] = CharIndex.secondary(109, 11, 1);
        cb2[20] = CharIndex.primary(100, 7, 1);
        cb2[21] = CharIndex.primary(31, 18, 4);
        cb2[22] = Util.computeConstant(13) * 5;
        cb2[23] = CharIndex.primary(14, 10, 1);
        cb2[24] = CharIndex.primary(100, 7, 1);
        cb2[25] = CharIndex.primary(99, 6, 2);
        cb2[26] = CharIndex.primary(24, 11, 1);
        cb2[27] = CharIndex.primary(140, 7, 2);
        cb2[28] = CharIndex.primary(42, 4, 2);
        cb2[29] = CharIndex.primary(24, 11, 1);
        cb2[30] = CharIndex.primary(99, 6, 2);
        cb2[31] = CharIndex.primary(24, 11, 1);
        cb2[32] = CharIndex.secondary(48, 12, 2);
        cb2[33] = Util.computeConstant(102) * 11;
        cb2[34] = CharIndex.primary(31, 18, 4);
        cb2[35] = CharIndex.primary(30, 14, 1);
        cb2[36] = Util.computeConstant(102) * 11;
        cb2[37] = CharIndex.primary(24, 11, 1);
        cb2[38] = CharIndex.primary(99, 6, 2);
        cb2[39] = CharIndex.primary(24, 11, 1);
        cb2[40] = CharIndex.secondary(48, 12, 2);
        cb2[41] = Util.computeConstant(102) * 11;
        cb2[42] = CharIndex.primary(54, 18, 2);
        StringBuilder b2 = new StringBuilder(100);
        // The bound 43 covers exactly cb2[0] through cb2[42].
        for (int z = 0; z < 43; z++)
            b2.append(charTable2[cb2[z]]);
        return b2.toString();
    }

}
