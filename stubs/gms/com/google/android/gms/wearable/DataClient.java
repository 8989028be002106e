/* Stand-in for Google Play services wearable (the Data Layer needs the Play services app on phone and watch): one local node, "local", whose data items reach this process's listeners and WearableListenerServices. */
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DataClient {
    public interface OnDataChangedListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    private final Wearable.Layer layer;

    DataClient(Context context) {
        layer = Wearable.layer(context);
    }

    public Task<DataItem> putDataItem(PutDataRequest request) {
        return Tasks.forResult(layer.put(new DataItem(request.getUri(), request.dataMap)));
    }

    public Task<Void> addListener(OnDataChangedListener listener) {
        layer.dataListeners.add(listener);
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnDataChangedListener listener) {
        return Tasks.forResult(layer.dataListeners.remove(listener));
    }
}
