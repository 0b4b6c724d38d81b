/*
 * Chains the steps of loading a broker configuration, each step receiving the previous step's
 * integer result. Mode 0 reads the configuration and hands its result to a mode 1 step. Any other
 * mode reads advanced beacon info when supported, then finishes through a ConfigResultAction.
 */
package com.brivono.fs.trframework;

public final class ConfigLoadStep implements SafeIntAction {
    public final int mode;
    public final TRBrokerSession broker;
    public final ConfigLoadListener callback;
    public final TRBrokerConfig config;

    @Override // com.brivono.fs.trframework.SafeIntAction
    public final void invoke(int i) {
        switch (this.mode) {
            case 0:
                // Zero means success; any other value goes straight to the listener as the error,
                // ending the chain.
                if (i == 0) {
                    this.broker.readConfiguration(this.config, new ConfigStepCallback(this.broker, this.config, this.callback, 1));
                } else {
                    this.callback.onConfigResult(this.config, i);
                }
                return;
            default:
                if (i == 0) {
                    // Built before the branch so both paths finish through the same action;
                    // without advanced beacon support it runs at once with 0.
                    ConfigResultAction next = new ConfigResultAction(this.callback, this.config, 8);
                    if (this.config.isAdvancedBeaconSupported()) {
                        BrokerInfoType infoType = BrokerInfoType.AdvancedBeaconInfo;
                        this.broker.readInfo(infoType, new InfoReadCallback(infoType, this.config, next, 1));
                    } else {
                        next.invoke(0);
                    }
                } else {
                    this.callback.onConfigResult(this.config, i);
                }
                return;
        }
    }

    public ConfigLoadStep(TRBrokerSession brokerSession, TRBrokerConfig tRBrokerConfig, ConfigLoadListener configLoadListener, int i) {
        this.mode = i;
        this.broker = brokerSession;
        this.config = tRBrokerConfig;
        this.callback = configLoadListener;
    }
}
