/*
 * Supplies the construction logic for a set of Koin dependency definitions, with one
 * integer-tagged branch per definition packed into a single Function2 class. When Koin invokes it
 * with a Scope, the branch matching kind fetches each constructor argument from that scope, by
 * class and, where given, a named qualifier. It then builds the object and returns it as Any.
 * Several branches feed one another: formatters, players, extractors, state holders and configs
 * built here are later resolved as arguments by the view-model branches. The ParametersHolder
 * passed in is never read, so these definitions ignore any parameters supplied at the call site.
 */
package app.di6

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
import app.editor2.ResourceDurationFormatter
import app.editor2.EditorTimeProvider
import app.editor5.EditorConfig
import app.editor5.StickerLoader
import app.effects.error.VideoPlayerPool
import com.fenriro.sdk.playback.PlayerScaleType
import app.effects.media.VibrationManager
import app.effects.media.ExportConfig
import app.effectstate.EffectStateHolder
import app.export.ExportCallback
import app.export.ExportManager
import app.export2.ExportRepository
import app.gallery.host.SessionHandler
import app.hardware.HardwareClassSource
import app.sellafen.MaskRendererFactory
import app.media3.DurationFormatter
import app.media3.MediaChangeListener
import app.media3.TrackDataValidator
import app.media3.TrackSessionStore
import app.gallery.SimpleMediaDataProvider
import app.mediaobserver.MediaStoreObserver
import app.music.config.EffectListHolder
import app.music.config.EqualizerEffectsHolder
import app.music.config.MusicEditPlayer
import app.music.config.MusicEditorConfig
import app.music.editor.MusicEditorViewModel
import app.objecteditor.ObjectEditorConfig
import app.parcel.ConnectionManager
import app.parcel.MediaFileStore
import app.sticker.giphy.StickerKeyProvider
import app.text.render.TextBitmapRenderer
import app.track.ResolutionCalculator
import app.ui.loading.ProgressIconController
import app.music.config.VoiceRecordTimerAnimationProvider
import app.video.decode.EqualizerFilter
import app.video.decode.GifMaker
import app.video.decode.VideoDecoderFactory
import voice.VoiceRecorder
import captions3.CaptionsProcessor
import editor.effects.AspectRatioProvider
import editor.effects.EditorEffectsRepository
import editor.effects.AdvancedAudioVolumeParamsProvider
import editor.effects.ThumbnailHandlers
import editor.effects.TimeFormatter
import effect.keys.EffectRegistry
import text.style.TextStyleMap
import jallalio.ColorPalette
import jallalio.SystemFontLoader
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/** Builds the instance for one dependency definition, chosen by [kind]. */
class KoinDefinition(private val kind: Int) : Function2<Scope, ParametersHolder, Any> {
    /**
     * Dispatch is a plain when over kind, and any value not matched by 0 through 28 falls to the
     * else branch. For example, kind 29 or -1 silently yields a VoiceRecordTimerAnimationProvider
     * rather than an error, so a wrong kind at registration produces the wrong type, not a failure
     * here.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = when (kind) {
        // The duration reader uses the videoDurationExtractor qualifier, while kinds 22 and 23 ask
        // for audioDurationExtractor. Both share the MediaDurationReader type, so changing the
        // name string swaps readers without any compile error.
        0 -> ExportManager(
            scope.get<VideoDecoderFactory>(VideoDecoderFactory::class, null, null),
            scope.get<MaskRendererFactory>(MaskRendererFactory::class, null, null),
            scope.get<GifMaker>(GifMaker::class, null, null),
            scope.get<MediaDurationReader>(MediaDurationReader::class, named("videoDurationExtractor"), null)
        )

        // Takes no dependencies; each invocation constructs a new empty store, and any sharing
        // depends on how Koin registered this definition.
        1 -> StateStore()

        2 -> EditorTimeProvider()

        // The dispatcher must be requested with the ioDispatcher qualifier, because an unqualified
        // CoroutineDispatcher lookup would resolve a different definition or none at all.
        3 -> GalleryThumbsController(
            scope.get<SimpleMediaDataProvider>(SimpleMediaDataProvider::class, null, null),
            scope.get<CoroutineDispatcher>(CoroutineDispatcher::class, named("ioDispatcher"), null)
        )

        4 -> MediaStoreObserver(
            scope.get<Context>(Context::class, null, null),
            scope.get<MediaChangeListener>(MediaChangeListener::class, null, null)
        )

        // Kinds 5, 6 and 7 build the same class and differ only in the kind argument, which is the
        // branch number minus five: 5 gives 0, 6 gives 1, 7 gives 2.
        5 -> ResourceDurationFormatter(
            context = scope.androidContext(),
            kind = 0
        )

        6 -> ResourceDurationFormatter(
            context = scope.androidContext(),
            kind = 1
        )

        7 -> ResourceDurationFormatter(
            context = scope.androidContext(),
            kind = 2
        )

        // Unlike the formatters above, pattern does not follow the branch number: 8→5, 9→3, 10→1,
        // 11→4, 12→2. Each mapping has to be checked by hand rather than derived.
        8 -> TimeFormatter(pattern = 5)
        9 -> TimeFormatter(pattern = 3)
        10 -> TimeFormatter(pattern = 1)
        11 -> TimeFormatter(pattern = 4)
        12 -> TimeFormatter(pattern = 2)
        // Receives the Scope itself instead of resolved arguments, so whatever it looks up later
        // comes from the same scope that invoked this definition.
        13 -> ContentStateHolder(scope)

        // Arguments are positional and must follow the constructor order. DurationFormatter
        // appears twice, with the timeline and music trimmer qualifiers. Swapping them still
        // compiles but passes the wrong formatter.
        14 -> MusicEditorViewModel(
            scope.get<Context>(Context::class, null, null),
            scope.get<VideoPlayerPool>(VideoPlayerPool::class, null, null),
            scope.get<MaskRendererFactory>(MaskRendererFactory::class, null, null),
            scope.get<EditorEffectsRepository>(EditorEffectsRepository::class, null, null),
            scope.get<ResolutionCalculator>(ResolutionCalculator::class, null, null),
            scope.get<HardwareClassSource>(HardwareClassSource::class, null, null),
            scope.get<VibrationManager>(VibrationManager::class, null, null),
            scope.get<DurationFormatter>(DurationFormatter::class, named("timelineDurationFormatter"), null),
            scope.get<SessionHelper>(SessionHelper::class, null, null),
            scope.get<PlayerScaleType>(PlayerScaleType::class, named("editorVideoScaleType"), null),
            scope.get<ExportConfig>(ExportConfig::class, null, null),
            scope.get<AspectRatioProvider>(AspectRatioProvider::class, null, null),
            scope.get<MusicEditorConfig>(MusicEditorConfig::class, null, null),
            scope.get<MusicEditPlayer>(MusicEditPlayer::class, null, null),
            scope.get<DurationFormatter>(DurationFormatter::class, named("musicTrimmerDurationFormatter"), null),
            scope.get<EqualizerEffectsHolder>(EqualizerEffectsHolder::class, null, null),
            scope.get<TrackDataValidator>(TrackDataValidator::class, null, null),
            scope.get<SessionHandler>(SessionHandler::class, named("musicTrackProvider"), null),
            scope.get<MusicDataExtractor>(MusicDataExtractor::class, null, null),
            scope.get<VoiceRecorder>(VoiceRecorder::class, null, null),
            scope.get<DraftsManager>(DraftsManager::class, null, null),
            scope.get<EqualizerFilter>(EqualizerFilter::class, null, null),
            scope.get<EffectListHolder>(EffectListHolder::class, null, null),
            scope.get<AlertDialogHelper>(AlertDialogHelper::class, null, null),
            scope.get<TrackSessionStore>(TrackSessionStore::class, null, null),
            scope.get<ThumbnailHandlers>(ThumbnailHandlers::class, null, null),
            scope.get<AdvancedAudioVolumeParamsProvider>(AdvancedAudioVolumeParamsProvider::class, null, null),
            scope.get<Bundle>(Bundle::class, named("garneRexExtraBundle"), null)
        )

        // Both arguments are unqualified lookups, so the repository gets whichever SessionHelper
        // and EditorSessionHolder the scope resolves.
        15 -> ExportRepository(
            scope.get<SessionHelper>(SessionHelper::class, null, null),
            scope.get<EditorSessionHolder>(EditorSessionHolder::class, null, null)
        )

        // The argument order differs from kind 14: here HardwareClassSource follows SessionHelper,
        // whereas kind 14 places it before VibrationManager. The CaptionsProcessor is constructed
        // inline, so each view model gets its own instance, and its two scope.get() calls take
        // their types from that constructor's parameters. The EditorViewConfig argument is the
        // object built by kind 18.
        16 -> EffectEditorViewModel(
            scope.get<Context>(Context::class, null, null),
            scope.get<VideoPlayerPool>(VideoPlayerPool::class, null, null),
            scope.get<MaskRendererFactory>(MaskRendererFactory::class, null, null),
            scope.get<EditorEffectsRepository>(EditorEffectsRepository::class, null, null),
            scope.get<ResolutionCalculator>(ResolutionCalculator::class, null, null),
            scope.get<VibrationManager>(VibrationManager::class, null, null),
            scope.get<DurationFormatter>(DurationFormatter::class, named("timelineDurationFormatter"), null),
            scope.get<SessionHelper>(SessionHelper::class, null, null),
            scope.get<HardwareClassSource>(HardwareClassSource::class, null, null),
            scope.get<PlayerScaleType>(PlayerScaleType::class, named("editorVideoScaleType"), null),
            scope.get<ExportConfig>(ExportConfig::class, null, null),
            scope.get<AspectRatioProvider>(AspectRatioProvider::class, null, null),
            scope.get<EditorConfig>(EditorConfig::class, null, null),
            scope.get<EditorViewConfig>(EditorViewConfig::class, null, null),
            scope.get<ObjectEditorConfig>(ObjectEditorConfig::class, null, null),
            scope.get<StickerLoader>(StickerLoader::class, null, null),
            scope.get<AlertDialogHelper>(AlertDialogHelper::class, null, null),
            scope.get<ThumbnailHandlers>(ThumbnailHandlers::class, null, null),
            scope.get<ColorPalette>(ColorPalette::class, null, null),
            scope.get<SystemFontLoader>(SystemFontLoader::class, null, null),
            // The object-effects editor runs its own captions processing: the captions sheet it opens (app.videoeditor.CaptionsBottomSheet) collects the shared processor, and two collectors of one processor race for its success.
            CaptionsProcessor(scope.get(), scope.get()),
            scope.get<ConnectionManager>(ConnectionManager::class, null, null),
            scope.get<TextStyleMap>(TextStyleMap::class, null, null),
            scope.get<TextBitmapRenderer>(TextBitmapRenderer::class, null, null),
            scope.get<MediaFileStore>(MediaFileStore::class, null, null)
        )

        // The first twelve arguments match kind 16 in type, qualifier and order. It then takes
        // ObjectEditorConfig, AlertDialogHelper, the EffectStateHolder that kind 20 provides,
        // ThumbnailHandlers and MediaFileStore.
        17 -> BlurEditorViewModel(
            scope.get<Context>(Context::class, null, null),
            scope.get<VideoPlayerPool>(VideoPlayerPool::class, null, null),
            scope.get<MaskRendererFactory>(MaskRendererFactory::class, null, null),
            scope.get<EditorEffectsRepository>(EditorEffectsRepository::class, null, null),
            scope.get<ResolutionCalculator>(ResolutionCalculator::class, null, null),
            scope.get<VibrationManager>(VibrationManager::class, null, null),
            scope.get<DurationFormatter>(DurationFormatter::class, named("timelineDurationFormatter"), null),
            scope.get<SessionHelper>(SessionHelper::class, null, null),
            scope.get<HardwareClassSource>(HardwareClassSource::class, null, null),
            scope.get<PlayerScaleType>(PlayerScaleType::class, named("editorVideoScaleType"), null),
            scope.get<ExportConfig>(ExportConfig::class, null, null),
            scope.get<AspectRatioProvider>(AspectRatioProvider::class, null, null),
            scope.get<ObjectEditorConfig>(ObjectEditorConfig::class, null, null),
            scope.get<AlertDialogHelper>(AlertDialogHelper::class, null, null),
            scope.get<EffectStateHolder>(EffectStateHolder::class, null, null),
            scope.get<ThumbnailHandlers>(ThumbnailHandlers::class, null, null),
            scope.get<MediaFileStore>(MediaFileStore::class, null, null)
        )

        // Composes three unqualified configs into one object, which kind 16 then resolves by type.
        18 -> EditorViewConfig(
            scope.get<EditorConfig>(EditorConfig::class, null, null),
            scope.get<ObjectEditorConfig>(ObjectEditorConfig::class, null, null),
            scope.get<StickerKeyProvider>(StickerKeyProvider::class, null, null)
        )

        // The equalizer provider list is created once, at construction, from the Android context
        // through EffectRegistry. Kind 14 then receives this holder rather than building the list
        // itself.
        19 -> EqualizerEffectsHolder(
            equalizerEffects = EffectRegistry.createEqualizerProviders(
                context = scope.androidContext()
            )
        )

        // Constructed with no arguments and later resolved as a dependency by kind 17.
        20 -> EffectStateHolder()
        // The literal 0 is the only input; nothing is taken from the scope.
        21 -> LogSink(0)

        // Kinds 22 and 23 both use the audioDurationExtractor reader, and kind 14 consumes each
        // result as a constructor argument.
        22 -> MusicEditPlayer(
            scope.get<Context>(Context::class, null, null),
            scope.get<MediaDurationReader>(MediaDurationReader::class, named("audioDurationExtractor"), null)
        )

        23 -> MusicDataExtractor(
            scope.get<Context>(Context::class, null, null),
            scope.get<MediaDurationReader>(MediaDurationReader::class, named("audioDurationExtractor"), null)
        )

        // The constructor argument runs opposite to the branch order: kind 24 passes 1 and kind 25
        // passes 0.
        24 -> TimelineEffectRenderer(1)
        25 -> TimelineEffectRenderer(0)

        // Koin resolves both lookups before the adapter is built, so this branch throws if either
        // definition is absent, even though CameraAdapter(0) receives neither value.
        26 -> {
            // Both dependencies are resolved, but the adapter is not given them.
            scope.get<CameraConfig>(CameraConfig::class, null, null)
            scope.get<CameraAREffectHandler>(CameraAREffectHandler::class, null, null)
            // A block's value is its last expression, so this branch returns the adapter and
            // discards the two resolved objects.
            CameraAdapter(0)
        }

        // Wraps the same unqualified DraftsManager that kind 14 receives.
        27 -> DraftFlushAction(scope.get<DraftsManager>(DraftsManager::class, null, null))
        // apply assigns the three callbacks after construction and returns the controller itself.
        // The result is therefore a ProgressIconController whose actions are already set by the
        // time Koin hands it out.
        28 -> ProgressIconController().apply {
            onPauseAction = ExportCallback(5)
            onStopAction = ExportCallback(6)
            onProgressAction = CommonCallback(14)
        }
        else -> VoiceRecordTimerAnimationProvider()
    }
}
