/* Stand-in for Google Play services wearable (the Data Layer needs the Play services app on phone and watch): one local node, "local", whose data items reach this process's listeners and WearableListenerServices. */
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** The one local node advertises no capabilities, so listeners are kept but never called. */
public class CapabilityClient {
    public static final int FILTER_PREFIX = 1;

    public interface OnCapabilityChangedListener {
        void onCapabilityChanged(CapabilityInfo capabilityInfo);
    }

    private final Wearable.Layer layer;

    CapabilityClient(Context context) {
        layer = Wearable.layer(context);
    }

    public Task<Void> addListener(OnCapabilityChangedListener listener, Uri uri, int filterType) {
        layer.capabilityListeners.add(listener);
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnCapabilityChangedListener listener) {
        return Tasks.forResult(layer.capabilityListeners.remove(listener));
    }
}
