/*
 * Posts one notification with the app's small icon and the caller's title and message, and it
 * disappears when tapped. The public notify picks one of two private builders by API level. On
 * Android 8.0 (API 26) and later, a high-importance channel is registered before posting, because
 * notifications there need a channel. Older versions post with the builder alone.
 */
package de.zalvenia.kerim.islamapp.tools

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat

import de.zalvenia.kerim.islamapp.R

object NotificationCaller {
    @Suppress("DEPRECATION")
    private fun fridayNotification(context: Context, id: Int, channelId: String, title: String, message: String) {
        val mBuilder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(message)
                .setDefaults(-1)
                .setAutoCancel(true)
        val mNotificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting again with the same id replaces the notification already shown under that id.
        mNotificationManager.notify(id, mBuilder.build())
    }

    private fun fridayNotificationOreo(context: Context, id: Int, channelId: String, channelName: String, title: String, message: String) {
        val mChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
        val mBuilder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(message)
                .setDefaults(-1)
                .setAutoCancel(true)
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Registering a channel id that already exists does not reset the importance the user may
        // have changed.
        mNotificationManager.createNotificationChannel(mChannel)
        mNotificationManager.notify(id, mBuilder.build())
    }

    fun notify(context: Context, id: Int, channelId: String, channelName: String, title: String, message: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fridayNotificationOreo(context, id, channelId, channelName, title, message)
        } else {
            fridayNotification(context, id, channelId, title, message)
        }
    }
}
