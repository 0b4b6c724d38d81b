package com.oblevex.justinmobile.obscured;

import com.oblevex.justinmobile.sdk.common.OpResult;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;

public final class ProcessOkHandler implements Processor {

    public final BleKeySession manager;

    public ProcessOkHandler(BleKeySession session) {

        this.manager = session;
    }

    @Override
    public final void handle(AbstractOperation state) {

        CoordinatorState s = (CoordinatorState) state;

        manager.logger.debug("ENTER PROCESS_OK");

        OpResult.Group opGroup = OpResult.getGroup(s.keyHolder.getLength().byteValue());

        if (opGroup == OpResult.Group.ACCEPTED || opGroup == OpResult.Group.REJECTED) {

            manager.callback.onSuccess(s.keyHolder);

        } else {
            switch (s.keyHolder.getLength()) {

                case 0x01:
                    manager.callback.onFailure(new JustinException(414), false);
                    break;
                case 0x05:
                    manager.callback.onFailure(new JustinException(402), false);
                    break;
                default:
                    manager.callback.onFailure(new JustinException(400), false);
                    break;
            }
        }

        manager.clearState();

        manager.timer.setEnabled(false);
        BleKeySession.stateHolder.setState(ConnectionFsm.ConnectionState.IDLE);

        manager.keyStore = null;
    }

}
