/*
 * Loads music data for each effect that has no wave data yet and applies each result on the main
 * dispatcher, one effect at a time in list order.
 */
package app.music.editor

import app.hardware.DispatcherHolder
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import kotlinx.coroutines.withContext

internal suspend fun MusicEditorViewModel.processEffectsWithoutWaveData(effects: List<EditorMusicEffect>) {
    effects.filter {
        it.waveData == null
    }.forEach { effect ->
        withMusicData(effect)
            .run {
                withContext(DispatcherHolder.dispatchers.main) { updateEffect(this@run) }
            }
    }
}
