/*
 * Handles the completion of one chunk in a flash transfer. A nonzero status ends the transfer with
 * that status. Otherwise the chunk is counted, transmit progress goes to the flash delegate at
 * most once per interval, and the session is asked to send the next chunk with the updated
 * counters. Nothing in this object changes: its state moves forward only through the values passed
 * to sendNextChunk.
 */
package com.brivono.fs.trframework;

import java.util.ArrayList;
import java.util.Objects;

public final class FlashProgressCallback implements SafeIntAction {
    public final TRBrokerSession session;
    public final SafeIntAction callback;
    public final long sent;
    /**
     * A value of 0 means no progress report has been made yet.
     */
    public final long lastReportTime;
    public final long reportIntervalMs;
    public final TaskDispatcher progressState;
    public final long totalChunks;
    public final ArrayList chunks;

    public FlashProgressCallback(TRBrokerSession session, SafeIntAction callback, long sent, long lastReportTime, long reportIntervalMs, TaskDispatcher progressState, long totalChunks, ArrayList chunks) {
        this.session = session;
        this.callback = callback;
        this.sent = sent;
        this.lastReportTime = lastReportTime;
        this.reportIntervalMs = reportIntervalMs;
        this.progressState = progressState;
        this.totalChunks = totalChunks;
        this.chunks = chunks;
    }

    @Override
    public final void invoke(int value) {
        TRBrokerSession session = this.session;
        SafeIntAction callback = this.callback;
        long sent = this.sent;
        long lastReportTime = this.lastReportTime;
        long reportIntervalMs = this.reportIntervalMs;
        final TaskDispatcher progressState = this.progressState;
        long totalChunks = this.totalChunks;
        final ArrayList chunks = this.chunks;

        Objects.requireNonNull(session);

        if (value != 0) {
            callback.invoke(value);
            return;
        }

        // sent counts calls, one per chunk, so progress is chunks sent over totalChunks.
        long sent2 = 1 + sent;

        // This time is passed on as the last report time. It stays unchanged until the interval
        // has passed, unless this is the first call.
        long value2 = lastReportTime == 0 ? System.currentTimeMillis() : lastReportTime;

        // The test uses the original lastReportTime, so when it is 0 the difference is the whole
        // clock value. That means the first completion always reports.
        if (System.currentTimeMillis() - lastReportTime > reportIntervalMs) {
            value2 = System.currentTimeMillis();

            try {
                // progressState carries the image progress, the delegate and the request in first,
                // second and third. A cast failure or a delegate exception is caught, and the
                // transfer continues.
                final TRFlashImageProgress progressImage = (TRFlashImageProgress) progressState.first;
                final TRFramework.TRFlashProgressDelegate delegate = (TRFramework.TRFlashProgressDelegate) progressState.second;
                final TRDeviceFlashRequest request = (TRDeviceFlashRequest) progressState.third;
                // Float division: with 25 chunks sent of 100, progress is 0.25. A totalChunks of 0
                // gives infinity or NaN instead of throwing.
                progressImage.transmitProgress = ((float) sent2) / totalChunks;

                TRFramework.TRFlashProgressDelegate.safeInvokeOnMainThread(delegate, request);
            } catch (Exception ignored) {
                int reader = LifecycleLock.level;
                synchronized (LifecycleLock.class) {
                }
            }
        }

        // The next call gets the new count and report time, so the interval is measured from the
        // most recent report.
        session.sendNextChunk(chunks, sent2, totalChunks, value2, reportIntervalMs, progressState, callback);
    }
}
