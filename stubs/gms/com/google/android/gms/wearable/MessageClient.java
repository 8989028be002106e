/* Stand-in for Google Play services wearable (the Data Layer needs the Play services app on phone and watch): one local node, "local", whose data items reach this process's listeners and WearableListenerServices. */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.atomic.AtomicInteger;

public class MessageClient {
    private static final AtomicInteger NEXT_REQUEST_ID = new AtomicInteger(1);

    MessageClient() {
    }

    /** Succeeds with a request id for the local node; any other node is not connected. */
    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        if (!Wearable.LOCAL_NODE.equals(nodeId)) {
            return Tasks.forException(new IllegalStateException("Node not connected: " + nodeId));
        }
        return Tasks.forResult(NEXT_REQUEST_ID.getAndIncrement());
    }
}
