package com.oblevex.justinmobile.sdk.model;

/** The outcome of an opening: the lock's operation result byte (see {@code OpResult}). */
public class Result {

    public final int opResult;

    public Result(int opResult) {
        this.opResult = opResult;
    }

    public int getOpResult() {
        return opResult;
    }
}
