package com.brivono.fs.trframework;

/**
 * A read step of an operation; kind says what the three captured objects are. Kind 0 only holds
 * (request, session, completion) for the audit-log completion. Kind 3 (next, session, configs)
 * reads the config after the preparation writes. Kind 4 (framework, delegate, device) reports a
 * cancelled request.
 */
public final class ReadStep implements SafeIntAction {
    public final Object request;
    public final Object context;
    public final Object delegate;
    public final int kind;

    public ReadStep(Object request, Object context, Object delegate, int kind) {
        this.request = request;
        this.context = context;
        this.delegate = delegate;
        this.kind = kind;
    }

    @Override
    public final void invoke(int value) {
        switch (kind) {
            case 3: {
                SafeIntAction next = (SafeIntAction) request;
                TRBrokerSession session = (TRBrokerSession) context;
                TRBrokerConfig[] configs = (TRBrokerConfig[]) delegate;
                if (value != 0) {
                    TRBrokerSession.invokeSafely(next, value);
                    return;
                }
                // The loaded config lands in configs[0] and the session moves on.
                session.readConfig(new MultiCallback(configs, session, 0));
                return;
            }
            case 4: {
                TRFramework framework = (TRFramework) request;
                TRFramework.TRDeviceDelegate deviceDelegate = (TRFramework.TRDeviceDelegate) context;
                TRDevice device = (TRDevice) delegate;
                TRFramework.cancelFlashTimers(framework);
                try {
                    if (deviceDelegate != null) {
                        deviceDelegate.onComplete(device);
                    }
                } catch (Exception ignored) {
                }
                return;
            }
            default:
                return;
        }
    }
}
