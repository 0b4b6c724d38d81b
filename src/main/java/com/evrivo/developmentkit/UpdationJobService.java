package com.evrivo.developmentkit;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.database.Cursor;
import android.os.AsyncTask;

import app.utils.SharedUtils;

import callbacks.ArcBlueCallbacks;
import com.brivono.fs.trframework.BackgroundWorker;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import numeric.NumericHelper;
import request.RequestBuilder;
import tasks.RefreshTask;

public final class UpdationJobService extends JobService implements UpdateCallbacks {

    /**
     * Static, so one 16-byte buffer is shared by every instance and returned as is by getCommKey.
     */
    public static byte[] commKey = new byte[16];
    public String currentItem;
    public JobParameters jobParams;
    public DiffieHellmanExchange keyGenerator;
    public UpdationJobService service;
    public ArcBlue arcServer;
    /**
     * Counts down through pendingIds: it starts at the last index and onPartUpdationEnded lowers
     * it after each server.
     */
    public int partIndex = 0;
    public ArrayList<String> pendingIds;
    /**
     * Each inner list holds exactly two strings: index 0 is a uuid and index 1 is its originating
     * server.
     */
    public ArrayList<ArrayList> pendingPairs;
    public ArrayList<String> uuidList = new ArrayList<>();
    public boolean checkPending = false;
    public boolean updatePending = false;
    /**
     * Set by the update worker when the server accepted the update request (status 0); the
     * worker then clears it and starts the report round.
     */
    public boolean completed = false;
    public static final String urlPrefix;
    public static final String urlSuffix;
    public RefreshTask updateTask = new RefreshTask(this, 24);

    // URL fragments assembled from character-table indices
    static {
        int[] indices = new int[100];
        char[] table = Util.buildCharTable();
        indices[0] = NumericHelper.computeIndex(60, 8, 1);
        indices[1] = NumericHelper.computeIndex(24, 11, 1);
        indices[2] = NumericHelper.computeIndex(24, 11, 1);
        indices[3] = NumericHelper.computeIndex(14, 10, 1);
        indices[4] = Util.computeConstant(102) * 11;
        indices[5] = NumericHelper.computeIndex(20, 17, 3);
        indices[6] = NumericHelper.computeIndex(31, 18, 4);
        indices[7] = NumericHelper.computeIndex(31, 18, 4);
        StringBuilder builder = new StringBuilder(100);
        // Only the first 8 indices are filled and read. The rest of the 100-slot array stays
        // unused.
        for (int x = 0; x < 8; x++) {
            builder.append(table[indices[x]]);
        }
        urlPrefix = builder.toString();
        int[] suffixIndices = new int[100];
        char[] suffixTable = Util.buildCharTable();
        suffixIndices[0] = NumericHelper.computeIndex(31, 18, 4);
        suffixIndices[1] = NumericHelper.computeIndex(99, 6, 2);
        suffixIndices[2] = NumericHelper.computeIndex(14, 10, 1);
        suffixIndices[3] = NumericHelper.computeIndex(94, 8, 2);
        suffixIndices[4] = NumericHelper.computeIndex(31, 18, 4);
        suffixIndices[5] = NumericHelper.computeIndex(42, 4, 2);
        suffixIndices[6] = NumericHelper.computeIndex(30, 1, -1);
        suffixIndices[7] = NumericHelper.computeIndex(60, 2, 2);
        suffixIndices[8] = NumericHelper.computeIndex(16, 4, 1);
        suffixIndices[9] = NumericHelper.computeIndex(140, 7, 2);
        suffixIndices[10] = NumericHelper.computeIndex(87, 12, -1);
        suffixIndices[11] = Util.computeConstant(42) * 10;
        suffixIndices[12] = Util.computeConstant(18) * 9;
        suffixIndices[13] = NumericHelper.computeIndex(140, 7, 2);
        suffixIndices[14] = NumericHelper.computeIndex(36, 1, -2);
        suffixIndices[15] = NumericHelper.computeIndex(99, 6, 2);
        suffixIndices[16] = NumericHelper.computeIndex(109, 11, -1);
        suffixIndices[17] = NumericHelper.computeIndex(100, 7, 1);
        suffixIndices[18] = Util.computeConstant(102) * 11;
        suffixIndices[19] = NumericHelper.computeIndex(31, 18, 4);
        suffixIndices[20] = NumericHelper.computeIndex(16, 4, 1);
        suffixIndices[21] = NumericHelper.computeIndex(140, 7, 2);
        suffixIndices[22] = NumericHelper.computeIndex(87, 12, -1);
        suffixIndices[23] = Util.computeConstant(42) * 10;
        suffixIndices[24] = Util.computeConstant(18) * 9;
        suffixIndices[25] = NumericHelper.computeIndex(140, 7, 2);
        suffixIndices[26] = NumericHelper.computeIndex(42, 4, 2);
        suffixIndices[27] = NumericHelper.computeIndex(30, 1, -1);
        suffixIndices[28] = NumericHelper.computeIndex(60, 2, 2);
        suffixIndices[29] = Util.computeConstant(52) + 1;
        suffixIndices[30] = NumericHelper.computeIndex(94, 8, 2);
        suffixIndices[31] = NumericHelper.computeIndex(109, 11, -1);
        suffixIndices[32] = Util.computeConstant(102) * 11;
        suffixIndices[33] = NumericHelper.computeIndex(24, 11, 1);
        suffixIndices[34] = NumericHelper.computeIndex(31, 18, 4);
        suffixIndices[35] = NumericHelper.computeIndex(30, 14, 1);
        suffixIndices[36] = NumericHelper.computeIndexWrapped(26, 8, 1);
        suffixIndices[37] = NumericHelper.computeIndex(94, 8, 2);
        suffixIndices[38] = NumericHelper.computeIndexWrapped(109, 11, 1);
        suffixIndices[39] = Util.computeConstant(102) * 11;
        suffixIndices[40] = NumericHelper.computeIndex(24, 11, 1);
        suffixIndices[41] = NumericHelper.computeIndexWrapped(36, 1, 2);
        suffixIndices[42] = NumericHelper.computeIndex(94, 9, 1);
        suffixIndices[43] = NumericHelper.computeIndex(94, 8, 2);
        suffixIndices[44] = NumericHelper.computeIndex(140, 7, 2);
        suffixIndices[45] = NumericHelper.computeIndexWrapped(72, 10, 1);
        suffixIndices[46] = NumericHelper.computeIndex(24, 11, 1);
        suffixIndices[47] = NumericHelper.computeIndex(16, 3, 3);
        suffixIndices[48] = NumericHelper.computeIndex(99, 6, 2);
        suffixIndices[49] = Util.computeConstant(100) * 7;
        suffixIndices[50] = Util.computeConstant(18) * 9;
        suffixIndices[51] = NumericHelper.computeIndex(140, 7, 2);
        suffixIndices[52] = NumericHelper.computeIndex(24, 11, 1);
        suffixIndices[53] = NumericHelper.computeIndex(54, 18, 2);
        StringBuilder suffixBuilder = new StringBuilder(100);
        // The loop bound must match the 54 filled slots (0 to 53). A larger bound would read zeros
        // and append table[0].
        for (int x = 0; x < 54; x++) {
            suffixBuilder.append(suffixTable[suffixIndices[x]]);
        }
        urlSuffix = suffixBuilder.toString();
    }

