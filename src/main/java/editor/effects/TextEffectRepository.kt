/*
 * Keeps the text-styling state for a text editor and turns edited text into timeline text effects.
 * The color and typeface choices live in two LiveData lists of checkable entries. updateStyle
 * reads the checked entries, builds a TextStyle and posts it to textStyle, which createEffect and
 * updateEffect read later. Those two methods build appearance params, render the field's lines to
 * a bitmap through renderTextBitmap (which also sets the shared scaleFactor), and derive
 * coordinates from the bitmap size. createDrawableEffect places a stored effect on the timeline;
 * prepareLists must run before the selection methods, which only map lists already set.
 */
package editor.effects

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.os.ParcelUuid
import android.text.TextPaint
import android.util.Log
import android.util.Size
import androidx.lifecycle.MutableLiveData
import app.delegate.MediaDelegate
import logging.describe
import app.effects.model.TextEffect
import app.gallery.host.TextAlignment
import app.media3.CheckableData
import app.camera.util.CameraImageUtils
import app.parcel.MediaFileStore
import app.util4.SdkLog
import app.util4.extractHost
import app.utils.LogConfig
import app.video2.DurationHelper
import com.fenriro.sdk.core.effects.QuadVertices
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import effect.keys.EffectRegistry
import effect.timeline.VisualTimedEffect
import textlayout.toTextSegments
import jallalio.TextAppearanceParams
import jallalio.TextTypeface
import java.util.UUID
import kotlin.math.min
import coordinates.CoordinatesFactory
import com.google.android.gms.internal.auth.i_2

