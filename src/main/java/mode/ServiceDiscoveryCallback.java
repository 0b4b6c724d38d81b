package mode;

import app.utils.BleResponse;

import com.brivono.fs.trframework.DeviceCallback;
import com.brivono.fs.trframework.PeripheralBase;
import com.brivono.fs.trframework.TRBrokerSession;

/**
 * Result of a session's service discovery: on success (no error) the session goes on to its next
 * stage, otherwise it fails as a connection that broke after connecting. timeout is the
 * discovery watchdog the session armed, kept for the failure log.
 */
public final class ServiceDiscoveryCallback implements DeviceCallback {
    /** Exit code of a link that failed after it was connected. */
    public static final int DISCOVERY_FAILED = 39447;

    public final TRBrokerSession session;
    public final long timeout;

    public ServiceDiscoveryCallback(TRBrokerSession session, long timeout) {
        this.session = session;
        this.timeout = timeout;
    }

    @Override
    public final void onCompleted(PeripheralBase peripheral, BleResponse result) {
        if (result == null) {
            session.proceed();
        } else {
            session.fail(DISCOVERY_FAILED);
        }
    }
}
