package handlers;

import com.brivono.fs.trframework.DKOperationRequest;
import com.brivono.fs.trframework.Response;
import com.brivono.fs.trframework.ResponseHandler;
import com.brivono.fs.trframework.TRBrokerSession;

/**
 * Runs when a session becomes ready. Kind 29: a host session's link is authenticated (or was
 * already), so the request the host session was started with becomes the session's request.
 */
public final class RequestHandler implements ResponseHandler {
    public final DKOperationRequest request;
    public final int kind;

    public RequestHandler(DKOperationRequest request, int kind) {
        this.request = request;
        this.kind = kind;
    }

    @Override
    public final void handle(Response response) {
        switch (kind) {
            case 29:
                ((TRBrokerSession) response).request = request;
                return;
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
