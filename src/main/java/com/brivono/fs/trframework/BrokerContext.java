package com.brivono.fs.trframework;

/**
 * What an operation runs against: the target device and the request that started it. The session
 * engine extends this, so callbacks that only need the device and request can hold the context
 * without depending on the whole engine.
 */
public abstract class BrokerContext {
    public TRDevice device;
    public DKOperationRequest request;
    /**
     * Session state at the moment the user's intent (the operation) began; null until an
     * operation started.
     */
    public Integer sessionMode;
    /**
     * Delay before answering a lock's resend request, so a burst of requests costs one resend.
     */
    public long resendThrottleDelay = 100L;
}
