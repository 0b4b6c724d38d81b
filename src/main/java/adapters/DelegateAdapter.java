package adapters;

import com.brivono.fs.trframework.BrokerPreparer;
import com.brivono.fs.trframework.ConfigWriteStep;
import com.brivono.fs.trframework.DKBoolDelegate;
import com.brivono.fs.trframework.DKPrimaryOpenResponse;
import com.brivono.fs.trframework.SafeIntAction;
import com.brivono.fs.trframework.TRBrokerConfig;
import com.brivono.fs.trframework.TRBrokerSession;
import com.brivono.fs.trframework.TRDevice;
import com.brivono.fs.trframework.TRError;
import com.brivono.fs.trframework.TRFramework;
import com.brivono.fs.trframework.TotalAuditLogListener;
import com.brivono.fs.trframework.UUBluetoothPowerManager;
import com.evrivo.developmentkit.AppPrefs;

/**
 * Adapts a framework delegate to the callback interface an engine call expects; kind picks the
 * role and how target is cast:
 * <ul>
 *   <li>20: target is the TRBrokerConfig to write; as the operation step it runs the config
 *   write chain (RTC, advertising, iBeacon, module info, beacon payload).</li>
 *   <li>26: target is a DKBoolDelegate told, on the main thread, whether a power cycle
 *   worked.</li>
 *   <li>27: target is a TRDeviceActionDelegate fed from a primary-open response: success means
 *   the response carries no error.</li>
 *   <li>28: target is a DKReadAuditLogProgressDelegate given each audit log count on the main
 *   thread.</li>
 * </ul>
 */
public final class DelegateAdapter implements BrokerPreparer, UUBluetoothPowerManager.PowerCycleDelegate,
        TRFramework.DKPrimaryOpenDelegate, TotalAuditLogListener {
    public final Object target;
    public final int kind;

    public DelegateAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void prepareBroker(TRBrokerSession session, SafeIntAction next) {
        TRBrokerConfig config = (TRBrokerConfig) target;
        new ConfigWriteStep(session, next, config, 0).invoke(0);
    }

    @Override
    public final void onBluetoothPoweredCycled(boolean success) {
        DKBoolDelegate delegate = (DKBoolDelegate) target;
        AppPrefs.runOnMainThread(() -> delegate.onComplete(success));
    }

    @Override
    public final void onComplete(DKPrimaryOpenResponse response) {
        TRFramework.TRDeviceActionDelegate delegate = (TRFramework.TRDeviceActionDelegate) target;
        TRDevice device = response.getDevice();
        TRError error = response.getError();
        delegate.onComplete(device, error == null, error);
    }

    @Override
    public final void onTotalAuditLogReadChanged(int count) {
        TRFramework.DKReadAuditLogProgressDelegate.safeInvokeOnMainThread(
                (TRFramework.DKReadAuditLogProgressDelegate) target, count);
    }
}
