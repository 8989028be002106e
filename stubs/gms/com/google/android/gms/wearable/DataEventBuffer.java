/* Stand-in for Google Play services wearable (the Data Layer needs the Play services app on phone and watch): one local node, "local", whose data items reach this process's listeners and WearableListenerServices. */
package com.google.android.gms.wearable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> events;

    DataEventBuffer(DataEvent... events) {
        this.events = Arrays.asList(events);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }
}
