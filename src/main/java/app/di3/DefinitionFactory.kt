/*
 * Builds the objects behind many Koin dependency definitions from one Function2 class, where the
 * integer given at construction selects what invoke returns. Koin calls invoke with the resolving
 * Scope and a ParametersHolder, and the shown code never reads the parameters. A branch either
 * constructs a new object, returns a fixed enum value or a property of another resolved object, or
 * pulls its dependencies from the scope with get (class, optional qualifier, optional parameter
 * supplier) and casts the Any result. Any index outside 0 to 28 falls to the else branch, which
 * builds the VideoTrimmerViewModel.
 */
package app.di3

import okhttp3.Interceptor
import app.sticker.giphy.AeCallback
import app.gallery.host.SessionHandler
import editor.effects.EditorEffectsRepository
import editor.effects.ContextHolder
import editor.effects.TimeFormatter
import editor.effects.ExtendedMode
import editor.effects.AspectRatioProvider
import editor.effects.ThumbnailHandlers
import editor.effects.EditorEffects
import editor.effects.DateFormatHolder
import editor.effects.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.playback.PlayerScaleType
import app.camera.effects.CameraAdapter
import app.media3.TrackDataValidator
import app.media3.ActionCallback
import app.media3.MediaContentLoader
import app.media3.DurationFormatter
import app.trimmer.VideoTrimmerViewModel
import app.trimmer.TrimmerState
import app.editor3.DiscardChangesPopupFactory
import app.effects.media.FeatureState
import app.effects.media.FeatureStore
import app.hardware.HardwareClassProvider
import app.hardware.HardwareClassSource
import app.editor.session.SessionHelper
import app.parcel.MediaFileStore
import app.drafts.DraftsManager
import app.drafts.NativeLibraryHelper
import voice.VoiceRecorder
import drafts.DraftOptionsPopupFactory
import app.aspects.data.AspectsProvider
import session.effects.EditorSessionProvider
import session.effects.AspectSessionProvider
import app.session.Marker
import alert.dialog.AlertDialogHelper
import app.track.ResolutionCalculator
import app.effects.error.VideoPlayerPool
import app.media7.MediaDurationReader
import app.media7.MediaFileNameHelper
import app.editor5.EditorConfig
import app.editor5.ExoAudioPlayer
import app.export.ExportFlow
import app.util4.AudioDecoder
import app.video.decode.FFmpegRunner
import app.video.decode.EqualizerFilter
import app.video.decode.VideoDecoderFactory
import app.sticker.giphy.StickerModule
import app.sticker.giphy.StickerKeyProvider
import app.sticker.giphy.DependencyFactory
import app.sticker.giphy.GiphyConfigurations
import app.gallery.SimpleMediaDataProvider
import gallery.SortComparator
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

