package de.zalvenia.kerim.islamapp.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives widget refresh broadcasts and updates the widget
 *
 */
class MyWidgetIntentReceiver2 : BroadcastReceiver() {
    /**
     * 接收器
     *
     * @param context
     * @param intent
     */
    override fun onReceive(context: Context, intent: Intent) {
        // If the "refresh" extra is missing, 0 is passed on.
        val refresh = intent.getIntExtra("refresh", 0)
        // The application context outlives this receiver, while the receiver's own context is only
        // valid during onReceive.
        val myContext = context.applicationContext
        updateWidgetPictureAndButtonListener(myContext, refresh)
    }

    /**
     * 更新相关操作
     *
     * @param context
     * @param refresh
     */
    private fun updateWidgetPictureAndButtonListener(context: Context, refresh: Int) {
        val mWidgetProvider = MyWidgetProvider2()
        val myContext = context.applicationContext
        mWidgetProvider.pushWidgetUpdate(myContext, refresh)
    }

}
