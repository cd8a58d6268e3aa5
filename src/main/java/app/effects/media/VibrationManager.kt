package app.effects.media

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Short haptic ticks of the editor screens (a snap on the timeline, a long press in the gallery).
 */
class VibrationManager(private val context: Context) {

    fun vibrate(durationMs: Long) {
        val vibrator = context.getSystemService(Vibrator::class.java) ?: return
        vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
