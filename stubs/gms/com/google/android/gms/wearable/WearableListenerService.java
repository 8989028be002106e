/* Stand-in for Google Play services wearable (the Data Layer needs the Play services app on phone and watch): one local node, "local", whose data items reach this process's listeners and WearableListenerServices. */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** A running instance gets the data events; one that is not running is created for a delivery by the data layer. */
public abstract class WearableListenerService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        Wearable.layer(this).services.add(this);
    }

    @Override
    public void onDestroy() {
        Wearable.layer(this).services.remove(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    /** Creates the named service of this app on the app's context, as the system would to deliver an event. */
    static WearableListenerService create(Context app, String className) {
        try {
            WearableListenerService service = (WearableListenerService) Class.forName(className, true, app.getClassLoader())
                    .getDeclaredConstructor().newInstance();
            service.attachBaseContext(app);
            service.onCreate();
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }
}
