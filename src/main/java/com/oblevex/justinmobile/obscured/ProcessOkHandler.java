/*
 * Handles entry into a key session's result state. The status held in keyHolder decides between
 * reporting the result and reporting an error. The session state, timer and shared state holder
 * are then reset and the mobile key is dropped.
 */
package com.oblevex.justinmobile.obscured;

import com.oblevex.justinmobile.sdk.common.OpResult;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;

public final class ProcessOkHandler implements Processor {

    public final BleKeySession manager;

    public ProcessOkHandler(BleKeySession session) {

        this.manager = session;
    }

    @Override
    public final void process(AbstractOperation state) {

        CoordinatorState s = (CoordinatorState) state;

        manager.logger.debug("ENTER PROCESS_OK");

        // Statuses in the ACCEPTED or REJECTED group go to onResult. Otherwise 0x01 maps to error
        // 414, 0x05 to 402, and any other status to 400.
        OpResult.Group opGroup = OpResult.getGroup(s.keyHolder.getStatus().byteValue());

        if (opGroup == OpResult.Group.ACCEPTED || opGroup == OpResult.Group.REJECTED) {

            manager.callback.onResult(s.keyHolder);

        } else {
            switch (s.keyHolder.getStatus()) {

                case 0x01:
                    manager.callback.onError(new JustinException(414), false);
                    break;
                case 0x05:
                    manager.callback.onError(new JustinException(402), false);
                    break;
                default:
                    manager.callback.onError(new JustinException(400), false);
                    break;
            }
        }

        // This cleanup runs after the callback in both branches.
        manager.clearState();

        manager.timer.setEnabled(false);
        BleKeySession.stateHolder.setState(ConnectionFsm.ConnectionState.IDLE);

        manager.mobileKey = null;
    }

}
