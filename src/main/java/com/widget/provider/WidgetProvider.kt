package com.widget.provider

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.dj.synchronization.wxtbzs.R
import com.dj.synchronization.wxtbzs.ui.splash.SplashActivityZs

/**
 * The home-screen widget showing RAM and storage use. MainActivity fills in the figures; here
 * each placed widget gets its layout and a tap that opens the app.
 */
class WidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val views = RemoteViews(context.packageName, R.layout.dirpmf_wgcyu)
        views.setOnClickPendingIntent(
            R.id.ehhe_bydkzr,
            PendingIntent.getActivity(
                context, 0, Intent(context, SplashActivityZs::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }
}
