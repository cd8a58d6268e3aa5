package app.prirenix.editor

import app.hardware.DispatcherHolder
import kotlinx.coroutines.withContext

/**
 * Notifies the removal of the loaded and current effects, then saves the current effects on the IO dispatcher
 */
internal suspend fun BlurEditorViewModel.applyEffects() {
    (currentEffects + getSelectedEffects()).forEach { notifyEffectRemoved(it) }
    // Read again after the removal notifications, then saved on the IO dispatcher.
    val effects = getSelectedEffects()
    withContext(DispatcherHolder.dispatchers.io) {
        saveEffects(effects)
    }
}
