/*
 * Drives two steps of loading a broker configuration; either one sends a non-zero result straight
 * to the listener with the config as loaded so far. Step 0 reads the LockCalibration region, then
 * continues through a ConfigStepper with id 3 into a ConfigLoadStep with id 0. Any other id reads
 * a module info region when timed access, access code and module code are all supported. Otherwise
 * it moves straight to a ConfigLoadStep with id 1.
 */
package com.brivono.fs.trframework;

import java.util.Objects;

public final class SessionStepCallback implements SafeIntAction {
  public final int stepId;
  public final TRBrokerSession session;
  public final TRBrokerConfig config;
  public final ConfigLoadListener callback;

  public SessionStepCallback(final TRBrokerSession session, final TRBrokerConfig config, final ConfigLoadListener callback, final int stepId) {
    this.stepId = stepId;
    this.session = session;
    this.config = config;
    this.callback = callback;
  }

  @Override
  public final void invoke(final int result) {
    switch (this.stepId) {
      default: {
        final TRBrokerSession session = this.session;
        final TRBrokerConfig config = this.config;
        final ConfigLoadListener callback = this.callback;
        Objects.requireNonNull(session);
        if (result == 0) {
          final ConfigLoadStep safeIntAction = new ConfigLoadStep(session, config, callback, 1);
          // All three flags must be set. With any one missing, the region is skipped and the next
          // step runs at once with result 0.
          if (config.timedAccessSupported && config.accessCodeSupported && config.moduleCodeSupported) {
            TRMemoryRegion trMemoryRegion = TRMemoryRegion.ModuleInfo;
            // A null or empty module code selects the region variant without the module code, and
            // the handler is told which variant was read.
            final boolean withoutModuleCode = (config.moduleCode == null || config.moduleCode.length() == 0);
            if (withoutModuleCode) {
              trMemoryRegion = TRMemoryRegion.ModuleInfoWithoutModuleCode;
            }
            session.readMemoryRegion(trMemoryRegion, new AccessConfigHandler(trMemoryRegion, withoutModuleCode, config, safeIntAction));
          } else {
            safeIntAction.invoke(0);
          }
        } else {
          // The listener gets the partly loaded config together with the failure code.
          callback.onLoaded(config, result);
        }
        return;
      }
      case 0: {
        final TRBrokerSession session2 = this.session;
        final TRBrokerConfig trBrokerConfig = this.config;
        final ConfigLoadListener configLoadListener = this.callback;
        Objects.requireNonNull(session2);
        if (result == 0) {
          final ConfigLoadStep safeIntAction2 = new ConfigLoadStep(session2, trBrokerConfig, configLoadListener, 0);
          final ConfigStepper trMemoryCallback = new ConfigStepper(session2, safeIntAction2, trBrokerConfig, 3);
          final TRMemoryRegion lockCalibration = TRMemoryRegion.LockCalibration;
          session2.readMemoryRegion(lockCalibration, new BrokerConfigReader(lockCalibration, trBrokerConfig, trMemoryCallback, 2));
        } else {
          configLoadListener.onLoaded(trBrokerConfig, result);
        }
        return;
      }
    }
  }
}
