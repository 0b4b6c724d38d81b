/*
 * Turns a broker message response into a byte array result for a DataCallback, passed on through
 * TRBrokerSession.deliverResponse.
 */
package com.brivono.fs.trframework;

public final class LegacyResponseUnwrapper implements TRBrokerSession$BrokerMessageResponseDelegate {
    public final int kind;
    public final DataCallback session;

    public LegacyResponseUnwrapper(DataCallback session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final void onComplete(int errorCode, Object messageResponse) {
        int kind = this.kind;
        DataCallback dataCallback = this.session;
        switch (kind) {
            case 0:
                // Kind 0 passes the error code through, with the response only when it is already
                // a byte array and null otherwise.
                TRBrokerSession.deliverResponse(dataCallback, errorCode, messageResponse instanceof byte[] ? (byte[]) messageResponse : null);
                return;
            default: {
                int none = EccBrokerSession.NONE;
                // Other kinds expect an ECC-mode legacy response: an error is forwarded with no
                // data, a response of another type becomes error 39426, and a match yields its
                // legacy payload bytes with code 0.
                if (errorCode != 0) {
                    TRBrokerSession.deliverResponse(dataCallback, errorCode, null);
                    return;
                }
                if (!(messageResponse instanceof NextGenProtocol$ProcessLegacyDeviceResponseInEccMode)) {
                    TRBrokerSession.deliverResponse(dataCallback, 39426, null);
                    return;
                } else {
                    TRBrokerSession.deliverResponse(dataCallback, 0, ((NextGenProtocol$ProcessLegacyDeviceResponseInEccMode) messageResponse).getLegacyResponse().toByteArray());
                    return;
                }
            }
        }
    }
}
