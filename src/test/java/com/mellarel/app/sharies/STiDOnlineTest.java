package com.mellarel.app.sharies;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.os.Looper;
import android.os.PersistableBundle;

import com.evrivo.developmentkit.AppPrefs;
import com.evrivo.developmentkit.UpdationJobService;
import com.evrivo.developmentkit.Util;
import com.evrivo.developmentkit.VisitorHandlerJobService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rnhost.CardServerStandIn;
import rnhost.JsBridge;
import rnhost.SyncServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online and scheduled jobs of the STiD module from the start. The card download, the site
 * code verification and the plain UUID lookup build their addresses from hidden strings, so they
 * reach no server and end with the SDK's own error codes; the UUID lookup over OAuth reaches the
 * card server stand-in. The jobs the system schedules are run as JobScheduler would run them.
 */
public class STiDOnlineTest extends BridgeTest {

    private static final String CLIENT_ID = "sharies-app";
    private static final String CLIENT_SECRET = "s3cret-7";
    /** The card that activate() creates; it has no UUID and is not transferable. */
    private static final String DEFAULT_CARD = "RFDADKDDSPRWDADSDUDODZSPRURR";

    private SyncServerStandIn syncServer;
    private CardServerStandIn cardServer;

    @Before
    public void startHosts() throws Exception {
        STiDTest.forgetSdk();
        syncServer = AppStart.startHosts(-55, true);
        cardServer = CardServerStandIn.start(0, CLIENT_ID, CLIENT_SECRET);
        cardServer.addCard("01011990", "PIN-42", "ana@example.org", "6f1c2a9e-uuid", "cards.example", true);
        bridge.call("STiD.activate");
        out.clear();
    }

    @After
    public void stopHosts() {
        cardServer.stop();
        syncServer.stop();
    }

    /**
     * Plays one line and gives the STiDEvents it sent, waiting (with the clock going on) until
     * one with the given code has come.
     */
    private List<String> play(String line, String lastCode) throws Exception {
        bridge.call("STiD." + line);
        for (int i = 0; i < 500 && out.stream().noneMatch(s -> s.contains("\"code\":\"" + lastCode + "\"")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        List<String> events = new ArrayList<>();
        for (String printed : out) {
            if (printed.startsWith("event STiDEvents ")) {
                // The keys in order, so that an event reads the same on every run.
                JSONObject event = new JSONObject(printed.substring(17));
                Map<String, Object> sorted = new TreeMap<>();
                for (Iterator<String> keys = event.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    sorted.put(key, event.get(key));
                }
                events.add(new JSONObject(sorted).toString());
            }
        }
        out.clear();
        return events;
    }

    /** Runs the scheduled job as the system does: a created service started with the job's id and extras. */
    private <T extends JobService> T runJob(Class<T> service, JobInfo job) {
        T created = Robolectric.buildService(service).create().get();
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(android.os.IBinder.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, job.getId()), ClassParameter.from(PersistableBundle.class, job.getExtras()),
                ClassParameter.from(android.os.Bundle.class, null), ClassParameter.from(android.content.ClipData.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(android.net.Uri[].class, null), ClassParameter.from(String[].class, null),
                ClassParameter.from(android.net.Network.class, null));
        created.onStartJob(params);
        return created;
    }

    private static String uuidEvent(int responseCode, String uuid, String deliveryMode, boolean registerDeviceMode) {
        return "{\"code\":\"onUUIDReceived\",\"deliveryMode\":" + JsBridge.json(deliveryMode) + ",\"registerDeviceMode\":"
                + registerDeviceMode + ",\"responseCode\":" + responseCode + ",\"uuid\":" + JsBridge.json(uuid) + "}";
    }

    private JobInfo pendingJob(int id) {
        return application.getSystemService(JobScheduler.class).getPendingJob(id);
    }

    @Test
    public void downloadEndsWithServerSideErrorAtTheUndecodedAddress() throws Exception {
        assertEquals(List.of("{\"code\":\"onVcardDownloadStart\"}", "{\"code\":\"onVcardDownloadEnd\",\"responseCode\":11}"),
                play("downloadVcard \"6f1c2a9e-uuid\" \"cards.example\" 1", "onVcardDownloadEnd"));
    }

    @Test
    public void verificationEndsWithServerSideErrorAtTheUndecodedAddress() throws Exception {
        assertEquals(List.of("{\"code\":\"onVcardVerificationStart\"}", "{\"code\":\"onVCardVerificationEnded\",\"responseCode\":11}"),
                play("startVerification \"6f1c2a9e-uuid\" \"cards.example\" \"482913\"", "onVCardVerificationEnded"));
    }

    @Test
    public void transferOfTheDefaultCardIsRefusedBeforeTheNetwork() throws Exception {
        assertEquals(List.of("{\"code\":\"onVcardTransferEnd\",\"statusCode\":17}"),
                play("initiateCardsTransfer [\"" + DEFAULT_CARD + "\"]", "onVcardTransferEnd"));
    }

    @Test
    public void uuidLookupGetsNoAnswerAndMissingInputIsRefused() throws Exception {
        assertEquals(List.of(uuidEvent(999, null, null, false)),
                play("getVCardUUID \"cards.example\" \"01011990\" \"0123\" \"12345-6789012-3\" \"pw\"", "onUUIDReceived"));
        assertEquals(List.of(uuidEvent(31, null, null, false)),
                play("getVCardUUID null \"01011990\" \"0123\" \"12345-6789012-3\" \"pw\"", "onUUIDReceived"));
    }

    @Test
    public void uuidOverOAuthComesFromTheCardServer() throws Exception {
        assertEquals(List.of(uuidEvent(200, "6f1c2a9e-uuid", "cards.example", true)),
                play("getVCardUUIDoAuth \"" + cardServer.envUrl() + "\" \"" + CLIENT_ID + "\" \"" + CLIENT_SECRET
                        + "\" \"PIN-42\" \"01011990\" \"ana@example.org\"", "onUUIDReceived"));
    }

    @Test
    public void uuidOverOAuthWithAWrongSecretIsRefused() throws Exception {
        assertEquals(List.of(uuidEvent(401, null, null, false)),
                play("getVCardUUIDoAuth \"" + cardServer.envUrl() + "\" \"" + CLIENT_ID + "\" \"guess\""
                        + " \"PIN-42\" \"01011990\" \"ana@example.org\"", "onUUIDReceived"));
    }

    @Test
    public void forcedRevokeRunsTheUpdateJob() throws Exception {
        bridge.call("STiD.forceRunRevoke");
        JobInfo job = pendingJob(11);
        assertEquals(900000, job.getIntervalMillis());
        UpdationJobService service = runJob(UpdationJobService.class, job);
        for (int i = 0; i < 250 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(20);
        }
        // The host has no /system/bin/ping, so Util.isNetworkAvailable says no network.
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void visitorJobRaisesTheFlagAndMarksTheCard() throws Exception {
        Util.scheduleVisitorJob(application);
        runJob(VisitorHandlerJobService.class, pendingJob(380));
        assertTrue(AppPrefs.isAccessDenied(application));
        PersistableBundle extras = new PersistableBundle();
        extras.putString("confName", DEFAULT_CARD);
        runJob(VisitorHandlerJobService.class, new JobInfo.Builder(381, pendingJob(380).getService()).setExtras(extras).build());
        bridge.call("STiD.getVcard \"" + DEFAULT_CARD + "\"");
        assertTrue(out.toString(), out.get(0).contains("\"state\":1"));
    }
}