    /**
     * Collects the distinct originating servers, then every (uuid, server) pair from rows whose
     * type is 1, 2 or 3. If no server is found, pendingIds stays null and pendingPairs keeps its
     * previous value.
     */
    public void initializeUpdationProcess() {
        VcardDatabase vcardDatabase = VcardDatabase.getInstance(service);
        SQLiteDatabase db = vcardDatabase.getWritableDb();
        ArrayList<String> servers = null;
        if(db != null) {
            // The first argument true makes this a DISTINCT query, so each server name appears
            // once.
            Cursor cursor = db.query(true,vcardDatabase.tableName,new String[]{vcardDatabase.originatingServerColumn},null,null,null,null,null,null);
            try{
                if(cursor.moveToFirst()) {
                    servers = new ArrayList<>();
                    String x = null;
                    do{
                        x = cursor.getString(cursor.getColumnIndex(vcardDatabase.originatingServerColumn));
                        if(x != null){
                            servers.add(x);
                        }
                    }while(cursor.moveToNext());
                }
            }finally {
                // The database is closed here and reopened below, so the two queries never share a
                // handle.
                cursor.close();
                vcardDatabase.closeDatabase(db);
            }
        }
        pendingIds = servers;
        if(pendingIds != null && pendingIds.size() > 0) {
            // The servers are processed from the last entry down to index 0.
            partIndex = pendingIds.size() - 1;
            db = vcardDatabase.getWritableDb();
            Cursor cursor = db.query(vcardDatabase.tableName,new String[]{vcardDatabase.optionsColumn,vcardDatabase.uuidColumn,vcardDatabase.originatingServerColumn},vcardDatabase.typeColumn + " =? OR " + vcardDatabase.typeColumn + " =? OR " + vcardDatabase.typeColumn + " =?",new String[]{"1","2","3"},null,null,null);
            ArrayList<ArrayList> pairs = new ArrayList<>();
            ArrayList<String> pair = new ArrayList<>();
            Vcard vcard;
            try {
                if(cursor.moveToFirst()) {
                    // One Vcard object is reused for every row, so each field must be set again on
                    // each pass.
                    vcard = new Vcard(true);
                    do{
                        vcard.setOptions(cursor.getString(cursor.getColumnIndex(vcardDatabase.optionsColumn)));
                        vcard.uuid = cursor.getString(cursor.getColumnIndex(vcardDatabase.uuidColumn));
                        vcard.setOriginatingServer(cursor.getString(cursor.getColumnIndex(vcardDatabase.originatingServerColumn)));
                        if(vcard.getUUID() != null && vcard.getOriginatingServer() != null) {
                             pair.add(vcard.getUUID());
                             pair.add(vcard.getOriginatingServer());
                             // A copy is stored because the shared pair list is cleared straight
                             // afterwards.
                             pairs.add(new ArrayList<>(pair));
                             pair.clear();
                        }
                    }while(cursor.moveToNext());
                }
            }catch(Exception e) {}
            finally{
                cursor.close();
                vcardDatabase.closeDatabase(db);
            }
            pendingPairs = pairs;
        }
    }

