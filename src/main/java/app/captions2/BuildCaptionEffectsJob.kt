/*
 * Turns each Caption into a caption TextEffect and hands the finished list over in one batch. Each
 * caption's text is rendered to a bitmap using the repository's current colour pair, background
 * flag and first font. The bitmap gets coordinates sized against the video, and the effect is
 * timed from the caption's start and end. Once every caption is built, the job switches to the
 * main dispatcher and passes the list to AddCaptionsJob, so the view model sees all captions at
 * once rather than one by one.
 */
package app.captions2

import android.os.ParcelUuid
import app.captions.model.Caption
import com.fenriro.sdk.ve.data.EditorAspectSettings
import converters.TextConverter
import coordinates.CoordinatesFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.livedata.ItemMoveHandler
import app.effects.model.TextEffect
import app.gallery.host.TextAlignment
import jallalio.TextAppearanceParams

internal class BuildCaptionEffectsJob(
    val captions: ArrayList<Caption>,
    private val viewModel: CaptionsViewModel,
    private val trackIndex: Int,
) {
    suspend fun run() {
        val effects = ArrayList<TextEffect>(captions.size)
        for (caption in captions) {
            val repository = viewModel.captionsRepository
            // The video size is resolved for the 9:16 aspect setting from the current media
            // resolution. It is recomputed on every pass of the loop.
            val resolution = viewModel.mediaResolutionProvider.config.resolution
            val size = viewModel.mediaSizeResolver.resolve(resolution, EditorAspectSettings._9_16.aspectRatio)
            val textBackgroundEnabled = repository.editorConfig.textBackgroundEnabled
            val provider = repository.textEffectParamsProvider
            // Both parts of the colour pair are passed in the same order to the appearance params
            // and to renderTextBitmap, so the stored params describe the bitmap that was actually
            // drawn.
            val colors = provider.colorPair(
                provider.colorProvider.current,
                textBackgroundEnabled
            )
            val textAlignment = TextAlignment.DEFAULT
            val textCodes = TextConverter.toIntList(caption.text)
            // Takes the first entry of the font list; an empty list makes first() throw
            // NoSuchElementException and ends the whole job.
            val fontName = provider.lazyState.value.first().name
            val textParams = TextAppearanceParams(
                caption.text,
                null,
                textAlignment.value,
                80.0f,
                ItemMoveHandler.toIntArray(textCodes),
                colors.first,
                colors.second,
                0,
                textBackgroundEnabled,
                fontName,
                true,
                0L,
            )
            val bitmap = repository.renderTextBitmap(
                textCodes,
                textAlignment,
                fontName,
                textBackgroundEnabled,
                colors.first,
                colors.second
            )
            val coordinates = CoordinatesFactory.createCoordinates(
                width = bitmap.width,
                height = bitmap.height,
                videoSize = size,
                scale = 1.0f,
            )
            // The duration is end minus start: a caption from 1200 to 3500 ms becomes an effect at
            // 1200 ms lasting 2300 ms. The effect reuses the caption's uuid, so each effect keeps
            // its caption's identity.
            val timelineStartMs = caption.startMs
            val endMs = caption.endMs
            effects.add(
                TextEffect(
                    uuid = ParcelUuid(caption.uuid),
                    startOnTimelineMs = timelineStartMs,
                    effectDurationMs = endMs - timelineStartMs,
                    timelineIndex = trackIndex,
                    coordinatesParams = coordinates,
                    appearanceParams = textParams,
                    bitmap = bitmap,
                    isCaption = true
                )
            )
        }
        // The effects are built on the caller's dispatcher. Only the hand-off moves to Main,
        // because AddCaptionsJob sets actionEvent.value and drives playback.
        withContext(Dispatchers.Main) {
            AddCaptionsJob(viewModel, effects).run()
        }
    }
}
