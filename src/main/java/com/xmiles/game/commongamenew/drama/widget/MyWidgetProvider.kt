/*
 * On every update broadcast, refreshes each widget instance by calling
 * DramaWidgetHelper.updateWidget once per id; an empty id array updates nothing.
 */
package com.xmiles.game.commongamenew.drama.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import unnamed.DramaWidgetHelper

class MyWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            DramaWidgetHelper.updateWidget(context, appWidgetManager, appWidgetId)
        }
    }
}
