/*
 * Edits the caption text effects held by VideoEffectsManager by adding, clearing and restyling
 * them. Clearing with history wraps the current captions in an EditorSnapshot and an
 * UndoRedoAction whose commands are CaptionsStateHandler instances. It runs the redo command to
 * perform the removal, then hands the action to UndoRedoManager. Restyling rebuilds each caption's
 * bitmap, appearance params and box size, and writes the copies back through updateCaptions.
 */
package editor.effects

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.text.TextPaint
import app.text.render.TextBitmapRenderer
import app.editor5.EditorConfig
import app.gallery.host.TextAlignment
import app.util3.displayWrappedText
import com.google.android.gms.internal.auth.i_2
import app.effects.model.TextEffect
import app.captions.model.CaptionsStyle

class CaptionsEffectsRepository(
    val undoRedoManager: UndoRedoManager,
    val effectsManager: VideoEffectsManager,
    val context: Context,
    val textEffectParamsProvider: TextStyleColors,
    val textRenderManager: TextBitmapRenderer,
    val editorConfig: EditorConfig,
) {
    /**
     * CaptionsStateHandler calls this when an undo restores an empty caption list; it does nothing
     * until replaced.
     */
    var undoAction: () -> Unit = {}

    /**
     * CaptionsStateHandler calls this when a redo adds captions to a snapshot that recorded none
     * before; it does nothing until replaced.
     */
    var redoAction: () -> Unit = {}

    fun addAll(effects: List<TextEffect>) {
        effectsManager.addCaptions(effects)
    }

    fun removeAll(push2UndoState: Boolean) {
        val captions = effectsManager.getCaptionEffects()
        if (push2UndoState) {
            // Handler type 2 removes the snapshot's captions and type 3 adds them back, so the two
            // are inverses. With captions [A, B], redo clears A and B, and undo restores both.
            val redo = CaptionsStateHandler(this, 2)
            val state = EditorSnapshot(
                redoCaptionEffects = captions,
            )
            val undoRedoAction = UndoRedoAction(
                snapshot = state,
                undoCommand = CaptionsStateHandler(this, 3),
                redoCommand = redo,
            )
            // The removal itself is done by running the redo command once, before the action is
            // recorded.
            redo(state)
            pushUndoState(undoRedoAction)
        } else {
            // Without history, the captions are removed directly and no undo step exists for this
            // removal.
            effectsManager.removeEffects(captions)
        }
    }

    fun updateStyle(
        effects: ArrayList<TextEffect>,
        newStyle: CaptionsStyle,
    ) {
        // Keeps the input order, so updatedCaptions[i] is the restyled effects[i].
        val updatedCaptions = ArrayList<TextEffect>(effects.size)
        effects.forEach { captionEffect ->
            updatedCaptions.add(applyStyle(captionEffect, newStyle))
        }
        effectsManager.updateCaptions(updatedCaptions, writeChanges = false)
    }

    fun applyStyle(
        existingEffect: TextEffect,
        newStyle: CaptionsStyle,
    ): TextEffect {
        val textStyles = textEffectParamsProvider.typefaceProvider.fonts
        val (textColor, backgroundColor) = textEffectParamsProvider.colorPair(
            newStyle.color, newStyle.hasBackground
        )

        val effectParams = existingEffect.appearanceParams
        // A non-zero styleId selects the style renderer with that style's render settings. A
        // styleId of 0 falls back to plain wrapped text drawn by renderTextBitmap.
        val textBitmap = if (newStyle.styleId != 0L) {
            // first throws NoSuchElementException when no font has the style's typeface name.
            val typeface = textStyles.first { tf -> tf.name == newStyle.typeface }
            val text = effectParams.text
            val mask = newStyle.alignment
            val width = existingEffect.bitmap.height
            val height = existingEffect.bitmap.width
            val textStyleInfo =
                textEffectParamsProvider.textStyles.styleInfoById[newStyle.styleId]
            // checkNotNull throws IllegalStateException when styleId has no entry in styleInfoById
            // or the entry has no render settings.
            val applyResult = textRenderManager.renderBitmap(
                text = text,
                textAlignment = mask,
                textureBuffer = typeface.loadFontBuffer(context),
                textRenderSettings = checkNotNull(textStyleInfo?.textRenderSettings),
                textureWidth = width,
                textureHeight = height,
            )
            applyResult
        } else {
            val displayWrappedText = displayWrappedText(
                text = effectParams.text
            )
            val renderTextBitmap = renderTextBitmap(
                text = displayWrappedText,
                alignment = newStyle.alignment,
                fontName = newStyle.typeface.orEmpty(),
                useColor = newStyle.hasBackground,
                textColorRes = textColor,
                backgroundColorRes = backgroundColor,
            )
            renderTextBitmap
        }
        val effectCoordinates = existingEffect.coordinatesParams
        val fontIndex = textStyles.indexOfFirst { tf -> tf.name == newStyle.typeface }
        val modifiedParams = effectParams.copy(
            alignmentType = newStyle.alignment.code,
            foregroundColorRes = textColor,
            backgroundColorRes = backgroundColor,
            typefaceIndex = fontIndex,
            isTextFillBackground = newStyle.hasBackground,
            textFontName = newStyle.typeface.orEmpty(),
            textStyleId = newStyle.styleId,
        )
        // The box takes the new bitmap's pixel size, so the coordinates match whatever the
        // restyled render produced.
        val modifiedCoordinates = effectCoordinates.copy(
            width = textBitmap.width.toFloat(),
            height = textBitmap.height.toFloat(),
        )
        return existingEffect.copy(
            coordinatesParams = modifiedCoordinates,
            appearanceParams = modifiedParams,
            bitmap = textBitmap,
        )
    }

    fun renderTextBitmap(
        text: ArrayList<String>,
        alignment: TextAlignment,
        fontName: String,
        useColor: Boolean,
        textColorRes: Int,
        backgroundColorRes: Int,
    ): Bitmap {
        // Text is drawn at a fixed 80px size. textColorRes and backgroundColorRes are colour
        // resource ids, resolved through the context.
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = 80f
        paint.color = context.getColor(textColorRes)
        val font = textEffectParamsProvider.typefaceProvider.fonts.first { tf -> tf.name == fontName }
        paint.typeface = font.typeface
        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.color = context.getColor(backgroundColorRes)
        // Drawing is left to i_2.r, which receives both paints, the useColor flag and the
        // alignment's gravity.
        return i_2.r(context, text, null, paint, backgroundPaint, useColor, alignment.gravity, 15f, 15f)
    }

    fun pushUndoState(undoRedoState: UndoRedoAction) {
        undoRedoManager.pushAction(undoRedoState)
        undoRedoManager.describe()
    }
}
