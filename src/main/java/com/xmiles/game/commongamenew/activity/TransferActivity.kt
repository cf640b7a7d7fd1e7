package com.xmiles.game.commongamenew.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Entry from a shortcut or notification: hands its extras on to MainActivity.
 */
class TransferActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MainActivity::class.java).putExtras(intent))
        finish()
    }
}
