/*
 * Turns lock-discovery callbacks into module events: each callback becomes one sendEvent call with
 * a SaltoEvent, sometimes with text. Errors carry the exception's string form. Both
 * peripheral-found callbacks produce the same PERIPHERAL_FOUND event. A successful operation is
 * classified by the group of its result code.
 */
package app.salto.callbacks;

import com.mellarel.app.sharies.SaltoKS.RNSaltoModule;
import com.elririx.claysdk.api.ILockDiscoveryCallback;
import com.elririx.claysdk.api.error.ClayException;
import com.oblevex.justinmobile.sdk.common.OpResult;
import com.oblevex.justinmobile.sdk.model.Result;

public final class SaltoLockCallback implements ILockDiscoveryCallback {
    public final RNSaltoModule module;

    public SaltoLockCallback(RNSaltoModule reactModule) {
        super();
        this.module = reactModule;
    }

    public final void onFailure(ClayException exception) {
        module.sendEvent(SaltoEvent.ERROR, exception.toString());
    }

    public final void onPeripheralFound() {
        module.sendEvent(SaltoEvent.PERIPHERAL_FOUND);
    }

    public final void onSuccess(Result result) {
        int opResult = result.getOpResult();
        // A group without a case below sends no event at all.
        switch (OpResult.getGroup(opResult)) {
            case FAILURE: {
                module.sendEvent(SaltoEvent.FAILURE);
                break;
            }
            case REJECTED: {
                module.sendEvent(SaltoEvent.REJECTED);
                break;
            }
            case ACCEPTED: {
                module.sendEvent(SaltoEvent.ACCEPTED);
                break;
            }
            case UNKNOWN_RESULT: {
                module.sendEvent(SaltoEvent.UNKNOWN_RESULT);
                break;
            }
        }
    }

    /**
     * The peripheral string is dropped; only the event kind reaches the module.
     */
    public final void onNFCPeripheralFound(String peripheral) {
        module.sendEvent(SaltoEvent.PERIPHERAL_FOUND);
    }
}
