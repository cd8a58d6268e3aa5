package app.captions2

import android.os.Bundle
import android.util.Size
import androidx.lifecycle.asFlow
import app.captions.model.CaptionsStyle
import app.common.DataResult
import app.drafts.DraftsManager
import app.editor.session.SerializableEditorEffects
import app.editor.session.SessionHelper
import app.editor5.EditorConfig
import app.gallery.host.TextAlignment
import app.hardware.HardwareClassSource
import app.hardware.VideoResolution
import app.media3.Draft
import app.track.ResolutionCalculator
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import com.fenriro.sdk.core.AspectRatio
import editor.effects.CaptionsEffectsRepository
import editor.effects.VideoEffectsManager
import effect.timeline.TimelineEffect
import jallalio.ColorPalette
import jallalio.TextTypeface
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import session.effects.DraftCache
import session.effects.EditorSessionProvider

// Members of other parts' classes under the names the captions and voice-over jobs read them by.

/** The device class's settings: what it records and previews at. */
val HardwareClassSource.config: HardwareClassSource.Settings get() = settings

/** The resolution the player is sized for. */
val HardwareClassSource.Settings.hardwareClass: VideoResolution get() = resolution

fun ResolutionCalculator.resolve(resolution: VideoResolution, aspectRatio: AspectRatio): Size =
    calculateSizeForResolution(resolution, aspectRatio)

/** Whether new text gets its background colour (the editor's default). */
val EditorConfig.textBackgroundEnabled: Boolean get() = isTextBackgroundColorAppliedByDefault

/** The colour new captions take: the palette's default. */
val ColorPalette.current: Int get() = defaultColor

/** The alignment as its stored code. */
val TextAlignment.value: Int get() = code

/** The timeline's effects; with [music] the add-audio buttons are left out. */
fun VideoEffectsManager.getEffects(music: Boolean): List<TimelineEffect> = currentEffects(music)

/** The open session's draft state that the export reads and refreshes. */
val EditorSessionProvider.editorSession: DraftCache get() = draftCache

/** The session file's reader, for the draft's saved effects. */
val EditorSessionProvider.sessionSerializer: SessionHelper get() = sessionHelper

/** Whether the editor was opened from the drafts list. */
val DraftCache.advancedEffects get() = entryPointFlow

/** The draft's saved effects, refreshed after the export's draft copy. */
var DraftCache.preserveAudio: SerializableEditorEffects?
    get() = effectsFlow.value
    set(value) {
        effectsFlow.value = value
    }

/** Copies the current draft (no draft given: bit 1 of the mask picks the current one). */
fun d_2.Companion.i(draftsManager: DraftsManager, draft: Draft?, extras: Bundle): Draft = i(draftsManager, draft, extras, 1)

/** The fonts a typeface load gave; none when it failed. */
fun c_2.n(result: DataResult): List<TextTypeface> =
    ((result as? DataResult.Success)?.data as? List<*>)?.filterIsInstance<TextTypeface>() ?: emptyList()

/** The captions' style (the first caption's), each time the timeline changes; null with no captions. */
val CaptionsEffectsRepository.captionsStyle: Flow<CaptionsStyle?>
    get() = effectsManager.effectsLiveData.asFlow().map {
        effectsManager.getCaptionEffects().firstOrNull()?.appearanceParams?.let { appearance ->
            val highlight = appearance.isTextFillBackground
            CaptionsStyle(
                TextAlignment.fromCode(appearance.alignmentType),
                appearance.textFontName,
                highlight,
                if (highlight) appearance.backgroundColorRes else appearance.foregroundColorRes,
                appearance.textStyleId
            )
        }
    }.distinctUntilChanged()
