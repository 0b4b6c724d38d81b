package com.brivono.fs.trframework;

/**
 * Something a ResponseHandler is handed: a finished server exchange (BrokerResponse) or a lock
 * session that became ready (TRBrokerSession).
 */
public interface Response {
}
