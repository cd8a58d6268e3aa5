/*
 * Holds the state behind the captions bottom sheet as LiveData the sheet observes: the language
 * list, the caption list with its checked caption, the playable segment, the style and font
 * pickers, and the sheet state. At construction it collects the processor's captions, the
 * repository's caption style and the connection states. It also observes the player's position and
 * progress until onCleared removes those observers. Style choice runs from a text style group
 * (updateStyleItems) to a style id (selectStyle) to the font list (updateTypefaceSelection), and a
 * repository style replays that chain through updateStyleFromCaption. Caption picking and playback
 * go through previewCaptions, pendingValue and playableCaptionSegment.
 */
package app.captions2

import android.util.Log
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import analytics2.EffectType
import app.captions.model.Caption
import app.captions.model.CaptionState
import languages.CaptionLanguage
import app.captions.model.CaptionsData
import app.captions.model.CaptionLanguageItem
import app.captions.model.CaptionPosition
import app.captions.model.CaptionPositionNone
import app.captions.model.CaptionsBottomSheetState
import app.captions.model.CaptionsStyleEditing
import app.captions.model.CaptionsSheetHidden
import app.captions.model.CaptionsStyle
import app.captions.ui.CaptionSelection
import app.dispatch2.EventObserver
import captions3.CaptionsProcessor
import app.editor.BaseScreenViewModel
import app.editor.session.SessionFileEditor
import app.editor.session.SessionHelper
import app.editor.styleableTypefaces
import app.editor5.EditorConfig
import app.effects.model.ObjectEffect
import app.effects.model.TextEffect
import app.gallery.host.DefaultStyleId
import app.gallery.host.OnceValue
import app.gallery.host.StyleIdBase
import app.gallery.host.StylePreviewId
import app.gallery.host.TextAlignment
import app.hardware.HardwareClassSource
import app.media3.CheckableData
import app.captions.language.CaptionsSourceDefault
import app.parcel.ConnectionManager
import app.text.render.TextBitmapRenderer
import app.track.ResolutionCalculator
import app.util4.SdkLog
import app.utils.LogConfig
import alert.dialog.AlertDialogHelper
import com.google.android.gms.internal.measurement.x1_2
import editor.effects.CaptionsEffectsRepository
import editor.effects.VideoEffectsManager
import editor.effects.getEffectsWithAdditional
import app.captions2.discardChanges as discardPendingChanges
import io.sentry.config.a_2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import text.style.TextStyleData
import text.style.TextStyleMap
import jallalio.ColorPalette
import jallalio.SystemFontLoader
import jallalio.TextTypeface

/**
 * Every collaborator comes in through the constructor, and typefaceProvider is read once for its
 * fonts and not kept.
 */
