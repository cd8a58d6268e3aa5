package app.captions2

import android.util.Size
import app.editor5.EditorConfig
import app.gallery.host.TextAlignment
import app.hardware.HardwareClassSource
import app.hardware.VideoResolution
import app.track.ResolutionCalculator
import com.fenriro.sdk.core.AspectRatio
import editor.effects.VideoEffectsManager
import effect.timeline.TimelineEffect
import jallalio.ColorPalette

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
