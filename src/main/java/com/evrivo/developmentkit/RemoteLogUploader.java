package com.evrivo.developmentkit;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import androidx.emoji2.text.CardSdkMainStep;

import strings.UrlBuilder;
import app.utils.SharedUtils;
import numeric.NumericHelper;
import requests.RequestBuilder;
import com.brivono.fs.trframework.BackgroundWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * Encrypts a request built from values and sends it to an endpoint made of two prebuilt strings
 * plus the session token.
 */
public final class RemoteLogUploader {
    public static final String uploadPrefix;
    public static final String uploadPath;
    public ArrayList pendingRequests;
    public final ArcBlue bluetoothListener;
    public final Context context;
    public final String sessionToken;
    public final List values;

    static {
        int[] indices = new int[100];
        char[] table = Util.getCharTable();
        indices[0] = NumericHelper.tableIndex(60, 8, 1);
        indices[1] = NumericHelper.tableIndex(24, 11, 1);
        indices[2] = NumericHelper.tableIndex(24, 11, 1);
        indices[3] = NumericHelper.tableIndex(14, 10, 1);
        indices[4] = Util.charOffset(102) * 11;
        indices[5] = NumericHelper.tableIndex(20, 17, 3);
        indices[6] = NumericHelper.tableIndex(31, 18, 4);
        indices[7] = NumericHelper.tableIndex(31, 18, 4);
        StringBuilder builder = new StringBuilder(100);
        // Only the first 8 of the 100 index slots are filled and read.
        for (int i = 0; i < 8; i++) {
            builder.append(table[indices[i]]);
        }
        uploadPrefix = builder.toString();
        int[] pathIndices = new int[100];
        char[] pathTable = Util.getCharTable();
        pathIndices[0] = NumericHelper.tableIndex(31, 18, 4);
        pathIndices[1] = NumericHelper.tableIndex(99, 6, 2);
        pathIndices[2] = NumericHelper.tableIndex(14, 10, 1);
        pathIndices[3] = NumericHelper.tableIndex(94, 8, 2);
        pathIndices[4] = NumericHelper.tableIndex(31, 18, 4);
        pathIndices[5] = NumericHelper.tableIndex(42, 4, 2);
        pathIndices[6] = NumericHelper.tableIndex(30, 1, -1);
        pathIndices[7] = NumericHelper.tableIndex(60, 2, 2);
        pathIndices[8] = NumericHelper.tableIndex(26, 4, 3);
        pathIndices[9] = NumericHelper.tableIndex(109, 11, -1);
        pathIndices[10] = NumericHelper.tableIndex(99, 6, 2);
        pathIndices[11] = NumericHelper.tableIndex(72, 10, -1);
        pathIndices[12] = Util.charOffset(102) * 11;
        pathIndices[13] = NumericHelper.tableIndex(26, 8, -1);
        pathIndices[14] = NumericHelper.tableIndex(140, 7, 2);
        pathIndices[15] = NumericHelper.tableIndex(109, 11, -1);
        pathIndices[16] = NumericHelper.tableIndex(45, 5, 1);
        pathIndices[17] = NumericHelper.tableIndex(36, 1, -2);
        pathIndices[18] = NumericHelper.tableIndex(99, 6, 2);
        pathIndices[19] = NumericHelper.tableIndex(109, 11, -1);
        pathIndices[20] = NumericHelper.tableIndex(100, 7, 1);
        pathIndices[21] = NumericHelper.tableIndex(31, 18, 4);
        pathIndices[22] = Util.charOffset(52) + 2;
        pathIndices[23] = NumericHelper.tableIndex(140, 7, 2);
        pathIndices[24] = NumericHelper.tableIndex(24, 11, 1);
        pathIndices[25] = NumericHelper.tableIndex(26, 4, 3);
        pathIndices[26] = NumericHelper.tableIndex(109, 11, -1);
        pathIndices[27] = NumericHelper.tableIndex(99, 6, 2);
        pathIndices[28] = NumericHelper.tableIndex(72, 10, -1);
        pathIndices[29] = Util.charOffset(102) * 11;
        pathIndices[30] = NumericHelper.tableIndex(26, 8, -1);
        pathIndices[31] = NumericHelper.tableIndex(140, 7, 2);
        pathIndices[32] = NumericHelper.tableIndex(109, 11, -1);
        pathIndices[33] = NumericHelper.tableIndex(36, 1, -2);
        pathIndices[34] = NumericHelper.tableIndex(60, 8, 1);
        pathIndices[35] = NumericHelper.tableIndex(99, 6, 2);
        pathIndices[36] = NumericHelper.tableIndex(72, 10, -1);
        pathIndices[37] = Util.charOffset(56) * 8;
        pathIndices[38] = NumericHelper.tableIndex(140, 7, 2);
        pathIndices[39] = NumericHelper.tableIndex(10, 2, 3);
        pathIndices[40] = NumericHelper.tableIndex(94, 8, 2);
        pathIndices[41] = Util.charOffset(102) * 11;
        pathIndices[42] = NumericHelper.tableIndex(24, 11, 1);
        pathIndices[43] = NumericHelper.tableIndex(31, 18, 4);
        pathIndices[44] = NumericHelper.tableIndex(30, 14, 1);
        pathIndices[45] = Util.charOffset(100) * 7;
        pathIndices[46] = NumericHelper.tableIndex(99, 6, 2);
        pathIndices[47] = NumericHelper.wrappedIndex(109, 11, 1);
        pathIndices[48] = NumericHelper.tableIndex(100, 7, 1);
        pathIndices[49] = NumericHelper.tableIndex(10, 2, 3);
        pathIndices[50] = NumericHelper.tableIndex(94, 8, 2);
        pathIndices[51] = Util.charOffset(102) * 11;
        pathIndices[52] = NumericHelper.tableIndex(24, 11, 1);
        pathIndices[53] = NumericHelper.tableIndex(54, 18, 2);
        StringBuilder pathBuilder = new StringBuilder(100);
        // Reads exactly the 54 filled slots; the remaining index slots stay unused.
        for (int i = 0; i < 54; i++) {
            pathBuilder.append(pathTable[pathIndices[i]]);
        }
        uploadPath = pathBuilder.toString();
    }

