package results;

/**
 * Outcome of decoding a session response: a framework status (0 on success) and the decoded
 * bytes, which are null when decoding failed.
 */
public final class ResponseResult {
    public final int status;
    public final byte[] data;

    public ResponseResult(int status, byte[] data) {
        this.status = status;
        this.data = data;
    }
}
