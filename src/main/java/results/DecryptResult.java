package results;

/**
 * Outcome of decrypting a tethered-session frame: a framework status (0 on success) and the
 * plaintext, which is null when the frame was rejected.
 */
public final class DecryptResult {
    public final int status;
    public final byte[] data;

    public DecryptResult(int status, byte[] data) {
        this.status = status;
        this.data = data;
    }
}
