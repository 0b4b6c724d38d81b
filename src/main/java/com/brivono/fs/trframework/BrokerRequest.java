package com.brivono.fs.trframework;

/**
 * An operation to run on a fresh session: the device, the operation request, the operation code
 * and the step that performs it. session is set once the request was started.
 */
public class BrokerRequest {
    public TRDevice device;
    public DKOperationRequest operationRequest;
    public int operationCode;
    public BrokerPreparer step;
    public TRBrokerSession session;
}
