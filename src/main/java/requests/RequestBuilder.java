package requests;

import com.brivono.fs.trframework.DKOperationRequest;

/**
 * Builds the operation request a host session's status starts with.
 */
public final class RequestBuilder {
    private RequestBuilder() {
    }

    /** A new request with the framework's default settings and no device yet. */
    public static DKOperationRequest build() {
        return new DKOperationRequest();
    }
}
