package com.oblevex.justinmobile.obscured;

/** Logs what a state handler threw; the machine stays in the state it reached. */
public class DefaultErrorHandler {

    public final Logger logger = LoggerFactory.getLogger(DefaultErrorHandler.class);

    public void onError(Exception error, AbstractOperation operation) {
        logger.error("State machine error in " + operation.getState() + ": " + error, error);
    }
}
