package com.evrivo.developmentkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.emoji2.text.CardSdkMainStep;
import com.brivono.fs.trframework.BackgroundWorker;
import chartable.CharIndex;
import helpers.Strings;
import requests.RequestBuilder;
import tasks.RefreshTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerReporter {

    /**
     * Filled once by the static block from the shared character table; the instance methods read
     * it only as the URL prefix, with hostId and an endpoint appended after it.
     */
    public static final String baseUrl;

    /**
     * Appended after baseUrl and hostId in mode 1 of send, with the encoded request joined after
     * it.
     */
    public static final String uploadEndpoint;

    /**
     * Appended after baseUrl and hostId in sendReport, with the payload following directly.
     */
    public static final String reportEndpoint;

    // Each string is assembled at class load from positions in a shared character table.
    static {
        // Sized for 100 entries, but only the first 8 are read below; the loop bound, not the
        // array length, sets the string length.
        int[] baseIndices = new int[100];
        char[] baseTable = Util.charTable();
        baseIndices[0] = CharIndex.shift(60, 8, 1);
        baseIndices[1] = CharIndex.shift(24, 11, 1);
        baseIndices[2] = CharIndex.shift(24, 11, 1);
        baseIndices[3] = CharIndex.shift(14, 10, 1);
        baseIndices[4] = Util.indexBase(102) * 11;
        baseIndices[5] = CharIndex.shift(20, 17, 3);
        baseIndices[6] = CharIndex.shift(31, 18, 4);
        baseIndices[7] = CharIndex.shift(31, 18, 4);
        StringBuilder baseBuilder = new StringBuilder(100);
        // The bound must match the number of filled entries. Raising it reads trailing zero
        // entries, so table position 0 would be appended.
        for (int i = 0; i < 8; i++) {
            baseBuilder.append(baseTable[baseIndices[i]]);
        }
        baseUrl = baseBuilder.toString();
        int[] uploadIndices = new int[100];
        char[] uploadTable = Util.charTable();
        uploadIndices[0] = CharIndex.shift(31, 18, 4);
        uploadIndices[1] = CharIndex.shift(99, 6, 2);
        uploadIndices[2] = CharIndex.shift(14, 10, 1);
        uploadIndices[3] = CharIndex.shift(94, 8, 2);
        uploadIndices[4] = CharIndex.shift(31, 18, 4);
        uploadIndices[5] = CharIndex.shift(42, 4, 2);
        uploadIndices[6] = CharIndex.shift(30, 1, -1);
        uploadIndices[7] = CharIndex.shift(60, 2, 2);
        uploadIndices[8] = CharIndex.shift(16, 4, 1);
        uploadIndices[9] = CharIndex.shift(140, 7, 2);
        uploadIndices[10] = CharIndex.shift(87, 12, -1);
        uploadIndices[11] = Util.indexBase(42) * 10;
        uploadIndices[12] = Util.indexBase(18) * 9;
        uploadIndices[13] = CharIndex.shift(140, 7, 2);
        uploadIndices[14] = CharIndex.shift(36, 1, -2);
        uploadIndices[15] = CharIndex.shift(99, 6, 2);
        uploadIndices[16] = CharIndex.shift(109, 11, -1);
        uploadIndices[17] = CharIndex.shift(100, 7, 1);
        uploadIndices[18] = Util.indexBase(102) * 11;
        uploadIndices[19] = CharIndex.shift(31, 18, 4);
        uploadIndices[20] = Util.indexBase(52) + 2;
        uploadIndices[21] = CharIndex.shift(140, 7, 2);
        uploadIndices[22] = CharIndex.shift(24, 11, 1);
        uploadIndices[23] = CharIndex.shift(42, 4, 2);
        uploadIndices[24] = CharIndex.shift(30, 1, -1);
        uploadIndices[25] = CharIndex.shift(60, 2, 2);
        uploadIndices[26] = CharIndex.shift(16, 4, 1);
        uploadIndices[27] = CharIndex.shift(140, 7, 2);
        uploadIndices[28] = CharIndex.shift(87, 12, -1);
        uploadIndices[29] = Util.indexBase(42) * 10;
        uploadIndices[30] = Util.indexBase(18) * 9;
        uploadIndices[31] = CharIndex.shift(140, 7, 2);
        uploadIndices[32] = CharIndex.shift(36, 1, -2);
        uploadIndices[33] = CharIndex.shift(99, 6, 2);
        uploadIndices[34] = CharIndex.shift(109, 11, -1);
        uploadIndices[35] = CharIndex.shift(100, 7, 1);
        uploadIndices[36] = CharIndex.shift(10, 2, 3);
        uploadIndices[37] = CharIndex.shift(94, 8, 2);
        uploadIndices[38] = Util.indexBase(102) * 11;
        uploadIndices[39] = CharIndex.shift(24, 11, 1);
        uploadIndices[40] = CharIndex.shift(31, 18, 4);
        uploadIndices[41] = CharIndex.shift(30, 14, 1);
        uploadIndices[42] = CharIndex.shift(42, 4, 2);
        uploadIndices[43] = CharIndex.shift(140, 7, 2);
        uploadIndices[44] = Util.indexBase(100) * 7;
        uploadIndices[45] = Util.indexBase(42) * 10;
        uploadIndices[46] = CharIndex.shift(72, 10, -1);
        uploadIndices[47] = CharIndex.shift(100, 7, 1);
        uploadIndices[48] = CharIndex.shift(36, 1, -2);
        uploadIndices[49] = CharIndex.shift(94, 9, 1);
        uploadIndices[50] = CharIndex.shift(94, 8, 2);
        uploadIndices[51] = CharIndex.shift(140, 7, 2);
        uploadIndices[52] = CharIndex.shift(72, 10, -1);
        uploadIndices[53] = CharIndex.shift(24, 11, 1);
        uploadIndices[54] = CharIndex.shift(16, 3, 3);
        uploadIndices[55] = CharIndex.shift(99, 6, 2);
        uploadIndices[56] = Util.indexBase(100) * 7;
        uploadIndices[57] = Util.indexBase(18) * 9;
        uploadIndices[58] = CharIndex.shift(140, 7, 2);
        uploadIndices[59] = CharIndex.shift(24, 11, 1);
        uploadIndices[60] = CharIndex.shift(54, 18, 2);
        StringBuilder uploadBuilder = new StringBuilder(100);
        // 61 entries are assigned above; keep this bound equal to that count when the sequence
        // changes.
        for (int i = 0; i < 61; i++) {
            uploadBuilder.append(uploadTable[uploadIndices[i]]);
        }
        uploadEndpoint = uploadBuilder.toString();
        int[] reportIndices = new int[100];
        char[] reportTable = Util.charTable();
        reportIndices[0] = CharIndex.shift(31, 18, 4);
        reportIndices[1] = CharIndex.shift(99, 6, 2);
        reportIndices[2] = CharIndex.shift(14, 10, 1);
        reportIndices[3] = CharIndex.shift(94, 8, 2);
        reportIndices[4] = CharIndex.shift(31, 18, 4);
        reportIndices[5] = CharIndex.shift(42, 4, 2);
        reportIndices[6] = CharIndex.shift(30, 1, -1);
        reportIndices[7] = CharIndex.shift(60, 2, 2);
        reportIndices[8] = CharIndex.shift(16, 4, 1);
        reportIndices[9] = CharIndex.shift(140, 7, 2);
        reportIndices[10] = CharIndex.shift(87, 12, -1);
        reportIndices[11] = Util.indexBase(42) * 10;
        reportIndices[12] = Util.indexBase(18) * 9;
        reportIndices[13] = CharIndex.shift(140, 7, 2);
        reportIndices[14] = CharIndex.shift(36, 1, -2);
        reportIndices[15] = CharIndex.shift(99, 6, 2);
        reportIndices[16] = CharIndex.shift(109, 11, -1);
        reportIndices[17] = CharIndex.shift(100, 7, 1);
        reportIndices[18] = Util.indexBase(102) * 11;
        reportIndices[19] = CharIndex.shift(31, 18, 4);
        reportIndices[20] = CharIndex.shift(16, 4, 1);
        reportIndices[21] = CharIndex.shift(140, 7, 2);
        reportIndices[22] = CharIndex.shift(87, 12, -1);
        reportIndices[23] = Util.indexBase(42) * 10;
        reportIndices[24] = Util.indexBase(18) * 9;
        reportIndices[25] = CharIndex.shift(140, 7, 2);
        reportIndices[26] = CharIndex.shift(42, 4, 2);
        reportIndices[27] = CharIndex.shift(30, 1, -1);
        reportIndices[28] = CharIndex.shift(60, 2, 2);
        reportIndices[29] = CharIndex.shift(36, 1, -2);
        reportIndices[30] = CharIndex.shift(99, 6, 2);
        reportIndices[31] = CharIndex.shift(109, 11, -1);
        reportIndices[32] = CharIndex.shift(100, 7, 1);
        reportIndices[33] = CharIndex.shift(36, 1, -2);
        reportIndices[34] = Util.indexBase(42) * 10;
        reportIndices[35] = CharIndex.shift(72, 10, -1);
        reportIndices[36] = CharIndex.shift(26, 8, -1);
        reportIndices[37] = CharIndex.shift(94, 8, 2);
        reportIndices[38] = CharIndex.shift(109, 11, -1);
        reportIndices[39] = CharIndex.shift(24, 10, -2);
        reportIndices[40] = CharIndex.shift(99, 6, 2);
        reportIndices[41] = CharIndex.shift(24, 11, 1);
        reportIndices[42] = CharIndex.shift(94, 8, 2);
        reportIndices[43] = Util.indexBase(42) * 10;
        reportIndices[44] = CharIndex.shift(72, 10, -1);
        reportIndices[45] = CharIndex.shift(31, 18, 4);
        reportIndices[46] = CharIndex.shift(30, 14, 1);
        reportIndices[47] = CharIndex.shift(26, 4, 3);
        reportIndices[48] = CharIndex.shift(60, 8, 1);
        reportIndices[49] = CharIndex.shift(94, 8, 2);
        reportIndices[50] = CharIndex.unshift(109, 11, 1);
        reportIndices[51] = CharIndex.shift(100, 7, 1);
        reportIndices[52] = CharIndex.unshift(36, 1, 2);
        reportIndices[53] = CharIndex.shift(94, 9, 1);
        reportIndices[54] = CharIndex.shift(94, 8, 2);
        reportIndices[55] = CharIndex.shift(140, 7, 2);
        reportIndices[56] = CharIndex.unshift(72, 10, 1);
        reportIndices[57] = CharIndex.shift(24, 11, 1);
        reportIndices[58] = CharIndex.shift(16, 3, 3);
        reportIndices[59] = CharIndex.shift(99, 6, 2);
        reportIndices[60] = Util.indexBase(100) * 7;
        reportIndices[61] = Util.indexBase(18) * 9;
        reportIndices[62] = CharIndex.shift(140, 7, 2);
        reportIndices[63] = CharIndex.shift(24, 11, 1);
        reportIndices[64] = CharIndex.shift(54, 18, 2);
        StringBuilder reportBuilder = new StringBuilder(100);
        // 65 entries are assigned above, including three from CharIndex.unshift rather than shift;
        // the bound must stay equal to that count.
        for (int i = 0; i < 65; i++) {
            reportBuilder.append(reportTable[reportIndices[i]]);
        }
        reportEndpoint = reportBuilder.toString();
    }

    public int status;

    public ArrayList uuidList;
    public ArcBlue arcBlueLink;
    public Context context;
    public Handler mainHandler;
    public RefreshTask callback;
    public String payload;
    public List dataItems;
    public int pendingCount;
    public int attemptCount;
    public String hostId;

    public ServerReporter(ArcBlue arcBlue, Context context, String hostId, List dataItems) {
        super();
        // 99 is the starting status; mode 1 of send sets it to 1 just before starting the worker.
        this.status = 99;
        this.pendingCount = 0;
        this.attemptCount = 0;
        // Bound to the main looper, so it posts to the UI thread whatever thread built the
        // reporter.
        this.mainHandler = new Handler(Looper.getMainLooper());
        // The task is built with this reporter and the code 26; it is created once per instance
        // and reused.
        this.callback = new RefreshTask(this, 26);
        this.arcBlueLink = arcBlue;
        this.context = context;
        this.hostId = hostId;
        this.dataItems = dataItems;
    }

    /**
     * Mode 1 uploads dataItems; mode 2 reports the collected uuidList; any other value does
     * nothing.
     */
    public final void send(int mode) {
        String encodedRequest = null;
        if (mode != 1) {
            if (mode == 2) {
                List uuids = this.uuidList;
                String body;
                // A null or empty list leaves body null, and the hash and encryption below run on
                // body regardless.
                if (uuids != null && uuids.size() != 0) {
                    JSONObject statusObject = null;
                    try {
                        JSONArray uuidArray = new JSONArray();
                        // Keys start at 1, so each array element is an object such as {"1":
                        // firstUuid}, {"2": secondUuid}.
                        int index = 1;
                        for (String uuid : (List<String>) uuids) {
                            JSONObject entry = new JSONObject();
                            entry.put("" + index, uuid);
                            index++;
                            uuidArray.put(entry);
                        }
                        statusObject = new JSONObject();
                        // StatusCode is sent as the string "0", not as a number.
                        statusObject.put("StatusCode", String.valueOf(0));
                        statusObject.put("UUIDList", uuidArray);
                    } catch (Exception ignored) {
                    }
                    // A JSON failure inside the try leaves statusObject null before this call.
                    body = statusObject.toString();
                } else {
                    body = null;
                }

                // The hash covers the plaintext body, so the receiver can check it after
                // decrypting.
                String hash = Util.toHex(Crypto.hashBytes(body.getBytes()));
                // 16 hex characters decode to 8 bytes for the IV. The same hex string is also sent
                // in the request, so the receiver can rebuild the IV.
                String iv = Util.randomHexString(16);
                // The padding name starts with a slash, so Crypto.encrypt presumably appends it
                // to a cipher and mode prefix; it must match the receiver's padding.
                byte[] encrypted = Crypto.encrypt(UpdationJobService.getCommKey(), body.getBytes(), Util.hexToBytes(iv), "/ISO10126Padding");
                String accessToken = AppPrefs.getDeviceId(this.context);
                // Flag 0 is Base64.DEFAULT, which inserts line breaks in long output; those breaks
                // go into the JSON value unchanged.
                String data = Base64.encodeToString(encrypted, 0);
                JSONObject request = new JSONObject();
                // A put failure is ignored, so the request may be sent with fewer fields than
                // listed.
                try {
                    request.put("AccessToken", accessToken);
                    request.put("Data", data);
                    request.put("DataHash", hash);
                    request.put("IV", iv);
                } catch (JSONException ignored) {
                }
                // The whole JSON text is appended to the report URL as is, with no encoding step
                // here.
                this.sendReport(request.toString());
            }
        }
        else {
            // Mode 1 needs the ArcBlue database; without it nothing is built or sent and status
            // stays unchanged.
            if (this.arcBlueLink.getDatabase() == null) {
                return;
            }

            // buildRequest may return null, and then no upload starts.
            String requestJson = RequestBuilder.buildRequest(this.dataItems, -99, null, false);
            if (requestJson != null) {
                // Same hash, IV and encryption steps as mode 2, applied to the request JSON.
                String hash = Util.toHex(Crypto.hashBytes(requestJson.getBytes()));
                String iv = Util.randomHexString(16);
                byte[] encrypted = Crypto.encrypt(UpdationJobService.getCommKey(), requestJson.getBytes(), Util.hexToBytes(iv), "/ISO10126Padding");
                encodedRequest = RequestBuilder.buildPayload(AppPrefs.getDeviceId(this.context), Base64.encodeToString(encrypted, 0), hash, iv);
            }

            if (encodedRequest != null) {
                // Status is set before the worker starts, so it already reads 1 while the upload
                // runs.
                this.status = 1;
                // The worker gets the full URL and the mode string "1"; sendReport passes "2" the
                // same way.
                new BackgroundWorker(this).execute(new String[]{Strings.concat(new StringBuilder().append(ServerReporter.baseUrl).append(this.hostId), ServerReporter.uploadEndpoint, encodedRequest), "1"});
            }
        }
    }

    /**
     * Posts a CardSdkMainStep built with 14 to this context's main looper after a 1 ms delay, so it runs on a
     * later turn of that loop rather than inline.
     */
    public final void scheduleTask() {
        Context context = this.context;
        new Handler(context.getMainLooper()).postDelayed(new CardSdkMainStep(14), 1L);
    }

    public final void sendReport(String payload) {
        // Stored on the instance before the request starts, so the payload stays readable while
        // the worker runs.
        this.payload = payload;
        StringBuilder url = new StringBuilder();
        url.append(ServerReporter.baseUrl);
        url.append(this.hostId);
        url.append(ServerReporter.reportEndpoint);
        url.append(this.payload);
        // Runs in the background; the caller is not blocked and gets no result here.
        new BackgroundWorker(this).execute(new String[]{url.toString(), "2"});
    }
}
