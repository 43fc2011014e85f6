/*
 * Stand-in for Google Play services wearable (com.google.android.gms:play-services-wearable), which no Maven
 * registry serves. Only the members the app calls. There are no Play services here: a client never connects,
 * so nothing is sent to a watch and no watch messages arrive.
 */
package com.google.android.gms.common.api;

/** A result that is already known: the callback gets it at once. */
public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
