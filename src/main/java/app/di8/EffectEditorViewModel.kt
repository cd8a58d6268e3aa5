/*
 * Runs an effects editor over a video timeline, most of it about captions: it transcribes them,
 * lists them, styles them and keeps them in step with playback. attachPlayer loads the clip ranges
 * and prepares the timeline, then starts the caption upload when captions are available. Effects
 * from the captions processor flow into captionsList through addCaptionsFromEffects. A
 * CaptionsStyle sent on captionsEvents goes through updateCaptionsStyle, applyStyleToEffect and
 * saveEffectBitmap, and reloadEffect then swaps the restyled effect into the timeline. The methods
 * share timelineCounter, captionsList, currentCaption, the checked typeface and the selected style
 * id, and positionObserver stays registered from construction until onCleared.
 */
package app.di8

import app.editor.view.EditorViewConfig
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.ParcelUuid
import android.text.TextPaint
import android.util.Log
import android.util.Size
import android.view.SurfaceHolder
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import editor.captions.ui.CaptionItem
import timeline.SelectableItem
import kotlinx.coroutines.flow.map
import captions3.UploadDefaultState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.captions.model.Caption
import app.captions.model.CaptionState
import app.captions.model.CaptionsReadyState
import languages.CaptionLanguage
import captions.CaptionsTranscript
import captions3.AvailabilityResult
import captions3.CaptionsProcessor
import captions3.CaptionsProcessor2
import app.captions.model.CaptionLanguageItem
import app.captions.model.CaptionsBottomSheetState
import app.captions.model.CaptionsListSheetState
import app.captions.model.CaptionsStyle
import app.captions.model.CaptionsStyleSheetState
import captionsui.PlayableSegment
import captionsui.emptyPlayableSegment
import com.fenriro.sdk.effects.ve.blur.MaskReloader
import com.google.android.gms.internal.measurement.x1_2
import com.google.android.gms.internal.measurement.z1_2
import app.media3.CheckableData
import app.media3.DurationFormatter
import app.editor5.EditorConfig
import app.editor5.StickerLoader
import app.parcel.ConnectionManager
import app.media3.ConnectionState
import app.parcel.MediaFileStore
import editor.effects.AspectRatioProvider
import app.effects.media.VibrationManager
import app.utils.LogConfig
import alert.dialog.AlertDialogHelper
import app.editor.TimelineBaseViewModel
import app.editor.EffectsUpdatePlan
import editor.effects.TimelineMediaItem
import app.editor.styleableTypefaces as filterStyleable
import app.effects.model.BlurEffect
import app.effects.model.InteractionEffect
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import app.license.License
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.util4.SdkLog
import app.sellafen.MaskRendererFactory
import app.track.ResolutionCalculator
import app.track.VideoRecordRange
import app.objecteditor.ObjectEditorConfig
import com.fenriro.sdk.playback.PlayerScaleType
import app.effects.error.VideoPlayerPool
import app.video2.DurationHelper
import app.hardware.HardwareClassSource
import session.LanguageSettings
import app.editor.session.SessionHelper
import jallalio.ColorPalette
import jallalio.TextTypeface
import jallalio.SystemFontLoader
import app.text.render.TextBitmapRenderer
import app.gallery.host.DefaultStyleId
import app.gallery.host.StyleIdBase
import app.gallery.host.StylePreviewId
import app.gallery.host.TextAlignment
import text.style.TextStyleData
import text.style.TextStyleMap
import editor.effects.EditorEffectsRepository
import app.effects.media.ExportConfig
import editor.effects.ThumbnailHandlers
import timeline.TimelineEndHint
import timeline.TimelineHint
import effect.timeline.TimelineEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import listutils.ListUtils
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * Most dependencies only pass through to TimelineBaseViewModel; the ones declared with val are the
 * ones this class uses itself.
 */
