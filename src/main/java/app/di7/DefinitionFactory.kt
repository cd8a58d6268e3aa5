/*
 * Builds objects for Koin dependency injection from one class. Each DefinitionFactory is a (Scope,
 * ParametersHolder) -> Any function whose fixed id picks one branch of a when. That branch either
 * constructs a plain object or pulls its collaborators out of the scope with get. Several types
 * built here, such as CameraConfig, CameraPreferences, CameraSettings and CameraAREffectHandler,
 * are also requested from the scope by other branches. Only the camera view model branch reads
 * call-time parameters, and any id without its own branch falls through to the SessionEventMapper
 * builder.
 */
package app.di7

import analytics.events.ExternalEventDispatcher
import analytics2.SessionEventMapper
import android.app.Application
import android.content.Context
import android.content.res.AssetManager
import android.os.Bundle
import app.aspects.data.AspectsProvider
import app.camera.effects.CameraAREffectHandler
import app.camera.effects.CameraConfig
import app.camera.effects.CameraPreferences
import app.camera.effects.CameraSettings
import app.camera.session.CameraSessionStore
import app.config.EffectsConfig
import app.di3.ServiceLookup
import app.drafts.DraftsManager
import app.editor.session.EditorSessionHolder
import app.editor.session.SessionHelper
import app.editor2.EditorSettings
import app.editor5.EditorConfig
import app.editor5.MaskEffectsViewModel
import app.effects.ArEffectsHolder
import app.effects.media.ExportConfig
import app.effects.media.ImageConverter
import export.ExportSettings
import app.hardware.AppSettings
import app.hardware.HardwareClassSource
import app.media3.CodecUtils
import app.media3.DraftRepository
import app.media3.TrackSessionStore
import app.media3.UriHelper
import app.media7.MediaDurationReader
import app.media7.MediaFileNameHelper
import app.music.config.EffectListHolder
import app.music.config.MusicEditorConfig
import app.music.config.ProjectConfigHolder
import app.pip.PipController
import app.sdk.SdkManagerProvider
import app.services.ServiceDependencies
import app.settings.SettingsStore
import app.stories.StoriesMaker
import app.track.ResolutionCalculator
import app.ui.loading.EffectsOrderProvider
import app.ui.loading.LoadingStateHolder
import app.ui.loading.LoadingViewModel
import app.ui.loading.SpacerViewFactory
import app.video.decode.GifMaker
import app.welvefen.EffectAvailabilityChecker
import ar.renrenix.FarResourceManager
import editor.effects.StringColorGenerator
import effect.keys.EffectRegistry
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import media.stream.StreamConfig
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

// The id selects which definition this instance builds.
class DefinitionFactory(@JvmField val id: Int) : Function2<Scope, ParametersHolder, Any> {

