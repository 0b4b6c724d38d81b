package services;

import java.util.concurrent.TimeoutException;

/** The failure that a TimeoutFuture gets when its timer fires before the delegate is done. */
public final class TimeoutException2 extends TimeoutException {
    public TimeoutException2(String message) {
        super(message);
    }
}
