/* Stand-in for Google Play services wearable (the Data Layer needs the Play services app on phone and watch): one local node, "local", whose data items reach this process's listeners and WearableListenerServices. */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri uri;
    final DataMap dataMap;

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    /** wear://<node id>/<path> */
    public Uri getUri() {
        return uri;
    }
}
