/*
 * Prints its findings instead of asserting, so it reports whatever startup produces. The
 * notification and widget views are inflated from their RemoteViews and walked for their texts.
 */
package com.xmiles.game.commongamenew

import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.together.qssb.R
import com.xmiles.game.commongamenew.activity.MainActivity
import com.xmiles.game.commongamenew.drama.service.ForegroundService
import com.xmiles.game.commongamenew.drama.widget.MyWidgetProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The app's start under Robolectric, its host here: launches MainActivity, runs the service that it
 * started, places one widget, then prints the posted notifications and the widget's texts.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Robolectric only records the service start made by MainActivity; the recorded intent is
        // replayed into a real ForegroundService.
        val serviceIntent = shadowOf(app).nextStartedService
        // No start flags, start id 1.
        Robolectric.buildService(ForegroundService::class.java, serviceIntent).create().startCommand(0, 1)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val widgetId = widgets.createWidget(MyWidgetProvider::class.java, R.layout.layout_online_earning)
        // Runs the work queued on the main looper, so notices and widget updates posted by the
        // service are in place before reading.
        ShadowLooper.idleMainLooper()

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        for (notification in shadowOf(manager).allNotifications) {
            // contentView is null for a notification without a custom layout; view then prints as
            // null.
            val custom = notification.contentView?.apply(app, FrameLayout(app))
            println("notification on channel '${notification.channelId}': " +
                "title=${notification.extras.getCharSequence("android.title")} " +
                "text=${notification.extras.getCharSequence("android.text")} " +
                "view=${custom?.let { texts(it).map { t -> "'$t'" } }}")
        }
        println("widget $widgetId texts: ${texts(widgets.getViewFor(widgetId)).map { "'$it'" }}")
    }

    /**
     * Collects TextView texts depth first in child order; other leaf views add nothing.
     */
    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
