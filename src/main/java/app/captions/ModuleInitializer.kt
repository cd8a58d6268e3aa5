package app.captions

import android.content.ContentResolver
import android.net.Uri
import app.camera.effects.CameraAREffectHandler
import app.camera.effects.CameraConfig
import app.camera.effects.CameraPreferences
import app.camera.effects.CameraSettings
import timer.CountdownTimerAnimationProvider
import app.camera.effects.GalleryThumbsController
import app.camera.effects.RecordingAnimationProvider
import app.camera.effects.TimerAnimationProvider
import app.camera.effects.TimerUpdateProvider
import app.camera.session.CameraSessionStore
import app.config.EffectsConfig
import app.di6.KoinDefinition
import app.di7.ContentStateHolder
import app.di7.DefinitionFactory as CameraDefinitionFactory
import app.di7.LogSink
import app.di7.PrireNixDataSource
import app.di7.StateStore
import app.di8.EffectEditorViewModel
import app.drafts.DraftsManager
import app.editor.view.EditorViewConfig
import app.editor2.EditorSettings
import app.editor2.EditorTimeProvider
import app.editor5.MaskEffectsViewModel
import app.effects.media.ExportConfig
import app.effectstate.EffectStateHolder
import app.export.ExportDependencies
import app.export.ExportManager
import app.hardware.HardwareClassSource
import app.hardware.HardwareClassWrapper
import app.hardware.MediaEffectFactory
import app.media3.BitmapCache
import app.media3.CodecUtils
import app.media3.DraftRepository
import app.media3.DurationFormatter
import app.media3.TrackSessionStore
import app.media7.MediaFileNameHelper
import app.mediaobserver.MediaStoreObserver
import app.music.config.EffectListHolder
import app.music.config.EqualizerEffectsHolder
import app.music.config.MusicEditPlayer
import app.music.config.MusicEditorConfig
import app.music.config.ProjectConfigHolder
import app.music.editor.MusicEditorViewModel
import app.audio.MusicDataExtractor
import app.parcel.ConnectionManager
import app.parcel.MediaFileStore
import app.prirenix.ApiHolder
import app.prirenix.Config
import app.prirenix.editor.BlurEditorViewModel
import app.scope.ScopeRegistry
import app.sdk.SdkManagerProvider
import app.sellafen.MaskRendererFactory
import app.services.ServiceDependencies
import app.settings.SettingsStore
import app.stories.StoriesMaker
import app.track.ResolutionCalculator
import app.ui.loading.EffectsOrderProvider
import app.ui.loading.LoadingStateHolder
import app.ui.loading.LoadingViewModel
import app.ui.loading.SpacerViewFactory
import app.video.decode.VideoDecoderFactory
import app.welvefen.EffectAvailabilityChecker
import analytics2.SessionEventMapper
import editor.effects.ItemRenderer
import di.modules.DefinitionFactory
import di.modules.ImageAvailableCallback
import export.DraftFlushListener
import export.ExportEnvironment
import export.ExportRequestFactory
import export.ExportSettings
import export.ExportViewModel
import export.PublishManager
import media.stream.StreamConfig
import okhttp3.Interceptor
import app.camera.util.MediaContentObserverImpl
import app.di3.ServiceDefinitions
import app.videoeditor.TimelineViewProvider
import app.editor5.InterestLoader
import app.editor5.TypedInterestLoader
import app.effects.media.DefaultExportConfig
import app.license.License
import export.HostPublishManager
import analytics.events.EventConverter
import android.app.NotificationManager
import android.content.Context
import app.aspects.data.AspectsProvider
import app.camera.media.MediaSaver
import app.effectplayer.ThemeProvider
import app.effects.media.ActionPerIntervalHandler
import app.effects.media.ActionPerIntervalHandlerImpl
import app.effects.media.VibrationManager
import app.pip.PipController
import app.prirenix.AutoCutTrackLoader
import app.prirenix.PrireNixRepository
import app.text.render.TextBitmapRenderer
import app.video2.DurationHelper
import app.zalvaza.PrireNixParser
import captions3.CaptionsProcessor
import captions3.CaptionsProcessor2
import captions3.GarneRexArgs
import com.fenriro.sdk.ve.data.AspectSettingsProvider
import gallery.resources.ResourceLoader
import gallery2.GalleryViewModel2
import playback.SlideshowSettings
import prirenix.AutoCutUrls
import app.objecteditor.ObjectEditorConfig
import effect.keys.EffectRegistry
import app.di3.KoinModuleDefinition
import app.di4.DefinitionLambda
import app.di9.AudioSender
import app.gallery.host.ScreenHandler
import app.gallery.host.SessionHandler
import app.hardware.AppSettings
import app.hardware.ResourceManager
import app.media3.MediaChangeListener
import app.media3.MediaValidationWrapper
import app.media3.MediaValidator
import app.media3.UriHelper
import app.media4.MediaQueryProvider
import app.media7.MediaDurationReader
import app.video.decode.FFmpegRunner
import app.video.decode.GifMaker
import app.watermark.DefaultWatermarkProvider
import app.watermark.WatermarkProviderHolder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import license.LicenseProvider
import text.style.TextStyleMap
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import kotlin.reflect.KClass

