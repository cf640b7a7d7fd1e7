/*
 * Runs as a foreground service. On each start it posts a plain notification with id 1111, then
 * asks NotificationHelper for a notice chosen by the companion's type and isShow. The secondary
 * constructor only writes those companion values, so they apply to whichever instance is started
 * afterwards.
 */
package com.xmiles.game.commongamenew.drama.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.relax.audit.R
import unnamed.NotificationHelper

/**
 * Keeps the app in the foreground and shows its notice on the foreground notification's id.
 */
class ForegroundService() : Service() {

    /**
     * Keeps the notice's type and style for the service that is started next.
     */
    constructor(type: String, isShow: Boolean) : this() {
        Companion.type = type
        Companion.isShow = isShow
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Notification channels exist only from Android O on, so earlier versions build the
        // notification without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat.from(this).createNotificationChannel(
                NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .build()
        startForeground(1111, notification)
        if (isShow) {
            NotificationHelper.showDramaNotification(this, type)
        } else {
            NotificationHelper.showNotification(this, type)
        }
        // START_STICKY asks the system to recreate the service after it is killed; the companion
        // values survive only if the process does.
        return START_STICKY
    }

    companion object {
        private const val channelId = "foreground"
        var type: String = NotificationHelper.defaultType
        var isShow: Boolean = false
    }
}
