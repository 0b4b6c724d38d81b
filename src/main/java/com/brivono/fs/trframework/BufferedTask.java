/*
 * Abstract base with a byte buffer, a done flag and a size set by the constructor; subclasses
 * implement execute.
 */
package com.brivono.fs.trframework;

public abstract class BufferedTask {
    public byte[] buffer;
    public boolean complete;
    public int size;

    public BufferedTask(int size) {
        this.size = size;
    }

    public abstract void execute();
}
