/*
 * Emulates an NFC card for a terminal and answers its APDUs. A SELECT of the expected AID returns
 * the device serial. 0x6C loads the vcards for a site code and returns their count. 0xA0 picks a
 * vcard, derives its root key and sends an encrypted challenge. The next APDU is checked as the
 * terminal's reply and answered with M3, and 0x6D sends the credential frame. Vcards and handshake
 * flags live in fields shared across calls, so 0x6C must come before 0xA0 and 0x6D. onDeactivated
 * turns the flags left at link loss into a success or failure signal.
 */
package com.evrivo.developmentkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.ToneGenerator;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import callbacks.ArcBlueCallbacks;
import timing.SessionTimer;
import app.utils.SharedUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.security.auth.x500.X500Principal;

public final class NFCService extends HostApduService {

    /**
     * Set by 0x6C and reloaded when 0xA0 carries Vcard.SITE_CODE; visitor cards may already have
     * been filtered out.
     */
    public ArrayList vcards;
    public ArcBlue arcBlue;
    public VcardDatabase vcardStore;

    public boolean hasSelectedVcard = false;
    /**
     * Set once a 0x6D frame is sent; a link loss in that state is the success path in
     * onDeactivated.
     */
    public boolean awaitingDeactivate = false;
    /**
     * Armed by a failed challenge reply after the last vcard was selected; onDeactivated then
     * signals failure.
     */
    public boolean pendingFailure = false;
    public boolean allVcardsSelected = false;
    /**
     * Makes the APDU after 0xA0, whatever its first byte, be treated as the terminal's challenge
     * reply.
     */
    public boolean expectingSecondCommand = false;

    public SecureChannel secureChannel;
    public int selectedIndex = 0;
    public SessionTimer sessionTimer;
    /**
     * Last command kind: 1 SELECT, 2 for 0x6C, 3 for 0xA0, 4 challenge reply; static, so it is
     * shared by all instances.
     */
    public static int commandState = 0;

    public Handler handler = new Handler();


    /**
     * The index is one-based, so 1 selects vcards.get(0), and an index outside 1..size throws. The
     * card's data field becomes the channel's tag.
     */
    public final void selectVcard(byte index, int siteCode) {
        selectedIndex = index - 1;
        secureChannel.tag = ((Vcard) vcards.get(selectedIndex)).getDataField(true);
        secureChannel.siteCode = siteCode;
    }

    static {
        new X500Principal("CN=Android Debug,O=Android,C=US");
    }

    /**
     * Flag 0 gives a 200 ms tone and a success notice; 0xAE gives a 750 ms tone, a failure notice
     * and a toast; any other flag does nothing.
     */
    public final void signalStatus(int flag) {
        if (flag == 0) {
            new ToneGenerator(4, 50).startTone(93, 200);
            CommandBuilder.notifySuccess(this, 1000);
        } else if (flag == 0xAE) {
            new ToneGenerator(4, 50).startTone(93, 750);
            CommandBuilder.notifyFailure(this);
            Util.showToast(this, this.getResources().getString(R.string.toast_invalid_key));

        }
    }

    /**
     * @description checkAccessStatus - tells the caller whether there is no current access hour
     */

    public final int checkAccessStatus() {
        // Returns 81 if access is denied in preferences, or if job 380 is not pending and the last
        // update is over an hour old; otherwise returns 0.
        if (AppPrefs.isAccessDenied(this)) {
            return 81;
        }
        if (!Util.isJobPending(this, 380)) {
            boolean status = checkAtHour();
            if (!status) {
                return 81;
            }
        }
        return 0;
    }

    /**
     * @description checkAtHour - helper function for checkAccessStatus
     */
    private boolean checkAtHour() {
        String currentTime = Util.currentTimestamp();
        SharedPreferences preferences = this.getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE);
        long diff = 0;
        String lastUpdateTime = preferences.getString(AppPrefs.KEY_LAST_UPDATE_TIME, "1970-01-01T00:00:00.0000000Z");

        // Keeps 23 characters and adds an offset, so the default 1970-01-01T00:00:00.0000000Z
        // becomes 1970-01-01T00:00:00.000+0000; a shorter stored string throws.
        lastUpdateTime = lastUpdateTime.substring(0, 23) + "+0000";
        diff = Util.getTimeDifferenceInMillis(lastUpdateTime, currentTime);

