// Stand-in for the share plugin's chooser receiver (Flutter plugin code, not served): the share
// chooser reports the app picked; [a] keeps its component name until a new share clears it.
package dev.fluttercommunity.plus.share

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

class SharePlusPendingIntent : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        @Suppress("DEPRECATION")
        val chosen = intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
        a = chosen?.flattenToString() ?: ""
    }

    companion object {
        @JvmField
        var a: String = ""
    }
}