/**
 * The kind selects the Koin module body that KoinStarter loads (kinds 9, 27, 28 and 3, in that
 * order): each registers the definitions of one definition factory in the root scope, under the
 * type and name its callers ask for. Later modules override earlier ones, so the editor's own
 * export request factory and draft flush listener (kind 3) win over the export defaults (kind 28).
 * Kinds 13, 21 and 22 stand in ModuleInitializerBuilt.kt until this file joins the build.
 */
@OptIn(KoinInternalApi::class)
@Suppress("UNCHECKED_CAST")
class ModuleInitializer<T, R>(val kind: Int) : (T) -> R {

    override fun invoke(p1: T): R = when (kind) {
        // Network, hardware and resources (di.modules.DefinitionFactory).
        9 -> (p1 as Module).run {
            registerSingle(Interceptor::class, DefinitionFactory(0), named("internetAvailabilityInterceptor"))
            registerSingle(BitmapCache::class, DefinitionFactory(1))
            registerSingle(HardwareClassSource::class, DefinitionFactory(2))
            registerSingle(ConnectionManager::class, DefinitionFactory(3))
            registerSingle(ResolutionCalculator::class, DefinitionFactory(4))
            registerSingle(VideoDecoderFactory::class, DefinitionFactory(5))
            registerSingle(MediaEffectFactory::class, DefinitionFactory(6))
            registerSingle(ContentResolver::class, DefinitionFactory(7))
            registerSingle(MaskRendererFactory::class, DefinitionFactory(8))
            registerSingle(ImageAvailableCallback::class, DefinitionFactory(9))
            registerSingle(HardwareClassWrapper::class, DefinitionFactory(10))
            registerSingle(MediaFileNameHelper::class, DefinitionFactory(11))
            // AutoCutTrackLoader's settings.
            registerSingle(Config::class, DefinitionFactory(12))
            registerSingle(ApiHolder::class, DefinitionFactory(13))
        }
        // The camera, its AR effects and the drafts (app.di7.DefinitionFactory).
        27 -> (p1 as Module).run {
            registerSingle(EditorSettings::class, CameraDefinitionFactory(0))
            registerFactory(LoadingViewModel::class, CameraDefinitionFactory(1))
            registerSingle(EffectsOrderProvider::class, CameraDefinitionFactory(2), named("colorFilterOrderProvider"))
            registerSingle(ProjectConfigHolder::class, CameraDefinitionFactory(3))
            registerSingle(SpacerViewFactory::class, CameraDefinitionFactory(4))
            registerSingle(StoriesMaker::class, CameraDefinitionFactory(5))
            registerSingle(ServiceDependencies::class, CameraDefinitionFactory(6))
            registerSingle(CameraSessionStore::class, CameraDefinitionFactory(7))
            registerSingle(TrackSessionStore::class, CameraDefinitionFactory(8))
            registerSingle(SdkManagerProvider::class, CameraDefinitionFactory(9))
            registerSingle(MusicEditorConfig::class, CameraDefinitionFactory(10))
            registerSingle(SettingsStore::class, CameraDefinitionFactory(11))
            registerSingle(CameraConfig::class, CameraDefinitionFactory(12))
            registerSingle(EffectsOrderProvider::class, CameraDefinitionFactory(13), named("maskOrderProvider"))
            registerSingle(StreamConfig::class, CameraDefinitionFactory(14))
            registerSingle(LoadingStateHolder::class, CameraDefinitionFactory(15))
            registerSingle(PrireNixDataSource::class, CameraDefinitionFactory(16))
            registerSingle(DraftsManager::class, CameraDefinitionFactory(17))
            registerSingle(DraftRepository::class, CameraDefinitionFactory(18))
            // The drafts' media files (text bitmaps, gifs, covers), over the drafts repository: nothing else creates it.
            registerSingle(MediaFileStore::class, { MediaFileStore(get<DraftRepository>()) })
            registerSingle(CodecUtils::class, CameraDefinitionFactory(19))
            registerSingle(CameraAREffectHandler::class, CameraDefinitionFactory(20))
            registerSingle(ExportSettings::class, CameraDefinitionFactory(21))
            registerSingle(EffectAvailabilityChecker::class, CameraDefinitionFactory(22))
            registerFactory(MaskEffectsViewModel::class, CameraDefinitionFactory(23))
            registerSingle(EffectsConfig::class, CameraDefinitionFactory(25))
            registerSingle(EffectListHolder::class, CameraDefinitionFactory(26))
            registerSingle(CameraPreferences::class, CameraDefinitionFactory(27))
            registerSingle(CameraSettings::class, CameraDefinitionFactory(28))
            registerSingle(SessionEventMapper::class, CameraDefinitionFactory(29))
            registerFactory(app.camera.ui.CameraViewModel::class, CameraDefinitionFactory(30))
        }
        // The export (di.modules.DefinitionFactory).
        28 -> (p1 as Module).run {
            registerSingle(ExportDependencies::class, DefinitionFactory(19))
            registerSingle(ExportEnvironment::class, DefinitionFactory(20))
            registerSingle(DraftFlushListener::class, DefinitionFactory(21))
            registerFactory(ExportViewModel::class, DefinitionFactory(22))
            registerSingle(ExportSettings::class, DefinitionFactory(23))
            registerSingle(ExportRequestFactory::class, DefinitionFactory(24))
            registerSingle(Long::class, DefinitionFactory(25), named("exportPreviewOffsetMs"))
            registerSingle(Uri::class, DefinitionFactory(27), named("exportDir"))
            registerSingle(PublishManager::class, DefinitionFactory(29))
        }
        // The editor, the music editor and their formatters (app.di6.KoinDefinition).
        3 -> (p1 as Module).run {
            registerSingle(ExportManager::class, KoinDefinition(0))
            registerSingle(StateStore::class, KoinDefinition(1))
            registerSingle(EditorTimeProvider::class, KoinDefinition(2))
            registerSingle(GalleryThumbsController::class, KoinDefinition(3))
            registerSingle(MediaStoreObserver::class, KoinDefinition(4))
            registerSingle(DurationFormatter::class, KoinDefinition(5), named("handsFreeTimelineDurationFormatter"))
            registerSingle(DurationFormatter::class, KoinDefinition(6), named("handsFreeTimerDurationFormatter"))
            registerSingle(DurationFormatter::class, KoinDefinition(7), named("videoTimeIntervalFormatter"))
            registerSingle(DurationFormatter::class, KoinDefinition(8), named("audioDurationFormatter"))
            registerSingle(DurationFormatter::class, KoinDefinition(9), named("timelineDurationFormatter"))
            registerSingle(DurationFormatter::class, KoinDefinition(10), named("cameraTimelineDurationFormatter"))
            registerSingle(DurationFormatter::class, KoinDefinition(11), named("musicTrimmerDurationFormatter"))
            registerSingle(DurationFormatter::class, KoinDefinition(12), named("editorV2DurationFormatter"))
            registerSingle(ContentStateHolder::class, KoinDefinition(13))
            registerFactory(MusicEditorViewModel::class, KoinDefinition(14))
            registerSingle(ExportRequestFactory::class, KoinDefinition(15))
            registerFactory(EffectEditorViewModel::class, KoinDefinition(16))
            registerFactory(BlurEditorViewModel::class, KoinDefinition(17))
            registerSingle(EditorViewConfig::class, KoinDefinition(18))
            registerSingle(EqualizerEffectsHolder::class, KoinDefinition(19))
            registerFactory(EffectStateHolder::class, KoinDefinition(20))
            registerSingle(app.util4.SdkLog.Sink::class, KoinDefinition(21))
            registerSingle(MusicEditPlayer::class, KoinDefinition(22))
            registerSingle(MusicDataExtractor::class, KoinDefinition(23))
            registerSingle(ItemRenderer::class, KoinDefinition(24), named("musicEffectTimelineViewProvider"))
            registerSingle(ItemRenderer::class, KoinDefinition(25), named("objectEffectTimelineViewProvider"))
            registerSingle(DraftFlushListener::class, KoinDefinition(27))
            registerFactory(RecordingAnimationProvider::class, KoinDefinition(28))
            registerFactory(CountdownTimerAnimationProvider::class, KoinDefinition(29), named("voiceRecordTimerAnimationProvider"))
        }
        // The definitions that the other modules' definitions ask for and that no module registered:
        // each from the definition factory kind that builds it where there is one (nothing else
        // registered those kinds), else from its class as its callers build it.
        30 -> (p1 as Module).run {
            registerSingle(UriHelper::class, { UriHelper })
            registerSingle(AppSettings::class, DefinitionLambda(20))
            registerSingle(Boolean::class, DefinitionLambda(21), named("extractExternalResources"))
            registerSingle(List::class, DefinitionLambda(22), named("externalResourcePaths"))
            registerSingle(ResourceManager::class, DefinitionLambda(23))
            registerSingle(Boolean::class, { LicenseProvider.getLicense().supportsFaceAR }, named("licenseSupportsFaceAR"))
            registerSingle(Int::class, { LicenseProvider.getLicense().maxFaces }, named("maxFacesSupported"))
            registerSingle(MediaValidator::class, KoinModuleDefinition(35), named("videoDataValidator"))
            registerSingle(MediaValidationWrapper::class, {
                MediaValidationWrapper(get(), get(named("videoDataValidator")), get(named("imageDataValidator")))
            })
            registerSingle(MediaDurationReader::class, { MediaDurationReader(false) }, named("audioDurationExtractor"))
            registerSingle(MediaDurationReader::class, { MediaDurationReader(true) }, named("videoDurationExtractor"))
            registerSingle(MediaQueryProvider::class, AudioSender(0))
            registerSingle(TextStyleMap::class, { TextStyleMap() })
            registerSingle(FFmpegRunner::class, { FFmpegRunner(get()) })
            registerSingle(GifMaker::class, { GifMaker(get()) })
            registerSingle(WatermarkProviderHolder::class, { WatermarkProviderHolder(DefaultWatermarkProvider(get())) })
            registerSingle(CoroutineDispatcher::class, { Dispatchers.IO }, named("ioDispatcher"))
            registerSingle(EffectsOrderProvider::class, CameraDefinitionFactory(24), named("fxEffectsOrderProvider"))
            registerSingle(EffectsOrderProvider::class, CameraDefinitionFactory(24), named("transitionEffectsOrderProvider"))
            registerSingle(MediaChangeListener::class, { MediaContentObserverImpl(get()) })
            registerSingle(EffectRegistry::class, { EffectRegistry }, named("fxEffectsProvider"))
            // AI clipping in the gallery and the editor follows the licence, as face AR does.
            registerSingle(Boolean::class, { LicenseProvider.getLicense().supportsAutoCut }, named("autoCutConfigured"))
            registerSingle(java.lang.Boolean::class, DefinitionLambda(21), named("videoEditorSingleVideoMode"))
            // The object editors' limits, as the examples of their callers' comments give them: a new
            // object needs 1 s before the video ends and lasts 5 s; the blur editor keeps its two rows (its layer counter
            // starts at 2) and counts the rows it adds above them.
            registerSingle(ObjectEditorConfig::class, { ObjectEditorConfig(2, 1000L, 5000L, 5) })
            registerSingle(ActionPerIntervalHandler::class, { ActionPerIntervalHandlerImpl() })
            registerSingle(AspectsProvider::class, { AspectSettingsProvider() })
            registerSingle(CaptionsProcessor2::class, { CaptionsProcessor2(get(), get(), get(), GarneRexArgs(), get()) })
            registerSingle(CaptionsProcessor::class, { CaptionsProcessor(get(), get()) })
            // AI clipping's music: its themes, the track loader and its addresses (di4 DefinitionLambda 24, 28 and 29).
            registerSingle(ThemeProvider::class, DefinitionLambda(24))
            registerSingle(AutoCutTrackLoader::class, DefinitionLambda(28))
            registerSingle(AutoCutUrls::class, DefinitionLambda(29))
            // The repository reads nothing of its parser.
            registerSingle(PrireNixRepository::class, { PrireNixRepository(get(), object : PrireNixParser {}, get()) })
            // The export's analytics use the editor session's event mapper.
            registerSingle(EventConverter::class, { get<SessionEventMapper>() })
            registerSingle(VibrationManager::class, { VibrationManager(get()) })
            registerSingle(PipController::class, { PipController(get()) })
            // The camera overlay's countdown (the timer animation controller, KoinDefinition 29) and
            // its remaining-time updates, which the overlay only keeps.
            registerFactory(TimerAnimationProvider::class, KoinDefinition(29))
            registerFactory(TimerUpdateProvider::class, { object : TimerUpdateProvider {} })
            registerSingle(TextBitmapRenderer::class, { TextBitmapRenderer(get<Context>().assets) })
            registerSingle(DurationHelper::class, { DurationHelper() })
            registerSingle(SlideshowSettings::class, { SlideshowSettings(get(named("slideShowSourceVideoDurationMs"))) })
            registerSingle(ResourceLoader::class, AudioSender(4))
            registerFactory(GalleryViewModel2::class, AudioSender(5))
            // The screens the video creation screen opens by its entry point: the gallery picker (di9
            // AudioSender 7, in place of the "add the gallery module" notice) and the drafts list.
            registerSingle(SessionHandler::class, AudioSender(7), named("openFromGalleryMediaDataProvider"))
            registerSingle(SessionHandler::class, { ScreenHandler(2) }, named("draftsContentProvider"))
            registerSingle(MediaSaver::class, { MediaSaver() })
            registerSingle(NotificationManager::class, { get<Context>().getSystemService(NotificationManager::class.java) })
            // Asked for under their own classes too: the export config (the aspect settings), the
            // publish manager (the export view model) and the licence (the template editor).
            registerSingle(DefaultExportConfig::class, { get<ExportConfig>() })
            registerSingle(HostPublishManager::class, { get<PublishManager>() })
            registerSingle(License::class, { LicenseProvider.getLicense() })
            registerSingle(InterestLoader::class, { TypedInterestLoader() })
            // The creation flow's service that the video creation screen takes once an export succeeds: the editor's session.
            registerSingle(service.CreationService::class, { get<app.editor.session.SessionHelper>() })
            // The creation flow's component, which the video creation screen only takes as it closes with drafts off (no member is called).
            registerSingle(component.CreationComponent::class, { object : component.CreationComponent {} })
            // The timelines' effect views, under the types their fragments ask for: the object
            // editor's timeline takes a TimelineViewProvider, the video editor's an ItemRenderer.
            registerSingle(TimelineViewProvider::class, ServiceDefinitions(14), named("objectEffectTimelineViewProvider"))
            registerSingle(ItemRenderer::class, { get<TimelineViewProvider>(named("videoEditingEffectTimelineViewProvider")) }, named("videoEditingEffectTimelineViewProvider"))
        }
        13 -> p1 is effect.timeline.SpeedTimedEffect
        21 -> (p1 as android.view.View).right
        22 -> Unit
        else -> throw IllegalArgumentException("ModuleInitializer kind $kind")
    } as R

    private fun Module.registerSingle(type: KClass<*>, definition: Definition<Any?>, qualifier: Qualifier? = null) =
        indexPrimaryType(SingleInstanceFactory(
            BeanDefinition(ScopeRegistry.ROOT_QUALIFIER, type, qualifier, definition, Kind.Singleton, emptyList())
        ))

    private fun Module.registerFactory(type: KClass<*>, definition: Definition<Any?>, qualifier: Qualifier? = null) =
        indexPrimaryType(FactoryInstanceFactory(
            BeanDefinition(ScopeRegistry.ROOT_QUALIFIER, type, qualifier, definition, Kind.Factory, emptyList())
        ))
}
