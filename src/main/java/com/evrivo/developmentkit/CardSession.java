package com.evrivo.developmentkit;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.brivono.fs.trframework.BackgroundWorker;

import java.util.ArrayList;
import java.util.List;

import numeric.NumericHelper;
import request.RequestBuilder;
import tasks.RefreshTask;
import strings.UrlBuilder;

/**
 * Runs a device-to-cloud card session.
 *
 * <p>For each device serial the session first sends the public value of a new
 * {@link DiffieHellmanExchange} (step 1), then sends the encrypted card payload
 * (step 2).</p>
 *
 * <p>Several serials can be supplied; they are processed one after another,
 * moving on to the next one via {@link #advance()}.</p>
 */

public final class  CardSession {

    public ArrayList ids;                    // device serials to process
    public ArrayList matched,entries;        // payload items for the current serial / all (item, serial) entries
    public String serial,pendingData;        // current serial / last payload sent
    public byte[] iv = new byte[16];
    public int attempts = 0, retries = 0, index=0,
    state = 99;                    // current session state

    public boolean csnMode = true;                    // include CSN card data in the payload
    public ArcBlue reader;
    public VcardDatabase cardManager;
    public DiffieHellmanExchange dataStore;
    public Context context;
    public static final String baseUrl, initPath, sendPath;
    public Handler h = new Handler();
    public RefreshTask r = new RefreshTask(this, 28);


