package com.jaltano.widget

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.widget.RemoteViewsService
import app.util.AppUtils
import app.util.LogUtils

class ListWidgetService : RemoteViewsService() {

    @SuppressLint("MissingPermission")
    override fun onCreate() {
        super.onCreate()
        // Schedule next refresh in 15s
        val intent = Intent("com.jaltano.widget.action.REFRESH_AUTO")
        intent.setClass(this@ListWidgetService, ListAppWidgetProvider::class.java)
        // With the same request code and explicit intent, this is the same PendingIntent each
        // time, which lets cancel remove the earlier alarm.
        val pi = PendingIntent.getBroadcast(
            this@ListWidgetService,
            0,
            intent,
            AppUtils.getPendingIntentFlags()
        )
        try {
            val am = getSystemService(ALARM_SERVICE) as? AlarmManager
            if (am != null) {
                // cancel old and schedule a new exact alarm ~15s later
                am.cancel(pi)
                // RTC counts in wall-clock time and does not wake the device. For example,
                // creation at t ms fires at t + 15000.
                am.setExact(
                    AlarmManager.RTC,
                    System.currentTimeMillis() + 15_000,
                    pi
                )
                LogUtils.logInfoWithTag("AppWidget", "scheduled next refresh in 15s")
            }
        } catch (e: Exception) {
            // Any failure, such as a SecurityException from exact-alarm limits, is only printed,
            // and no refresh is scheduled.
            e.printStackTrace()
        }
    }

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        // A new factory is built per request on the application context, so it does not hold the
        // service.
        return WidgetViewsFactory(applicationContext)
    }

}
