package app.di6

import Hf.w_2
import alert.dialog.AlertDialogHelper
import android.content.Context
import android.os.Bundle
import app.prirenix.editor.BlurEditorViewModel
import app.audio.MusicDataExtractor
import app.camera.effects.CameraAREffectHandler
import app.camera.effects.CameraAdapter
import app.camera.effects.CameraConfig
import app.camera.effects.GalleryThumbsController
import app.common.CommonCallback
import app.di7.ContentStateHolder
import app.di7.LogSink
import app.di7.StateStore
import app.di8.EffectEditorViewModel
import app.drafts.DraftFlushAction
import app.drafts.DraftsManager
import app.media7.MediaDurationReader
import app.editor.session.EditorSessionHolder
import app.editor.session.SessionHelper
import app.editor.view.EditorViewConfig
import app.editor.view.TimelineEffectRenderer
import app.editor2.DurationFormatter
import app.editor2.EditorTimeProvider
import app.editor5.EditorConfig
import app.editor5.StickerLoader
import app.effects.error.VideoPlayerPool
import app.effects.error.VideoScaleType
import app.effects.media.EffectListProvider
import app.effects.media.ExportConfig
import app.effectstate.EffectStateHolder
import app.export.ExportCallback
import app.export.ExportManager
import app.export2.ExportRepository
import app.gallery.host.SessionHandler
import app.hardware.HardwareClassSource
import app.sellafen.MaskRendererFactory
import app.media3.DurationTextFormatter
import app.media3.MediaChangeListener
import app.media3.TrackDataValidator
import app.media3.TrackSessionStore
import app.mediadata.SimpleMediaDataProvider
import app.mediaobserver.MediaStoreObserver
import app.music.config.EffectListHolder
import app.music.config.EqualizerEffectsHolder
import app.music.config.MusicEditPlayer
import app.music.config.MusicEditorConfig
import app.music.editor.MusicEditorViewModel
import app.objecteditor.ObjectEditorConfig
import app.parcel.ConnectionManager
import app.parcel.MediaFileStore
import app.sticker.giphy.AeCallback
import app.text.render.TextBitmapRenderer
import app.track.ResolutionCalculator
import app.ui.loading.ProgressIconController
import app.ui.loading.TimerAnimationController
import app.video.decode.EqualizerFilter
import app.video.decode.GifMaker
import app.video.decode.VideoDecoderFactory
import voice.VoiceRecorder
import captions3.CaptionsProcessor
import editor.effects.AspectRatioProvider
import editor.effects.EditorEffectsRepository
import editor.effects.EffectRangeAnalyzer
import editor.effects.ThumbnailHandlers
import editor.effects.TimeFormatter
import effect.keys.EffectRegistry
import text.style.TextStyleMap
import jallalio.ColorPalette
import jallalio.SystemFontLoader

