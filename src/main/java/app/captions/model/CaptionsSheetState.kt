package app.captions.model

import app.gallery.host.TextAlignment
import languages.CaptionLanguage

/** Which captions sheet the V2 editor shows. */
sealed interface CaptionsBottomSheetState

/** No captions sheet. */
data object CaptionsSheetHidden : CaptionsBottomSheetState

/** The captions sheet is closed: the making of the captions no longer changes it. */
data object CaptionsSheetClosed : CaptionsBottomSheetState

/** The captions are being made. */
data object CaptionsLoading : CaptionsBottomSheetState

/** The captions being made have reached [progress] percent. */
data class CaptionsProgress(val progress: Int) : CaptionsBottomSheetState

/** The processing sheet, with the basic or the full set of views. */
enum class CaptionsInProgress : CaptionsBottomSheetState { Basic, Full }

/** The captions are on the video and can be edited. */
data object CaptionsReady : CaptionsBottomSheetState

/** The style of the captions is being edited: the style row, over the captions on the video. */
data object CaptionsStyleEditing : CaptionsBottomSheetState

/** The captions could not be made: the transcription found no words (EMPTY) or failed (ERROR). */
enum class CaptionsFailure : CaptionsBottomSheetState { EMPTY, ERROR }

/**
 * The style of the captions: their alignment, typeface name, whether their text stands on a filled
 * background, their colour and their text style id.
 */
data class CaptionsStyle(
    val alignment: TextAlignment,
    val typeface: String?,
    val hasBackground: Boolean,
    val color: Int,
    val styleId: Long,
)

/** A transcription language in the language list, checked when it is the chosen one. */
data class CaptionLanguageItem(val language: CaptionLanguage, val isSelected: Boolean)

/** The caption at [index] of the preview list, played when [play] is set. */
data class CaptionPosition(val index: Int, val play: Boolean)

/** No caption of the preview list is marked: a position before the first (as the V1 editor's emptyPlayableSegment). */
val CaptionPositionNone = CaptionPosition(-1, false)
