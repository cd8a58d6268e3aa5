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
import app.export2.ExportSettings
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
import app.ui.loading.ColorFilterOrderProvider
import app.ui.loading.LoadingStateHolder
import app.ui.loading.LoadingViewModel
import app.ui.loading.SpacerViewFactory
import app.video.decode.GifMaker
import app.welvefen.EffectAvailabilityChecker
import ar.renrenix.FarResourceManager
import editor.effects.StringColorGenerator
import effect.keys.EffectRegistry
import java.io.File
import media.stream.StreamConfig

// The id selects which definition this instance builds.
class DefinitionFactory(@JvmField val id: Int) : Function2<Gg.a_2, Dg.a_2, Any> {

    /**
     * Each id builds exactly one type. Any id not listed, negative or above 28, falls through to
     * SessionEventMapper, so a new definition needs its own branch before the else.
     */
    override fun invoke(scope: Gg.a_2, parameters: Dg.a_2): Any {
        when (id) {
            0 -> {
                val editorSettings = EditorSettings()
                Bundle()
                return editorSettings
            }
            1 -> return LoadingViewModel()
            // Ids 2 and 24 pass 1 and id 13 passes 0. Which instance a qualified lookup returns
            // depends on which id is bound to that qualifier.
            2 -> return ColorFilterOrderProvider(1)
            3 -> return ProjectConfigHolder()
            4 -> return SpacerViewFactory()
            5 -> return StoriesMaker(
                sessionHelper = scope.a<SessionHelper>(null, null, SessionHelper::class),
                editorConfig = scope.a<EditorConfig>(null, null, EditorConfig::class),
                resolutionCalculator = scope.a<ResolutionCalculator>(null, null, ResolutionCalculator::class),
                hardwareClassSource = scope.a<HardwareClassSource>(null, null, HardwareClassSource::class),
                exportConfig = scope.a<ExportConfig>(null, null, ExportConfig::class),
                context = O.g_2.c(scope),
            )
            6 -> return ServiceDependencies()
            7 -> return CameraSessionStore(
                sessionHelper = scope.a<SessionHelper>(null, null, SessionHelper::class),
                draftsManager = scope.a<DraftsManager>(null, null, DraftsManager::class),
                fileNameHelper = scope.a<MediaFileNameHelper>(null, null, MediaFileNameHelper::class),
                trackSessionStore = scope.a<TrackSessionStore>(null, null, TrackSessionStore::class),
                resolutionCalculator = scope.a<ResolutionCalculator>(null, null, ResolutionCalculator::class),
                context = O.g_2.c(scope),
                hardwareClassSource = scope.a<HardwareClassSource>(null, null, HardwareClassSource::class),
                editorSessionHolder = scope.a<EditorSessionHolder>(null, null, EditorSessionHolder::class),
                durationReader = scope.a<MediaDurationReader>(Y9.e_2.x("videoDurationExtractor"), null, MediaDurationReader::class),
                exportConfig = scope.a<ExportConfig>(null, null, ExportConfig::class),
            )
            8 -> return TrackSessionStore(editorSessionHolder = scope.a<EditorSessionHolder>(null, null, EditorSessionHolder::class))
            9 -> return SdkManagerProvider(
                context = scope.a<Application>(null, null, Application::class).applicationContext,
                appSettings = scope.a<AppSettings>(null, null, AppSettings::class),
                pipController = scope.a<PipController>(null, null, PipController::class),
            )
            10 -> return MusicEditorConfig()
            11 -> return SettingsStore()
            12 -> return CameraConfig()
            13 -> return ColorFilterOrderProvider(0)
            14 -> return StreamConfig(18)
            15 -> return LoadingStateHolder()
            16 -> return PrireNixDataSource(scope)
            17 -> return DraftsManager(
                filesDir = scope.a<Application>(null, null, Application::class).applicationContext.filesDir,
                uriHelper = scope.a<UriHelper>(null, null, UriHelper::class),
                trackSessionStore = be.h_2.a(be.i_2.SYNCHRONIZED, ServiceLookup(scope = scope, 2)),
                sessionHelper = be.h_2.a(be.i_2.SYNCHRONIZED, ServiceLookup(scope = scope, 3)),
                gifMaker = scope.a<GifMaker>(null, null, GifMaker::class),
                context = O.g_2.c(scope),
            )
            // No new object is built here: whatever the scope yields for DraftsManager is returned
            // as a DraftRepository. If that object does not implement DraftRepository, the cast
            // throws ClassCastException.
            18 -> return scope.a<DraftsManager>(null, null, DraftsManager::class) as DraftRepository
            19 -> {
                // The asset manager and cache directory are only resolved, not passed on.
                val context: Context = scope.a<Application>(null, null, Application::class)
                val assets: AssetManager = context.assets
                val cacheDir: File = context.cacheDir
                return CodecUtils(0)
            }
            20 ->  {
                val cameraConfig = scope.a<CameraConfig>(null, null, CameraConfig::class)
                val sdkManagerProvider = scope.a<SdkManagerProvider>(null, null, SdkManagerProvider::class)
                val context = scope.a<Context>(null, null, Context::class)
                val masksAssetsPath = cameraConfig.masksAssetsPath
                val arEffectsHolder = scope.a<ArEffectsHolder>(null, null, ArEffectsHolder::class)
                // The Set is requested through the raw Set class, so only the qualifier separates
                // it from any other Set binding.
                val prioritizedMasks = scope.a<Set<String>>(Y9.e_2.x("prioritizedMasks"), null, Set::class)
                val effectsRepository = arEffectsHolder.effectsRepository
                // The prioritized masks are set on the repository before the handler is
                // constructed, so the handler sees that order from its first use. Id 23 repeats
                // this step, and both must keep the "prioritizedMasks" qualifier in step.
                effectsRepository.setPrioritizedMasks(prioritizedMasks)
                // Both providers have the same type and differ only by qualifier. Swapping
                // "colorFilterOrderProvider" and "maskOrderProvider" here or in id 23 silently
                // swaps the two orderings.
                val colorFilterOrderProvider = scope.a<ColorFilterOrderProvider>(Y9.e_2.x("colorFilterOrderProvider"), null, ColorFilterOrderProvider::class)
                val maskOrderProvider = scope.a<ColorFilterOrderProvider>(Y9.e_2.x("maskOrderProvider"), null, ColorFilterOrderProvider::class)
                val ioDispatcher = scope.a<Hf.w_2>(Y9.e_2.x("ioDispatcher"), null, Hf.w_2::class)
                val effectAvailabilityChecker = scope.a<EffectAvailabilityChecker>(null, null, EffectAvailabilityChecker::class)
                val externalEventDispatcher = scope.a<ExternalEventDispatcher>(null, null, ExternalEventDispatcher::class)
                // The path comes from the same FarResourceManager effectsDir that id 22 passes to
                // EffectAvailabilityChecker, so the handler and the checker work on one directory.
                val effectsDir = scope.a<FarResourceManager>(null, null, FarResourceManager::class).effectsDir
                return CameraAREffectHandler(
                    context = context,
                    sdkManagerProvider = sdkManagerProvider,
                    assetsMaskPath = masksAssetsPath,
                    effectsRepository = effectsRepository,
                    coroutineExecutor = ioDispatcher,
                    colorFilterOrderProvider = colorFilterOrderProvider,
                    maskOrderProvider = maskOrderProvider,
                    effectAvailabilityChecker = effectAvailabilityChecker,
                    externalEventDispatcher = externalEventDispatcher,
                    farEffectsDir = effectsDir.path,
                    config = scope.a<CameraConfig>(null, null, CameraConfig::class),
                )
            }
            21 -> return ExportSettings()
            22 -> {
                return EffectAvailabilityChecker(
                    context = scope.a<Context>(null, null, Context::class),
                    effectsDir = scope.a<FarResourceManager>(null, null, FarResourceManager::class).effectsDir.path,
                    imageConverter = scope.a<ImageConverter>(null, null, ImageConverter::class),
                )
            }
            23 -> {
                return MaskEffectsViewModel(
                    context = scope.a<Context>(null, null, Context::class),
                    effectsRepository = scope.a<ArEffectsHolder>(null, null, ArEffectsHolder::class).effectsRepository.apply {
                        val prioritizedMasks: Set<String> = scope.a<Set<String>>(Y9.e_2.x("prioritizedMasks"), null, Set::class)
                        setPrioritizedMasks(prioritizedMasks)
                    },
                    colorFilterOrderProvider = scope.a<ColorFilterOrderProvider>(Y9.e_2.x("colorFilterOrderProvider"), null, ColorFilterOrderProvider::class),
                    maskOrderProvider = scope.a<ColorFilterOrderProvider>(Y9.e_2.x("maskOrderProvider"), null, ColorFilterOrderProvider::class),
                    colorGenerator = scope.a<StringColorGenerator>(null, null, StringColorGenerator::class),
                    externalEventDispatcher = scope.a<ExternalEventDispatcher>(null, null, ExternalEventDispatcher::class),
                )
            }
            24 -> return ColorFilterOrderProvider(1)
            25 -> return EffectsConfig()
            26 -> return EffectListHolder(
                context = scope.a<Context>(null, null, Context::class),
                effectProviders = EffectRegistry.createEqualizerProviders(O.g_2.c(scope)),
            )
            27 -> return CameraPreferences(context = scope.a<Context>(null, null, Context::class))
            28 -> return CameraSettings(
                cameraConfig = scope.a<CameraConfig>(null, null, CameraConfig::class),
                cameraPreferences = scope.a<CameraPreferences>(null, null, CameraPreferences::class),
            )
            else -> return SessionEventMapper(
                sessionHolder = scope.a<EditorSessionHolder>(null, null, EditorSessionHolder::class),
                aspectsProvider = scope.a<AspectsProvider>(null, null, AspectsProvider::class),
            )
        }
    }
}
