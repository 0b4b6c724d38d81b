package com.brivono.fs.trframework;

/**
 * A running broker operation and the connection it uses; the flash steps read its timings and
 * store the result on it.
 */
public class BrokerOperation {
    public TRBrokerSession session;
    public ConnectionInfo connection = new ConnectionInfo();

    public BrokerOperation(TRBrokerSession session) {
        this.session = session;
        if (session != null) {
            this.connection = session.connection;
        }
    }
}
