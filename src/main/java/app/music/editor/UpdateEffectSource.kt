package app.music.editor

import androidx.core.net.toUri
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import java.io.File

internal fun MusicEditorViewModel.updateEffectSource(
    it: EditorMusicEffect, source: File, filterHolder: EqualizerEffect?
) {
    // Only the filtered source and equalizer change; sourceUri stays, so later transforms start
    // from the original.
    it.copy(
        filteredSourceUri = source.toUri(), equalizer = filterHolder
    ).let { temp ->
        updateMusicEffect(temp)
    }
}