    public RemoteLogUploader(final ArcBlue bluetoothListener, final Context appContext, final String sessionToken, final List values) {
        this.bluetoothListener = bluetoothListener;
        this.context = appContext;
        this.sessionToken = sessionToken;
        this.values = values;
    }

    public final void upload() {
        final List values = this.values;
        String buildSignedRequest = null;
        // When no request can be built, s is null and the URL below is built with a null body.
        final String s = RequestBuilder.buildRequest(values, -99, null, false);
        if (s != null) {
            // The hash of the plaintext goes with the request so the receiver can check the
            // decrypted body.
            final String hexlify = Util.toHex(Crypto.hashBytes(s.getBytes()));
            // 16 hex characters give the 8 IV bytes passed to encryptCbc.
            final String iv = Util.randomHexString(16);
            final byte[] encrypted = Crypto.encryptCbc(UpdationJobService.getCommKey(), s.getBytes(), Util.hexToBytes(iv), "/" + "ISO10126" + "Padding");
            buildSignedRequest = RequestBuilder.buildSignedRequest(AppPrefs.getDeviceId(this.context), Base64.encodeToString(encrypted, 0), hexlify, iv);
        }
        // The second argument "1" is passed through to BackgroundWorker unchanged.
        new BackgroundWorker(this).execute(new String[] { UrlBuilder.buildUrl(new StringBuilder().append(uploadPrefix).append(this.sessionToken), uploadPath, buildSignedRequest), "1" });
    }

    public final void notifyCompletion() {
        final Context context = this.context;
        // The one-millisecond delay runs the task on the main thread after the current call
        // returns.
        new Handler(context.getMainLooper()).postDelayed(new CardSdkMainStep(15), 1L);

        SharedUtils.postEmojiLoad(this.context);
    }
}