class EffectEditorViewModel(

    val context: Context,
    videoPlayerProvider: VideoPlayerPool,
    maskRenderFactory: MaskRendererFactory,
    effectsRepository: EditorEffectsRepository,
    mediaSizeResolver: ResolutionCalculator,
    vibrationManager: VibrationManager,
    timelineDurationFormatter: DurationFormatter,
    sessionHelper: SessionHelper,
    mediaResolutionProvider: HardwareClassSource,
    playerScaleType: PlayerScaleType,
    aspectRatioProvider: ExportConfig,
    thumbAspectProvider: AspectRatioProvider,
    val editorConfig: EditorConfig,
    val actionsProvider: EditorViewConfig,
    val objectEditorConfig: ObjectEditorConfig,
    val stickerLoader: StickerLoader,
    val confirmationDialogProvider: AlertDialogHelper,
    thumbCollectorsCache: ThumbnailHandlers,
    val colorProvider: ColorPalette,
    typefaceProvider: SystemFontLoader,
    val captionsProcess: CaptionsProcessor,
    val connectionManager: ConnectionManager,
    val textStyles: TextStyleMap,
    val textRenderManager: TextBitmapRenderer,
    val objectToFileManager: MediaFileStore

) : TimelineBaseViewModel(
    context,
    videoPlayerProvider,
    maskRenderFactory,
    effectsRepository,
    sessionHelper,
    mediaSizeResolver,
    vibrationManager,
    timelineDurationFormatter,
    mediaResolutionProvider,
    playerScaleType,
    aspectRatioProvider,
    thumbAspectProvider,
    thumbCollectorsCache,
) {

    /**
     * Pure helpers that read no view model state.
     */
    companion object {

        /**
         * Each caption's end is start plus duration; for example, start 1000 and duration 2500
         * give endMs 3500. Every pair starts unchecked.
         */
        @JvmStatic
        fun mapToCaptionPairs(effects: List<ObjectEffect>): ArrayList<CheckableData<Caption>> {
            return effects.mapTo(ArrayList(effects.size)) { item ->
                val effect = item as TextEffect
                val caption = Caption(
                    uuid = effect.uuid.uuid,
                    startMs = effect.startOnTimelineMs,
                    endMs = effect.effectDurationMs + effect.startOnTimelineMs,
                    text = effect.appearanceParams.text
                )
                CheckableData(caption, false)
            }
        }

        /**
         * Keeps, in their order, the effects for which x1_2.Z holds, in a new list.
         */
        @JvmStatic
        fun filterCaptionEffects(effects: List<ObjectEffect>): ArrayList<ObjectEffect> {
            return effects.filterTo(ArrayList()) { effect -> x1_2.Z(effect) }
        }

        // Wraps caption text into lines of at most 20 characters
        @JvmStatic
        fun splitTextLines(text: String): ArrayList<String> {
            val maxCharsPerLine = 20

            // Tracing "the quick brown fox jumps over": the line "the quick brown fox" reaches 19
            // characters, and adding "jumps" would make 19+1+5=25, which is over 20, so that line
            // is stored and "jumps over" starts a new one. A single word longer than 20 characters
            // stays whole on its own line. Repeated spaces give empty words, and these keep the
            // extra spaces.
            val words = text.split(" ")
            val currentLine = StringBuilder()
            val lines = ArrayList<String>()

            for (word in words) {
                if (currentLine.isEmpty()) {
                    currentLine.append(word)
                } else {
                    if (currentLine.length + 1 + word.length > maxCharsPerLine) {
                        lines.add(currentLine.toString())
                        currentLine.setLength(0)
                        currentLine.append(word)
                    } else {
                        currentLine.append(" $word")
                    }
                }
            }

            // The last line is always added, so the result is never empty; empty text gives one
            // empty line.
            lines.add(currentLine.toString())

            return lines
        }
    }

    /** The length of the video on the timeline: its clips' played lengths added. */
    val totalDurationMs: Long get() = videoRangesList.sumOf { it.playDurationMs }
    /**
     * The class that onEffectSelected and findNearestTimelineIndex match effects against; null
     * means TextEffect.
     */
    var effectTypeFilter: EffectSelectionArgs? = null
    var isLoaded: Boolean = false
    /**
     * Set in attachPlayer from z1_2.r over the new ranges; while true, isCaptionsAvailable returns
     * false.
     */
    var captionsUnsupported: Boolean = false
    var appliedCaptionsStyle: CaptionsStyle? = null
    var editedTextEffect: TextEffect? = null
    /**
     * Written by positionObserver and by selectedCaption; restorePlayableSegment finds its row by
     * uuid.
     */
    var currentCaption: Caption? = null
    /**
     * The caption open in the editing sheet (null once it closes): playback stops at its end. It becomes the current
     * caption too, so the sheet finds its row.
     */
    var selectedCaption: Caption? = null
        set(value) {
            field = value
            // A null assignment leaves the last current caption in place.
            if (value != null) currentCaption = value
        }
    var transcript: CaptionsTranscript? = null

    init {
        Size(0, 0)
    }

    /**
     * isRemovable returns false for these, so cleanupCaptionsEffects skips their removal notice;
     * finishCaptionsRemoval empties the list.
     */
    var excludedEffects: List<ObjectEffect> = emptyList()
    var pendingEffects: List<ObjectEffect> = emptyList()
    /** The one collector of the captions processor's state; a restart replaces it. */
    internal var captionsStateJob: kotlinx.coroutines.Job? = null

    // Timeline
    var timelineCounter = 2

    /**
     * Posted as true while the connection manager reports DISCONNECTED, and as false for any other
     * state.
     */
    val errorState = MutableLiveData<Boolean>()
    /**
     * The language handed to startUpload; it is filled again whenever updateLanguages runs.
     */
    val languageState = MutableLiveData(getDefaultLanguage())
    /**
     * Only CaptionsStyle events are acted on; the collector in init ignores every other event.
     */
    val captionsEvents = MutableSharedFlow<Any>()
    val loadingState = MutableLiveData<Boolean>()
    /**
     * Rebuilt by updateLanguages, with the default language marked selected.
     */
    val languageItems = MutableLiveData<List<CaptionLanguageItem>>()

    // Captions
    val captionsList = MutableLiveData<List<CheckableData<Caption>>>()
    /**
     * True only while captions exist and playback isn't running.
     */
    val captionsMediator = MediatorLiveData<Boolean>()
    val captionItems = MutableLiveData<List<SelectableItem<CaptionItem>>>()
    // The transcribed captions, each selectable; setCaptions refreshes their list items.
    val captions = MutableLiveData<List<SelectableItem<Caption>>>()

    fun setCaptions(list: List<SelectableItem<Caption>>) {
        captions.value = list
        updateCaptionItems(list)
    }
    // The captions' audio is being uploaded for processing.
    val isProcessing = captionsProcess.status.map { it == UploadDefaultState.InProgress }.asLiveData()
    /**
     * Starts empty. notifyPlayableSegmentChanged sets it synchronously, so that method must run on
     * the main thread.
     */
    val playableSegment = MutableLiveData(emptyPlayableSegment)

    // Bottom sheet state
    val captionsSheetState = MutableLiveData<CaptionsBottomSheetState>(CaptionsListSheetState)
    /**
     * The single checked entry is the chosen typeface; applyStyleToEffect reads it for styled
     * rendering.
     */
    val jallaLioTypefaces = MutableLiveData<List<CheckableData<TextTypeface>>?>()
    val isCaptionsPreviewEnabled = MutableLiveData(false)

    /**
     * BASIC is checked at first, matching the initial selectedTextStyleGroup.
     */
    val textStyleGroups = MutableLiveData<List<CheckableData<TextStyleData>>?>(
        listOf(
            CheckableData(TextStyleData.BASIC, true),
            CheckableData(TextStyleData.MULTICOLOR, false),
            CheckableData(TextStyleData.GRADIENT, false),
        )
    )
    /**
     * Built on first access, without thread safety, from the typeface list and the style id
     * selected at that moment; first access must come from one thread.
     */
    val defaultCaptionsStyle by lazy(LazyThreadSafetyMode.NONE) {
        createDefaultCaptionsStyle()
    }
    /**
     * Filled by filterLanguagesByStyle; selectCaptionLanguage and updateSelectionForTime only
     * re-check the items already here.
     */
    val captionStyleItems = MutableLiveData<List<CheckableData<StyleIdBase>>?>(emptyList())

    /**
     * Filled in attachPlayer, and only when styleableTypefaces isn't empty.
     */
    var availableStyles: List<StylePreviewId> = emptyList()
    /**
     * The selected StyleIdBase; its id becomes the styleId of createDefaultCaptionsStyle.
     */
    var selectedCaptionLanguage: StyleIdBase = DefaultStyleId.defaultStyle
    var selectedTextStyleGroup = TextStyleData.BASIC

    var isFirstRun = true

    /**
     * Set by setCaptionsStyle, which also syncs the style group, style item and typeface checks.
     */
    val selectedCaptionsStyle = MutableLiveData<CaptionsStyle?>(null)

    // Remembers the caption under the current playback position
    val positionObserver = Observer<Int> { positionMs ->
        val captions = captionsList.value.orEmpty()
        // Both ends of each range count, so at 3500 ms, with captions spanning 1000..3500 and
        // 3500..5000, the earlier one wins. When nothing matches, the previous caption is kept.
        val caption = captions.firstOrNull { item ->
            positionMs.toLong() in item.data.startMs..item.data.endMs
        }
        if (caption != null) {
            currentCaption = caption.data
        }
    }

    val typefaces: List<TextTypeface> = typefaceProvider.fonts
    val styleableTypefaces: ArrayList<TextTypeface> = filterStyleable(typefaces)

    init {
        // The first typeface starts checked; an empty font list leaves the list empty.
        jallaLioTypefaces.value = typefaces.map { CheckableData(it, it == typefaces.firstOrNull()) }

        // Each source recomputes from the latest value of the other source, so either change
        // updates the flag.
        captionsMediator.addSource(captionsList) { captions ->
            captionsMediator.value = !captions.isNullOrEmpty() && isPlaying.value != true
        }
        captionsMediator.addSource(isPlaying) { playing ->
            captionsMediator.value = !captionsList.value.isNullOrEmpty() && playing != true
        }

        // observeForever isn't tied to a lifecycle, so onCleared must remove this observer.
        currentIndex.observeForever(positionObserver)

        // Runs for the life of the view model; every batch of effects from the processor may
        // replace the caption list.
        viewModelScope.launch(EmptyCoroutineContext) {
            captionsProcess.captionEffects.collect { effects -> addCaptionsFromEffects(effects) }
        }
        viewModelScope.launch(EmptyCoroutineContext) {
            captionsEvents.collect { event ->
                if (event is CaptionsStyle) {
                    updateCaptionsStyle(event)
                }
            }
        }

        // The manager starts listening before the state collector is launched; the collector posts
        // values, so they may come from any thread.
        connectionManager.startListening()
        viewModelScope.launch {
            connectionManager.stateFlow.collect { state -> errorState.postValue(state == ConnectionState.DISCONNECTED) }
        }
    }

    /**
     * Given the new ranges in attachPlayer.
     */
    val rangesRenderer = DurationHelper()
    val transformMatrix = Matrix()
    /**
     * Serves both as a log tag and as the timeline key.
     */
    val viewModelName = "EffectEditorViewModel"

    /**
     * The base release runs first. The captions reset only happens when isCaptionsAvailable still
     * holds for the current ranges, but the text renderer started in attachPlayer is always
     * released.
     */
    override fun release() {
        super.release()
        if (isCaptionsAvailable()) {
            Log.d("CaptionsProcessor", "Release captions")
            if (LogConfig.instance != null) {
                SdkLog.log("CaptionsProcessor", "Release captions")
            }

            captionsSheetState.value = CaptionsListSheetState
            notifyPlayableSegmentChanged(emptyPlayableSegment)
            notifyCheckableCaptions(emptyList())
        }

        textRenderManager.release()
    }

    /**
     * The default style always comes first, then the available styles whose ids belong to the
     * group, in availableStyles order. A group with no entry in typeToIds yields only the default.
     * The item equal to selectedCaptionLanguage is checked.
     */
    fun filterLanguagesByStyle(group: TextStyleData) {
        val styleIds = textStyles.typeToIds[group] ?: emptySet()
        val default = listOf<StyleIdBase>(DefaultStyleId.defaultStyle)
        val regular = availableStyles.filter { it.id in styleIds }

        val all = (default + regular).map {
            CheckableData(it, it == selectedCaptionLanguage)
        }

        captionStyleItems.value = all
    }

    /**
     * After the base clears the selection, every blur effect is marked unselected in place and
     * moved to the end of the effects list.
     */
    override fun clearSelectedEffect() {
        super.clearSelectedEffect()

        val captionEffects = getBlurEffects()
        captionEffects.forEach { effect -> effect.selected = false }

        updateEffects((getSelectedEffects() - captionEffects).toList() + captionEffects, false)
    }

    /**
     * Moving from the default style to any other switches the typeface list to styleableTypefaces,
     * and moving back restores the full list. A switch between two non-default styles keeps the
     * list as it is. setTypefaces keeps the checked typeface when the new list holds it.
     */
    fun selectCaptionLanguage(item: StyleIdBase) {
        if (item is DefaultStyleId) {
            if (selectedCaptionLanguage != DefaultStyleId.defaultStyle) {
                setTypefaces(typefaces)
            }
        } else if (selectedCaptionLanguage is DefaultStyleId) {
            setTypefaces(styleableTypefaces)
        }

        selectedCaptionLanguage = item

        // Only re-checks the existing items; if the chosen item isn't among them, none stays
        // checked.
        captionStyleItems.value = captionStyleItems.value?.map { CheckableData(it.data, it.data == selectedCaptionLanguage) }
    }

    override fun applyEffect(effect: TimelineEffect) {
        // The cast throws for an effect that isn't an ObjectEffect.
        onEffectSelected(effect as ObjectEffect)
    }

    override fun isRemovable(effect: TimelineEffect): Boolean {
        return !excludedEffects.contains(effect as ObjectEffect)
    }

    /**
     * Copies the text, sticker and interaction effects with their timeline index lowered by
     * offset; for example, index 5 with offset 2 becomes 3. Any other kind, blur included, is
     * dropped.
     */
    override fun buildEffectsForTimeline(offset: Int, list: List<TimelineEffect>): ArrayList<TimelineEffect> {

        val effects = ArrayList<TimelineEffect>()

        list.forEach {
            val timelineIndex = it.timelineIndex
            val item = when (it) {
                is TextEffect -> it.copy(timelineIndex = timelineIndex - offset)
                is StickerEffect -> it.copy(timelineIndex = timelineIndex - offset)
                is InteractionEffect -> it.copy(timelineIndex = timelineIndex - offset)
                else -> null
            }

            item?.let { effects.add(it) }
        }

        return effects
    }

    override fun planEffectsUpdate(effects: List<TimelineEffect>, isDeletion: Boolean): EffectsUpdatePlan {
        // Example with timelineCounter 6 and effect indices 3 and 4: an addition gives start 3 and
        // end 4, so changeCount is 6-5=1 at index 3 and the counter becomes 5. A deletion starts
        // one lower, at 2. With no effects, end defaults to 1. If end+1 exceeds the counter,
        // changeCount turns negative and the counter grows. While the counter is 2 or less, the
        // plan is (0, 0) and the counter doesn't change.
        val range = if (timelineCounter > 2) {
            val indices = effects.map { it.timelineIndex }

            val start = if (isDeletion) {
                (indices.minOrNull() ?: 0) - 1
            } else {
                indices.minOrNull() ?: 0
            }
            val end = indices.maxOrNull() ?: 1

            EffectsUpdatePlan(changeCount = timelineCounter - (end + 1), timelineIndex = max(start, 0))
        } else {
            EffectsUpdatePlan(0, 0)
        }

        timelineCounter -= range.changeCount

        return range
    }

    /**
     * Throws when there are no typefaces. It uses the style id selected at the time of the call.
     */
    fun createDefaultCaptionsStyle(): CaptionsStyle {
        val alignment = TextAlignment.DEFAULT
        val fontName = typefaces.first().name
        val hasBackground = editorConfig.isTextBackgroundColorAppliedByDefault
        val color = colorProvider.defaultColor
        val styleId = selectedCaptionLanguage.id
        return CaptionsStyle(alignment, fontName, hasBackground, color, styleId)
    }

    fun setCaptionState(captionsBottomSheetState: CaptionsBottomSheetState) {
        captionsSheetState.value = captionsBottomSheetState

        // Opening the style sheet seeks to the start of the effect that a_2.q returns for the
        // playback position and the selected effects, if it returns one.
        if (captionsBottomSheetState is CaptionsStyleSheetState) {
            val position = currentIndex.value ?: 0
            val effect = io.sentry.config.a_2.q(position, getSelectedEffects())
            if (effect != null) {
                seekToCaption(effect.startOnTimelineMs.toInt())
            }
        }
    }

    /**
     * Both colors are resource ids resolved through the context. Text is drawn at size 80, and
     * i_2.r composes the bitmap.
     */
    fun renderCaptionBitmap(
        lines: ArrayList<String>,
        alignment: TextAlignment,
        fontName: String?,
        hasBackground: Boolean,
        textColorRes: Int,
        backgroundColorRes: Int,
    ): Bitmap {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = 80.0f
        paint.color = context.getColor(textColorRes)

        // Throws NoSuchElementException when no typeface carries fontName, a null name included.
        val typeface = typefaces.first { it.name == fontName }
        paint.typeface = typeface.typeface

        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.color = context.getColor(backgroundColorRes)

        return com.google.android.gms.internal.auth.i_2.r(
            context,
            lines,
            null,
            paint,
            backgroundPaint,
            hasBackground,
            alignment.gravity,
            15.0f,
            15.0f
        )
    }

    /**
     * Returns a restyled copy and leaves the given effect untouched. Any non-zero styleId is
     * rendered by textRenderManager at the current bitmap's size. styleId 0 draws the wrapped text
     * plainly through renderCaptionBitmap. The coordinates then take the new bitmap's width and
     * height.
     */
    fun applyStyleToEffect(effect: TextEffect, style: CaptionsStyle): TextEffect {
        val hasBackground = style.hasBackground
        val (textColor, backgroundColor) = resolveColors(style.color, hasBackground)
        val params = effect.appearanceParams
        val bitmap = effect.bitmap
        val styleId = style.styleId

        val styledBitmap = if (styleId != 0L) {
            // Without a checked typeface it falls back to the first styleable one, and throws if
            // that list is empty too.
            val typeface = jallaLioTypefaces.value
                ?.firstOrNull { it.checked }
                ?.data
                ?: styleableTypefaces.first()

            val text = effect.appearanceParams.text
            val alignment = style.alignment
            val height = bitmap.height
            val width = bitmap.width
            val styleParams = textStyles.styleInfoById[styleId]?.textRenderSettings
            val fontData = typeface.loadFontBuffer(context)

            // Throws when styleId has no entry in textStyles.styleInfoById. The styled bitmap keeps the
            // height and width of the effect's current bitmap.
            textRenderManager.renderBitmap(text, alignment, fontData, styleParams!!, height, width)
        } else {
            renderCaptionBitmap(
                splitTextLines(params.text),
                style.alignment,
                style.typeface,
                style.hasBackground,
                textColor,
                backgroundColor
            )
        }

        val coordinates = effect.coordinates
        val alignmentId = style.alignment.code
        val fontName = style.typeface.orEmpty()
        // Stays -1 when no typeface has the style's name.
        val fontIndex = typefaces.indexOfFirst { it.name == style.typeface }

        val newParams = params.copy(
            alignmentType = alignmentId,
            foregroundColorRes = textColor,
            backgroundColorRes = backgroundColor,
            typefaceIndex = fontIndex,
            isTextFillBackground = style.hasBackground,
            textFontName = fontName,
            textStyleId = style.styleId,
        )

        return effect.copy(
            coordinatesParams = coordinates.copy(
                width = styledBitmap.width.toFloat(),
                height = styledBitmap.height.toFloat(),
            ),
            appearanceParams = newParams,
            bitmap = styledBitmap,
        )
    }

    fun cleanupCaptionsEffects() {
        // The caption list is cleared even when the timeline effects hold no value.
        notifyCheckableCaptions(emptyList())

        val effects = selectedEffects.value
        if (effects != null) {
            // Only effects for which x1_2.Z holds count here.
            val captionEffects = effects.filter { x1_2.Z(it) }

            val remaining = getSelectedEffects().toMutableList()
            val captionUuids = captionEffects.map { it.uuid }.toSet()

            for (effect in captionEffects) {
                // Non-removable ones get no removal notice, but the update below still drops every
                // one of them by uuid.
                if (isRemovable(effect)) {
                    notifyEffectRemoved(effect)
                }
            }

            updateEffects(remaining.filter { !captionUuids.contains(it.uuid) }, false)
        }
    }

    fun removeCurrentEffect() {
        // The cast throws if the selected effect isn't an ObjectEffect. Nothing happens when no
        // effect is selected.
        val currentEffect = getSelectedEffect() as ObjectEffect?

        currentEffect?.let { effect ->
            // Remove renderer
            effectsRepository.removeEffect(effect.uuid.uuid)

            getSelectedEffect()?.let { current ->
                removeEffect(current)

                clearSelectedEffect()
            }
        }
    }

    /**
     * Posts the value, so any thread may call it.
     */
    fun setCaptionsPreviewEnabled(enabled: Boolean) {
        val message = "Enable captions preview scroller = $enabled"
        Log.d("CaptionsProcessor", message)
        if (LogConfig.instance != null) {
            SdkLog.log("CaptionsProcessor", message)
        }

        isCaptionsPreviewEnabled.postValue(enabled)
    }

    fun filterEffectsByClass(
        classForDeselection: Class<*>,
        effects: List<ObjectEffect>
    ): List<ObjectEffect> {
        // Matches the exact runtime class, so subclasses of classForDeselection are left out.
        return effects.filter { it.javaClass == classForDeselection }
    }

    fun getBlurEffects(): ArrayList<BlurEffect> {
        // Gathers the BlurEffect elements of the selected effects into a new list, keeping their
        // order.
        return getSelectedEffects().filterIsInstanceTo(ArrayList())
    }

    // Returns text and background colors; with a background the text takes the contrast color
    fun resolveColors(color: Int, hasBackground: Boolean): Pair<Int, Int> {
        if (hasBackground) {
            // With a background, the chosen color fills the background and the text gets
            // resolveColor(color, false); without one, the text keeps the color and the background
            // gets resolveColor(color, true).
            return Pair(colorProvider.resolveColor(color, false), color)
        }
        return Pair(color, colorProvider.resolveColor(color, true))
    }

    fun getDefaultLanguage(): CaptionLanguage {
        // The cast throws unless the repository's settings are LanguageSettings. The saved
        // language is used when it is allowed; otherwise the first allowed language, or ENGLISH
        // when none are configured.
        val language = (effectsRepository.settings as LanguageSettings).captionsLanguage()
        if (editorConfig.closedCaptionsTranscribeLanguages.contains(language)) {
            return language
        }
        return editorConfig.closedCaptionsTranscribeLanguages.firstOrNull() ?: CaptionLanguage.ENGLISH
    }

    fun getDefaultEffectDurationMs(): Long {
        // 3000 ms capped at the video length: a 1800 ms video gives 1800, and an empty timeline
        // gives 3000.
        val frameDuration = if (totalDurationMs != 0L) {
            min(totalDurationMs, 3.seconds.inWholeMilliseconds)
        } else {
            3.seconds.inWholeMilliseconds
        }

        return frameDuration
    }

    /**
     * Captions need all three: a license that supports them, ranges that z1_2.r didn't flag, and
     * an AVAILABLE result for the current ranges.
     */
    fun isCaptionsAvailable(): Boolean {
        if (License.currentInfo().supportsClosedCaptions && !captionsUnsupported) {
            // Rechecked on every call against the current videoRangesList, so the result can change
            // after prepare replaces them.
            if (CaptionsProcessor2.checkAvailability(videoRangesList, false) == AvailabilityResult.AVAILABLE) {
                return true
            }
        }
        return false
    }

    override fun onCleared() {
        super.onCleared()
        currentIndex.removeObserver(positionObserver)
    }

    /**
     * The selected item and languageState both come from getDefaultLanguage, so any language
     * chosen before is replaced.
     */
    fun updateLanguages() {
        // Language selection
        languageItems.value = editorConfig.closedCaptionsTranscribeLanguages.map { item ->
            CaptionLanguageItem(
                language = item,
                isSelected = item == getDefaultLanguage()
            )
        }
        languageState.value = getDefaultLanguage()
    }

    fun downloadEffectSource(effectUuid: ParcelUuid, sourceUri: Uri, url: String) {
        // Runs loadHiResGif on the IO dispatcher; the call returns before the download ends.
        viewModelScope.launch(Dispatchers.IO) {
            loadHiResGif(this@EffectEditorViewModel, sourceUri, url, effectUuid)
        }
    }

    /**
     * Posts the list, so captionsList.value still holds the old list until the main thread handles
     * the post. When several posts come before then, only the last one is delivered.
     */
    fun notifyCheckableCaptions(captions: List<CheckableData<Caption>>) {
        val message = "Notify checkable captions = \n" +
                captions.joinToString("\n") { "${it.data.text} = ${it.checked}" }
        Log.d("CaptionsProcessor", message)
        if (LogConfig.instance != null) {
            SdkLog.log("CaptionsProcessor", message)
        }

        captionsList.postValue(captions)
    }

    fun notifyPlayableSegmentChanged(state: PlayableSegment) {
        val message = "Playable caption segment is changed = $state"
        Log.d("CaptionsProcessor", message)
        if (LogConfig.instance != null) {
            SdkLog.log("CaptionsProcessor", message)
        }

        playableSegment.value = state
    }

    fun setPlayCaptions(play: Boolean) {
        val message = "Play captions = $play"
        Log.d("CaptionsProcessor", message)
        if (LogConfig.instance != null) {
            SdkLog.log("CaptionsProcessor", message)
        }

        // Goes through the same setPlayState call as setPlaying, after logging.
        setPlayState(play, false)
    }

    /**
     * Called from the collector in init. An empty result leaves the previous list and sheet state
     * as they were; otherwise the list sheet opens and the preview is switched on.
     */
    fun addCaptionsFromEffects(effects: List<ObjectEffect>) {
        val captionPairs = mapToCaptionPairs(filterCaptionEffects(effects))

        if (captionPairs.isNotEmpty()) {
            captionsSheetState.postValue(CaptionsListSheetState)
            captionsList.postValue(captionPairs)
            setCaptionsPreviewEnabled(true)
        }
    }

    override fun findNearestTimelineIndex(
        startMs: Long,
        endMs: Long,
        currentEffects: List<TimelineEffect>
    ): Int? {
        // Only effects of the filter class take part in the search. When the base finds no index,
        // a new one is taken from the counter: with timelineCounter 4 it returns 4 and the counter
        // becomes 5.
        return super.findNearestTimelineIndex(
            startMs,
            endMs,
            filterEffectsByClass(
                classForDeselection = effectTypeFilter?.effectClass ?: TextEffect::class.java,
                effects = currentEffects.filterIsInstance<ObjectEffect>(),
            )
        ) ?: timelineCounter++
    }

    // Selects the style group and the style item of the given style id
    fun updateSelectionForTime(styleId: Long) {
        // The first group whose id set contains styleId, or BASIC when none does.
        // setTextStyleGroup rebuilds captionStyleItems before the lookup below, so that lookup
        // searches the new group's items and falls back to the default style.
        val activeGroup = textStyles.typeToIds.toList()
            .firstOrNull { group -> group.second.contains(styleId) }

        setTextStyleGroup(activeGroup?.first ?: TextStyleData.BASIC)

        val items = captionStyleItems.value
        val item = if (items != null) {
            items.firstOrNull { it.data.id == styleId }?.data ?: DefaultStyleId.defaultStyle
        } else {
            DefaultStyleId.defaultStyle
        }

        selectCaptionLanguage(item)
    }

    fun seekToCaption(time: Int) {
        val message = "Seek to caption = $time ms"
        Log.d("CaptionsProcessor", message)
        if (LogConfig.instance != null) {
            SdkLog.log("CaptionsProcessor", message)
        }

        seekTo(time)
    }

    /**
     * The effect is selected only when its class exactly matches the filter. The blur effect with
     * the same uuid is then also marked and selected, all other blur effects are unmarked, and the
     * list is rewritten with the blur effects at its end.
     */
    fun onEffectSelected(effect: ObjectEffect) {
        if ((effectTypeFilter?.effectClass ?: TextEffect::class.java) == effect.javaClass) {
            selectEffect(effect)
        }

        val effects = getBlurEffects()

        val newEffects = effects.map { blurEffect ->
            if (blurEffect.uuid == effect.uuid) {
                blurEffect.selected = true
                selectEffect(blurEffect)
            } else {
                blurEffect.selected = false
            }

            blurEffect
        }

        updateEffects((getSelectedEffects() - effects).toList() + newEffects, false)
    }

    fun selectCaption(caption: Caption) {
        val captions = captionsList.value ?: emptyList()
        val checked = captions.firstOrNull { it.checked }

        // Nothing is posted when the caption is already the checked one; otherwise only the equal
        // entry ends up checked.
        if (caption != checked?.data) {
            notifyCheckableCaptions(captions.map { it.copy(checked = caption == it.data) })
        }
    }

    /**
     * A typeface missing from the list leaves none checked.
     */
    fun selectTypeface(jallaLioTypeface: TextTypeface) {
        jallaLioTypefaces.value = jallaLioTypefaces.value?.map { item ->
            item.copy(checked = item.data == jallaLioTypeface)
        }
    }

    /**
     * The group checks, and through filterLanguagesByStyle the style items, both follow the new
     * group.
     */
    fun setTextStyleGroup(textStyleGroup: TextStyleData) {
        selectedTextStyleGroup = textStyleGroup

        textStyleGroups.value = textStyleGroups.value?.map { CheckableData(it.data, it.data == textStyleGroup) }

        // Filter by text style
        filterLanguagesByStyle(selectedTextStyleGroup)
    }

    fun timelineHint(): TimelineHint? {
        // With a 10000 ms video at position 9950, 50 ms remain, which is under 100, so the end
        // hint is returned. A position past the end also gives it.
        val durationLeft = totalDurationMs - (currentIndex.value ?: 0)

        return if (durationLeft < 100.milliseconds.inWholeMilliseconds) {
            TimelineEndHint
        } else {
            null
        }
    }

    /**
     * Stopping runs in a coroutine, so the call returns before processing has stopped.
     */
    fun stopCaptions() {
        if (isCaptionsAvailable()) {
            Log.d(viewModelName, "Stop captions")
            if (LogConfig.instance != null) {
                SdkLog.log(viewModelName, "Stop captions")
            }

            viewModelScope.launch { captionsProcess.stopProcessing() }
        }
    }

    fun restorePlayableSegment() {
        // With no current caption, no list, or no row matching the uuid, the segment is left
        // unchanged.
        val caption = currentCaption ?: return
        val captions = captionsList.value ?: return

        for ((index, item) in captions.withIndex()) {
            if (item.data.uuid == caption.uuid) {
                notifyPlayableSegmentChanged(PlayableSegment(index, true))
                return
            }
        }
    }

    // Applies the style to the caption under the current playback position
    fun updateCaptionsStyle(captionsStyle: CaptionsStyle) {
        val position = (currentIndex.value ?: 0).toLong()
        // Picks the first effect for which x1_2.Z holds and whose span, from its start through
        // a_2.c(effect), contains the position, both ends included.
        val currentEffect = getSelectedEffects().firstOrNull { effect ->
            x1_2.Z(effect) &&
                    position >= effect.startOnTimelineMs &&
                    position <= io.sentry.config.a_2.c(effect)
        }

        // The style is applied only while the style sheet is open.
        if (captionsSheetState.value == CaptionsStyleSheetState && currentEffect != null && x1_2.Z(currentEffect)) {
            saveEffectBitmap(applyStyleToEffect(currentEffect as TextEffect, captionsStyle))
        }
    }

    /** Like the music editor's, this editor reports no media item of its own. */
    override fun currentMediaItem(): TimelineMediaItem? = null

    override fun getTimelineKey(): String {
        return viewModelName
    }

    /**
     * A null style looks up styleId 0 and leaves the typeface checks as they are; otherwise the
     * typeface check follows the style's font name.
     */
    fun setCaptionsStyle(style: CaptionsStyle?) {
        selectedCaptionsStyle.value = style

        updateSelectionForTime(style?.styleId ?: 0L)

        style?.typeface?.let { fontName ->
            jallaLioTypefaces.value = jallaLioTypefaces.value?.map { item ->
                item.copy(checked = item.data.name == fontName)
            }
        }
    }

    override fun getTimelineCount(): Int {
        return timelineCounter
    }

    /**
     * For a blur effect whose applied drawable is a MaskReloader, the mask is reloaded and the
     * repository updated first. replaceEffect always runs.
     */
    fun reloadEffect(effect: ObjectEffect) {
        if (effect is BlurEffect) {
            val uuid = effect.uuid.uuid
            val repository = effectsRepository
            val appliedEffect = repository.effectsState.findEffect(uuid)
            if (appliedEffect != null) {
                val renderEffect = appliedEffect.drawable
                if (renderEffect is MaskReloader) {
                    renderEffect.reloadMask()
                    repository.updateEffect(appliedEffect)
                }
            }
        }

        // Perform update
        replaceEffect(effect)
    }

    /**
     * The bitmap is stored in the repository before the effect is replaced on the timeline.
     */
    fun saveEffectBitmap(effect: TextEffect) {
        effectsRepository.saveTextBitmap(
            effect.uuid,
            effect.bitmap
        )
        reloadEffect(effect)
    }

    override fun attachPlayer(surfaceHolder: SurfaceHolder, videoRanges: List<VideoRecordRange>) {
        // Started here and released in release.
        textRenderManager.init()

        if (styleableTypefaces.isNotEmpty()) {
            // Fill supported styles
            availableStyles = textStyles.styleInfoById.toList()
                .map { (id, info) -> StylePreviewId(id, info.textStyleRes) }

            // Filter by text style
            filterLanguagesByStyle(selectedTextStyleGroup)
        }

        // videoRangesList must hold the new ranges before the unsupported check, super.prepare and the
        // availability check in the coroutine below.
        ListUtils.replaceWith(videoRangesList, videoRanges)
        // Set before super.attachPlayer, so isCaptionsAvailable sees it from here on.
        captionsUnsupported = z1_2.r(videoRanges)

        super.attachPlayer(surfaceHolder, videoRanges)

        rangesRenderer.update(videoRanges)

        viewModelScope.launch(EmptyCoroutineContext) {
            // The session's saved effects are loaded onto the timeline first.
            prepareTimeline(this@EffectEditorViewModel)
            if (isCaptionsAvailable()) {
                // The upload runs in this coroutine's scope, with the current language and the new
                // ranges, starting at 0.
                captionsProcess.startUpload(this, languageState.value ?: getDefaultLanguage(), videoRangesList, 0)
            }
        }

        updateLanguages()
    }

    /**
     * Keeps the checked typeface when the new list holds it. Otherwise the first one is checked, a
     * null check included; an empty list leaves the list empty.
     */
    fun setTypefaces(styles: List<TextTypeface>) {
        val checkedTypeface = jallaLioTypefaces.value?.firstOrNull { it.checked }?.data

        if (styles.contains(checkedTypeface)) {
            val items = styles.map { item -> CheckableData(item, item == checkedTypeface) }
            jallaLioTypefaces.value = items
            return
        }

        // If we have a different list, reset to first typeface
        val items = styles.map { item -> CheckableData(item, item == styles.first()) }
        jallaLioTypefaces.value = items
    }

    /** The network state last reported by the connection manager. */
    var connectionInfo: ConnectionState? = null

    /** The captions state last reported by the captions processor. */
    var lastCaptionsStatus: CaptionState? = null

    /** A seek asked for while the screen was away (-1: none). */
    var pendingSeekPositionMs = -1L

    /** The object effect open in its editor (the board is hidden meanwhile), or null. */
    val activeEffect = MutableLiveData<ObjectEffect?>(null)

    /** Whether the captions are being edited in their sheet (the board is hidden meanwhile). */
    val isCaptionsEditing = MutableLiveData(false)

    /** The board's size in pixels, known after the first layout. */
    var videoSize = Size(0, 0)

    /** Plays or pauses, as the captions editing sheet asks. */
    fun setPlaying(playing: Boolean) = setPlayState(playing, false)

    /** The board's size, under the name the layout listener sets it by. */
    var boardSize: Size
        get() = videoSize
        set(value) {
            // videoSize and boardSize share this one field.
            videoSize = value
        }

    /** Whether the screen was opened to add a new effect. */
    var isNewEffect = false

    /** The preview list of the transcribed captions, none checked. */
    fun getCaptionsPreview(): List<CheckableData<Caption>> =
        (lastCaptionsStatus as? CaptionsReadyState)?.captions.orEmpty().map { CheckableData(it, false) }

    /** Selects [effect] and opens it in its editor. */
    fun openEffect(effect: ObjectEffect) {
        // The selection is made before activeEffect is published.
        onEffectSelected(effect)
        activeEffect.value = effect
    }

    /** Whether another effect fits on the timeline. */
    fun canAddEffect(): Boolean = getSelectedEffects().size < objectEditorConfig.maxActiveEffects

    /** The transcribed captions, or in a reopened editor, where none were transcribed, those of the caption effects on the timeline. */
    private fun currentCaptions(): List<SelectableItem<Caption>> = captions.value.orEmpty().ifEmpty {
        // Rebuilt from the timeline effects on every call, all unselected.
        mapToCaptionPairs(filterCaptionEffects(getSelectedEffects().filterIsInstance<ObjectEffect>())).map { SelectableItem(it.data, false) }
    }

    /** The current captions that lie within the selected effect's time range. */
    fun selectedCaptions(): List<Caption> {
        // An effect spanning 2000..6000 ms keeps a caption at 2500..4000 but drops one at
        // 5000..6500, because a caption must lie wholly inside the span.
        val effect = selectedEffect.value ?: return emptyList()
        val endMs = effect.startOnTimelineMs + effect.effectDurationMs
        return currentCaptions().map { it.item }
            .filter { it.startMs >= effect.startOnTimelineMs && it.endMs <= endMs }
    }

    /** Opens [list] for editing: the preview list shows them, the editing sheet's list opens their rows, and the board hides. */
    fun editCaptions(list: List<Caption>) {
        // The preview list has every caption unchecked, while the sheet selects those equal to an
        // entry of list.
        notifyCheckableCaptions(list.map { CheckableData(it, false) })
        setCaptions(currentCaptions().map { SelectableItem(it.item, it.item in list) })
        isCaptionsEditing.value = true
    }

    /** The captions changed in their sheet: the preview list follows them and editing ends. */
    fun onCaptionsChanged() {
        // The preview list's checks take the sheet's selection.
        notifyCheckableCaptions(captions.value.orEmpty().map { CheckableData(it.item, it.isSelected) })
        isCaptionsEditing.value = false
    }

    /** A caption moved on the board: the captions at [oldParams] all move to [newParams]. */
    fun updateEffectCoordinates(oldParams: ObjectEffectCoordinatesParams, newParams: ObjectEffectCoordinatesParams) {
        // Every effect for which x1_2.a0 holds and whose coordinates equal oldParams moves, not
        // only the first.
        updateEffects(getSelectedEffects().map { effect ->
            if (x1_2.a0(effect) && (effect as TextEffect).coordinatesParams == oldParams) {
                effect.copy(coordinatesParams = newParams)
            } else {
                effect
            }
        }, false)
    }

    /**
     * Puts [effects] in place of the timeline's effects of the same uuid; [alwaysUpdate] sets the
     * list again even when none matched.
     */
    fun applyEffects(effects: List<TimelineEffect>, alwaysUpdate: Boolean) {
        // When uuids repeat in effects, the later effect wins. The timeline's order is kept, and
        // effects with no match on the timeline are ignored.
        val byUuid = effects.associateBy { it.uuid }
        val current = getSelectedEffects()
        if (alwaysUpdate || current.any { it.uuid in byUuid }) {
            updateEffects(current.map { byUuid[it.uuid] ?: it }, false)
        }
    }

    /** The excluded caption effects are gone: nothing is excluded or selected any more. */
    fun finishCaptionsRemoval() {
        excludedEffects = emptyList()
        // Clearing the selection also unmarks the blur effects and moves them to the end of the
        // list.
        clearSelectedEffect()
    }

    /** Frees [effect]'s renderer in the effects repository. */
    fun releaseEffect(effect: TimelineEffect) {
        // Only the renderer is freed; the effect stays in the timeline list.
        effectsRepository.removeEffect(effect.uuid.uuid)
    }
}