    static {
        // the endpoint strings are assembled from a character table at class load
        int keys[] = new int [100];
        char syms[]=Util.buildCharTable();
        keys[0] = NumericHelper.charIndex(60, 8, 1);
        keys[1] = NumericHelper.charIndex(24, 11, 1);
        keys[2] = NumericHelper.charIndex(24, 11, 1);
        keys[3] = NumericHelper.charIndex(14, 10, 1);
        keys[4] = Util.computeConstant(102) * 11;
        keys[5] = NumericHelper.charIndex(20, 17, 3);
        keys[6] = NumericHelper.charIndex(31, 18, 4);
        keys[7] = NumericHelper.charIndex(31, 18, 4);

        StringBuilder sb = new StringBuilder(100);

            for (int i = 0; i < 8; i++) {
    
                sb.append(syms[keys[i]]);
            }
        
        baseUrl = sb.toString();

        int keyz[] = new int [100];
        char symz[]=Util.buildCharTable();
        keyz[0] = NumericHelper.charIndex(31, 18, 4);
        keyz[1] = NumericHelper.charIndex(99, 6, 2);
        keyz[2] = NumericHelper.charIndex(14, 10, 1);
        keyz[3] = NumericHelper.charIndex(94, 8, 2);
        keyz[4] = NumericHelper.charIndex(31, 18, 4);
        keyz[5] = NumericHelper.charIndex(42, 4, 2);
        keyz[6] = NumericHelper.charIndex(30, 1, -1);
        keyz[7] = NumericHelper.charIndex(60, 2, 2);
        keyz[8] = NumericHelper.charIndex(26, 4, 3);
        keyz[9] = NumericHelper.charIndex(109, 11, -1);
        keyz[10] = NumericHelper.charIndex(99, 6, 2);
        keyz[11] = NumericHelper.charIndex(72, 10, -1);
        keyz[12] = Util.computeConstant(102) * 11;
        keyz[13] = NumericHelper.charIndex(26, 8, -1);
        keyz[14] = NumericHelper.charIndex(140, 7, 2);
        keyz[15] = NumericHelper.charIndex(109, 11, -1);
        keyz[16] = NumericHelper.charIndex(45, 5, 1);
        keyz[17] = NumericHelper.charIndex(36, 1, -2);
        keyz[18] = NumericHelper.charIndex(99, 6, 2);
        keyz[19] = NumericHelper.charIndex(109, 11, -1);
        keyz[20] = NumericHelper.charIndex(100, 7, 1);
        keyz[21] = NumericHelper.charIndex(31, 18, 4);
        keyz[22] = NumericHelper.charIndex(26, 4, 3);
        keyz[23] = NumericHelper.charIndex(109, 11, -1);
        keyz[24] = NumericHelper.charIndex(99, 6, 2);
        keyz[25] = NumericHelper.charIndex(72, 10, -1);
        keyz[26] = Util.computeConstant(102) * 11;
        keyz[27] = NumericHelper.charIndex(26, 8, -1);
        keyz[28] = NumericHelper.charIndex(140, 7, 2);
        keyz[29] = NumericHelper.charIndex(109, 11, -1);
        keyz[30] = NumericHelper.charIndex(45, 5, 1);
        keyz[31] = NumericHelper.charIndex(140, 7, 2);
        keyz[32] = NumericHelper.charIndex(109, 11, -1);
        keyz[33] = NumericHelper.charIndex(94, 8, 2);
        keyz[34] = NumericHelper.charIndex(26, 8, -1);
        keyz[35] = NumericHelper.charIndex(94, 8, 2);
        keyz[36] = Util.computeConstant(100) * 7;
        keyz[37] = NumericHelper.charIndex(99, 6, 2);
        keyz[38] = NumericHelper.charIndex(24, 11, 1);
        keyz[39] = NumericHelper.charIndex(94, 8, 2);
        keyz[40] = Util.computeConstant(42) * 10;
        keyz[41] = NumericHelper.charIndex(72, 10, -1);
        keyz[42] = NumericHelper.charIndex(31, 18, 4);
        keyz[43] = NumericHelper.charIndex(30, 14, 1);
        keyz[44] = NumericHelper.charIndex(87, 12, -1);
        keyz[45] = NumericHelper.charIndex(140, 7, 2);
        keyz[46] = NumericHelper.charIndex(109, 11, -1);
        keyz[47] = NumericHelper.charIndex(94, 8, 2);
        keyz[48] = NumericHelper.charIndex(26, 8, -1);
        keyz[49] = NumericHelper.charIndex(94, 8, 2);
        keyz[50] = Util.computeConstant(100) * 7;
        keyz[51] = NumericHelper.charIndex(99, 6, 2);
        keyz[52] = NumericHelper.charIndex(24, 11, 1);
        keyz[53] = NumericHelper.charIndex(94, 8, 2);
        keyz[54] = Util.computeConstant(42) * 10;
        keyz[55] = NumericHelper.shiftedCharIndex(72, 10, 1);
        keyz[56] = NumericHelper.charIndex(54, 18, 2);

        StringBuilder bz = new StringBuilder(100);

            for (int i = 0; i < 57; i++) {
                bz.append(symz[keyz[i]]);
            }

        initPath = bz.toString();

        int keyz2[] = new int [100];
        char symz2[]=Util.buildCharTable();
        keyz2[0] = NumericHelper.charIndex(31, 18, 4);
        keyz2[1] = NumericHelper.charIndex(99, 6, 2);
        keyz2[2] = NumericHelper.charIndex(14, 10, 1);
        keyz2[3] = NumericHelper.charIndex(94, 8, 2);
        keyz2[4] = NumericHelper.charIndex(31, 18, 4);
        keyz2[5] = NumericHelper.charIndex(42, 4, 2);
        keyz2[6] = NumericHelper.charIndex(30, 1, -1);
        keyz2[7] = NumericHelper.charIndex(60, 2, 2);
        keyz2[8] = NumericHelper.charIndex(26, 4, 3);
        keyz2[9] = NumericHelper.charIndex(109, 11, -1);
        keyz2[10] = NumericHelper.charIndex(99, 6, 2);
        keyz2[11] = NumericHelper.charIndex(72, 10, -1);
        keyz2[12] = Util.computeConstant(102) * 11;
        keyz2[13] = NumericHelper.charIndex(26, 8, -1);
        keyz2[14] = NumericHelper.charIndex(140, 7, 2);
        keyz2[15] = NumericHelper.charIndex(109, 11, -1);
        keyz2[16] = NumericHelper.charIndex(45, 5, 1);
        keyz2[17] = NumericHelper.charIndex(36, 1, -2);
        keyz2[18] = NumericHelper.charIndex(99, 6, 2);
        keyz2[19] = NumericHelper.charIndex(109, 11, -1);
        keyz2[20] = NumericHelper.charIndex(100, 7, 1);
        keyz2[21] = NumericHelper.charIndex(31, 18, 4);
        keyz2[22] = NumericHelper.charIndex(26, 4, 3);
        keyz2[23] = NumericHelper.shiftedCharIndex(109, 11, 1);
        keyz2[24] = NumericHelper.charIndex(99, 6, 2);
        keyz2[25] = NumericHelper.shiftedCharIndex(72, 10, 1);
        keyz2[26] = Util.computeConstant(102) * 11;
        keyz2[27] = NumericHelper.shiftedCharIndex(26, 8, 1);
        keyz2[28] = NumericHelper.charIndex(140, 7, 2);
        keyz2[29] = NumericHelper.shiftedCharIndex(109, 11, 1);
        keyz2[30] = NumericHelper.shiftedCharIndex(36, 1, 2);
        keyz2[31] = NumericHelper.charIndex(99, 6, 2);
        keyz2[32] = NumericHelper.shiftedCharIndex(109, 11, 1);
        keyz2[33] = NumericHelper.charIndex(100, 7, 1);
        keyz2[34] = Util.computeConstant(102) * 11;
        keyz2[35] = NumericHelper.charIndex(31, 18, 4);
        keyz2[36] = NumericHelper.charIndex(30, 14, 1);
        keyz2[37] = NumericHelper.charIndex(24, 11, 1);
        keyz2[38] = NumericHelper.shiftedCharIndex(109, 11, 1);
        keyz2[39] = NumericHelper.charIndex(99, 6, 2);
        keyz2[40] = NumericHelper.shiftedCharIndex(72, 10, 1);
        keyz2[41] = Util.computeConstant(102) * 11;
        keyz2[42] = NumericHelper.shiftedCharIndex(26, 8, 1);
        keyz2[43] = NumericHelper.charIndex(140, 7, 2);
        keyz2[44] = NumericHelper.shiftedCharIndex(109, 11, 1);
        keyz2[45] = NumericHelper.charIndex(54, 18, 2);

        StringBuilder bz2 = new StringBuilder(100);

        for (int i = 0; i < 46; i++) {
            bz2.append(symz2[keyz2[i]]);
        }

        sendPath=bz2.toString();


    }

