package com.brivono.fs.trframework;

import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import androidx.core.app.JobIntentService;

import com.evrivo.developmentkit.AppPrefs;
import com.evrivo.developmentkit.CardSession;
import com.evrivo.developmentkit.CardTransferSession;
import com.evrivo.developmentkit.Crypto;
import com.evrivo.developmentkit.RemoteLogUploader;
import com.evrivo.developmentkit.ServerReporter;
import com.evrivo.developmentkit.UpdationJobService;
import com.evrivo.developmentkit.Util;
import com.evrivo.developmentkit.Vcard;
import com.evrivo.developmentkit.VcardDatabase;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import events.JsonUtils;
import requests.RequestBuilder;
import app.utils.SharedUtils;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public final class BackgroundWorker extends AsyncTask {
    public int mode;
    public Object target;

    public BackgroundWorker(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    public final String readStream(InputStream stream) throws IOException {
        switch (mode) {
            case 5: {
                InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
                char[] buffer = new char[100000];
                int totalRead = 0;
                int read = 0;
                while (totalRead < 100000 && read != -1) {
                    read = reader.read(buffer, totalRead, 100000 - totalRead);
                    if (read != -1) {
                        totalRead += read;
                        int percent = (totalRead * 100) / 100000;
                    }
                }
                if (totalRead != -1) {
                    int len = Math.min(totalRead, 100000);
                    return new String(buffer, 0, len);
                }
                return null;
            }
            default: {
                InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                char[] buffer = new char[100000];
                int totalRead = 0;
                int read = 0;
                while (totalRead < 100000 && read != -1) {
                    read = reader.read(buffer, totalRead, 100000 - totalRead);
                    if (read != -1) {
                        totalRead += read;
                        int percent = (totalRead * 100) / 100000;
                    }
                }
                if (totalRead != -1) {
                    int len = Math.min(totalRead, 100000);
                    return new String(buffer, 0, len);
                }
                return null;
            }
        }
    }

    public final String fetchUrl(URL url) throws IOException {
        String result = null;
        InputStream inputStream = null;
        HttpURLConnection conn;
        switch (mode) {
            case 5: {
                if (url.getProtocol().toLowerCase().equals("https")) {
                    conn = (HttpsURLConnection) url.openConnection();
                } else {
                    conn = (HttpURLConnection) url.openConnection();
                }
                try {
                    conn.setReadTimeout(30000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.connect();
                    if (conn.getResponseCode() == 200) {
                        inputStream = conn.getInputStream();
                        if (inputStream != null) {
                            result = readStream(inputStream);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) inputStream.close();
                    if (conn != null) conn.disconnect();
                }
                break;
            }
            default: {
                if (url.getProtocol().toLowerCase().equals("https")) {
                    conn = (HttpsURLConnection) url.openConnection();
                } else {
                    conn = (HttpURLConnection) url.openConnection();
                }
                try {
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.connect();
                    if (conn.getResponseCode() == 200) {
                        inputStream = conn.getInputStream();
                        if (inputStream != null) {
                            result = readStream(inputStream);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) inputStream.close();
                    if (conn != null) conn.disconnect();
                }
                break;
            }
        }
        return result;
    }

    public final String executeUrlTask(String... params) {
        String resultStr = "";
        switch (mode) {
            case 3: {
                if (!isCancelled() && params != null && params.length > 0) {
                    String url = params[0];
                    try {
                        resultStr = Util.httpGet(new URL(url));
                    } catch (Exception e) {
                        resultStr = "";
                    }
                } else {
                    resultStr = "";
                }
                if (resultStr != null) {
                    UpdationJobService service = (UpdationJobService) target;
                    if (service.arcServer != null && (service.arcServer.isScanInProgress() || service.arcServer.isVerifying() || CardTransferSession.sessionBusy)) {
                        SharedUtils.postEmojiLoad(service.service);
                    } else if (service.arcServer.getDatabase() == null) {
                        SharedUtils.postEmojiLoad(service.service);
                    } else {
                        Iterator<Vcard> vcardIterator;
                        String keyEnc = RequestBuilder.extractKeyHex(resultStr);
                        byte[] key = service.keyGenerator.computeSharedSecret(Util.hexToBytes(keyEnc));
                        System.arraycopy(Crypto.digest(key), 0, UpdationJobService.commKey, 0, 16);
                        String payload = RequestBuilder.extractPayload(resultStr);
                        String iv = RequestBuilder.extractIv(resultStr);
                        byte[] cipher = Base64.decode(payload, 0);
                        byte[] decrypted = Crypto.decrypt(UpdationJobService.commKey, cipher, Util.hexToBytes(iv), "/ISO10126Padding");
                        String json = "";
                        try {
                            json = new String(decrypted, "US-ASCII");
                        } catch (UnsupportedEncodingException e) {
                        }
                        int resultCode = RequestBuilder.getStatusCode(json);
                        String isTransfer;
                        try {
                            isTransfer = new JSONObject(json).getString("IsTransfer");
                        } catch (Exception e) {
                            e.printStackTrace();
                            isTransfer = "";
                        }
                        int isTransferInt = (isTransfer != null && !isTransfer.equals("")) ? Integer.valueOf(isTransfer) : 7;
                        String serverTime = RequestBuilder.extractTime(json);
                        if (serverTime != null && !serverTime.isEmpty()) {
                            SharedPreferences sharedPrefs = service.service.getSharedPreferences(AppPrefs.prefsName, 0);
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            editor.putString(AppPrefs.serverTimeKey, serverTime);
                            editor.apply();
                        }
                        VcardDatabase database = VcardDatabase.getInstance(service.service);
                        ArrayList<Vcard> vcards = (ArrayList<Vcard>) database.getVcardCopies(false);
                        vcardIterator = vcards.iterator();
                        while (vcardIterator.hasNext()) {
                            Vcard vcard = vcardIterator.next();
                            if (vcard.isVisitor() && vcard.getState() == 0 && vcard.getTimeToBegin(serverTime) < 0L) {
                                database.markVcardState(vcard.getConfName());
                            }
                        }
                        if (resultCode == 0) {
                            service.completed = true;
                        } else if (resultCode == 22) {
                            String vcardName = service.currentItem;
                            VcardDatabase db = service.arcServer.getDatabase();
                            SQLiteDatabase sqlDb = db.getWritableDb();
                            if (sqlDb != null) {
                                String tableName = VcardDatabase.tableName;
                                String columnType = VcardDatabase.typeColumn;
                                String columnOriginatingServer = VcardDatabase.originatingServerColumn;
                                int flag = 3;
                                String whereClause = columnType + " = ? AND " + columnOriginatingServer + " = ?";
                                String[] selectionArgs = { String.valueOf(flag), vcardName };
                                sqlDb.delete(tableName, whereClause, selectionArgs);
                                db.closeDatabase(sqlDb);
                                db.cachedVcards = null;
                            }
                            SharedUtils.postEmojiWarmup(service.service);
                            return resultStr;
                        }
                        if (isTransferInt == 1) {
                            service.revokeRequired = true;
                        }
                        boolean completed = service.completed;
                        if (completed || service.revokeRequired) {
                            if (completed) {
                                service.completed = false;
                                ServerReporter reporter = new ServerReporter(service.arcServer, service.service, service.currentItem, service.uuidList);
                                reporter.send(1);
                                reporter.status = 1;
                            } else {
                                service.revokeRequired = false;
                                RemoteLogUploader uploader = new RemoteLogUploader(service.arcServer, service.service, service.currentItem, service.uuidList);
                                uploader.upload();
                            }
                        } else {
                            SharedUtils.postEmojiWarmup(service.service);
                        }
                    }
                } else {
                    SharedUtils.postEmojiWarmup(((UpdationJobService) target).service);
                }
                break;
            }
            case 4: {
                if (!isCancelled() && params != null && params.length > 0) {
                    String url = params[0];
                    ((ServerReporter) target).attemptCount = Integer.valueOf(params[1]);
                    try {
                        resultStr = Util.httpGet(new URL(url));
                    } catch (Exception e) {
                        resultStr = "";
                    }
                } else {
                    resultStr = "";
                }
                if (resultStr != null) {
                    ServerReporter reporter = (ServerReporter) target;
                    if (reporter.arcBlueLink == null ||
                            (!reporter.arcBlueLink.isScanInProgress() &&
                                    !reporter.arcBlueLink.isVerifying() &&
                                    !CardTransferSession.sessionBusy)) {
                        VcardDatabase vcardDatabase = reporter.arcBlueLink.getDatabase();
                        if (vcardDatabase != null) {
                            switch (reporter.status) {
                                case 1: {
                                    reporter.status = 2;
                                    String payload = RequestBuilder.extractPayload(resultStr);
                                    String iv = RequestBuilder.extractIv(resultStr);
                                    byte[] cipher = Base64.decode(payload, 0);
                                    byte[] decrypted = Crypto.decrypt(UpdationJobService.getCommKey(), cipher, Util.hexToBytes(iv), "/ISO10126Padding");
                                    if (!Arrays.equals(Crypto.digest(decrypted), Util.hexToBytes(RequestBuilder.extractHash(resultStr)))) {
                                        reporter.send(2);
                                        reporter.status = 3;
                                        reporter.scheduleTask();
                                        return resultStr;
                                    }
                                    String json;
                                    try {
                                        json = new String(decrypted, "US-ASCII");
                                    } catch (UnsupportedEncodingException e) {
                                        json = "";
                                    }
                                    int resultCode = RequestBuilder.getStatusCode(json);
                                    if (resultCode != 0) {
                                        reporter.scheduleTask();
                                        return resultStr;
                                    }
                                    ArrayList<String> uuids = null;
                                    try {
                                        JSONObject obj = new JSONObject(json);
                                        JSONArray array = obj.getJSONArray("UUIDList");
                                        if (array.length() != 0) {
                                            uuids = new ArrayList<>();
                                            for (int i = 1; i <= array.length(); i++) {
                                                JSONObject child = array.getJSONObject(i - 1);
                                                String uuid = child.getString("" + i);
                                                uuids.add(uuid);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    reporter.uuidList = uuids;
                                    if (uuids == null) {
                                        reporter.scheduleTask();
                                        return resultStr;
                                    }
                                    for (String uuidValue : uuids) {
                                        vcardDatabase.deleteByUuid(uuidValue);
                                    }
                                    reporter.send(2);
                                    reporter.status = 3;
                                    break;
                                }
                                case 3: {
                                    reporter.status = 4;
                                    VcardDatabase.refresh(reporter.context);
                                    reporter.scheduleTask();
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    ServerReporter reporter = (ServerReporter) target;
                    if (reporter.attemptCount == 2) {
                        reporter.pendingCount++;
                        if (reporter.pendingCount < 5) {
                            reporter.mainHandler.postDelayed(reporter.callback, 3000L);
                            return null;
                        }
                        reporter.pendingCount = 0;
                        reporter.attemptCount = 0;
                        VcardDatabase.refresh(reporter.context);
                        ((ServerReporter) target).scheduleTask();
                    }
                    ((ServerReporter) target).scheduleTask();
                }
                break;
            }
            case 5: {
                if (!isCancelled() && params != null && params.length > 0) {
                    String url = params[0];
                    try {
                        resultStr = fetchUrl(new URL(url));
                    } catch (Exception e) {
                        resultStr = "";
                    }
                } else {
                    resultStr = "";
                }
                if (resultStr != null) {
                    RemoteLogUploader uploader = (RemoteLogUploader) target;
                    if (uploader.bluetoothListener == null ||
                            (!uploader.bluetoothListener.isScanInProgress() &&
                                    !uploader.bluetoothListener.isVerifying() &&
                                    !CardTransferSession.sessionBusy)) {
                        VcardDatabase vcardDatabase = uploader.bluetoothListener.getDatabase();
                        if (vcardDatabase != null) {
                            String payload = RequestBuilder.extractPayload(resultStr);
                            String iv = RequestBuilder.extractIv(resultStr);
                            byte[] cipher = Base64.decode(payload, 0);
                            byte[] decrypted = Crypto.decrypt(UpdationJobService.getCommKey(), cipher, Util.hexToBytes(iv), "/ISO10126Padding");
                            if (!Arrays.equals(Crypto.digest(decrypted), Util.hexToBytes(RequestBuilder.extractHash(resultStr)))) {
                                uploader.notifyCompletion();
                                break;
                            }
                            String json;
                            try {
                                json = new String(decrypted, "US-ASCII");
                            } catch (UnsupportedEncodingException e) {
                                json = "";
                            }
                            if (RequestBuilder.getStatusCode(json) != 0) {
                                uploader.notifyCompletion();
                            } else {
                                ArrayList<String> entries = null;
                                try {
                                    JSONObject obj = new JSONObject(json);
                                    JSONArray array = obj.getJSONArray("UUIDList");
                                    if (array.length() != 0) {
                                        entries = new ArrayList<>();
                                        for (int i = 1; i <= array.length(); i++) {
                                            JSONObject child = array.getJSONObject(i - 1);
                                            String str = "" + (i - 1);
                                            JSONArray inner = child.getJSONArray(str);
                                            String value = inner.getString(0);
                                            entries.add(value);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                uploader.pendingRequests = entries;
                                if (entries == null) {
                                    uploader.notifyCompletion();
                                    break;
                                } else {
                                    int len = entries.size();
                                    boolean[] transferable = new boolean[len];
                                    try {
                                        JSONObject obj = new JSONObject(json);
                                        JSONArray array = obj.getJSONArray("UUIDList");
                                        if (array.length() == 0) {
                                            transferable = null;
                                        } else {
                                            for (int i = 1; i <= array.length(); i++) {
                                                JSONObject child = array.getJSONObject(i - 1);
                                                String str = "" + (i - 1);
                                                JSONArray inner = child.getJSONArray(str);
                                                boolean value = inner.getBoolean(1);
                                                transferable[i - 1] = value;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    List<String> uuids = uploader.pendingRequests;
                                    SQLiteDatabase sqlDb = vcardDatabase.getWritableDb();
                                    if (sqlDb != null) {
                                        try {
                                            for (int i = 0; i < uuids.size(); i++) {
                                                ContentValues values = new ContentValues();
                                                values.put(VcardDatabase.transferableColumn, transferable[i] ? 1 : 0);
                                                String where = VcardDatabase.uuidColumn + " = ?";
                                                String value = uuids.get(i);
                                                String[] args = { value };
                                                sqlDb.update(VcardDatabase.tableName, values, where, args);
                                            }
                                        } catch (Exception e) {
                                        } finally {
                                            vcardDatabase.closeDatabase(sqlDb);
                                            vcardDatabase.changed = true;
                                            vcardDatabase.cachedVcards = null;
                                        }
                                    }
                                    VcardDatabase.refresh(uploader.context);
                                    uploader.notifyCompletion();
                                }
                            }
                        }
                    }
                } else {
                    RemoteLogUploader uploader = (RemoteLogUploader) target;
                    String uploadLabel = RemoteLogUploader.uploadPrefix;
                    uploader.notifyCompletion();
                }
                break;
            }
            default: {
                if (!isCancelled() && params != null && params.length > 0) {
                    String url = params[0];
                    ((CardSession) target).retries = Integer.valueOf(params[1]);
                    try {
                        resultStr = fetchUrl(new URL(url));
                    } catch (Exception e) {
                        resultStr = "";
                    }
                } else {
                    resultStr = "";
                }
                if (resultStr != null) {
                    CardSession session = (CardSession) target;
                    if (session.reader == null ||
                            (!session.reader.isScanInProgress() &&
                                    !session.reader.isVerifying() &&
                                    !CardTransferSession.sessionBusy)) {
                        if (session.cardManager == null) {
                            session.cardManager = session.reader.getDatabase();
                        }
                        if (session.state == 1) {
                            session.state = 2;
                            String keyHex = RequestBuilder.extractKeyHex(resultStr);
                            byte[] newKey = session.dataStore.computeSharedSecret(Util.hexToBytes(keyHex));
                            System.arraycopy(Crypto.digest(newKey), 0, session.iv, 0, 16);
                            byte[] decrypted = session.decryptResponse(resultStr);
                            if (!Arrays.equals(Crypto.digest(decrypted), Util.hexToBytes(RequestBuilder.extractHash(resultStr)))) {
                                session.processStep(2);
                                session.state = 3;
                                session.advance();
                                JsonUtils.reportError(session.context, 10);
                            } else {
                                String json;
                                try {
                                    json = new String(decrypted, "US-ASCII");
                                } catch (UnsupportedEncodingException e) {
                                    json = "";
                                }
                                int resultCode = RequestBuilder.getStatusCode(json);
                                if (resultCode != 0) {
                                    session.advance();
                                    JsonUtils.reportError(session.context, resultCode);
                                } else {
                                    session.processStep(2);
                                    session.state = 3;
                                }
                            }
                            break;
                        } else if (session.state == 3) {
                            session.state = 4;
                            byte[] decrypted = session.decryptResponse(resultStr);
                            if (!Arrays.equals(Crypto.digest(decrypted), Util.hexToBytes(RequestBuilder.extractHash(resultStr)))) {
                                session.advance();
                                JsonUtils.reportError(session.context, 10);
                            } else {
                                String json;
                                try {
                                    json = new String(decrypted, "US-ASCII");
                                } catch (UnsupportedEncodingException e) {
                                    json = "";
                                }
                                int resultCode = RequestBuilder.getStatusCode(json);
                                if (resultCode != 0) {
                                    session.advance();
                                    JsonUtils.reportError(session.context, resultCode);
                                } else {
                                    for (int i = 0; i < session.matched.size(); i++) {
                                        session.cardManager.deleteByUuid((String) session.matched.get(i));
                                    }
                                    if (session.getCardState() != -1) {
                                        if (session.csnMode) {
                                            session.cardManager.changed = true;
                                            session.cardManager.deleteVcard(Vcard.CONF_NAME);
                                            session.cardManager.refreshSecurity();
                                        }
                                    }
                                    session.advance();
                                    if (session.index < 0) {
                                        Handler handler = new Handler(session.context.getMainLooper());
                                        Runnable task = new com.onesignal.ResultCodeNotifier(0, 6);
                                        handler.postDelayed(task, 1L);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    CardSession session = (CardSession) target;
                    if (session.retries == 2) {
                        session.attempts++;
                        if (session.attempts < 5) {
                            session.h.postDelayed(session.r, 3000L);
                            return null;
                        }
                        session.attempts = 0;
                        session.retries = 0;
                        JsonUtils.reportError(session.context, 11);
                        ((CardSession) target).advance();
                    }
                    JsonUtils.reportError(((CardSession) target).context, 11);
                    ((CardSession) target).advance();
                }
                break;
            }
        }
        return resultStr;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        BrokerResponse result;
        switch (mode) {
            case 0: {
                BaseTask[] taskArray = (BaseTask[]) objects;
                if (taskArray != null && taskArray.length == 1) {
                    BaseTask task = taskArray[0];
                    int retryCount = 0;
                    while (true) {
                        int level = LogSettings.DEFAULT_LEVEL;
                        result = new BrokerResponse();
                        Exception exception;
                        try {
                            // always raises a NullPointerException
                            throw null;
                        } catch (Exception e) {
                            exception = e;
                            result.error = exception;
                        }
                        retryCount++;
                        boolean shouldRetry = false;
                        if (exception instanceof SocketTimeoutException) {
                            shouldRetry = false;
                        } else if (exception instanceof SSLException) {
                            shouldRetry = true;
                        } else if (exception instanceof IOException) {
                            shouldRetry = true;
                        }
                        if (retryCount < 3 && shouldRetry) continue;
                        break;
                    }
                    try {
                        ResponseHandler handler = (ResponseHandler) target;
                        if (handler != null) {
                            handler.handle(result);
                        }
                    } catch (Exception cause) {
                        int level = LogSettings.DEFAULT_LEVEL;
                    }
                    return result;
                }
                return null;
            }
            case 4: {
                return executeUrlTask((java.lang.String[]) objects);
            }
            case 5: {
                return executeUrlTask((java.lang.String[]) objects);
            }
            case 3: {
                return executeUrlTask((java.lang.String[]) objects);
            }
            case 6: {
                return executeUrlTask((java.lang.String[]) objects);
            }
            default: {
                AppPrefs.execute((Runnable) target);
                return null;
            }
        }
    }

    @Override
    public final void onCancelled(Object paramObject) {
        switch (mode) {
            case 2: {
                Objects.requireNonNull((JobIntentService) target);
                return;
            }
            default: {
                super.onCancelled(paramObject);
                return;
            }
        }
    }

    @Override
    public final void onPostExecute(Object param1) {
        switch (mode) {
            case 0:
                super.onPostExecute((BrokerResponse) param1);
                return;
            case 2:
                Objects.requireNonNull((JobIntentService) target);
                return;
            case 3: {
                finish();
                return;
            }
            case 4: {
                finish();
                return;
            }
            case 5: {
                finish();
                return;
            }
            case 6: {
                finish();
                return;
            }
            default:
                super.onPostExecute(param1);
                return;
        }
    }

    @Override
    public final void onProgressUpdate(Object[] param1) {
        switch (mode) {
            case 3: {
                updateProgress((java.lang.Integer[]) param1);
                return;
            }
            case 4: {
                updateProgress((java.lang.Integer[]) param1);
                return;
            }
            case 5: {
                updateProgress((java.lang.Integer[]) param1);
                return;
            }
            case 6: {
                updateProgress((java.lang.Integer[]) param1);
                return;
            }
            default:
                super.onProgressUpdate(param1);
                return;
        }
    }

    public BackgroundWorker(UpdationJobService updationJobService) {
        this((Object) updationJobService, 3);
    }

    public BackgroundWorker(ServerReporter serverReporter) {
        this((Object) serverReporter, 4);
    }

    public BackgroundWorker(RemoteLogUploader remoteLogUploader) {
        this((Object) remoteLogUploader, 5);
    }

    public BackgroundWorker(CardSession cardSession) {
        this((Object) cardSession, 6);
    }

    public final void finish() {
        switch (mode) {
            case 3:
            case 4:
            case 5:
                return;
            default:
                super.onPostExecute(null);
                return;
        }
    }

    public final void updateProgress(Integer... param1) {
        switch (mode) {
            case 3:
            case 4:
            case 5:
                return;
            default:
                super.onProgressUpdate(param1);
                return;
        }
    }

    @Override
    public final void onCancelled() {
        switch (mode) {
            case 3:
            case 4:
            case 5:
            case 6:
                break;
            default:
                super.onCancelled();
                break;
        }
    }

    @Override
    public final void onPreExecute() {
        switch (mode) {
            case 3:
            case 4:
            case 5:
            case 6:
                break;
            default:
                super.onPreExecute();
                break;
        }
    }
}