class CaptionsViewModel(
    val editorConfig: EditorConfig,
    val sessionHelper: SessionHelper,
    val captionsProcess: CaptionsProcessor,
    val connectionManager: ConnectionManager,
    val videoPlayerHelper: PlayerStateHelper,
    val textStyles: TextStyleMap,
    typefaceProvider: SystemFontLoader,
    val colorProvider: ColorPalette,
    val mediaResolutionProvider: HardwareClassSource,
    val mediaSizeResolver: ResolutionCalculator,
    val timelineManager: VideoTimelineManager,
    val confirmationDialogProvider: AlertDialogHelper,
    val textRenderManager: TextBitmapRenderer,
    val effectsManager: VideoEffectsManager,
    val captionsRepository: CaptionsEffectsRepository
) : BaseScreenViewModel() {

    var initialCaptionsStyle: CaptionsStyle? = null
    /**
     * The processor's latest captions, replaced on each emission by the collector started in init.
     */
    var captionsData: CaptionsData? = null
    /**
     * While this is set, every position tick marks the caption as playable through
     * playPendingCaption, and null stops that.
     */
    var pendingValue: Caption? = null
    var captionState: CaptionState? = null

    /**
     * Starts as CaptionsSheetHidden and is set through onBottomSheetStateChanged.
     */
    val bottomSheetState = MutableLiveData<CaptionsBottomSheetState>(CaptionsSheetHidden)
    var skippedDeletions: List<Any> = emptyList()
    val languageItems = MutableLiveData<List<CaptionLanguageItem>>()
    val styleItems = MutableLiveData<List<CheckableData<StyleIdBase>>>(emptyList())
    /**
     * Evaluated during construction, so the saved session language is read here and again each
     * time prepareCaptions runs.
     */
    val currentLanguage = MutableLiveData(resolveLanguage())
    val previewCaptions = MutableLiveData<List<CheckableData<Caption>>>()
    /** The caption list as the captions adapter shows it: each caption with whether it shows styled. */
    val captionsResult = MutableLiveData<List<CheckableData<CaptionSelection>>>()
    val captionsStatus = MutableLiveData<Any>()
    val playbackProgress = videoPlayerHelper.playbackProgress
    /**
     * Written with postValue in enableScrolling, so that call may come from any thread.
     */
    val previewScrollerEnabled = MutableLiveData(false)
    val textTypefaces: List<TextTypeface> = typefaceProvider.fonts
    /**
     * When this is empty, init builds no styleOptions, so style lists then hold only the default
     * style.
     */
    val styleTypefaces: ArrayList<TextTypeface> = styleableTypefaces(textTypefaces)
    val fontPickerData = MutableLiveData<List<CheckableData<TextTypeface>>>(emptyList())
    val localCaptionsStyle = MutableLiveData<CaptionsStyle?>(null)
    /**
     * Starts at the default style, and updateStyleItems and selectStyle check each item against
     * it.
     */
    var selectedStyleId: StyleIdBase = DefaultStyleId.defaultStyle
    var styleOptions: List<StylePreviewId> = emptyList()
    var currentTextStyle: TextStyleData = TextStyleData.BASIC
    val captionsPlayback = MediatorLiveData<Unit>()
    /**
     * CaptionPositionNone means there is no segment; setPlayableCaption,
     * notifyPlayableSegmentChanged and resetState replace it.
     */
    val playableCaptionSegment = MutableLiveData<Any>(CaptionPositionNone)
    /**
     * BASIC starts checked, and selectTextStyleGroup rechecks the list so that only the chosen
     * group stays checked.
     */
    val textStyleModes = MutableLiveData<List<CheckableData<TextStyleData>>>(listOf(
        CheckableData(TextStyleData.BASIC, true),
        CheckableData(TextStyleData.MULTICOLOR, false),
        CheckableData(TextStyleData.GRADIENT, false)
    ))
    var initialized = true
    /**
     * Has no replay, so connection states emitted while nothing collects are dropped, and emit
     * waits for any active collectors.
     */
    val captionsEvents = MutableSharedFlow<Any>()
    /**
     * Each position emission re-marks the pending caption as playable.
     */
    val positionObserver = Observer<Long> { playPendingCaption() }
    /**
     * Observed forever from init, so it stays active without a lifecycle owner until onCleared
     * removes the observer.
     */
    private val positionLiveData = videoPlayerHelper.positionFlow.asLiveData()
    private val progressObserver = EventObserver(5, this)

    /** The caption segment to play, as the caption lists read it. */
    val captionsPlaybackState get() = playableCaptionSegment

    /** Where the captions come from: a CaptionsSourceKind, or CaptionsSourceDefault. */
    var captionsSource: Any = CaptionsSourceDefault

    /** The caption effects the session held when the sheet opened, or as they came while it stood (captionsObserver). */
    var captionEffects: List<TextEffect> = emptyList()

    /** The captions as they stood when the sheet opened, for the close to compare against. */
    val captions get() = captionEffects

    /** Whether the session already held captions when the sheet opened. */
    var hasCaptions = false
        private set

    /** The caption picked for editing, that playback ticks mark again. */
    val selectedCaption get() = pendingValue

    /** The caption list the sheets show, each with its checked flag. */
    val checkableCaptions get() = previewCaptions

    /** The style the captions carry, as the repository last gave it. */
    val captionsStyleState get() = localCaptionsStyle

    /** Polls the player's position while the sheet's view lives. */
    val playerObserver get() = videoPlayerHelper

    /** Carries the processor's progress and states to the sheet. */
    val captionsLoader = CaptionsStateLoader(this)

    /** Asks before captions are discarded. */
    val alertController get() = confirmationDialogProvider

    /** Turns the preview scroller on or off while a caption is picked for editing. */
    fun capturePreviewFrame(enable: Boolean) = enableScrolling(enable)

    /** Posted once when the sheet closes with no captions to restart. */
    val closeEvent = MutableLiveData<OnceValue<Unit>>()

    /** Posted once when new captions were added to the timeline (the sheet tells so). */
    val actionEvent = MutableLiveData<OnceValue<Unit>>()

    /** The fonts a typeface load gave. */
    var typefaces: List<TextTypeface> = textTypefaces

    /** The editor session the captions belong to: the effects manager, whose timeline holds them. */
    val editorSession get() = effectsManager

    /**
     * Takes the session's captions whenever its timeline publishes other effects (the sheet's view registers it); a
     * word edited in place publishes the same ones, so the sheet's check compares the edited captions with these.
     */
    val captionsObserver = Observer<Any?> { captionEffects = effectsManager.getCaptionEffects() }

    /** The repository's caption changes dropped: back to the pending captions. */
    private suspend fun CaptionsEffectsRepository.discardChanges() = discardPendingChanges()

    fun setHasCaptions(value: Boolean) {
        hasCaptions = value
    }

    /** Back to a sheet with no captions held and no caption marked, before the session is read. */
    fun resetState() {
        setHasCaptions(false)
        captionEffects = emptyList()
        pendingValue = null
        playableCaptionSegment.value = CaptionPositionNone
    }

    /** The edited caption is no longer marked on each playback tick. */
    fun stopEditing() {
        pendingValue = null
    }

    /** Stops the captions upload or transcription that is running. */
    fun cancelGeneration() {
        // Runs in viewModelScope, so it is cancelled with the model if it is still running.
        viewModelScope.launch { StopCaptionsBlock(this@CaptionsViewModel)(this) }
    }

    init {
        // Re-emits whenever the captions list or the playback progress changes
        captionsPlayback.addSource(previewCaptions) { captionsPlayback.value = Unit }
        captionsPlayback.addSource(playbackProgress) { captionsPlayback.value = Unit }
        // The first font starts checked, and with an empty font list none is.
        fontPickerData.value = textTypefaces.map { typeface ->
            CheckableData(typeface, typeface == textTypefaces.firstOrNull())
        }
        viewModelScope.launch {
            // Each collector lives as long as viewModelScope and ends when the model is cleared.
            captionsProcess.captions.collect { captions -> captionsData = captions }
        }
        viewModelScope.launch {
            // Null styles are skipped, so the pickers keep their last state.
            captionsRepository.captionsStyle.collect { style -> style?.let { updateStyleFromCaption(it) } }
        }
        viewModelScope.launch {
            connectionManager.stateFlow.collect { state -> captionsEvents.emit(state) }
        }
        // Both forever observers need the removeObserver calls in onCleared, otherwise the player
        // helper's LiveData would keep this model referenced.
        positionLiveData.observeForever(positionObserver)
        // The playing caption published with none picked, and a picked one stopped at its end (EventObserver kind 5).
        playbackProgress.observeForever(progressObserver)
        if (styleTypefaces.isNotEmpty()) {
            // Turns every style id in the map into a preview id with its style resource, in the
            // map's iteration order.
            styleOptions = textStyles.styleInfoById.toList().map { entry ->
                val styleId = entry.first
                val info = entry.second
                StylePreviewId(styleId, info.textStyleRes)
            }
            // Builds the first style list for the BASIC group.
            updateStyleItems(currentTextStyle)
        }
        trackEvent("editor_v2", EffectType.CAPTIONS)
    }

    /**
     * Replays a stored style into the pickers: selectStyleById picks the group and the style item,
     * and then the font whose name matches the style's typeface is checked. A null typeface leaves
     * the font picker as selectStyle left it, and a name matching no font unchecks every font.
     */
    fun updateStyleFromCaption(captionsStyle: CaptionsStyle) {
        localCaptionsStyle.value = captionsStyle
        selectStyleById(captionsStyle.styleId)
        val typeface = captionsStyle.typeface
        if (typeface != null) {
            fontPickerData.value = fontPickerData.value?.map { option ->
                option.copy(checked = option.data.name == typeface)
            }
        }
    }

    /**
     * Replaces the font picker with the given typefaces. It keeps the checked font when that font
     * is in the new list and otherwise checks the last one; for example, with A checked and new
     * list [B, C], C becomes checked. An empty list gives an empty picker, since map never runs
     * the lambda that calls last().
     */
    fun updateTypefaceSelection(typefaces: List<TextTypeface>) {
        val currentValue = fontPickerData.value
        val selectedFont = currentValue?.firstOrNull { it.checked }?.data
        val isSelectedFontInList = if (selectedFont == null) {
            false
        } else {
            typefaces.contains(selectedFont)
        }
        fontPickerData.value = if (isSelectedFontInList) {
            typefaces.map { typeface ->
                CheckableData(typeface, typeface == selectedFont)
            }
        } else {
            typefaces.map { typeface ->
                CheckableData(typeface, typeface == typefaces.last())
            }
        }
    }

    /**
     * Lists the default style first, then the preview ids whose id the group supports, in
     * styleOptions order. A group missing from typeToIds yields only the default. The item equal
     * to selectedStyleId is checked, so a current style outside the group leaves nothing checked.
     */
    fun updateStyleItems(textStyle: TextStyleData) {
        val supportedIds = textStyles.typeToIds[textStyle] ?: emptySet()
        val choices = styleOptions.filter { supportedIds.contains(it.id) }
        val withNoStyle = listOf<StyleIdBase>(DefaultStyleId.defaultStyle).plus(choices)
        styleItems.value = withNoStyle.map {
            CheckableData(it, it == selectedStyleId)
        }
    }

    /**
     * Swaps the font list only when crossing between the default style and a named one. Going to
     * the default loads all fonts, and leaving the default loads only the styleable ones. Moving
     * from one named style to another keeps the fonts. The chosen style is then checked among the
     * items already shown, and a style not in styleItems leaves none checked.
     */
    fun selectStyle(style: StyleIdBase) {
        if (style is DefaultStyleId) {
            if (selectedStyleId != DefaultStyleId.defaultStyle) {
                updateTypefaceSelection(textTypefaces)
            }
        } else if (selectedStyleId is DefaultStyleId) {
            updateTypefaceSelection(styleTypefaces)
        }
        selectedStyleId = style
        styleItems.value = styleItems.value?.map { choice ->
            val styleId = choice.data
            CheckableData(styleId, styleId == selectedStyleId)
        }
    }

    /**
     * Expects at least one font, since last() throws on an empty list. The text color is the
     * palette default and the style id comes from selectedStyleId.
     */
    fun buildCaptionsStyle(): CaptionsStyle {
        val lastFont = textTypefaces.last().name
        val uppercase = editorConfig.closedCaptionsUppercase
        val defaultTextColor = colorProvider.defaultColor
        return CaptionsStyle(TextAlignment.DEFAULT, lastFont, uppercase, defaultTextColor, selectedStyleId.id)
    }

    /**
     * Entering style editing seeks the player to the start of the object effect that a_2.q returns
     * for the current position and the timeline's object effects. A null result means no seek.
     */
    fun onBottomSheetStateChanged(captionsBottomSheetState: CaptionsBottomSheetState) {
        bottomSheetState.value = captionsBottomSheetState
        if (captionsBottomSheetState is CaptionsStyleEditing) {
            val currentPlaybackTime = videoPlayerHelper.positionFlow.value.toInt()
            val captionEffects = effectsManager.getEffectsWithAdditional(true).filterIsInstance<ObjectEffect>()
            val effect = a_2.q(currentPlaybackTime, captionEffects)
            if (effect != null) {
                seekToCaption(effect.startOnTimelineMs.toInt())
            }
        }
    }

    /**
     * The language list is rebuilt from the session right away, while the repository drops its
     * changes later in a coroutine.
     */
    fun discardChanges() {
        prepareCaptions()
        viewModelScope.launch { captionsRepository.discardChanges() }
    }

    /**
     * Always logs locally and copies the message to SdkLog only when a remote logger is set; the
     * other logging setters below follow the same pattern.
     */
    fun enableScrolling(shouldEnable: Boolean) {
        val message = "Enable captions preview scroller = $shouldEnable"
        Log.d("CaptionsVM", message)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("CaptionsVM", message)
        }
        previewScrollerEnabled.postValue(shouldEnable)
    }

    /**
     * Returns the saved session language when the config lists it. Otherwise it returns the first
     * configured language, or ENGLISH when none is configured. sessionHelper must be a
     * SessionFileEditor, because the cast throws otherwise.
     */
    fun resolveLanguage(): CaptionLanguage {
        val savedSessionState = (sessionHelper as SessionFileEditor).deserializeCaptionsLanguage()
        val isSupported = editorConfig.closedCaptionsTranscribeLanguages.contains(savedSessionState)
        if (isSupported) {
            return savedSessionState
        }
        return editorConfig.closedCaptionsTranscribeLanguages.firstOrNull()
            ?: CaptionLanguage.ENGLISH
    }

    /**
     * Checks the item equal to resolveLanguage. That call runs once per language and once more for
     * currentLanguage, and each call reads the session again.
     */
    fun prepareCaptions() {
        val languages = editorConfig.closedCaptionsTranscribeLanguages
        val previewItems = languages.map { language ->
            CaptionLanguageItem(language, language == resolveLanguage())
        }
        languageItems.value = previewItems
        currentLanguage.value = resolveLanguage()
    }

    /**
     * postValue lets any thread call this, and if several posts arrive before the main thread
     * runs, only the last list is delivered.
     */
    fun setCaptions(captions: ArrayList<CheckableData<Caption>>) {
        val message = "Notify checkable captions = \n" +
                captions.joinToString("\n") { "${it.data} (checked = ${it.checked})" }
        Log.d("CaptionsVM", message)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("CaptionsVM", message)
        }
        previewCaptions.postValue(captions)
    }

    /**
     * Uses setValue, so callers must be on the main thread.
     */
    fun setPlayableCaption(segment: CaptionPosition) {
        val message = "Playable caption segment is changed = $segment"
        Log.d("CaptionsVM", message)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("CaptionsVM", message)
        }
        playableCaptionSegment.value = segment
    }

    /** The transcription language chosen in the sheet. */
    val selectedLanguage get() = currentLanguage

    fun setPlaying(play: Boolean) = playCaptions(play)

    /** Marks [segment] (a caption position, or none for the whole timeline) as the one to play. */
    fun notifyPlayableSegmentChanged(segment: Any) {
        playableCaptionSegment.value = segment
    }

    fun playCaptions(play: Boolean) {
        val message = "Play captions = $play"
        Log.d("CaptionsVM", message)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("CaptionsVM", message)
        }
        videoPlayerHelper.setPlaying(play, false)
    }

    /**
     * Finds the first group whose id set holds styleId, using BASIC if none does, and rebuilds
     * styleItems for that group before looking up the item. The order matters: for example, an id
     * in the GRADIENT set is searched among GRADIENT's styles. A miss selects the default style.
     */
    fun selectStyleById(styleId: Long) {
        val matchedStyle = textStyles.typeToIds.toList().firstOrNull { entry ->
            entry.second.contains(styleId)
        }
        val resolvedStyle = matchedStyle?.first ?: TextStyleData.BASIC
        selectTextStyleGroup(resolvedStyle)
        val selectedStyle = styleItems.value?.firstOrNull { it.data.id == styleId }?.data ?: DefaultStyleId.defaultStyle
        selectStyle(selectedStyle)
    }

    fun seekToCaption(positionMs: Int) {
        val message = "Seek to caption = $positionMs ms"
        Log.d("CaptionsVM", message)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("CaptionsVM", message)
        }
        videoPlayerHelper.seekTo(positionMs)
    }

    /**
     * Checks only the caption equal to the given one and posts the list. Nothing is posted when it
     * is already the checked caption, and a caption absent from the list unchecks all of them.
     */
    fun selectCaption(caption: Caption) {
        val captionsList = previewCaptions.value ?: emptyList()
        val currentSelection = captionsList.firstOrNull { it.checked }
        if (caption != currentSelection?.data) {
            val updatedCaptions = captionsList.mapTo(ArrayList(captionsList.size)) { option ->
                option.copy(checked = caption == option.data)
            }
            setCaptions(updatedCaptions)
        }
    }

    /**
     * Checks only the typeface equal to the given one, and an unknown typeface unchecks all of
     * them.
     */
    fun selectTypeface(jallaLioTypeface: TextTypeface) {
        fontPickerData.value = fontPickerData.value?.map { item ->
            item.copy(checked = item.data == jallaLioTypeface)
        }
    }

    /**
     * currentTextStyle is set first because updateStyleItems reads the group passed to it, and
     * later callers read this field.
     */
    fun selectTextStyleGroup(textStyleGroup: TextStyleData) {
        currentTextStyle = textStyleGroup
        textStyleModes.value = textStyleModes.value?.map {
            CheckableData(it.data, it.data == textStyleGroup)
        }
        updateStyleItems(currentTextStyle)
    }

    /**
     * Matches by uuid instead of equality, so a changed copy of the caption still matches. Only
     * the first match's index is marked playable, with the flag true. With no pending caption or
     * no match, the segment stays as it was.
     */
    fun playPendingCaption() {
        val caption = pendingValue
        if (caption != null) {
            previewCaptions.value?.forEachIndexed { index, item ->
                if (item.data.uuid == caption.uuid) {
                    setPlayableCaption(CaptionPosition(index, true))
                    return
                }
            }
        }
    }

    /**
     * Picks the first timeline effect for which x1_2.a0 holds and whose span from
     * startOnTimelineMs to a_2.c contains the current position, both ends included. The style goes
     * to every caption effect only while the sheet is in style editing, that effect exists and
     * x1_2.Z holds for it.
     */
    fun updateAllStyles(captionsStyle: CaptionsStyle) {
        val currentPlaybackTime = videoPlayerHelper.positionFlow.value
        val selectedCaption = effectsManager.getEffectsWithAdditional(true)
            .firstOrNull { effect ->
                x1_2.a0(effect) && currentPlaybackTime >= effect.startOnTimelineMs &&
                        currentPlaybackTime <= a_2.c(effect as TextEffect)
            } as ObjectEffect?
        if (bottomSheetState.value == CaptionsStyleEditing && selectedCaption != null && x1_2.Z(selectedCaption)) {
            captionsRepository.updateStyle(captionsRepository.effectsManager.getCaptionEffects(), captionsStyle)
        }
    }

    /**
     * Removes the two forever observers added in init, while the flow collectors stop with
     * viewModelScope.
     */
    override fun onCleared() {
        positionLiveData.removeObserver(positionObserver)
        playbackProgress.removeObserver(progressObserver)
        super.onCleared()
    }
}