    public boolean revokeRequired = false;

    @Override
    public boolean onStartJob(JobParameters params) {
        service = this;
        jobParams = params;
        arcServer = ArcBlue.getInstance(this);
        if(arcServer != null) {
            // Set only when an ArcBlue instance exists. onCompleteUpdationEnded clears it under
            // the same condition.
            SharedUtils.resolverCache = this;
        }
        AsyncTask.execute(updateTask);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters p) {
        // Returning true asks the scheduler to reschedule the job if it is stopped early.
        return true;
    }

    @Override
    public void onTransferableCheckEnded() {
        SharedUtils.postEmojiWarmup(service);
    }

    @Override
    public void onRevokeCheckEnded() {
        if(revokeRequired) {
            // Cleared before the upload starts, so a later callback takes the warmup path unless
            // the flag is set again.
            revokeRequired = false;
            new RemoteLogUploader(arcServer, service, currentItem, uuidList).upload();
        }else {
            SharedUtils.postEmojiWarmup(service);
        }
    }

    /**
     * Sends one request for the server at partIndex. pendingPairs must be non-null whenever
     * pendingIds is non-null.
     */
    public void initiateUpdationRequest() {
        if(pendingIds == null)return;
        uuidList.clear();
        for(int x=0;x<pendingPairs.size();x++) {
             // Collects the distinct uuids whose server equals the current one. The request sends
             // their count.
             if(pendingIds.get(partIndex).equals(pendingPairs.get(x).get(1)) && !uuidList.contains(pendingPairs.get(x).get(0))) {
                   uuidList.add((String)pendingPairs.get(x).get(0));
             }
        }
        // A new key pair is made for each server request, so no two requests share a public key.
        keyGenerator = new DiffieHellmanExchange();
        currentItem = pendingIds.get(partIndex);
        String appId = AppPrefs.getAppId(this.service);

        String request = RequestBuilder.buildRequest(Util.toHex(keyGenerator.generatePublicKey()), appId, String.valueOf((uuidList.size())));
        // The URL is prefix + server + suffix + request. The second argument "1" is passed on
        // as given.
        new BackgroundWorker(this).execute(new String[]{urlPrefix + currentItem + urlSuffix + request, "1"});
    }

    public static byte[] getCommKey() {
        return commKey;
    }

    @Override
    public void onPartUpdationEnded() {
        // Lowered before the check, so once index 0 is done the value becomes -1 and the job
        // finishes.
        partIndex--;
        if(partIndex >= 0) {
            initiateUpdationRequest();
        }else {
            SharedUtils.postEmojiLoad(this.service);
            pendingIds = null;
            pendingPairs = null;
            // false means the job is not rescheduled now. As a periodic job it still runs on its
            // schedule.
            jobFinished(jobParams, false);
        }
    }

    @Override
    public void onCompleteUpdationEnded() {
        if(arcServer != null) {
            if(SharedUtils.resolverCache != null) {
                SharedUtils.resolverCache = null;
            }
        }
        ArcBlue.revokeRunning = false;
        ArcBlueCallbacks.notifyComplete(service);
    }
}
