/* Stand-in for Google Play services wearable (the Data Layer needs the Play services app on phone and watch): one local node, "local", whose data items reach this process's listeners and WearableListenerServices. */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataMap {
    private final Map<String, Object> values = new HashMap<>();

    public void putStringArrayList(String key, ArrayList<String> value) {
        values.put(key, new ArrayList<>(value));
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringArrayList(String key) {
        Object value = values.get(key);
        return value instanceof ArrayList ? new ArrayList<>((ArrayList<String>) value) : null;
    }

    DataMap copy() {
        DataMap copy = new DataMap();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataMap && values.equals(((DataMap) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
