/*
 * Feeds a home-screen list widget with the favourite markets and keeps it refreshing. The provider
 * points each widget at ListWidgetService, and the service hands out a WidgetViewsFactory. The
 * factory reads the favourites whenever its data is marked changed. Each time the service is
 * created it schedules a REFRESH_AUTO broadcast about 15 seconds later. The provider answers that
 * broadcast by marking every widget's list changed, which makes the factory reload.
 */
package com.jaltano.widget

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.shell.FavouriteMarkets
import app.util.AppUtils
import app.util.LogUtils
import app.util.formatScaleDownString
import app.util.replaceDashWithSlash
import com.jaltano.model.MyAssetPair

class ListWidgetService : RemoteViewsService() {

    @SuppressLint("MissingPermission")
    override fun onCreate() {
        super.onCreate()
        // Schedule next refresh in 15s
        val intent = Intent("com.jaltano.widget.action.REFRESH_AUTO")
        intent.setClass(this@ListWidgetService, ListAppWidgetProvider::class.java)
        // Request code 0 with the same explicit intent gives the same PendingIntent each time.
        // Because of this, the cancel below removes any alarm still pending from an earlier
        // creation before the new one is set.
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
                // RTC uses wall-clock time and does not wake the device, so a refresh that falls
                // due while the device sleeps fires when it wakes.
                am.setExact(
                    AlarmManager.RTC,
                    System.currentTimeMillis() + 15_000,
                    pi
                )
                LogUtils.logInfoWithTag("AppWidget", "scheduled next refresh in 15s")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return WidgetViewsFactory(applicationContext)
    }

}

/**
 * Home-screen widget listing the favourite markets. Its list is filled by [ListWidgetService],
 * and the "com.jaltano.widget.action.REFRESH_AUTO" alarm that service schedules redraws it.
 */
class ListAppWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach { id ->
            val views = RemoteViews(context.packageName, android.R.layout.list_content)
            views.setRemoteAdapter(android.R.id.list, Intent(context, ListWidgetService::class.java))
            views.setEmptyView(android.R.id.list, android.R.id.empty)
            appWidgetManager.updateAppWidget(id, views)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super handles the standard widget broadcasts, such as updates that reach onUpdate. The
        // custom action is checked afterwards.
        super.onReceive(context, intent)
        if (intent.action == "com.jaltano.widget.action.REFRESH_AUTO") {
            val manager = AppWidgetManager.getInstance(context)
            val ids = manager.getAppWidgetIds(ComponentName(context, ListAppWidgetProvider::class.java))
            manager.notifyAppWidgetViewDataChanged(ids, android.R.id.list)
        }
    }
}

/**
 * One row per favourite market, in the favourites' order: the pair name, its last price and its
 * 24h change in percent, from the markets the app has loaded.
 */
class WidgetViewsFactory(private val context: Context) : RemoteViewsService.RemoteViewsFactory {

    private var pairs: List<MyAssetPair> = emptyList()

    override fun onCreate() {}

    /**
     * Runs on the first load and after each notifyAppWidgetViewDataChanged. getCount and getViewAt
     * then read this snapshot.
     */
    override fun onDataSetChanged() {
        pairs = FavouriteMarkets.getInstance().getFavouritePairs()
    }

    override fun onDestroy() {
        pairs = emptyList()
    }

    override fun getCount(): Int = pairs.size

    override fun getViewAt(position: Int): RemoteViews {
        val pair = pairs[position]
        val ticker = pair.ticker
        // A missing ticker shows "- -" as the price. The name goes through replaceDashWithSlash,
        // and the change goes through formatScaleDownString(2) followed by a percent sign.
        val text = "${pair.name.replaceDashWithSlash()}  ${ticker?.close ?: "- -"}  " +
                "${ticker?.dailyChangePercent.formatScaleDownString(2)}%"
        return RemoteViews(context.packageName, android.R.layout.simple_list_item_1).apply {
            setTextViewText(android.R.id.text1, text)
        }
    }

    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount(): Int = 1

    /**
     * Ids are plain positions and are not stable, since the favourites can be reordered or removed
     * between reloads.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = false
}
