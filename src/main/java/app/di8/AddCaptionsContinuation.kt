/*
 * Turns each caption into a TextEffect with a rendered text bitmap, then hands the batch to
 * applyCaptions on the main dispatcher. For each caption it picks a timeline row, resolves default
 * colours, builds appearance parameters and places the bitmap against the player size. Each bitmap
 * is saved to the effects repository by uuid before the effects are applied.
 */
package app.di8

import android.os.ParcelUuid
import editor.geometry.createObjectEffectCoordinatesParams
import app.captions.model.Caption
import app.effects.model.TextEffect
import app.gallery.host.TextAlignment
import app.livedata.ItemMoveHandler
import com.google.android.gms.internal.measurement.x1_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import jallalio.TextAppearanceParams

internal suspend fun CoroutineScope.addCaptions(
    viewModel: EffectEditorViewModel,
    text: List<Caption>
) {
    val effects = ArrayList<TextEffect>(text.size)

    for (i in text) {

        val fonts = viewModel.typefaces
        val existingCaptionEffect = viewModel.getSelectedEffects().find { x1_2.Z(it) }

        // Reuses the row of the first selected effect matching x1_2.Z. Otherwise it takes
        // timelineCounter, post-incremented, when the highest row has reached counter minus one,
        // or else the row after the highest. With no effects, max is -1 and the counter is 0, so
        // the row is 0 and the counter becomes 1. With max 0 and counter 5, the row is 1.
        val timelineIndex =
            existingCaptionEffect?.timelineIndex ?: with(viewModel) {
                val maxTimelineIndex = getSelectedEffects().maxOfOrNull { it.timelineIndex } ?: -1
                if (maxTimelineIndex >= timelineCounter - 1) {
                    timelineCounter++
                } else {
                    maxTimelineIndex + 1
                }
            }

            val style = TextAlignment.DEFAULT

            // Despite its name this is a boolean. It turns on the background fill and is passed to
            // resolveColors along with the default colour.
            val textBitmapTextureSize = viewModel.editorConfig.isTextBackgroundColorAppliedByDefault
            val (textBitmapColor, textBitmapBackgroundColor) =
                viewModel.resolveColors(
                    viewModel.colorProvider.defaultColor,
                    textBitmapTextureSize
                )

            val scale = 1.0f

            val text2 = i.text
            val lines = EffectEditorViewModel.splitTextLines(text2)


            val textAppearanceParams = TextAppearanceParams(
                text = text2,
                link = null,
                alignmentType = style.code,
                textFontSize = 80f,
                textSegments = ItemMoveHandler.toIntArray(lines),
                foregroundColorRes = textBitmapColor,
                backgroundColorRes = textBitmapBackgroundColor,
                typefaceIndex = 0,
                isTextFillBackground = textBitmapTextureSize,
                textFontName = fonts.first().name,
                isCaptionEffect = true,
                textStyleId = 0L
            )

            val textBitmap = viewModel.renderCaptionBitmap(
                lines,
                style,
                fonts.first().name,
                textBitmapTextureSize,
                textBitmapColor,
                textBitmapBackgroundColor
            )


            // The scale is 1.0, so the effect box equals the bitmap size.
            val coordinates = createObjectEffectCoordinatesParams(
                width = (textBitmap.width * scale).toInt(),
                height = (textBitmap.height * scale).toInt(),
                videoSize = viewModel.getPlayerSize()
            )

            effects.add(
                TextEffect(
                    uuid = ParcelUuid(i.uuid),
                    startOnTimelineMs = i.startMs,
                    effectDurationMs = i.endMs - i.startMs,
                    timelineIndex = timelineIndex,
                    coordinatesParams = coordinates,
                    appearanceParams = textAppearanceParams,
                    bitmap = textBitmap,
                    isCaption = true
                )
            )
    }

    // Bitmaps are stored before the switch to the main dispatcher, so they are already in the
    // repository when the effects are applied.
    effects.forEach { viewModel.effectsRepository.saveTextBitmap(it.uuid, it.bitmap) }

    withContext(Dispatchers.Main) {
        applyCaptions(viewModel, effects)
    }
}
