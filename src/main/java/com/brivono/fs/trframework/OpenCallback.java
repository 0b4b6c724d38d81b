package com.brivono.fs.trframework;

/**
 * Callbacks around the open and config operations; kind says what first and second are:
 * 1 (session, configs[]) prepares a secondary open, 3 (config, next) takes the RMS reply,
 * 7 (versions[], next) takes one component version, 8 (framework, TRErrorDelegate) and
 * 9 (framework, TRReadBrokerConfigDelegate) adapt the request-style delegates to the old ones,
 * 12 (host session, ErrorDelegate) reports a host-session open.
 */
public final class OpenCallback implements BrokerPreparer, DataCallback, VersionCallback,
        TRFramework.DKReadConfigDelegate, TRFramework.DKWriteConfigDelegate {
    public final Object first;
    public final Object second;
    public final int kind;

    public OpenCallback(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    /**
     * Secondary open: sends the operation command and, when the request asks for it, reads the
     * config into configs[0] before moving on.
     */
    @Override
    public final void prepareBroker(TRBrokerSession session, SafeIntAction next) {
        TRBrokerConfig[] configs = (TRBrokerConfig[]) second;
        session.sendCommand(session.createCommandBuffer(), (DataCallback) (status, data) -> {
            if (status != 0) {
                TRBrokerSession.invokeSafely(next, status);
            } else if (session.request != null && session.request.shouldReadConfig) {
                session.readConfig(new ConfigCallback(configs, next, 0));
            } else {
                TRBrokerSession.invokeSafely(next, 0);
            }
        });
    }

    /**
     * RMS reply: only its status matters to the config read.
     */
    @Override
    public final void onResponse(int status, byte[] response) {
        TRBrokerSession.invokeSafely((SafeIntAction) second, status);
    }

    @Override
    public final void onComponentVersion(TRComponentVersion version, int code) {
        onVersionReceived(version, code);
    }

    public final void onVersionReceived(TRComponentVersion version, int code) {
        TRComponentVersion[] versions = (TRComponentVersion[]) first;
        if (code == 0 && version != null && versions != null && versions.length > 0) {
            versions[0] = version;
        }
        TRBrokerSession.invokeSafely((SafeIntAction) second, code);
    }

    @Override
    public final void onComplete(DKReadConfigResponse response) {
        TRFramework.TRReadBrokerConfigDelegate delegate = (TRFramework.TRReadBrokerConfigDelegate) second;
        try {
            delegate.onComplete(response.getBrokerConfig(), response.getError());
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onComplete(DKWriteConfigResponse response) {
        TRFramework.TRErrorDelegate.safeInvoke((TRFramework.TRErrorDelegate) second, response.getError());
    }

    /**
     * Host-session open finished; text is the device's answer when it sent one.
     */
    public final void handleResult(TRError error, String text) {
        TRHostSession.ErrorDelegate delegate = (TRHostSession.ErrorDelegate) second;
        try {
            if (delegate != null) {
                delegate.onComplete(error);
            }
        } catch (Exception ignored) {
        }
    }
}
