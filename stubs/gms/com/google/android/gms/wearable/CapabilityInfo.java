/* Stand-in for Google Play services wearable (the Data Layer needs the Play services app on phone and watch): one local node, "local", whose data items reach this process's listeners and WearableListenerServices. */
package com.google.android.gms.wearable;

public interface CapabilityInfo {
}
