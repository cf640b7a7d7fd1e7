/*
 * Keeps the Application in a static field at startup, so getContext can return it anywhere
 * afterwards.
 */
package com.xmiles.game.commongamenew

import android.app.Application
import android.content.Context

class GameApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        private lateinit var context: Context

        @JvmStatic
        fun getContext(): Context = context
    }
}
