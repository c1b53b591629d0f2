// Stand-in for Play services' PendingResult: holds a result that is already there.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Returns at once, as the result is already there.
     */
    public R await(long time, TimeUnit units) {
        return result;
    }
}
