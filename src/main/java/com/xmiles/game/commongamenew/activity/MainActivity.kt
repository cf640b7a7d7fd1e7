package com.xmiles.game.commongamenew.activity

import android.app.Activity
import android.os.Bundle
import unnamed.DramaWidgetHelper
import unnamed.NotificationHelper

/**
 * The app's start: asks for the home-screen widget and starts the foreground notice.
 */
class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DramaWidgetHelper.refresh(applicationContext)
        NotificationHelper.showServiceNotice(this, NotificationHelper.defaultType)
    }
}
