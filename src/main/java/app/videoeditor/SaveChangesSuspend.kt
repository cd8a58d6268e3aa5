/*
 * Saves the effects manager's changes and logs the elapsed milliseconds, measured with
 * elapsedRealtime.
 */
package app.videoeditor

import android.os.SystemClock
import android.util.Log

internal suspend fun saveChangesSuspend(editorV2ViewModel: EditorV2ViewModel) {
    val uptimeMillis = SystemClock.elapsedRealtime()
    editorV2ViewModel.effectsManager.saveChanges()
    Log.d("VEV2VM", "saveChangesAsync time = " + (SystemClock.elapsedRealtime() - uptimeMillis))
}
