package com.brivono.fs.trframework;

/**
 * Handler for writes to a characteristic of the framework's own GATT server (the tethering
 * challenge characteristic). The GATT server looks it up by the characteristic's lowercase UUID
 * string and hands it the written bytes.
 */
public final class CharacteristicWriteHandler {
    public final DataCallback callback;

    public CharacteristicWriteHandler(DataCallback callback) {
        this.callback = callback;
    }

    /**
     * Passes the written value on with status 0; exceptions from the callback are dropped so the
     * GATT server callback thread is never broken.
     */
    public final void onCharacteristicWrite(byte[] value) {
        try {
            callback.onResponse(0, value);
        } catch (Exception ignored) {
            int logLevel = FrameworkLog.level;
        }
    }
}