// Dependency definitions, one per index, resolved from the given scope.
class DefinitionFactory(val definitionIndex: Int): Function2<Scope, ParametersHolder, Any> {
    /**
     * Every path returns, because the when ends in else, so a wrong index yields some other object
     * instead of an error. The declared return type is Any, so the definition that uses this
     * factory decides the type it is registered under. Each cast after get throws
     * ClassCastException if the scope hands back an object of another type.
     */
    override fun invoke(_this: Scope, parameters: ParametersHolder): Any {
        when (definitionIndex) {
            0 -> {
                // androidContext reads the context the Koin application was started with, so this
                // branch only works when an Android context was registered at startup.
                val context = _this.androidContext()
                return AudioDecoder(context)
            }
            1 -> {
                return TimeFormatter(0)
            }
            2 -> {
                // The qualifier picks one MediaDurationReader out of several definitions. The else
                // branch uses the same qualifier, so the validator and the view model get whatever
                // that one definition provides.
                return TrackDataValidator(
                    audioDurationExtractor = _this.get<Any>(MediaDurationReader::class, named("audioDurationExtractor"), null) as MediaDurationReader
                )
            }
            3 -> {
                return SortComparator(23)
            }
            4 -> {
                // FFmpegRunner is looked up without a qualifier, so exactly one unnamed definition
                // of that type must be visible from this scope.
                return EqualizerFilter(ffmpeg = _this.get<Any>(FFmpegRunner::class, null, null) as FFmpegRunner)
            }
            5 -> {
                return NativeLibraryHelper(22)
            }
            6 -> {
                // The value is read from the EditorConfig at resolution time. If EditorConfig is a
                // single, later reads see the same instance's value. Index 18 is where a new
                // EditorConfig is built.
                return (_this.get<Any>(EditorConfig::class, null, null) as EditorConfig).slideShowSourceVideoDurationMs
            }
            7 -> {
                // Enum constants are returned as definitions so that other code can inject a fixed
                // mode through the container.
                return FeatureState.ENABLED_ASK_TO_SAVE
            }
            8 -> {
                return PlayerScaleType.FIT_SCREEN_HEIGHT
            }
            9 -> {
                val context = _this.androidContext()
                return ContextHolder(context)
            }
            10 -> {
                return DiscardChangesPopupFactory()
            }
            11 -> {
                // This resolves the MediaContentLoader definition and exposes the same object
                // under the ActionCallback type. Index 22 does the same for
                // SimpleMediaDataProvider, so the cast fails if the loader stops implementing
                // either type.
                return _this.get<Any>(MediaContentLoader::class, null, null) as ActionCallback
            }
            12 -> {
                return ExtendedMode.EXTENDED
            }
            13 -> {
                // Both collaborators come from this scope, so the repository shares the same
                // SessionHelper and MediaFileStore as other users of those definitions.
                return EditorEffectsRepository(_this.get<Any>(SessionHelper::class, null, null) as SessionHelper, _this.get<Any>(MediaFileStore::class, null, null) as MediaFileStore)
            }
            14 -> {
                return VoiceRecorder(_this.get<Any>(MediaFileNameHelper::class, null, null) as MediaFileNameHelper, _this.get<Any>(DraftsManager::class, null, null) as DraftsManager)
            }
            15 -> {
                return DraftOptionsPopupFactory()
            }
            16 -> {
                return DateFormatHolder()
            }
            17 -> {
                // The interceptor is chosen by its qualifier name, and the constructor calls it
                // networkAvailabilityInterceptor, so renaming the qualifier in its definition
                // breaks this lookup at runtime.
                return StickerModule(
                    networkAvailabilityInterceptor = _this.get<Any>(Interceptor::class, named("internetAvailabilityInterceptor"), null) as Interceptor,
                    stickerKeyProvider = _this.get<Any>(StickerKeyProvider::class, null, null) as StickerKeyProvider
                )
            }
            18 -> {
                return EditorConfig()
            }
            19 -> {
                return ExportFlow()
            }
            20 -> {
                // The resolved value is not kept. The call only makes the scope create or find
                // GiphyConfigurations before AeCallback is returned, and it throws if that
                // definition cannot be resolved or has another type.
                _this.get<Any>(GiphyConfigurations::class, null, null) as GiphyConfigurations
                return AeCallback()
            }
            21 -> {
                return GiphyConfigurations()
            }
            22 -> {
                return _this.get<Any>(MediaContentLoader::class, null, null) as SimpleMediaDataProvider
            }
            23 -> {
                // This branch and index 24 each resolve Marker and SessionHelper, so both session
                // providers work on whatever instances those definitions supply.
                return EditorSessionProvider(
                    marker = _this.get<Any>(Marker::class, null, null) as Marker,
                    sessionHelper = _this.get<Any>(SessionHelper::class, null, null) as SessionHelper
                )
            }
            24 -> {
                return AspectSessionProvider(
                    marker = _this.get<Any>(Marker::class, null, null) as Marker,
                    aspectsProvider = _this.get<Any>(AspectsProvider::class, null, null) as AspectsProvider,
                    sessionHelper = _this.get<Any>(SessionHelper::class, null, null) as SessionHelper
                )
            }
            25 -> {
                val context = _this.androidContext()
                return ThumbnailHandlers(context)
            }
            26 -> {
                return AspectRatioProvider()
            }
            27 -> {
                return TrimmerState()
            }
            28 -> {
                return CameraAdapter(20)
            }
            else -> {
                // Each dependency is fetched by type, and three are also fetched by qualifier
                // name. A missing definition makes get throw before the view model exists, so no
                // partially built view model is returned.
                val context = _this.androidContext()
                // Dependencies are resolved in this order before the view model is built.
                val videoDecoderFactory = _this.get<Any>(VideoDecoderFactory::class, null, null) as VideoDecoderFactory
                val sessionHelper = _this.get<Any>(SessionHelper::class, null, null) as SessionHelper
                val draftsManager = _this.get<Any>(DraftsManager::class, null, null) as DraftsManager
                val editorConfig = _this.get<Any>(EditorConfig::class, null, null) as EditorConfig
                val resolutionCalculator = _this.get<Any>(ResolutionCalculator::class, null, null) as ResolutionCalculator
                val hardwareClassSource = _this.get<Any>(HardwareClassSource::class, null, null) as HardwareClassSource
                // The third argument is a parameter supplier, so the SessionHandler definition
                // named mediaDataProvider receives the parameters that DependencyFactory produces
                // when it is created.
                val sessionHandler = _this.get<Any>(SessionHandler::class, named("mediaDataProvider"), DependencyFactory(14)) as SessionHandler
                val alertDialogHelper = _this.get<Any>(AlertDialogHelper::class, null, null) as AlertDialogHelper
                val aspectsProvider = _this.get<Any>(AspectsProvider::class, null, null) as AspectsProvider
                val hardwareClassProvider = _this.get<Any>(HardwareClassProvider::class, null, null) as HardwareClassProvider
                val featureStore = _this.get<Any>(FeatureStore::class, null, null) as FeatureStore
                // The timeline formatter is named, so a differently qualified DurationFormatter
                // cannot be injected here by mistake.
                val timelineDurationFormatter = _this.get<Any>(DurationFormatter::class, named("timelineDurationFormatter"), null) as DurationFormatter
                val aspectSessionProvider = _this.get<Any>(AspectSessionProvider::class, null, null) as AspectSessionProvider
                val videoPlayerPool = _this.get<Any>(VideoPlayerPool::class, null, null) as VideoPlayerPool
                val exoAudioPlayer = _this.get<Any>(ExoAudioPlayer::class, null, null) as ExoAudioPlayer
                val audioDurationExtractor = _this.get<Any>(MediaDurationReader::class, named("audioDurationExtractor"), null) as MediaDurationReader
                // Audio and video readers share the type MediaDurationReader and are told apart
                // only by their qualifier names.
                val videoDurationExtractor = _this.get<Any>(MediaDurationReader::class, named("videoDurationExtractor"), null) as MediaDurationReader
                // The lookup uses the boxed Java Boolean class with its qualifier, and the cast
                // unboxes it to Kotlin Boolean. It throws if the definition is missing or holds
                // null.
                val singleVideoMode = _this.get<Any>(java.lang.Boolean::class, named("videoEditorSingleVideoMode"), null) as Boolean
                val aspectRatioProvider = _this.get<Any>(AspectRatioProvider::class, null, null) as AspectRatioProvider
                val thumbnailHandlers = _this.get<Any>(ThumbnailHandlers::class, null, null) as ThumbnailHandlers
                val trimmerState = _this.get<Any>(TrimmerState::class, null, null) as TrimmerState
                val editorEffects = _this.get<Any>(EditorEffects::class, null, null) as EditorEffects
                val editorEffectsRepository = _this.get<Any>(EditorEffectsRepository::class, null, null) as EditorEffectsRepository
                val advancedAudioVolumeParamsProvider = _this.get<Any>(AdvancedAudioVolumeParamsProvider::class, null, null) as AdvancedAudioVolumeParamsProvider
                // Arguments are positional and follow the constructor's parameter order, not the
                // order they were resolved in above. Reordering must match VideoTrimmerViewModel's
                // signature, because some neighbouring parameters share a type, such as the two
                // MediaDurationReader values, so a swap can still compile.
                return VideoTrimmerViewModel(context
                    , editorConfig
                    , alertDialogHelper
                    , timelineDurationFormatter
                    , videoDecoderFactory
                    , sessionHelper
                    , draftsManager
                    , resolutionCalculator
                    , hardwareClassSource
                    , sessionHandler
                    , exoAudioPlayer
                    , aspectsProvider
                    , hardwareClassProvider
                    , featureStore
                    , aspectSessionProvider
                    , videoPlayerPool
                    , audioDurationExtractor
                    , videoDurationExtractor
                    , singleVideoMode
                    , aspectRatioProvider
                    , thumbnailHandlers
                    , trimmerState
                    , editorEffects
                    , editorEffectsRepository
                    , advancedAudioVolumeParamsProvider
                )
            }
        }
    }
}
