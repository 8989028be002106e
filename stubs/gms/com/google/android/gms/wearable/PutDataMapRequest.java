/* Stand-in for Google Play services wearable (the Data Layer needs the Play services app on phone and watch): one local node, "local", whose data items reach this process's listeners and WearableListenerServices. */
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

    /** A snapshot: later changes to this map do not reach the request. */
    public PutDataRequest asPutDataRequest() {
        return new PutDataRequest(path, dataMap.copy());
    }

    /** Delivery is immediate in the stand-in anyway. */
    public PutDataMapRequest setUrgent() {
        return this;
    }
}