/** Builds the instance for one dependency definition, chosen by [kind]. */
class KoinDefinition(private val kind: Int) : Function2<Gg.a_2, Dg.a_2, Any> {
    /**
     * Returns a new object on every call, so any sharing or caching has to come from how each kind
     * is registered. Any kind not listed below, including negative values, falls through to the
     * last branch instead of failing.
     */
    override fun invoke(scope: Gg.a_2, parameters: Dg.a_2) = when (kind) {
        // The first argument of each lookup is a qualifier. It picks one named binding when a type
        // has several, like "videoDurationExtractor" here versus "audioDurationExtractor" in kinds
        // 22 and 23.
        0 -> ExportManager(
            scope.a<VideoDecoderFactory>(null, null, VideoDecoderFactory::class),
            scope.a<MaskRendererFactory>(null, null, MaskRendererFactory::class),
            scope.a<GifMaker>(null, null, GifMaker::class),
            scope.a<MediaDurationReader>(Y9.e_2.x("videoDurationExtractor"), null, MediaDurationReader::class)
        )

        1 -> StateStore()

        2 -> EditorTimeProvider()

        // The dispatcher comes from the "ioDispatcher" binding, not an unqualified one of the same
        // type.
        3 -> GalleryThumbsController(
            scope.a<SimpleMediaDataProvider>(null, null, SimpleMediaDataProvider::class),
            scope.a<w_2>(Y9.e_2.x("ioDispatcher"), null, w_2::class)
        )

        4 -> MediaStoreObserver(
            scope.a<Context>(null, null, Context::class),
            scope.a<MediaChangeListener>(null, null, MediaChangeListener::class)
        )

        // Kinds 5, 6 and 7 build the same class and differ only in mode, which is 0, 1 and 2.
        5 -> DurationFormatter(
            context = O.g_2.c(scope),
            mode = 0
        )

        6 -> DurationFormatter(
            context = O.g_2.c(scope),
            mode = 1
        )

        7 -> DurationFormatter(
            context = O.g_2.c(scope),
            mode = 2
        )

        // The kind number is not the mode. Kinds 8 to 12 map to modes 5, 3, 1, 4 and 2, so moving
        // a branch changes which formatter a kind returns.
        8 -> TimeFormatter(mode = 5)
        9 -> TimeFormatter(mode = 3)
        10 -> TimeFormatter(mode = 1)
        11 -> TimeFormatter(mode = 4)
        12 -> TimeFormatter(mode = 2)
        // Receives the resolving scope itself rather than resolved dependencies. Anything it looks
        // up comes from that same scope.
        13 -> ContentStateHolder(scope = scope)

        // Arguments are positional and must follow the constructor order. DurationTextFormatter
        // appears twice, with the timeline and music trimmer qualifiers. Swapping them still
        // compiles but passes the wrong formatter.
        14 -> MusicEditorViewModel(
            scope.a<Context>(null, null, Context::class),
            scope.a<VideoPlayerPool>(null, null, VideoPlayerPool::class),
            scope.a<MaskRendererFactory>(null, null, MaskRendererFactory::class),
            scope.a<EditorEffectsRepository>(null, null, EditorEffectsRepository::class),
            scope.a<ResolutionCalculator>(null, null, ResolutionCalculator::class),
            scope.a<HardwareClassSource>(null, null, HardwareClassSource::class),
            scope.a<EffectListProvider>(null, null, EffectListProvider::class),
            scope.a<DurationTextFormatter>(Y9.e_2.x("timelineDurationFormatter"), null, DurationTextFormatter::class),
            scope.a<SessionHelper>(null, null, SessionHelper::class),
            scope.a<VideoScaleType>(Y9.e_2.x("editorVideoScaleType"), null, VideoScaleType::class),
            scope.a<ExportConfig>(null, null, ExportConfig::class),
            scope.a<AspectRatioProvider>(null, null, AspectRatioProvider::class),
            scope.a<MusicEditorConfig>(null, null, MusicEditorConfig::class),
            scope.a<MusicEditPlayer>(null, null, MusicEditPlayer::class),
            scope.a<DurationTextFormatter>(Y9.e_2.x("musicTrimmerDurationFormatter"), null, DurationTextFormatter::class),
            scope.a<EqualizerEffectsHolder>(null, null, EqualizerEffectsHolder::class),
            scope.a<TrackDataValidator>(null, null, TrackDataValidator::class),
            scope.a<SessionHandler>(Y9.e_2.x("musicTrackProvider"), null, SessionHandler::class),
            scope.a<MusicDataExtractor>(null, null, MusicDataExtractor::class),
            scope.a<VoiceRecorder>(null, null, VoiceRecorder::class),
            scope.a<DraftsManager>(null, null, DraftsManager::class),
            scope.a<EqualizerFilter>(null, null, EqualizerFilter::class),
            scope.a<EffectListHolder>(null, null, EffectListHolder::class),
            scope.a<AlertDialogHelper>(null, null, AlertDialogHelper::class),
            scope.a<TrackSessionStore>(null, null, TrackSessionStore::class),
            scope.a<ThumbnailHandlers>(null, null, ThumbnailHandlers::class),
            scope.a<EffectRangeAnalyzer>(null, null, EffectRangeAnalyzer::class),
            scope.a<Bundle>(Y9.e_2.x("garneRexExtraBundle"), null, Bundle::class)
        )

        15 -> ExportRepository(
            scope.a<SessionHelper>(null, null, SessionHelper::class),
            scope.a<EditorSessionHolder>(null, null, EditorSessionHolder::class)
        )

        // This list starts like kinds 14 and 17 but is not identical. HardwareClassSource is the
        // 9th argument here and the 6th in kind 14, so a list copied between branches must be
        // reordered.
        16 -> EffectEditorViewModel(
            scope.a<Context>(null, null, Context::class),
            scope.a<VideoPlayerPool>(null, null, VideoPlayerPool::class),
            scope.a<MaskRendererFactory>(null, null, MaskRendererFactory::class),
            scope.a<EditorEffectsRepository>(null, null, EditorEffectsRepository::class),
            scope.a<ResolutionCalculator>(null, null, ResolutionCalculator::class),
            scope.a<EffectListProvider>(null, null, EffectListProvider::class),
            scope.a<DurationTextFormatter>(Y9.e_2.x("timelineDurationFormatter"), null, DurationTextFormatter::class),
            scope.a<SessionHelper>(null, null, SessionHelper::class),
            scope.a<HardwareClassSource>(null, null, HardwareClassSource::class),
            scope.a<VideoScaleType>(Y9.e_2.x("editorVideoScaleType"), null, VideoScaleType::class),
            scope.a<ExportConfig>(null, null, ExportConfig::class),
            scope.a<AspectRatioProvider>(null, null, AspectRatioProvider::class),
            scope.a<EditorConfig>(null, null, EditorConfig::class),
            scope.a<EditorViewConfig>(null, null, EditorViewConfig::class),
            scope.a<ObjectEditorConfig>(null, null, ObjectEditorConfig::class),
            scope.a<StickerLoader>(null, null, StickerLoader::class),
            scope.a<AlertDialogHelper>(null, null, AlertDialogHelper::class),
            scope.a<ThumbnailHandlers>(null, null, ThumbnailHandlers::class),
            scope.a<ColorPalette>(null, null, ColorPalette::class),
            scope.a<SystemFontLoader>(null, null, SystemFontLoader::class),
            scope.a<CaptionsProcessor>(null, null, CaptionsProcessor::class),
            scope.a<ConnectionManager>(null, null, ConnectionManager::class),
            scope.a<TextStyleMap>(null, null, TextStyleMap::class),
            scope.a<TextBitmapRenderer>(null, null, TextBitmapRenderer::class),
            scope.a<MediaFileStore>(null, null, MediaFileStore::class)
        )

        // Takes EffectStateHolder, which kind 20 creates, and leaves out the text, caption and
        // sticker dependencies of kind 16.
        17 -> BlurEditorViewModel(
            scope.a<Context>(null, null, Context::class),
            scope.a<VideoPlayerPool>(null, null, VideoPlayerPool::class),
            scope.a<MaskRendererFactory>(null, null, MaskRendererFactory::class),
            scope.a<EditorEffectsRepository>(null, null, EditorEffectsRepository::class),
            scope.a<ResolutionCalculator>(null, null, ResolutionCalculator::class),
            scope.a<EffectListProvider>(null, null, EffectListProvider::class),
            scope.a<DurationTextFormatter>(Y9.e_2.x("timelineDurationFormatter"), null, DurationTextFormatter::class),
            scope.a<SessionHelper>(null, null, SessionHelper::class),
            scope.a<HardwareClassSource>(null, null, HardwareClassSource::class),
            scope.a<VideoScaleType>(Y9.e_2.x("editorVideoScaleType"), null, VideoScaleType::class),
            scope.a<ExportConfig>(null, null, ExportConfig::class),
            scope.a<AspectRatioProvider>(null, null, AspectRatioProvider::class),
            scope.a<ObjectEditorConfig>(null, null, ObjectEditorConfig::class),
            scope.a<AlertDialogHelper>(null, null, AlertDialogHelper::class),
            scope.a<EffectStateHolder>(null, null, EffectStateHolder::class),
            scope.a<ThumbnailHandlers>(null, null, ThumbnailHandlers::class),
            scope.a<MediaFileStore>(null, null, MediaFileStore::class)
        )

        18 -> EditorViewConfig(
            scope.a<EditorConfig>(null, null, EditorConfig::class),
            scope.a<ObjectEditorConfig>(null, null, ObjectEditorConfig::class),
            scope.a<AeCallback>(null, null, AeCallback::class)
        )

        // The equalizer provider list is built once, when this holder is created, from the context
        // resolved out of the scope.
        19 -> EqualizerEffectsHolder(
            equalizerEffects = EffectRegistry.createEqualizerProviders(
                context = O.g_2.c(scope)
            )
        )

        20 -> EffectStateHolder()
        21 -> LogSink(0)

        // Kinds 22 and 23 both use the audio-qualified duration reader, while kind 0 uses the
        // video one.
        22 -> MusicEditPlayer(
            scope.a<Context>(null, null, Context::class),
            scope.a<MediaDurationReader>(Y9.e_2.x("audioDurationExtractor"), null, MediaDurationReader::class)
        )

        23 -> MusicDataExtractor(
            scope.a<Context>(null, null, Context::class),
            scope.a<MediaDurationReader>(Y9.e_2.x("audioDurationExtractor"), null, MediaDurationReader::class)
        )

        // Kinds 24 and 25 build the same renderer and differ only in the argument, 1 or 0.
        24 -> TimelineEffectRenderer(1)
        25 -> TimelineEffectRenderer(0)

        26 -> {
            // Both dependencies are resolved, but the adapter is not given them.
            scope.a<CameraConfig>(null, null, CameraConfig::class)
            scope.a<CameraAREffectHandler>(null, null, CameraAREffectHandler::class)
            CameraAdapter(0)
        }

        27 -> DraftFlushAction(scope.a<DraftsManager>(null, null, DraftsManager::class))
        // The callbacks are set inside apply, so the controller is returned with all three already
        // assigned.
        28 -> ProgressIconController().apply {
            primaryCallback = ExportCallback(5)
            secondaryCallback = ExportCallback(6)
            extraCallback = CommonCallback(14)
        }
        else -> TimerAnimationController()
    }
}
