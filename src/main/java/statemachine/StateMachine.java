package statemachine;

import com.oblevex.justinmobile.obscured.AbstractOperation;
import com.oblevex.justinmobile.obscured.ProtocolException;

/** The state of one owner (the ISO-7816 layer), moved by events along a shared transition table. */
public class StateMachine extends AbstractOperation {

    public StateMachine(Object owner) {
        super(owner.getClass().getSimpleName());
    }

    public void sendEvent(Event2 event) throws ProtocolException {
        applyTrigger(event);
    }
}