    /**
     * Constructs a new object on each call. Whether Koin reuses the result is decided where the
     * factory is registered, not here. Any scope.get for a type or qualifier the scope cannot
     * supply makes the whole build fail.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Ids 0 through 28 and 30 have their own branches. Id 29 and every other value, negatives
        // included, reach else.
        when (id) {
            0 -> {
                val editorSettings = EditorSettings()
                Bundle()
                return editorSettings
            }
            1 -> return LoadingViewModel()
            // Ids 2 and 24 both build EffectsOrderProvider(1) and id 13 builds
            // EffectsOrderProvider(0), so only the constructor argument tells these providers
            // apart.
            2 -> return EffectsOrderProvider(1)
            3 -> return ProjectConfigHolder()
            4 -> return SpacerViewFactory()
            // The camera view model branch later requests this StoriesMaker type from the scope as
            // its imageToVideoMaker.
            5 -> return StoriesMaker(
                sessionHelper = scope.get<SessionHelper>(SessionHelper::class, null, null),
                editorConfig = scope.get<EditorConfig>(EditorConfig::class, null, null),
                mediaSizeResolver = scope.get<ResolutionCalculator>(ResolutionCalculator::class, null, null),
                mediaResolutionProvider = scope.get<HardwareClassSource>(HardwareClassSource::class, null, null),
                aspectRatioProvider = scope.get<ExportConfig>(ExportConfig::class, null, null),
                context = scope.androidContext(),
            )
            6 -> return ServiceDependencies()
            // The duration reader is looked up with the videoDurationExtractor qualifier, so an
            // unqualified MediaDurationReader definition would not satisfy it. TrackSessionStore,
            // which id 8 builds, is requested here as the audio track holder.
            7 -> return CameraSessionStore(
                lastSessionProvider = scope.get<SessionHelper>(SessionHelper::class, null, null),
                draftManager = scope.get<DraftsManager>(DraftsManager::class, null, null),
                mediaFileNameHelper = scope.get<MediaFileNameHelper>(MediaFileNameHelper::class, null, null),
                audioTrackHolder = scope.get<TrackSessionStore>(TrackSessionStore::class, null, null),
                mediaSizeResolver = scope.get<ResolutionCalculator>(ResolutionCalculator::class, null, null),
                context = scope.androidContext(),
                mediaResolutionProvider = scope.get<HardwareClassSource>(HardwareClassSource::class, null, null),
                sessionSerializer = scope.get<EditorSessionHolder>(EditorSessionHolder::class, null, null),
                videoDurationExtractor = scope.get<MediaDurationReader>(MediaDurationReader::class, named("videoDurationExtractor"), null),
                aspectRatioProvider = scope.get<ExportConfig>(ExportConfig::class, null, null),
            )
            // Depends only on EditorSessionHolder; ids 7 and 30 both request TrackSessionStore
            // from the scope.
            8 -> return TrackSessionStore(sessionSerializer = scope.get<EditorSessionHolder>(EditorSessionHolder::class, null, null))
            // Takes its context as the resolved Application's applicationContext rather than from
            // androidContext().
            9 -> return SdkManagerProvider(
                context = scope.get<Application>(Application::class, null, null).applicationContext,
                appSettings = scope.get<AppSettings>(AppSettings::class, null, null),
                pipController = scope.get<PipController>(PipController::class, null, null),
            )
            10 -> return MusicEditorConfig()
            11 -> return SettingsStore()
            12 -> return CameraConfig()
            13 -> return EffectsOrderProvider(0)
            14 -> return StreamConfig(18)
            15 -> return LoadingStateHolder()
            // Receives the scope itself instead of resolved collaborators, so any lookups it makes
            // go through that scope rather than through this branch.
            16 -> return PrireNixDataSource(scope)
            // Drafts are rooted in the application's internal filesDir, which comes from the
            // resolved Application.
            17 -> return DraftsManager(
                rootStorageDir = scope.get<Application>(Application::class, null, null).applicationContext.filesDir,
                uriHelper = scope.get<UriHelper>(UriHelper::class, null, null),
                cameraSessionHelper = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceLookup(scope = scope, 2)),
                editorSessionHelper = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceLookup(scope = scope, 3)),
                gifMaker = scope.get<GifMaker>(GifMaker::class, null, null),
                context = scope.androidContext(),
            )
            // Builds nothing new. It resolves DraftsManager from the scope and returns it typed as
            // DraftRepository, so both types share whatever instance the DraftsManager definition
            // supplies. The cast throws ClassCastException if that object is not a
            // DraftRepository.
            18 -> return scope.get<DraftsManager>(DraftsManager::class, null, null) as DraftRepository
            19 -> {
                // The asset manager and cache directory are only resolved, not passed on.
                val context: Context = scope.get<Application>(Application::class, null, null)
                val assets: AssetManager = context.assets
                val cacheDir: File = context.cacheDir
                return CodecUtils(0)
            }
            20 ->  {
                // CameraConfig is resolved here for the masks assets path and resolved again for
                // the constructor's cameraConfig argument.
                val cameraConfig = scope.get<CameraConfig>(CameraConfig::class, null, null)
                val sdkManagerProvider = scope.get<SdkManagerProvider>(SdkManagerProvider::class, null, null)
                val context = scope.get<Context>(Context::class, null, null)
                val masksAssetsPath = cameraConfig.fenriroMasksAssetsPath
                val arEffectsHolder = scope.get<ArEffectsHolder>(ArEffectsHolder::class, null, null)
                // Set::class carries no String type argument at runtime, so the prioritizedMasks
                // qualifier alone picks this set among Set definitions.
                val prioritizedMasks = scope.get<Set<String>>(Set::class, named("prioritizedMasks"), null)
                val effectsRepository = arEffectsHolder.arEffectsRepository
                // Mutates the repository held by ArEffectsHolder before the handler receives it.
                // Id 23 makes the same call, so whichever of the two is built, the repository
                // carries the prioritized masks.
                effectsRepository.setPrioritizedMasks(prioritizedMasks)
                val colorFilterOrderProvider = scope.get<EffectsOrderProvider>(EffectsOrderProvider::class, named("colorFilterOrderProvider"), null)
                val maskOrderProvider = scope.get<EffectsOrderProvider>(EffectsOrderProvider::class, named("maskOrderProvider"), null)
                // The dispatcher is looked up by the ioDispatcher qualifier, because
                // CoroutineDispatcher alone would not say which dispatcher is meant.
                val ioDispatcher = scope.get<CoroutineDispatcher>(CoroutineDispatcher::class, named("ioDispatcher"), null)
                val effectAvailabilityChecker = scope.get<EffectAvailabilityChecker>(EffectAvailabilityChecker::class, null, null)
                val externalEventDispatcher = scope.get<ExternalEventDispatcher>(ExternalEventDispatcher::class, null, null)
                // The handler and EffectAvailabilityChecker in id 22 both derive storageEffectsDir
                // the same way, from FarResourceManager.effectsDir converted to a path string.
                val effectsDir = scope.get<FarResourceManager>(FarResourceManager::class, null, null).effectsDir
                return CameraAREffectHandler(
                    context = context,
                    sdkManagerProvider = sdkManagerProvider,
                    effectsRootPath = masksAssetsPath,
                    arEffectsRepository = effectsRepository,
                    ioDispatcher = ioDispatcher,
                    colorFilterOrderProvider = colorFilterOrderProvider,
                    maskOrderProvider = maskOrderProvider,
                    effectPlayerActionDataManager = effectAvailabilityChecker,
                    externalSdkAnalyticsDispatcher = externalEventDispatcher,
                    storageEffectsDir = effectsDir.path,
                    cameraConfig = scope.get<CameraConfig>(CameraConfig::class, null, null),
                )
            }
            21 -> return ExportSettings()
            22 -> {
                // The checker built here is of the same type that id 20 resolves and passes on as
                // effectPlayerActionDataManager.
                return EffectAvailabilityChecker(
                    context = scope.get<Context>(Context::class, null, null),
                    storageEffectsDir = scope.get<FarResourceManager>(FarResourceManager::class, null, null).effectsDir.path,
                    imageConverter = scope.get<ImageConverter>(ImageConverter::class, null, null),
                )
            }
            23 -> {
                // Uses the same repository, order-provider and analytics lookups as the AR handler
                // in id 20, plus a StringColorGenerator. It has no dispatcher or SDK provider.
                return MaskEffectsViewModel(
                    context = scope.get<Context>(Context::class, null, null),
                    arEffectsRepository = scope.get<ArEffectsHolder>(ArEffectsHolder::class, null, null).arEffectsRepository.apply {
                        val prioritizedMasks: Set<String> = scope.get<Set<String>>(Set::class, named("prioritizedMasks"), null)
                        setPrioritizedMasks(prioritizedMasks)
                    },
                    colorFilterOrderProvider = scope.get<EffectsOrderProvider>(EffectsOrderProvider::class, named("colorFilterOrderProvider"), null),
                    maskOrderProvider = scope.get<EffectsOrderProvider>(EffectsOrderProvider::class, named("maskOrderProvider"), null),
                    colorGenerator = scope.get<StringColorGenerator>(StringColorGenerator::class, null, null),
                    externalSdkAnalyticsDispatcher = scope.get<ExternalEventDispatcher>(ExternalEventDispatcher::class, null, null),
                )
            }
            // Same constructor argument as id 2.
            24 -> return EffectsOrderProvider(1)
            25 -> return EffectsConfig()
            // The equalizer providers are created from androidContext(), while the holder's own
            // context comes from a separate Context lookup.
            26 -> return EffectListHolder(
                context = scope.get<Context>(Context::class, null, null),
                effects = EffectRegistry.createEqualizerProviders(scope.androidContext()),
            )
            27 -> return CameraPreferences(context = scope.get<Context>(Context::class, null, null))
            // Combines the CameraConfig and CameraPreferences types that ids 12 and 27 build. The
            // camera view model later requests CameraSettings as its cameraPreferenceManager.
            28 -> return CameraSettings(
                config = scope.get<CameraConfig>(CameraConfig::class, null, null),
                preferences = scope.get<CameraPreferences>(CameraPreferences::class, null, null),
            )
            // The camera screen's view model; the fragment hands in its picture-in-picture video
            // (a PipSourceItem) and its EXTRA_BUNDLE.
            30 -> {
                // This one Context lookup is reused as appContext, for the ContextHolder and for
                // LastMediaResourceProvider.
                val context = scope.get<Context>(Context::class, null, null)
                // The same ContextHolder instance serves as both resetDialogProvider and
                // pipLayoutProvider.
                val holder = camera.reset.ContextHolder(context)
                // Parameters are read by position: index 0 must be a PipSourceItem, whose uri
                // becomes the predefined picture-in-picture video, and index 1 must be a Bundle. A
                // missing or mistyped parameter fails the build. The anonymous TimerActionProvider
                // overrides nothing, so it relies entirely on the interface's default members. The
                // timer entries are passed as 3000L then 10000L, and the recording modes as VIDEO
                // then PHOTO. Two MediaValidator lookups differ only by qualifier: unqualified for
                // video and imageDataValidator for images.
                return app.camera.ui.CameraViewModel(
                    cameraConfig = scope.get(CameraConfig::class, null, null),
                    launchedFromEditor = false,
                    confirmationDialogProvider = scope.get(alert.dialog.AlertDialogHelper::class, null, null),
                    trackDataValidator = scope.get(app.media3.TrackDataValidator::class, null, null),
                    timerActionProvider = object : app.camera.effects.TimerActionProvider {},
                    timerStateProvider = app.camera.widget.DefaultTimerStateProvider(listOf(app.camera.effects.TimerEntry(3000L), app.camera.effects.TimerEntry(10000L))),
                    resetDialogProvider = holder,
                    predefinedPictureInPictureVideo = pip.PredefinedPipVideo(parameters.get<app.camera.pip.PipSourceItem>(0).uri),
                    appContext = context,
                    arEffectHandler = scope.get(CameraAREffectHandler::class, null, null),
                    cameraSessionHelper = scope.get(CameraSessionStore::class, null, null),
                    audioTrackHolder = scope.get(TrackSessionStore::class, null, null),
                    audioPlayer = scope.get(app.editor5.ExoAudioPlayer::class, null, null),
                    lastMediaResourceProvider = media.LastMediaResourceProvider(context),
                    imageToVideoMaker = scope.get(StoriesMaker::class, null, null),
                    mediaSizeResolver = scope.get(ResolutionCalculator::class, null, null),
                    mediaResolutionProvider = scope.get(HardwareClassSource::class, null, null),
                    slideshowVideoDurationProvider = recording.SlideshowVideoDurationProvider(scope),
                    hardwareClassProvider = scope.get(app.hardware.HardwareClassProvider::class, null, null),
                    musicTrackProvider = scope.get(app.gallery.host.SessionHandler::class, named("musicTrackProvider"), null),
                    mediaContentProvider = scope.get(app.gallery.host.SessionHandler::class, named("mediaDataProvider"), null),
                    musicPlaybackParams = scope.get(parcel.MusicPlaybackParams::class, null, null),
                    checkableThumbsHolder = scope.get(app.camera.effects.GalleryThumbsController::class, null, null),
                    cameraPreferenceManager = scope.get(CameraSettings::class, null, null),
                    videoValidator = scope.get(app.media3.MediaValidator::class, null, null),
                    imageValidator = scope.get(app.media3.MediaValidator::class, named("imageDataValidator"), null),
                    pipLayoutProvider = holder,
                    launchMode = 0,
                    simpleMediaDataProvider = scope.get(app.gallery.SimpleMediaDataProvider::class, null, null),
                    muteMicConfig = capture.MuteMicConfig(),
                    videoDurationExtractor = scope.get(MediaDurationReader::class, named("videoDurationExtractor"), null),
                    audioDurationExtractor = scope.get(MediaDurationReader::class, named("audioDurationExtractor"), null),
                    aspectRatioProvider = scope.get(ExportConfig::class, null, null),
                    recordingModesProvider = recording.RecordingModesProvider(listOf(app.camera.ui.VideoRecordingMode.VIDEO, app.camera.ui.VideoRecordingMode.PHOTO)),
                    sdkManagerProvider = scope.get(SdkManagerProvider::class, null, null),
                    bundle = parameters.get<Bundle>(1),
                    mediaFileNameHelper = scope.get(MediaFileNameHelper::class, null, null),
                )
            }
            else -> return SessionEventMapper(
                sessionSerializer = scope.get<EditorSessionHolder>(EditorSessionHolder::class, null, null),
                aspectsProvider = scope.get<AspectsProvider>(AspectsProvider::class, null, null),
            )
        }
    }
}