class TextEffectRepository(
    val context: Context,
    val textEffectParamsProvider: TextStyleColors,
    objectToFileManager: MediaFileStore
) : MediaDelegate(objectToFileManager) {

    /**
     * Alignment used for new styles; updateStyle copies it into each TextStyle, and resetStyles
     * restores the default.
     */
    var currentPreset: TextAlignment = TextAlignment.default
    /**
     * Passed to colorPair and stored in the style; resetStyles sets it back to true.
     */
    var resetStyle = true
    /**
     * Ratio of the requested font size to the size actually drawn. Each renderTextBitmap call sets
     * it, createEffect reads it afterwards, and it stays 1 until the first render.
     */
    private var scaleFactor = 1f
    /**
     * Computed on first use without synchronization, so it is read from one thread.
     */
    val density by lazy(LazyThreadSafetyMode.NONE) {
        context.resources.displayMetrics.density
    }

    /**
     * Built once at construction, so its actions state holds the preset as it was then, not later
     * changes.
     */
    val currentState = TextToEdit(
        text = "",
        actionsState = ActionsState(currentPreset, true, 0, 0),
        effect = null
    )

    /**
     * Which entries are checked decides the published style; both lists stay null until
     * prepareLists runs.
     */
    val colorOptions = MutableLiveData<List<CheckableData<Int>>>()
    val typefaceOptions = MutableLiveData<List<CheckableData<TextTypeface>>>()

    /**
     * y1 posts to this asynchronously, so a read right after updateStyle may still see the
     * previous style.
     */
    val textStyle = MutableLiveData<TextStyle>()

    // The bitmaps of the texts a template placed, by effect.
    val bitmapCache = HashMap<ParcelUuid, Bitmap>()

    fun cacheBitmap(uuid: ParcelUuid, bitmap: Bitmap) {
        // A later bitmap for the same uuid replaces the earlier one.
        bitmapCache[uuid] = bitmap
    }

    fun selectColor(color: Int) {
        // Checks every entry equal to color and unchecks the rest; with no match nothing stays
        // checked, and updateStyle then posts nothing. setValue must be called on the main thread.
        colorOptions.setValue(colorOptions.value?.map { it.copy(checked = it.data == color) })
    }

    fun selectTypeface(typeface: TextTypeface) {
        typefaceOptions.setValue(typefaceOptions.value?.map { it.copy(checked = it.data == typeface) })
    }

    /**
     * Publishes a style only when both lists have a checked entry; the first checked entry of each
     * list wins.
     */
    fun updateStyle() {
        val typeface = typefaceOptions.value?.firstOrNull { it.checked }?.data?.typeface
        val color = colorOptions.value?.firstOrNull { it.checked }?.data

        val style = if (typeface != null && color != null) {
            // colorPair turns the chosen color and resetStyle into the pair that fills the style's
            // two color slots.
            val colors = textEffectParamsProvider.colorPair(color, resetStyle)
            TextStyle(currentPreset, typeface, resetStyle, colors.first, colors.second)
        } else {
            Log.w(TAG, "Cannot notify style changes: unknown typeface or text color!", null)
            if (LogConfig.reporter != null) {
                SdkLog.report(TAG, "Cannot notify style changes: unknown typeface or text color!")
            }
            null
        }

        if (style != null) {
            y1(style)
        }
    }

    /**
     * Returns to the default preset and the first color and typeface, then republishes the style.
     */
    fun resetStyles() {
        resetStyle = true
        currentPreset = TextAlignment.default
        restoreSelection()
    }

    fun restoreSelection() {
        // Selects the first entry of each list; a null or empty list skips that selection, and
        // updateStyle may then warn.
        colorOptions.value?.firstOrNull()?.let { selectColor(it.data) }
        typefaceOptions.value?.firstOrNull()?.let { selectTypeface(it.data) }
        updateStyle()
    }

    fun prepareLists() {
        // Every entry starts unchecked; restoreSelection then checks the first entry of each list.
        colorOptions.setValue(textEffectParamsProvider.jallaLioColorProvider.colors.map { CheckableData(it, false) })
        typefaceOptions.setValue(textEffectParamsProvider.typefaceProvider.fonts.map { CheckableData(it, false) })
        restoreSelection()
    }

    /**
     * Mirrors an existing effect into the selection lists and returns the indexes for the actions
     * view.
     */
    fun prepareActionsViewStateByEffect(effect: TextEffect): ActionsState {
        "prepareActionsViewStateByEffect = ${effect.describe()}".log(TAG)

        val appearanceParams = effect.appearanceParams

        typefaceOptions.setValue(
            typefaceOptions.value?.map { typefaceCheckable ->
                typefaceCheckable.copy(checked = typefaceCheckable.data.name == appearanceParams.textFontName)
            }
        )

        // With fill background on, the checked color is the background resource; otherwise it is
        // the foreground one.
        val textColor = if (appearanceParams.isTextFillBackground) {
            appearanceParams.backgroundColorRes
        } else {
            appearanceParams.foregroundColorRes
        }
        colorOptions.setValue(
            colorOptions.value?.map { colorCheckable ->
                colorCheckable.copy(checked = colorCheckable.data == textColor)
            }
        )

        val alignment = TextAlignment.fromCode(appearanceParams.alignmentType)
        val isFillBackground = appearanceParams.isTextFillBackground
        // indexOfFirst gives -1 when nothing is checked; the 0 fallback applies only when the list
        // itself is null.
        val colorIndex = colorOptions.value?.indexOfFirst { it.checked } ?: 0
        val typefaceIndex = typefaceOptions.value?.indexOfFirst { it.checked } ?: 0

        return ActionsState(
            alignment = alignment,
            fillBackground = isFillBackground,
            selectedTypefaceIndex = typefaceIndex,
            selectedColorIndex = colorIndex
        )
    }

    /**
     * Builds the style straight from the effect, not from the checked entries, and posts it.
     */
    fun updateStyleByEffect(effect: TextEffect) {
        "updateStyleByEffect = ${effect.describe()}".log(TAG)
        val style = with(effect.appearanceParams) {
            TextStyle(
                alignment = TextAlignment.fromCode(alignmentType),
                fillBackground = isTextFillBackground,
                backgroundColorRes = backgroundColorRes,
                colorRes = foregroundColorRes,
                typeface = typefaceOptions.value
                    ?.firstOrNull { it.data.name == textFontName }?.data?.typeface
                    ?: textEffectParamsProvider.typefaceProvider.fonts.first().typeface,
            )
        }
        y1(style)
    }

    /**
     * Logs the style and posts it with postValue, so observers receive it later on the main
     * thread.
     */
    private fun y1(style: TextStyle) {
        "notifyStyleChanges = $style".log(TAG)
        textStyle.postValue(style)
    }

    /**
     * Returns null when no style has been published or the resulting text is empty.
     */
    fun createEffect(
        view: AutoSizeEditText,
        text: String,
        videoSize: Size,
        playbackParams: EffectTimeRange
    ): TextEffect? {
        val boxSize = view.textSize
        // Text with a host uses the field's biggest text size. Otherwise the size is four times
        // the current one, so 40 px gives 160.
        val defaultFontSize = if (view.text.toString().extractHost() != null) {
            view.getBiggestTextSize()
        } else {
            boxSize * 4f
        }

        val style = textStyle.value
        if (style == null) {
            Log.w(TAG, "Cannot create effect: no style!", null)
            if (LogConfig.reporter != null) {
                SdkLog.report(TAG, "Cannot create effect: no style!")
            }
            return null
        }

        val appearanceParams = createAppearanceParams(text, style, defaultFontSize)
        val textToDraw = appearanceParams.text
        if (textToDraw.isEmpty()) {
            Log.w(TAG, "Cannot create effect: no params!", null)
            if (LogConfig.reporter != null) {
                SdkLog.report(TAG, "Cannot create effect: no params!")
            }
            return null
        }

        // extraPx is a quarter of the font size, so 160 gives 40.
        val textBitmap =
            renderTextBitmap(view, style, defaultFontSize, density, defaultFontSize / 4f, appearanceParams)

        // Read after renderTextBitmap has set scaleFactor. A 512 font draws at 256, giving
        // scaleFactor 2 and effect scale 0.5; a 160 font gives 0.25.
        val effectScale = scaleFactor * 0.25f
        "createEffect = $textToDraw, scale = $effectScale".log(TAG)

        // Coordinates start at 0,0 with the bitmap's width and height, built against videoSize at
        // that scale.
        val effectParams = CoordinatesFactory.createCoordinatesParams(
            0f,
            0f,
            textBitmap.width.toFloat(),
            textBitmap.height.toFloat(),
            videoSize,
            effectScale
        )

        // A random uuid keys the effect, its bitmap and later its drawable.
        val uuid = ParcelUuid(UUID.randomUUID())

        val vertices = QuadVertices()
        val effect = TextEffect(
            uuid = uuid,
            startOnTimelineMs = playbackParams.effectStartMs.toLong(),
            effectDurationMs = (playbackParams.effectEndMs - playbackParams.effectStartMs).toLong(),
            timelineIndex = playbackParams.effectId,
            coordinatesParams = effectParams,
            appearanceParams = appearanceParams,
            bitmap = textBitmap,
        )
        CameraImageUtils.transformQuad(
            vertices, effectParams.x, effectParams.y, effectParams.width,
            effectParams.height,
            effectParams.scale,
            effectParams.rotation,
            Matrix()
        )

        return effect
    }

    /**
     * Splits the field's laid-out lines into segments and draws them at a font capped at
     * MAX_FONT_SIZE. It also stores those segments in appearanceParams.
     */
    private fun renderTextBitmap(
        editText: AutoSizeEditText,
        style: TextStyle,
        defaultFontSize: Float,
        density: Float,
        extraPx: Float,
        appearanceParams: TextAppearanceParams
    ): Bitmap {
        val textSegments = ArrayList<String>()
        // Needs the field to be laid out already, since layout supplies each line's start and end
        // offsets.
        val layout = editText.layout
        val url = editText.text.toString().extractHost()
        for (i in 0 until editText.lineCount) {
            val lineStart = layout.getLineStart(i)
            val lineEnd = layout.getLineEnd(i)
            val subText = editText.text?.subSequence(lineStart, lineEnd)
            subText?.toString()?.let {
                // Line breaks are stripped, so each segment holds one visual line's characters.
                textSegments.add(it.replace("\n", ""))
            }
        }

        // The cap bounds the drawn size, and scaleFactor records the shrink: 400 gives 400 / 256 =
        // 1.5625, while any size up to 256 gives 1.
        val selectedSize = min(defaultFontSize, MAX_FONT_SIZE)
        scaleFactor = defaultFontSize / selectedSize

        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            this.textSize = selectedSize
            color = context.getColor(style.colorRes)
            typeface = style.typeface
        }
        // Replaces the empty segment array that createAppearanceParams set.
        appearanceParams.textSegments = textSegments.toTextSegments()
        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.getColor(style.backgroundColorRes)
        }
        // Density and extra pixels are divided by scaleFactor so they match the capped font size.
        val textBitmap = i_2.r(
            context,
            textSegments,
            url,
            textPaint,
            backgroundPaint,
            style.fillBackground,
            style.alignment.gravity,
            density / scaleFactor,
            extraPx / scaleFactor
        )
        return textBitmap
    }

    /**
     * Keeps the previous uuid, timing, scale and rotation, and replaces size, position, appearance
     * and bitmap. With no published style it returns previous unchanged.
     */
    fun updateEffect(
        view: AutoSizeEditText,
        text: String,
        previous: TextEffect,
        videoSize: Size
    ): TextEffect? {
        val style = textStyle.value
        if (style == null) {
            Log.w(TAG, "Cannot update effect: no style. Fallback to previous effect!", null)
            if (LogConfig.reporter != null) {
                SdkLog.report(TAG, "Cannot update effect: no style. Fallback to previous effect!")
            }
            return previous
        }

        // The previous font size carries over, so edits keep the size the effect was created with.
        val appearanceParams = createAppearanceParams(text, style, previous.appearanceParams.textFontSize)
        // As in createEffect, text with a host uses the field's biggest text size instead.
        val defaultFontSize = if (view.text.toString().extractHost() != null) {
            view.getBiggestTextSize()
        } else {
            appearanceParams.textFontSize
        }
        val textBitmap = renderTextBitmap(view, style, defaultFontSize, density, defaultFontSize / 4, appearanceParams)

        val prevParams = previous.coordinatesParams
        val newWidth = textBitmap.width.toFloat()
        val newHeight = textBitmap.height.toFloat()
        // Shifts by half the size change so the box grows evenly on both sides: x 100 with width
        // 200 growing to 300 gives x 50.
        val newX = prevParams.x - (newWidth - prevParams.width) / 2f
        val newY = prevParams.y - (newHeight - prevParams.height) / 2f

        val coordinatesParams = ObjectEffectCoordinatesParams(
            newX,
            newY,
            newWidth,
            newHeight,
            prevParams.scale,
            prevParams.rotation
        )

        val quadVertices = QuadVertices()

        CameraImageUtils.transformQuad(
            quadVertices, coordinatesParams.x, coordinatesParams.y, coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            Matrix()
        )
        // copy keeps every other field of previous.
        return previous.copy(
            coordinatesParams = coordinatesParams,
            appearanceParams = appearanceParams,
            bitmap = textBitmap
        )
    }

    /**
     * When the text has a host, the host becomes the shown text and the full input goes to link;
     * otherwise link is null.
     */
    private fun createAppearanceParams(text: String, style: TextStyle, defaultFontSize: Float): TextAppearanceParams {
        val url = text.extractHost()
        "createAppearanceParams fontSize = $defaultFontSize, style = $style".log(TAG)
        val typefaceIndex = indexOfTypeface(style.typeface)
        return TextAppearanceParams(
            text = url ?: text,
            link = if (url != null) text else null,
            alignmentType = style.alignment.code,
            textFontSize = defaultFontSize,
            textSegments = IntArray(0),
            foregroundColorRes = style.colorRes,
            backgroundColorRes = style.backgroundColorRes,
            typefaceIndex = typefaceIndex,
            isTextFillBackground = style.fillBackground,
            textFontName = fontNameAt(typefaceIndex),
            isCaptionEffect = false,
            textStyleId = 0L,
        )
    }

    /**
     * Gives the position of the first option with this typeface; 0 when the list is null, -1 when
     * none matches.
     */
    fun indexOfTypeface(typeface: Typeface?): Int {
        val options = typefaceOptions.value ?: return 0
        var index = 0
        options.forEach {
            if (it.data.typeface == typeface) {
                return index
            }
            index++
        }

        return -1
    }

    fun fontNameAt(index: Int): String {
        // Out-of-range indexes, including -1 from indexOfTypeface, give an empty name.
        return typefaceOptions.value?.getOrNull(index)?.data?.name.orEmpty()
    }

    /**
     * Places the effect's bitmap on its quad and converts its millisecond span into timeline
     * positions.
     */
    fun createDrawableEffect(effect: TextEffect, durationHelper: DurationHelper): VisualTimedEffect {
        val quadVertices = QuadVertices()
        val coordsParams = effect.coordinatesParams

        CameraImageUtils.transformQuad(quadVertices,
            coordsParams.x, coordsParams.y, coordsParams.width, coordsParams.height, coordsParams.scale,
            coordsParams.rotation, Matrix()
        )
        val bitmap = effect.bitmap
        val uuid = effect.uuid.uuid
        // The drawable is registered under the effect's plain UUID.
        val drawable = EffectRegistry.createStillSource(uuid, bitmap, quadVertices)

        // Long milliseconds are narrowed to Int for the timeline totals.
        val fromMsToTimelineOriginMs = effect.startOnTimelineMs.toInt()
        val stillOnTimelineMs = effect.effectDurationMs.toInt()
        val effectId = effect.timelineIndex

        val startOnTimelineOriginUs = durationHelper.getTimeBundleFromTotalPosition(fromMsToTimelineOriginMs)
        // End is start plus duration, so start 1000 ms with duration 3000 gives totals 1000 and
        // 4000, each resolved through durationHelper.
        val insertTimeOnTimelineOriginMs = fromMsToTimelineOriginMs + stillOnTimelineMs
        val endOnTimelineOriginUs = durationHelper.getTimeBundleFromTotalPosition(insertTimeOnTimelineOriginMs)
        val visualTimedEffect = VisualTimedEffect(
            effectDrawable = drawable,
            startTimeBundle = startOnTimelineOriginUs,
            startTotal = fromMsToTimelineOriginMs,
            endTimeBundle = endOnTimelineOriginUs,
            endTotal = insertTimeOnTimelineOriginMs,
            timelineSlot = effectId,
            v2Uuid = effect.uuid
        )

        // The bitmap is also passed to saveBitmap under the effect's uuid.
        saveBitmap(effect.uuid, bitmap)

        return visualTimedEffect
    }

    companion object {
        private const val TAG = "TextEffectRepository"
        /**
         * Upper bound, in pixels, for the drawn font size.
         */
        private const val MAX_FONT_SIZE = 256f
    }
}

/** Logs this message at debug level under [tag], and to the external logger when one is set. */
private fun String.log(tag: String) {
    Log.d(tag, this)
    if (LogConfig.logger != null) SdkLog.log(tag, this)
}
