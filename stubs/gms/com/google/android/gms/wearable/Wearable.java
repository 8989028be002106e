/* Stand-in for Google Play services wearable (the Data Layer needs the Play services app on phone and watch): one local node, "local", whose data items reach this process's listeners and WearableListenerServices. */
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class Wearable {
    static final String LOCAL_NODE = "local";
    static final String DATA_CHANGED = "com.google.android.gms.wearable.DATA_CHANGED";

    private static final Map<Context, Layer> LAYERS = new WeakHashMap<>();

    public static DataClient getDataClient(Context context) {
        return new DataClient(context);
    }

    public static CapabilityClient getCapabilityClient(Context context) {
        return new CapabilityClient(context);
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient();
    }

    /** The data layer of the app that the context belongs to. */
    static synchronized Layer layer(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Layer layer = LAYERS.get(app);
        if (layer == null) {
            layer = new Layer(app);
            LAYERS.put(app, layer);
        }
        return layer;
    }

    static final class Layer {
        final Context app;
        final Map<Uri, DataItem> items = new HashMap<>();
        final List<DataClient.OnDataChangedListener> dataListeners = new ArrayList<>();
        final Set<CapabilityClient.OnCapabilityChangedListener> capabilityListeners = new HashSet<>();
        final List<WearableListenerService> services = new ArrayList<>();

        Layer(Context app) {
            this.app = app;
        }

        /** Stores the item; a changed item reaches, on the main thread, each listener and each DATA_CHANGED service. */
        DataItem put(DataItem item) {
            DataItem old = items.put(item.getUri(), item);
            if (old == null || !old.dataMap.equals(item.dataMap)) {
                new Handler(Looper.getMainLooper()).post(() -> deliver(item));
            }
            return item;
        }

        private void deliver(DataItem item) {
            DataEventBuffer events = new DataEventBuffer(new DataEvent(DataEvent.TYPE_CHANGED, item));
            for (DataClient.OnDataChangedListener listener : new ArrayList<>(dataListeners)) {
                listener.onDataChanged(events);
            }
            Set<String> running = new HashSet<>();
            for (WearableListenerService service : new ArrayList<>(services)) {
                running.add(service.getClass().getName());
                service.onDataChanged(events);
            }
            // A service that is not running is created for the delivery and destroyed after it.
            Intent intent = new Intent(DATA_CHANGED, item.getUri()).setPackage(app.getPackageName());
            for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, 0)) {
                if (!running.contains(info.serviceInfo.name)) {
                    WearableListenerService service = WearableListenerService.create(app, info.serviceInfo.name);
                    service.onDataChanged(events);
                    service.onDestroy();
                }
            }
        }
    }
}
