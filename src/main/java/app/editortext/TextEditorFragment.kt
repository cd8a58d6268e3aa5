/*
 * A fragment that lets the user type or edit one text overlay and then turns it into a bitmap
 * effect for the host. On view creation it restores a given TextEffect's text, colours, alignment
 * and fill flag, or applies the configured default fill for new text. When editing finishes, it
 * measures the laid-out lines, renders a bitmap along a styled or plain path, and recomputes the
 * overlay's coordinates so its centre stays put. The result reaches the host through callback,
 * which is set in onAttach and cleared in onDetach. textEffect must be set before the view is
 * created, and scaleFactor is written only by onEditFinished.
 */
package app.editortext

import app.render.MultiTypeHandler
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.InputFilter
import android.text.TextPaint
import android.util.Log
import android.view.View
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.google.android.gms.internal.auth.i_2
import app.effects.model.TextEffect
import io.sentry.config.a_2
import textlayout.toTextSegments
import app.utils.LogConfig
import app.gallery.host.TextAlignment
import org.koin.androidx.viewmodel.ext.android.viewModel
import jallalio.TextAppearanceParams
import ui.OnTextEffectChangeHandler
import app.util4.extractHost
import app.util4.SdkLog.log as reportLog
import app.editor3.EditorViewModel
import kotlin.math.min

/**
 * Text editor screen for text input with color and alignment selection.
 */
class TextEditorFragment: EditorTextFragment() {

    /**
     * The effect being edited, or null when the user is creating new text; it picks between the
     * restore and default paths when the view is built, and between the change and add callbacks
     * on finish.
     */
    var textEffect: TextEffect? = null
    /**
     * Scoped to the activity, which holds the editor's EditorViewModel, so both share one.
     */
    val viewModel: EditorViewModel by viewModel(ownerProducer = { requireActivity() })
    /**
     * Taken first from the parent fragment and then from the host context in onAttach; null when
     * neither implements the handler, in which case results are dropped silently.
     */
    var callback: OnTextEffectChangeHandler? = null
    /**
     * Ratio of the full text size to the capped bitmap text size, recomputed on every finish; for
     * example a 320 px size capped at 256 gives 1.25.
     */
    var scaleFactor = 1f

    /** The text sheet stays at the screen's full height (read through getValue()). */
    val peekHeight = SheetPeekHeight(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The new LengthFilter is added to the existing filters rather than replacing them, so any
        // filters already on the field stay active; a limit of 100 stops input at 100 characters.
        val maxTextLength = viewModel.editorConfig.maxTextLength
        // -1 means the text length is not limited
        if (maxTextLength != -1) {
            binding.editorTextInputText.run {
                filters = filters + InputFilter.LengthFilter(maxTextLength)
            }
        }

        viewModel.loadTextEffect(textEffect)

        with(binding) {
            // Only new text gets the configured default fill: the flag is set on the view, the
            // listener is told, and the state is refreshed, in that order, so the colour and the
            // view agree.
            if (textEffect == null) {
                if (viewModel.editorConfig.defaultTextFillBackground) {
                    editorTextActionsView.setTextFillBackground(true)
                    editorTextActionsView.actionsListener?.onTextFillBackgroundChanged(true)
                    editorTextActionsView.updateTextFillBackgroundState()
                }
            }
            textEffect?.appearanceParams?.let {
                // A saved link holds the full text the user typed, while text may hold only the
                // extracted host, so the link is preferred to bring the original input back; the
                // cursor is then put at its end.
                val sourceText = it.link ?: it.text
                editorTextInputText.setText(sourceText)
                editorTextInputText.setSelection(sourceText.length)
                textEffect?.appearanceParams?.run {
                    // A style id of 0 means plain text, whose alignment, colours and fill flag are
                    // restored; any other id disables parameter settings and shows the typeface
                    // panel instead.
                    if (textStyleId == 0L) {
                        editorTextActionsView.currentTextAlignment = TextAlignment.fromCode(it.alignmentType)
                        colorIndex = it.foregroundColorRes
                        alignmentIndex = it.backgroundColorRes
                        editorTextActionsView.setTextFillBackground(it.isTextFillBackground)
                    } else {
                        editorTextActionsView.setSupportsSettingParams(false)
                        setTypefacePanelVisible(true)
                    }

                } ?: run {
                    editorTextActionsView.setSupportsSettingParams(false)
                    setTypefacePanelVisible(true)
                }
            }
        }
        // Runs after the colour and alignment fields are restored, so it sees the loaded values
        // rather than the defaults.
        applyTextStyle()
    }

