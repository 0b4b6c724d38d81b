package com.brivono.fs.trframework;

/**
 * Per-connection command statistics: how long commands and their replies took and how many
 * replies had to be retried because of a bad checksum.
 */
public final class CommandTimings {
    public final Stopwatch commandTimer = new Stopwatch();
    public final Stopwatch responseTimer = new Stopwatch();
    public int rxBadChecksumCount;
    public int commandCount;
    public long lastCommandTime;
    public long totalCommandTime;

    /**
     * Marks the start of a command; the matching finishLastCommandTime closes it.
     */
    public final void startCommand() {
        commandCount++;
        commandTimer.start();
        responseTimer.start();
    }

    /**
     * Closes the command started last and adds its duration to the total.
     */
    public final void finishLastCommandTime() {
        responseTimer.stop(true);
        commandTimer.stop(true);
        lastCommandTime = commandTimer.elapsed;
        totalCommandTime += lastCommandTime;
    }

    public final void reset() {
        commandTimer.reset();
        responseTimer.reset();
        rxBadChecksumCount = 0;
        commandCount = 0;
        lastCommandTime = 0L;
        totalCommandTime = 0L;
    }

    /**
     * A simple start/stop timer in milliseconds.
     */
    public static final class Stopwatch {
        public long startTime;
        public long elapsed;
        public boolean running;

        public final void start() {
            startTime = System.currentTimeMillis();
            running = true;
        }

        /**
         * Stops a running timer; keep=true keeps the measured time, false discards it.
         */
        public final void stop(boolean keep) {
            if (running) {
                elapsed = keep ? System.currentTimeMillis() - startTime : 0L;
                running = false;
            }
        }

        public final void reset() {
            startTime = 0L;
            elapsed = 0L;
            running = false;
        }
    }
}
