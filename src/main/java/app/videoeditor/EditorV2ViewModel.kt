package app.videoeditor

import alert.dialog.AlertDialogHelper
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModel
import app.aspects.data.AspectsProvider
import app.captions2.ExportHelper
import app.captions2.PlayerStateHelper
import app.captions2.ThumbHelper
import app.captions2.VideoTimelineManager
import app.captions2.VoiceRecorderHelper
import app.editor.session.SessionHelper
import app.editor5.EditorConfig
import app.gallery.host.PopupWindowFactory
import app.hardware.HardwareClassSource
import app.media3.DurationFormatter
import app.media3.TrackDataValidator
import app.track.ResolutionCalculator
import captioning.CaptionsProcessor
import editor.effects.AspectRatioProvider
import editor.effects.CaptionsEffectsRepository
import editor.effects.EffectRangeAnalyzer
import editor.effects.UndoRedoManager
import editor.effects.VideoEffectsManager
import host.EditorMusicTrackDataProvider
import session.effects.EditorSessionProvider

/**
 * State of the editor V2 screen: the session's effects, playback, the selected tool, captions,
 * undo and redo, and export. The dependency definitions create it with these arguments, in this
 * order.
 */
class EditorV2ViewModel(
    val context: Context,
    val mediaResolutionProvider: HardwareClassSource,
    val mediaSizeResolver: ResolutionCalculator,
    val confirmationDialogProvider: AlertDialogHelper,
    val editorConfig: EditorConfig,
    val aspectRatioProvider: AspectRatioProvider,
    val aspectsProvider: AspectsProvider,
    val timelineDurationFormatter: DurationFormatter,
    val videoPlayerHelper: PlayerStateHelper,
    val mediaDataProvider: EditorMusicTrackDataProvider,
    val exportHelper: ExportHelper,
    val thumbHelper: ThumbHelper,
    val timelineManager: VideoTimelineManager,
    val trackProvider: EditorMusicTrackDataProvider,
    val trackValidator: TrackDataValidator,
    val processor: CaptionsProcessor,
    val sessionHelper: SessionHelper,
    val voiceRecorderHelper: VoiceRecorderHelper,
    val effectRangeAnalyzer: EffectRangeAnalyzer,
    val drawerBrowserDefaultExtras: Bundle,
    val effectsManager: VideoEffectsManager,
    val undoRedoManager: UndoRedoManager,
    val captionsRepository: CaptionsEffectsRepository,
    val popupWindowFactory: PopupWindowFactory,
    val editorSessionProvider: EditorSessionProvider,
) : ViewModel()