        // A gap of exactly one hour (3,600,000 ms) still counts as current.
        if (diff > TimeUnit.HOURS.toMillis(1))  {
            return false;
        }
        return true;
    }

    /**
     * @description checkRooted - checks if the underlying Android OS is rooted
     */
    public final void checkRooted() {
        // The checks run in turn, each only if the earlier ones found nothing: test-keys in the
        // build tags, then a listed su path, then output from which su.
        String[] rootpaths = {"/system/app/Superuser.apk","/sbin/su","/system/bin/su",
                "/system/xbin/su","/data/local/xbin/su","/data/local/bin/su",
                "/system/sd/xbin/su","/system/bin/failsafe/su","/data/local/su"};
        boolean rooted = false;

        String tag = Build.TAGS;
        if (tag != null && tag.contains("test-keys")) {
            rooted = true;
        }

        if (!rooted) {
            File f;
            for (String rootpath : rootpaths) {
                f = new File(rootpath);
                if (f.exists()) {
                    rooted = true;
                    break;
                }
            }
        }


        if (!rooted) {
            InputStreamReader processReader = null;
            BufferedReader reader = null;
            Process proc = null;
            // Errors while running which are swallowed, so they count as not rooted.
            try {
                String[] rootcheck = new String[]{"/system/xbin/which", "su"};
                proc = Runtime.getRuntime().exec(rootcheck);
                processReader = new InputStreamReader(proc.getInputStream());
                reader = new BufferedReader(processReader);
                if (reader.readLine() != null) {
                    rooted = true;
                }
            } catch(Throwable t) {
            } finally {
                if (proc != null) {
                    proc.destroy();
                }
                if (reader != null){
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        // When rooted, TaptapService is shut down and this process is killed, so the caller never
        // continues.
        if (rooted) {
            SharedUtils.postDelayedInt(this, 56);
            TaptapService.shutdown();
            android.os.Process.killProcess(android.os.Process.myPid());
        }


    }

    @Override
    public void onCreate() {
        this.secureChannel = new SecureChannel(this);

        if (this.arcBlue == null) {
            this.arcBlue = ArcBlue.getInstance(this);
        }

        sessionTimer = new SessionTimer();
        sessionTimer.startTime = System.currentTimeMillis();
    }

    @Override
    public void onDeactivated(int reason) {
        // Success path: signal, post the card, set ArcBlue.isEnabled false so every APDU is
        // refused, and queue resetRunnable for 5 s later.
        if (reason == DEACTIVATION_LINK_LOSS && awaitingDeactivate) {
            signalStatus(0);
            SharedUtils.postVcard(this, (Vcard) vcards.get(selectedIndex), 0);
            ArcBlue.isEnabled = false;
            handler.postDelayed(resetRunnable, 5000L);
            awaitingDeactivate = false;
            String vcardName = ((Vcard) vcards.get(selectedIndex)).getNameASCII();

            new Handler(this.getMainLooper()).postDelayed(new AuthenticationNotifier(vcardName, -99), 1L);
        } else if (reason == DEACTIVATION_LINK_LOSS && pendingFailure && commandState == 0x04) {
            signalStatus(0xAE);
            ArcBlue.isEnabled = false;
            handler.postDelayed(resetRunnable, 5000L);
            pendingFailure = false;
        }
        allVcardsSelected = false;
    }

    @Override
    public void onDestroy() {
        // Overwrites the tag and the key, MAC and random buffers through Util, then drops the
        // channel's context.
        super.onDestroy();
        SecureChannel secureChannel = this.secureChannel;
        Util.clearString(secureChannel.tag);
        Util.clearBytes(secureChannel.rootKey);
        Util.clearBytes(secureChannel.sendMacKey);
        Util.clearBytes(secureChannel.recvMacKey);
        Util.clearBytes(secureChannel.lastMac);
        Util.clearBytes(secureChannel.expectedMac);
        Util.clearBytes(secureChannel.cardRandom);
        secureChannel.context = null;
    }

    public androidx.emoji2.text.CardSdkMainStep resetRunnable = new androidx.emoji2.text.CardSdkMainStep(this, 5);

    /** Drops the visitor cards from vcards: all of them while access is denied, else those of state 0. */
    private void removeBlockedVisitors() {
        boolean hasVisitor = false;
        for (Object o : vcards) {
            if (((Vcard) o).isVisitor()) {
                hasVisitor = true;
                break;
            }
        }
        if (!hasVisitor) {
            return;
        }
        boolean denied = checkAccessStatus() != 0;
        for (Iterator it = vcards.iterator(); it.hasNext(); ) {
            Vcard v = (Vcard) it.next();
            if (v.isVisitor() && (denied || v.getState() == 0)) {
                it.remove();
            }
        }
    }

    public static long lastToastTime = 0;

    @Override
    public byte[] processCommandApdu(byte[] apdu, Bundle extras) {
        boolean deviceIsSecured = Util.isDeviceSecure(this);
        // Refuses the command unless all of these hold: the device is secured, no scan or
        // verification runs, ArcBlue is enabled, the scan session is ready, NFC is on in
        // preferences, and either the service runs or the app is in the foreground.
        if (!deviceIsSecured ||
                arcBlue.isScanInProgress() ||
                arcBlue.isVerifying() ||
                !ArcBlue.isEnabled ||
                !arcBlue.scanManager.session.ready ||
                !AppPrefs.isNfcEnabled(this) ||
                !(TaptapService.running || ArcBlue.isInitializing))
        {
            // The not-secured toast appears at most once per 2 seconds, timed by lastToastTime.
            if (!deviceIsSecured && System.currentTimeMillis() >= lastToastTime + 2000L) {
                lastToastTime = System.currentTimeMillis();
                Toast.makeText(this, this.getResources().getString(R.string.toast_phone_not_secured),
                        Toast.LENGTH_SHORT).show();
            }
            // The reply is seven zero bytes, then status word 69 85, the ISO 7816 code for
            // conditions of use not satisfied.
            byte[] cannotProceedResponse = new byte[9];
            byte[] mask = new byte[] { (byte) 0x69, (byte) 0x85 };
            System.arraycopy(mask, 0, cannotProceedResponse, 7, 2);
            return cannotProceedResponse;
        }

        try {
            boolean selectCommand = false;

            // Only SELECT by name (00 A4 04 00) with length 0x10 and the expected AID in bytes
            // 5..20 matches; other 00 A4 commands set state 1 and fall through.
            if (apdu.length >= 2 && apdu[0] == 0 && apdu[1] == (byte) 0xA4) {
                commandState = 0x1;
                String prefix = Util.toHex(Util.copyRange(apdu, 0, 5));
                if (apdu.length >= 21 && prefix.equalsIgnoreCase("00A4040010") &&
                        Util.toHex(Util.copyRange(apdu, 5, 16)).equalsIgnoreCase("F051BC535469644D6F62696C652D4944")) {
                    selectCommand = true;
                }
            }

            if (selectCommand) {
                // The reply is the first 7 serial bytes, then 90 00; a serial under 7 bytes throws
                // and the catch returns null.
                byte[] selectResponse = new byte[9];
                byte[] serial = Util.hexToBytes(AppPrefs.getSerial(this));
                System.arraycopy(serial, 0, selectResponse, 0, 7);
                selectResponse[7] = (byte) 0x90;
                selectResponse[8] = 0x00;
                return selectResponse;
            }

            /* Challenge response from the terminal after receiving the card's M2. */
            if (expectingSecondCommand) {
                // Cleared first so each 0xA0 allows one reply check; state 4 lets onDeactivated
                // spot a failed handshake.
                commandState = 0x04;
                expectingSecondCommand = false;

                if (secureChannel.verifyResponse(apdu)) {
                    secureChannel.deriveSessionKeys();
                    // M3 is 0x00 followed by the encryption of 16 fresh random bytes and 16 bytes
                    // of the last MAC, under the root key with the send nonce and no padding.
                    byte[] m3Plain = new byte[32];
                    byte[] m3 = new byte[33];
                    secureChannel.cardRandom = Util.randomBytes();
                    System.arraycopy(secureChannel.cardRandom, 0, m3Plain, 0, 16);
                    System.arraycopy(secureChannel.lastMac, 0, m3Plain, 16, 16);
                    byte[] encryptedM3 = Crypto.encrypt(secureChannel.rootKey, m3Plain,
                            secureChannel.sendNonce, "/NoPadding");
                    m3[0] = 0;
                    System.arraycopy(encryptedM3, 0, m3, 1, 32);
                    return m3;
                }

                if (allVcardsSelected) {
                    pendingFailure = true;
                }
                return new byte[]{(byte) 0xAE};
            }

            // Layout: 0xA0, the site code in bytes 1-2 and a one-based vcard index in byte 3;
            // vcards must come from an earlier 0x6C.
            if (apdu[0] == (byte) 0xA0) {
                commandState = 0x03;
                if (apdu.length != 4) {
                    /* wrong length */
                    return new byte[]{(byte) 0x7E};

                }
                if (apdu[3] == vcards.size()) {
                    allVcardsSelected = true;
                }
                expectingSecondCommand = true;

                String siteCodeHex = Util.toHex(Util.copyRange(apdu, 1, 2)).toUpperCase();
                String expectedSiteCode = Vcard.SITE_CODE;
                // A Vcard.SITE_CODE match reloads the list from the store kept by 0x6C and picks
                // the first card, whatever byte 3 holds.
                if (siteCodeHex.equals(expectedSiteCode)) {
                    hasSelectedVcard = true;
                    vcards = (ArrayList) vcardStore.getVcardsForSiteCode(expectedSiteCode);
                    removeBlockedVisitors();
                    // Masking stops sign extension, so bytes 0x80 0x01 give 0x8001 (32769), not a
                    // negative value.
                    selectVcard((byte) 0x01,
                            ((apdu[1] & 0xFF) << 8) | (apdu[2] & 0xFF));
                } else {
                    hasSelectedVcard = false;
                    if (vcards.size() < 0x01 || apdu[3] < 0x01 || apdu[3] > vcards.size()) {
                        /* Unable to select the credential */
                        return new byte[]{(byte) 0xC};
                    }
                    selectVcard(apdu[3], ((apdu[1] & 0xFF) << 8) | (apdu[2] & 0xFF));
                }

                // Runs before any key is derived, so a rooted device stops here.
                checkRooted();

                /* This is where the credential is 'identified' */
                secureChannel.receiveCounter = 0x00;
                // The key input is 0x01 followed by the first 7 serial bytes, combined with the
                // selected card's tag.
                byte[] serialBytes = Util.hexToBytes(AppPrefs.getSerial(secureChannel.context));
                byte[] serialHeader = new byte[serialBytes.length + 1];
                serialHeader[0] = 0x01;
                System.arraycopy(serialBytes, 0, serialHeader, 1, 7);
                byte[] fullKey = ArcBlueCallbacks.deriveKey(Util.hexToBytes(secureChannel.tag),
                        serialHeader);
                secureChannel.rootKey = fullKey;

                // M2 is 0xFF plus the random challenge encrypted as one block under the root key;
                // the plain challenge is kept in expectedMac for the reply check.
                byte[] m2 = new byte[17];
                byte[] challenge = secureChannel.expectedMac = Util.randomBytes();
                byte[] encryptedChallenge = Crypto.encryptBlock(secureChannel.rootKey, challenge);
                m2[0] = (byte) 0xFF;
                System.arraycopy(encryptedChallenge, 0, m2, 1, 16);
                return m2;
            }

            // Byte 3 equal to 1 while the keyguard is locked is refused with a lone 0x6C.
            if (apdu[0] == 0x6C) {
                commandState = 0x02;
                if (apdu.length != 0x04) {
                    /* wrong length */
                    return new byte[]{(byte) 0x7E};
                }

                if (apdu[3] == 0x01 && Util.isKeyguardLocked(this)) {
                    return new byte[]{(byte) 0x6C};
                }

                VcardDatabase database = arcBlue.getDatabase();
                vcardStore = database;
                vcards = (ArrayList) database.getVcardsForSiteCode(
                        Util.toHex(Util.copyRange(apdu, 1, 2)));

                removeBlockedVisitors();
                // The count is cast to a byte, so 256 vcards would report 0.
                return new byte[]{0x00, (byte) vcards.size()};
            }

            if (apdu[0] == 0x6D) {
                if (apdu.length != 0x05) {
                    return new byte[]{0x7E};
                }
                byte[] response;
                // After a SITE_CODE selection the frame first uses the first CSN or CSN-plus card
                // in the store, or an empty tag if there is none.
                if (hasSelectedVcard) {
                    String fallbackTag = "";
                    List cards = vcardStore.copyVcards();
                    if (cards != null && ((ArrayList) cards).size() > 0) {
                        for (Iterator vcardIterator = ((ArrayList)cards).iterator(); vcardIterator.hasNext(); ) {
                            Vcard card = (Vcard) vcardIterator.next();
                            if (card.isCSN() || card.isCSNplus()) {
                                fallbackTag = card.getDataBytesOnly();
                                break;
                            }
                        }
                    }
                    response = secureChannel.buildFrame(apdu, fallbackTag);
                    // A lone 0x7E means no frame was built, and the selected vcard's data is tried
                    // next; if that also gives 0x7E, the method returns null.
                    if (!Arrays.equals(response, new byte[]{(byte) 0x7E})) {
                        awaitingDeactivate = true;
                        return response;
                    }
                }
                response = secureChannel.buildFrame(apdu,
                        ((Vcard) vcards.get(selectedIndex)).getDataBytesOnly());
                if (!Arrays.equals(response, new byte[]{(byte) 0x7E})) {
                    awaitingDeactivate = true;
                    return response;
                }
            }
        } catch (Exception e) {
            // Exceptions, such as those from commands sent out of order, are logged and answered
            // with null.
            e.printStackTrace();
        }
        return null;
    }
}
