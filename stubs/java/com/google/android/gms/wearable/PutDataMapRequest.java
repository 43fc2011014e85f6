/*
 * Stand-in for Google Play services wearable (com.google.android.gms:play-services-wearable), which no Maven
 * registry serves. Only the members the app calls. There are no Play services here: a client never connects,
 * so nothing is sent to a watch and no watch messages arrive.
 */
package com.google.android.gms.wearable;

public class PutDataMapRequest {

    private final String path;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public PutDataRequest asPutDataRequest() {
        return PutDataRequest.create(path);
    }
}
