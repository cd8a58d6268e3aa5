/*
 * Logs the clear, remotely too when a remote logger exists, then edits session files with
 * ModuleLambda(21). sessionHelper must be a SessionFileEditor or the cast throws.
 */
package app.videoeditor

import android.util.Log
import app.di.ModuleLambda
import app.editor.session.SessionFileEditor
import app.util4.SdkLog
import app.utils.LogConfig

internal suspend fun EditorV2ViewModel.clearCaptionFiles() {
    val manager = effectsManager
    Log.d("VEV2EffectsManager", "Clear last caption files")
    if (LogConfig.remoteLogger != null) {
        SdkLog.log("VEV2EffectsManager", "Clear last caption files")
    }
    (manager.sessionHelper as SessionFileEditor).edit(ModuleLambda(21))
}