    override fun getScreenName(): String? = null

    override fun onEditStarted() {
        // The editor is removed from the back stack before the host is told it closed.
        parentFragmentManager.popBackStack()
        callback?.onTextEditorClosed()
    }

    override fun onEditFinished() {
        val textEffect = this.textEffect

        // When extractHost finds a host, that host is saved as text and the full input is kept as
        // link; otherwise the input is saved unchanged and link stays null.
        val originalTextWithHost = binding.editorTextInputText.text?.toString() ?: ""
        val hostUrl = originalTextWithHost.extractHost()
        val textToSave = hostUrl ?: originalTextWithHost
        val alignment = binding.editorTextActionsView.currentTextAlignment.code
        val textColor = colorIndex
        val typefaceColor = alignmentIndex
        val typefaceIndex = getTypefaceAdapter().selectedPosition
        val textAlignmentLetter = binding.editorTextActionsView.textFillBackgroundEnabled
        val typefaceAdapter = getTypefaceAdapter()
        val typefaceFilePath =
            (typefaceAdapter.currentList.getOrNull(typefaceAdapter.selectedPosition) as? jallalio.TextTypeface)?.name ?: ""
        val extractedHostText = if (hostUrl == null) null else originalTextWithHost
        // An existing effect keeps its style id, and new text gets 0, which selects the plain
        // rendering path below.
        val appearanceCode = textEffect?.appearanceParams?.textStyleId ?: 0L
        // textFontSize and textSegments start as placeholders; they are filled in only when the
        // text is non-empty.
        val textWillBeRendered = TextAppearanceParams(
            text = textToSave,
            link = extractedHostText,
            alignmentType = alignment,
            textFontSize = 0f,
            textSegments = IntArray(0),
            foregroundColorRes = textColor,
            backgroundColorRes = typefaceColor,
            typefaceIndex = typefaceIndex,
            isTextFillBackground = textAlignmentLetter,
            textFontName = typefaceFilePath,
            isCaptionEffect = false,
            textStyleId = appearanceCode,
        )

        // Clearing an existing effect's text removes that effect, while empty new text does
        // nothing at all.
        if (textToSave.isEmpty()) {
            if (textEffect != null) {
                callback?.onTextEffectRemoved(textEffect)
            }
        } else {
            with(binding) {

                // When the input contains a host, the largest text size in the field is used
                // instead of the base size; either way the value is multiplied by 4.
                val baseTextSize = editorTextInputText.textSize
                val extractedHost = editorTextInputText.text.toString().extractHost()
                val textSize = if (extractedHost == null) baseTextSize else editorTextInputText.getBiggestTextSize()
                val textSizeStepsAdjusted = textSize * 4f

                val sourceTextSize = textSizeSource * 4f

                val fontSize = editorTextInputText.textSize / 4 * 4f

                val theLines = ArrayList<String>()

                val textLayout = editorTextInputText.layout
                val hostText = editorTextInputText.text.toString().extractHost()
                // Each layout line is cut from the full text by its start and end offsets and its
                // newline is stripped, so "Hi\nthere" wrapped as two lines gives ["Hi", "there"].
                for (i in 0 until editorTextInputText.lineCount) {
                    val start = textLayout.getLineStart(i)
                    val end = textLayout.getLineEnd(i)
                    val theLine: CharSequence? = editorTextInputText.text
                    if (theLine != null) {
                        val lineText = theLine.subSequence(start, end).toString()
                        lineText.replace("\n", "")?.let { theLines.add(it) }
                    }
                }

                // the bitmap text is drawn at most 256 px high, the rest is applied as scale
                val cueSize = min(textSizeStepsAdjusted, 256f)
                // With an 80 px field size, the size ×4 is 320, the cue size is 256, and
                // scaleFactor becomes 1.25; at or below 256 the factor is 1.
                scaleFactor = textSizeStepsAdjusted / cueSize
                val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                    this.textSize = cueSize
                    color = editorTextInputText.currentTextColor
                    val fontFamily = editorTextInputText.typeface
                    typeface = fontFamily
                }

                textWillBeRendered.textFontSize = textSizeStepsAdjusted
                textWillBeRendered.textSegments = theLines.toTextSegments()

                val hostPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
                // The second paint takes its colour from the resource held in alignmentIndex.
                hostPaint.color = requireContext().getColor(alignmentIndex)

                val hostLineFactor = sourceTextSize / scaleFactor
                val defaultLineFactor = fontSize / scaleFactor
                val currentParams = textEffect?.appearanceParams
                // Text with a non-zero style id is rendered by the view model's text renderer, and
                // all other text by the plain path; both produce the bitmap that becomes the
                // overlay.
                val bitmapOverlay = when (currentParams != null && currentParams.textStyleId != 0L) {
                    true -> {
                        val originalText = i_2.c(textPaint, hostLineFactor, 0, theLines)
                        // The measured pair is read as width from first and height from second,
                        // truncated to whole pixels for the renderer.
                        val height = originalText.second.toFloat().toInt()
                        val width = originalText.first.toFloat().toInt()
                        val text = editorTextInputText.text.toString()
                        val fontAdapter = getTypefaceAdapter()
                        val textFontName =
                            (fontAdapter.currentList.getOrNull(fontAdapter.selectedPosition) as? jallalio.TextTypeface)?.name ?: ""

                        val message = "renderTextBitmapWithStyle = h = $height, w = $width, text = $text"
                        Log.d("EditorViewModel", message)
                        if (LogConfig.listener != null) {
                            reportLog("EditorViewModel", message)
                        }
                        // The style id must be present in textStyles, or the non-null assertion in
                        // the call throws. The font is matched by the selected typeface's name,
                        // and a font buffer is passed only when a match is found.
                        val textStyle = viewModel.textStyles.value[currentParams.textStyleId]?.textStyle
                        val font = viewModel.fonts.value?.firstOrNull { it.name == textFontName }
                        viewModel.textRenderer.renderText(
                            text,
                            TextAlignment.fromCode(currentParams.alignmentType),
                            font?.readFontBuffer(viewModel.appContext),
                            textStyle!!,
                            height,
                            width
                        )
                    }
                    false -> i_2.r(
                        requireContext(),
                        theLines,
                        hostText,
                        textPaint,
                        hostPaint,
                        editorTextActionsView.textFillBackgroundEnabled,
                        editorTextActionsView.currentTextAlignment.layoutAlignment,
                        hostLineFactor,
                        defaultLineFactor
                    )
                }

                // Only an existing effect is repositioned; new text gets no coordinates here and
                // is handed to onTextEffectAdded.
                val changeTextMedia = if (textEffect != null) {
                    val objectEffectCoordinatesParams = textEffect.coordinates
                    val bitmapSizeWidth = bitmapOverlay.width.toFloat()
                    val bitmapSizeHeight = bitmapOverlay.height.toFloat()

                    val accW = objectEffectCoordinatesParams.width
                    val accH = objectEffectCoordinatesParams.height

                    val accX = objectEffectCoordinatesParams.x
                    val accY = objectEffectCoordinatesParams.y
                    val accScale = objectEffectCoordinatesParams.scale
                    val accRotation = objectEffectCoordinatesParams.rotation

                    // recalculate x to compensate the center or min x
                    val finalX = accX + (accW - bitmapSizeWidth) / 2

                    // recalculate y to compensate the center or min y
                    val finalY = accY + (accH - bitmapSizeHeight) / 2

                    val maxWidth = viewModel.getOutputSize().width * .8f
                    // The scale is reduced only when the new x is negative and the bitmap is wider
                    // than 80% of the output. With an output width of 1080, the limit is 864, so a
                    // bitmap 1200 wide at scale 1 gets a scale of 0.72.
                    val newScale =
                        if (finalX < 0 && bitmapSizeWidth != 0f && accScale != 0f && bitmapSizeWidth > maxWidth) {
                            val maxNewScale = (maxWidth * 1) / (bitmapSizeWidth * accScale)
                            maxNewScale
                        } else {
                            1f
                        }

                    val coords = ObjectEffectCoordinatesParams(
                        x = finalX,
                        y = finalY,
                        width = bitmapSizeWidth,
                        height = bitmapSizeHeight,
                        scale = accScale * newScale,
                        rotation = accRotation
                    )

                    textEffect.copy(
                        coordinatesParams = coords,
                        appearanceParams = textWillBeRendered,
                        bitmap = bitmapOverlay
                    )
                } else null

                if (changeTextMedia != null) {
                    callback?.onTextEffectChanged(changeTextMedia)
                } else {
                    // New text is passed with a quarter of scaleFactor, so a factor of 1.25 is
                    // sent as 0.3125.
                    callback?.onTextEffectAdded(
                        bitmapOverlay,
                        textWillBeRendered,
                        scaleFactor * 0.25f
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // The font list is observed with the view's lifecycle, so every update refreshes the
        // typeface adapter only while the view exists.
        a_2.C(viewModel.fonts).observe(viewLifecycleOwner) { fonts ->
            getTypefaceAdapter().submitList(fonts)
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked before the host context. When neither implements the
        // handler, the case is logged, and is also reported when LogConfig has a listener, and
        // callback is left null.
        callback = when {
            parentFragment is OnTextEffectChangeHandler -> parentFragment as OnTextEffectChangeHandler
            this.context is OnTextEffectChangeHandler -> this.context as OnTextEffectChangeHandler

            this.context == null -> {
                val simpleName = TextEditorFragment::class.java.simpleName
                val message = "Fragment not attached to host"
                Log.e(simpleName, message, null)
                if (LogConfig.listener != null) {
                    reportLog(simpleName, "Fragment not attached to host")
                    null
                } else {
                    null
                }
            }

            else -> {
                val simpleName = TextEditorFragment::class.java.simpleName
                val message = "Can not get ${OnTextEffectChangeHandler::class.java.simpleName} callback"
                Log.e(simpleName, message, null)
                if (LogConfig.listener != null) {
                    reportLog(simpleName, message)
                    null
                } else {
                    null
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Clearing callback here means a detached fragment keeps no reference to its former host.
        callback = null
    }

    companion object {
        const val INITIAL_ALIGNMENT = 0
    }
}

/**
 * The fill flag was set on the actions view: the text editor (kind 19) takes its picked colour (alignmentIndex, the
 * text's own while the fill is off) again under the new flag, as a pick in its colours list does, so a filled text
 * gets a readable colour on its fill.
 */
private fun MultiTypeHandler.onTextFillBackgroundChanged(enabled: Boolean) {
    // Any other kind does nothing. The cast relies on target being an EditorTextFragment, and the
    // value passed is the fragment's current alignmentIndex, which this call leaves unchanged.
    if (kind == 19) (target as EditorTextFragment).let { EditorTextConsumer(it, 2)(it.alignmentIndex) }
}
