package app.videoeditor

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.core.effects.CheckableEffect
import kotlinx.coroutines.CoroutineScope

internal suspend fun EditorV2ViewModel.downloadEffect(checkable: CheckableEffect) {
    val manager = effectsManager
    val effect = checkable.effect
    val scope = viewModelScope
    val message = "Download effect = " + effect.a()
    Log.d("VEV2EffectsManager", message)
    if (LogConfig.remoteLogger != null) {
        SdkLog.log("VEV2EffectsManager", message)
    }
    // The URI is stored before the download starts. The download is tied to the view model scope.
    manager.effectInfo.uri = effect.d
    manager.downloader.download(effect.a, scope)
}

/** The download of a checkable effect as a coroutine body in the view model's scope. */
internal class DownloadEffectCoroutine(
    private val context: Any?,
    private val viewModel: EditorV2ViewModel,
    private val data: CheckableEffect,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.downloadEffect(data)
}

/** The effect's title and uri, under the names the download reads. */
private val com.fenriro.sdk.core.effects.Effect2.a get() = title
private fun com.fenriro.sdk.core.effects.Effect2.a() = title
private val com.fenriro.sdk.core.effects.Effect2.d get() = effectUri