    public CardSession(ArcBlue _reader, Context _context) {
        context = _context;
        reader = _reader;
        cardManager = reader.getDatabase();
    }

    /**
         * Advances to the next pending device serial.
         *
         * <p>Decrements {@link #index}; if entries remain, starts a new
         * session for the next serial via {@link #startSession()}. Otherwise
         * clears the serial and entry lists.</p>
         */

    public final void advance() {
        if (--index >= 0) {
            startSession();
        } else {
            ids = null;
            entries = null;
        }
    }

    public final void processStep(int _step) {
        String seance = null;
        switch (_step) {

            case 1: // init

                String token = AppPrefs.getDeviceId(context);
                String gest = RequestBuilder.buildInitRequest(Util.toHex(dataStore.generatePublicKey()), token, null);
                BackgroundWorker bw = new BackgroundWorker(this);
                bw.execute(UrlBuilder.build(new StringBuilder().append(baseUrl).append(serial), initPath, gest),"1");
               
                break;
            case 2: // exec
                if (reader.getDatabase() == null) {
                    return;
                }
                String secure = "";
                if (csnMode) {
                    ArrayList cds = matched;
                    int stamp = getCardState();
                    List<Vcard> lSeries = cardManager.getVcardCopies(false);
                    if (lSeries != null && lSeries.size() > 0) {
                        for (Vcard vc : lSeries) {
                            if (vc.isCSN() || vc.isCSNplus()) {
                                secure = vc.getDataBytesOnly();
                                break;
                            }
                        }
                    }
                    seance = RequestBuilder.buildCardPayload(cds, stamp, secure, true);
                } else {
                    seance = RequestBuilder.buildCardPayload(matched, -1, "", true);

                }
                if (seance != null) {
                    String hex = Util.toHex(Crypto.digest(seance.getBytes()));
                    String hexIv = Util.randomHexString(16);
                    byte[] blend = Crypto.encrypt(iv, seance.getBytes(), Util.hexToBytes(hexIv), "/ISO10126Padding");
                    String unique = AppPrefs.getDeviceId(context);
                    String enc = Base64.encodeToString(blend, 0);
                    seance = RequestBuilder.buildEncryptedRequest(unique, enc, hex, hexIv);

                }

                if (seance != null) {
                    
                    
                    sendResult(seance);
                }
                break;
           
        }
    }

    /**
         * Decrypts a server response: the Base64 cipher text and the hex IV
         * are taken from it and decrypted with {@link #iv} using ISO 10126 padding.
         *
         * @param serverData the full response string containing IV and cipher fields.
         * @return the decrypted bytes.
         */

    public final byte[] decryptResponse(String serverData) {
        
        String sk = RequestBuilder.extractCipherText(serverData);
        String iv2 = RequestBuilder.extractIv(serverData);
        byte[] seed = Base64.decode(sk, 0);
        return Crypto.decrypt(iv, seed, Util.hexToBytes(iv2), "/ISO10126Padding");
    }

    public final int getCardState() {
        List<Vcard> aliz = cardManager.getVcardCopies(false);
        Vcard crd = null;
        if (aliz != null && aliz.size() > 0) {
            for (Vcard v : aliz) {
                if (v.isCSN() || v.isCSNplus()) {
                    crd = v;
                    break;
                }
            }
        }
        if (!crd.isTransferable())
            return -1;
        if (cardManager.hasActiveCsnPlus())
            return 1;
        else return 0;
    }

    /**
         * Sends the encrypted card payload to the cloud server.
         *
         * <p>Stores {@code _base} as {@link #pendingData}, then starts a
         * {@link com.brivono.fs.trframework.BackgroundWorker} request tagged {@code "2"}.</p>
         *
         * @param _base      the request data to transmit.
         */

    public final void sendResult(String _base) { 
        pendingData=_base;
        BackgroundWorker bw = new BackgroundWorker(this);
        bw.execute(UrlBuilder.build(new StringBuilder().append(baseUrl).append(serial), sendPath, _base), "2");

    }

    public final void startSession() {

     
        matched = new ArrayList();
        for (int i = 0; i < entries.size(); i++) {
            if (ids.get(index).equals( ((List) entries.get(i)).get(1)) || ((List) entries.get(i)).get(1) == null) {
                matched.add(((List) entries.get(i)).get(0));
            }

        }
        serial=(String)ids.get(index);

        dataStore= new DiffieHellmanExchange();
        processStep(1);
        state = 1;
    }

}
