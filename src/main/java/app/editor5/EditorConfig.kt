/*
 * Collects the editor's trimmer, slideshow, gallery, effect, interaction and caption settings in
 * one immutable data class. Every field has a default, so callers name only the settings they
 * change, and copy() derives variants. It holds only values and runs no logic of its own.
 */
package app.editor5

import languages.CaptionLanguage
import com.fenriro.sdk.ve.data.aspect.AspectSettings

/**
 * By default the total video length ranges from 1000 to 2 * 60 * 1000 = 120000 ms across at most
 * 50 media sources. The caption languages default to every CaptionLanguage constant in declaration
 * order, and aspectSettings defaults to null.
 */
data class EditorConfig(
    val minTotalVideoDurationMs: Long = 1000L,
    val maxTotalVideoDurationMs: Long = 2 * 60 * 1000,
    val maxMediaSources: Int = 50,

    val trimmerMinSourceVideoDurationMs: Long = 300L,
    val trimmerActionVibrationDurationMs: Long = 3L,
    val trimmerTimelineOneScreenDurationMs: Long = 10000L,

    val slideShowSourceVideoDurationMs: Long = 3000L,

    val slideShowFromGalleryAnimationEnabled: Boolean = true,
    val slideShowFromPhotoAnimationEnabled: Boolean = true,

    val editorSupportsTimeEffects: Boolean = true,

    val editorSupportsMaskEffects: Boolean = true,

    val editorSupportsVisualEffects: Boolean = true,

    val editorSupportsMusicMixer: Boolean = true,

    val editorFenriroColorEffectsAssetsPath: String? = "luts",

    val gallerySupportsVideo: Boolean = true,

    val gallerySupportsImage: Boolean = true,

    val jallaLioMaxSymbols: Int = -1,

    val supportsInteractionQuestion: Boolean = false,

    val supportsInteractionQuiz: Boolean = false,

    val supportsInteractionInterest: Boolean = false,

    val supportsInteractionPoll: Boolean = false,

    val supportsStickersOnVideo: Boolean = true,

    val supportsJallaLio: Boolean = true,

    val showEditorConfig: Boolean = false,

    val supportsTrimRecordedVideo: Boolean = true,

    val supportsTransitions: Boolean = true,

    val supportsGalleryOnTrimmer: Boolean = true,

    val supportsGalleryOnCover: Boolean = true,

    val supportsBlurEffect: Boolean = true,

    val supportsTextStyles: Boolean = true,

    val isTextBackgroundColorAppliedByDefault: Boolean = true,

    val closedCaptionsTranscribeLanguages: List<CaptionLanguage> = CaptionLanguage.values().toList(),

    val aspectSettings: AspectSettings? = null,

    val startPosition: Int = 0,

    /** Whether new captions take the filled background (their third style flag). */
    val closedCaptionsUppercase: Boolean = false,

    /** The timeline row new captions are placed on. */
    val maxCaptions: Int = 0
)
