package app.music.editor

import androidx.core.net.toUri
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import java.io.File

internal fun MusicEditorViewModel.updateEffectSource(
    it: EditorMusicEffect, source: File, filterHolder: EqualizerEffect?
) {
    // Only the played (filtered) source and equalizer change; sourceUri stays, so later transforms start
    // from the original.
    // The transformed effect is also selected, so the Effects sheet's preview and a later Edit track Done take it.
    it.copy(
        playUri = source.toUri(), equalizerEffect = filterHolder
    ).let { temp ->
        updateEffect(temp)
        selectMusicEffect(temp)
    }
}
