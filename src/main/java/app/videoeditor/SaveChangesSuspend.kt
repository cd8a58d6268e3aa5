package app.videoeditor

import android.os.SystemClock

internal suspend fun saveChangesSuspend(editorV2ViewModel: EditorV2ViewModel) {
    // elapsedRealtime is monotonic, so wall-clock changes cannot skew the logged duration.
    val uptimeMillis = SystemClock.elapsedRealtime()
    editorV2ViewModel.effectsManager.saveChanges()
    ("saveChangesAsync time = " + (SystemClock.elapsedRealtime() - uptimeMillis)).flag("VEV2VM")
}
