package de.zalvenia.kerim.islamapp

import android.util.Log

import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.Wearable
import com.google.android.gms.wearable.WearableListenerService

import java.nio.charset.StandardCharsets

private const val TAG = "DataLayerSample"
private const val DATA_ITEM_RECEIVED_PATH = "/data"

/**
 * Listener service that stores the prayer times received through the data layer
 * and sends "/data" items back to their source node.
 */
class DataLayerListenerService : WearableListenerService() {

    /**
     * Only the last event's values stay stored, since each event writes the same keys. Items in
     * "time" go in this order: date, imsak, gunes, ogle, ikindi, aksam, yatsi.
     */
    override fun onDataChanged(dataEvents: DataEventBuffer) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onDataChanged: $dataEvents")
        }

        Log.d(TAG, "onDataChanged: $dataEvents")

        dataEvents.forEach {
            val fromDataItem = DataMapItem.fromDataItem(it.dataItem)
            val datamap = fromDataItem.dataMap
            Log.d(TAG, "onDataChanged: " + datamap.getStringArrayList("time"))
            val times = datamap.getStringArrayList("time")
            // This return skips only the current event when the list is missing or empty.
            times?.takeIf { it.isNotEmpty() } ?: return@forEach
            val prefsSave = getSharedPreferences("wear", MODE_PRIVATE) ?: return
            val edit = prefsSave.edit()
            // Fewer than seven entries throws IndexOutOfBoundsException before apply, so nothing
            // from this item is saved.
            edit.putString("tarih", times?.get(0))
            edit.putString("imsak", times?.get(1))
            edit.putString("gunes", times?.get(2))
            edit.putString("ogle", times?.get(3))
            edit.putString("ikindi", times?.get(4))
            edit.putString("aksam", times?.get(5))
            edit.putString("yatsi", times?.get(6))
            edit.apply()
        }


        // Replies are sent only after every event has been stored.
        dataEvents.map { it.dataItem.uri }.forEach {
            if ("/data" == it.path) {
                // The URI host is the sending node's id; a URI without a host throws here.
                val sourceNodeId = it.host!!
                // Set the data of the message to be the bytes of the URI
                val payload = it.toString().toByteArray(StandardCharsets.UTF_8)
                Log.d(TAG, "onDataChanged-Payload: ${payload.toString(StandardCharsets.UTF_8)}")
                Log.d(TAG, "onDataChanged-PayloadOne: ${payload[0]}")
                Log.d(TAG, "onDataChanged-PayloadOne: ${payload[0]}")
                Log.d(TAG, "onDataChanged-PayloadOne: ${payload[0]}")
                // Send the message back to the source node
                Wearable.getMessageClient(this)
                        .sendMessage(sourceNodeId, DATA_ITEM_RECEIVED_PATH, payload)

            }
        }

    }


}
