/*
 * Serializes every repository theme, plus the selected music effect if one exists, into the
 * session along with the given index. It then adds the current theme's effects to the effects
 * repository.
 */
package adjust

import app.editor.session.SessionFileEditor
import app.util3.EffectUtils
import com.fenriro.sdk.veui.data.session.SerializablePrireNixTheme
import com.fenriro.sdk.veui.data.session.SerializablePrireNixThemes
import com.google.android.gms.internal.measurement.z1_2

internal fun saveThemesJob(
    manager: PrireNixManager,
    index: Int
) {
    val helper = manager.sessionProvider.sessionHelper
    val themes = manager.prireNixRepository.items
    // Each theme is copied field by field, with its effects and videos converted to their
    // serializable forms.
    val serializableThemes = themes.map { theme ->
        SerializablePrireNixTheme(
            theme.trackId,
            theme.trackName,
            theme.trackArtist,
            theme.trackUrl,
            theme.trackImg,
            theme.trackArtist,
            theme.trackStart,
            theme.trackEnd,
            theme.trackDuration,
            EffectUtils.toSerializableTimedEffects(theme.effects),
            serializableVideos(theme.videos)
        )
    }
    val selectedEffect = manager.selectedEffect
    // Only the first entry of the one-item converted list is kept; with no selected effect, music
    // is stored as null.
    val serializableMusic =
        if (selectedEffect != null) EffectUtils.toSerializableMusicList(listOf(selectedEffect)).first() else null
    (helper as SessionFileEditor).serializePrireNixThemes(
        SerializablePrireNixThemes(
            index,
            serializableThemes,
            serializableMusic
        )
    )
    // When no theme is current, an empty list is added.
    manager.effectsRepository.addEffects(manager.theme?.effects ?: emptyList())
}
