/*
 * Builds the objects behind a set of Koin definitions from one class. Each instance carries an
 * integer index, and invoke, which Koin calls with the resolving scope and the caller's
 * parameters, switches on that index to pick what to build. Most branches resolve their
 * dependencies from the scope with get, some by qualifier name, and pass them to a constructor; a
 * few instead return an existing object or a single value read from one. Resolving a dependency
 * may first run other definitions, including other indexes of this class. Any index without its
 * own branch builds a PreviewViewModel.
 */
package app.di3

import adjust.PrireNixManager
import adjust.PrireNixRecommendedSoundHelper
import adjust.EditorConfigHolder
import app.prirenix.PrireNixRepository
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.answers.InterestViewModel
import api.ApiClient
import api.ApiRepository
import app.aspects.data.AspectsProvider
import captions3.CaptionsLoader
import captions3.CaptionsProcessor
import captions3.CaptionsSession
import captions.CaptionsViewModel
import app.captions2.ExportHelper
import app.captions2.PlayerStateHelper
import app.captions2.ThumbHelper
import app.captions2.VideoTimelineManager
import app.captions2.VoiceRecorderHelper
import ui.prirenix.PrireNixViewModel
import app.utils.LogConfig
import app.ui.cover.CoverViewModel
import app.video.decode.AudioExtractor
import app.video.decode.FFmpegRunner
import app.decoder.PlayerProvider
import alert.dialog.AlertDialogHelper
import app.media.TemplateTrackDownloader
import app.drafts.DraftsManager
import drafts.DraftsViewModel
import app.editor5.EditorConfig
import app.editor5.ExoAudioPlayer
import app.editor5.InterestLoader
import app.editor5.MaskEffectsViewModel
import app.editor5.ExportParamsHolder
import app.editor5.StickerLoader
import app.editor3.EditorViewModel
import session.effects.EditorSessionProvider
import editor.effects.AspectRatioProvider
import editor.effects.CaptionsEffectsRepository
import editor.effects.ColorEffectFactory
import editor.effects.ContextHolder
import editor.effects.DateFormatHolder
import editor.effects.EditorEffects
import editor.effects.EditorEffectsHolder
import editor.effects.EditorEffectsRepository
import editor.effects.AdvancedAudioVolumeParamsProvider
import editor.effects.NoneEffectProvider
import editor.effects.StringColorGenerator
import editor.effects.TemplateEditorManager
import editor.effects.TemplateEditorSessionState
import editor.effects.TextEffectRepository
import editor.effects.ThumbnailHandlers
import editor.effects.UndoRedoManager
import editor.effects.VideoEffectsManager
import export.ExportViewModel
import export.Idle
import exportstatus.ExportStatusViewModel
import app.media7.MediaFileNameHelper
import app.observers.FunctionObserver
import app.sticker.giphy.GiphyConfigurations
import app.sticker.giphy.StickerKeyProvider
import giphy.ParametersSupplier
import app.hardware.HardwareClassSource
import app.gallery.host.SessionHandler
import app.gallery.host.EmptyHostComponent
import app.gallery.host.PopupWindowFactory
import app.session.Marker
import app.sellafen.MaskRendererFactory
import app.media3.DraftRepository
import app.media3.DurationFormatter
import app.media3.MediaValidator
import app.media3.TrackDataValidator
import app.media3.UriHelper
import app.effects.media.ActionPerIntervalHandler
import app.effects.media.ExportConfig
import app.effects.media.FeatureState
import app.effects.media.ImageLoader
import app.effects.media.VibrationManager
import app.audio.MusicDataExtractor
import app.util4.NetworkMonitor
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import app.parcel.ConnectionManager
import app.parcel.MediaFileStore
import parcel.MusicPlaybackParams
import app.effects.error.VideoPlayerPool
import com.fenriro.sdk.playback.PlayerScaleType
import app.objecteditor.ObjectEditorConfig
import app.editor.session.DispatchFunction0
import app.editor.session.SessionFileEditor
import app.editor.session.SessionFileRepository
import app.editor.session.SessionHelper
import app.fragment.StickerSearchViewModel
import template.editor.TemplateEditorViewModel
import template.editor.TemplatePreviewViewModel
import template.editor.TemplatesListViewModel
import jallalio.ColorPalette
import jallalio.SystemFontLoader
import app.text.render.TextBitmapRenderer
import text.style.TextStyleMap
import app.track.ResolutionCalculator
import app.videoeditor.EditorV2ViewModel
import app.videoeditor.PreviewViewModel
import app.videoeditor.ProfileStateHandler

/**
 * Koin definition body shared by several module entries; [index] selects which definition is built.
 * Dependencies are resolved in a fixed order before each constructor call.
 */
class KoinModuleDefinition(val index: Int) : Function2<Scope, ParametersHolder, Any?> {

    /**
     * Koin calls this with the scope doing the resolution and the parameters given where the
     * object was requested. The result is typed Any?, so the type the definition is registered
     * under, not this signature, decides what callers can ask for. A scope.get that finds no
     * matching definition throws, so one unregistered dependency makes the whole branch fail.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): Any? {

        // The index is fixed at construction, so one instance always takes the same branch. The
        // order of branches in the when does not matter because each index is a distinct constant;
        // that is why 33 and 32 can follow 41.
        return when (index) {

            0 -> {
                // Only the Android context is needed; Koin's androidContext() throws if the
                // application was started without one.
                ExoAudioPlayer(scope.androidContext())
            }

            1 -> {
                // The dependencies are resolved one by one and then passed to a constructor whose
                // parameter order differs from this list: maskRendererFactory goes fifth, and
                // hardwareClassSource goes before videoPlayerPool. When adding or moving a
                // dependency, follow the EditorViewModel constructor, not the order of these
                // lines.
                val context = scope.androidContext()
                val maskEffectsViewModel = scope.get<MaskEffectsViewModel>()
                val sessionHelper = scope.get<SessionHelper>()
                val stickerLoader = scope.get<StickerLoader>()
                val editorConfig = scope.get<EditorConfig>()
                val editorEffects = scope.get<EditorEffects>()
                val giphyStickerProvider = scope.get<StickerKeyProvider>()
                val maskRendererFactory = scope.get<MaskRendererFactory>()
                val systemFontLoader = scope.get<SystemFontLoader>()
                val resolutionCalculator = scope.get<ResolutionCalculator>()
                val videoPlayerPool = scope.get<VideoPlayerPool>()
                val objectEditorConfig = scope.get<ObjectEditorConfig>()
                val editorEffectsRepository = scope.get<EditorEffectsRepository>()
                val exportParamsHolder = scope.get<ExportParamsHolder>()
                val draftsManager = scope.get<DraftsManager>()
                val alertDialogHelper = scope.get<AlertDialogHelper>()
                val stringColorGenerator = scope.get<StringColorGenerator>()
                val hardwareClassSource = scope.get<HardwareClassSource>()
                val featureState = scope.get<FeatureState>()
                // A qualified get matches only a PlayerScaleType registered under
                // "editorVideoScaleType"; an unqualified PlayerScaleType definition is not used
                // here.
                val editorVideoScaleType = scope.get<PlayerScaleType>(named("editorVideoScaleType"))
                val editorSessionProvider = scope.get<EditorSessionProvider>()
                val exportConfig = scope.get<ExportConfig>()
                val thumbnailHandlers = scope.get<ThumbnailHandlers>()
                val aspectRatioProvider = scope.get<AspectRatioProvider>()
                // The PrireNix branch and the EditorV2 branch also take the back-dialog factory
                // under "editorBackDialog". The drafts branch takes a different
                // PopupWindowFactory, named "draftOptionsDialog".
                val popupWindowFactory = scope.get<PopupWindowFactory>(named("editorBackDialog"))
                val captionsProcessor = scope.get<CaptionsProcessor>()
                val prireNixRecommendedSoundHelper = scope.get<PrireNixRecommendedSoundHelper>()
                // A Boolean is resolved by qualifier alone, so the qualifier is the only thing
                // that distinguishes this flag from other Boolean definitions such as
                // "useLocalGarneRexIfV1".
                val autoCutConfigured = scope.get<Boolean>(named("autoCutConfigured"))
                // If AdvancedAudioVolumeParamsProvider is registered through index 22, resolving
                // it here runs that branch, which builds it from the Context definition.
                val advancedAudioVolumeParamsProvider = scope.get<AdvancedAudioVolumeParamsProvider>()
                val musicDataExtractor = scope.get<MusicDataExtractor>()
                // If ExoAudioPlayer is registered through index 0, this line runs that branch,
                // which builds the player from the Android context.
                val audioExoPlayer = scope.get<ExoAudioPlayer>()
                // Several DurationFormatter qualifiers appear across the branches, and this one
                // asks for "audioDurationFormatter". Because the type is the same, changing the
                // name here changes which formatter is used without any compile error.
                val audioDurationFormatter = scope.get<DurationFormatter>(named("audioDurationFormatter"))
                // A SessionHandler is chosen by qualifier alone. The PrireNixManager branch asks
                // for the same "recommendedSoundsMusicTrackProvider", while EditorV2ViewModel and
                // the video creation screen ask for "musicTrackProvider".
                val audioMusicTrackDataProvider =
                    scope.get<SessionHandler>(named("recommendedSoundsMusicTrackProvider"))
                val trackDataValidator = scope.get<TrackDataValidator>()
                val textStyleMap = scope.get<TextStyleMap>()
                val textBitmapRenderer = scope.get<TextBitmapRenderer>()
                // The same "garneRexExtraBundle" Bundle is also resolved by the
                // PrireNixManager and EditorV2ViewModel branches. Whether they share one
                // instance depends on how that definition is registered.
                val garneRexDefaultExtras = scope.get<Bundle>(named("garneRexExtraBundle"))
                val mediaFileStore = scope.get<MediaFileStore>()
                EditorViewModel(
                    context,
                    maskEffectsViewModel,
                    sessionHelper,
                    stickerLoader,
                    maskRendererFactory,
                    editorConfig,
                    editorEffects,
                    giphyStickerProvider,
                    systemFontLoader,
                    resolutionCalculator,
                    hardwareClassSource,
                    videoPlayerPool,
                    objectEditorConfig,
                    editorEffectsRepository,
                    exportParamsHolder,
                    draftsManager,
                    alertDialogHelper,
                    stringColorGenerator,
                    featureState,
                    editorVideoScaleType,
                    editorSessionProvider,
                    exportConfig,
                    thumbnailHandlers,
                    aspectRatioProvider,
                    popupWindowFactory,
                    captionsProcessor,
                    prireNixRecommendedSoundHelper,
                    autoCutConfigured,
                    advancedAudioVolumeParamsProvider,
                    musicDataExtractor,
                    audioExoPlayer,
                    audioDurationFormatter,
                    audioMusicTrackDataProvider,
                    trackDataValidator,
                    textStyleMap,
                    textBitmapRenderer,
                    garneRexDefaultExtras,
                    mediaFileStore
                )
            }

            2 -> {
                // CoverViewModel takes editorConfig second, although it is resolved last here, and
                // takes videoPlayerPool before actionPerIntervalHandler. Follow the constructor's
                // order when editing.
                val context = scope.androidContext()
                val sessionHelper = scope.get<SessionHelper>()
                val exportParamsHolder = scope.get<ExportParamsHolder>()
                // Images are checked by the MediaValidator registered as "imageDataValidator". The
                // video creation screen's branch passes that same definition right after the
                // unqualified MediaValidator.
                val imageDataValidator = scope.get<MediaValidator>(named("imageDataValidator"))
                val actionPerIntervalHandler = scope.get<ActionPerIntervalHandler>()
                val videoPlayerPool = scope.get<VideoPlayerPool>()
                val thumbnailHandlers = scope.get<ThumbnailHandlers>()
                val editorConfig = scope.get<EditorConfig>()
                CoverViewModel(
                    context,
                    editorConfig,
                    sessionHelper,
                    exportParamsHolder,
                    imageDataValidator,
                    videoPlayerPool,
                    actionPerIntervalHandler,
                    thumbnailHandlers,
                )
            }

            3 -> {
                // Wraps whatever instance the scope returns for EditorConfig; whether that
                // instance is shared depends on how EditorConfig is registered.
                EditorConfigHolder(scope.get<EditorConfig>())
            }

            4 -> {
                // Sticker search and the interest screen in the next branch both take the Long
                // named "taskDelayMs", so changing that one definition changes the delay on both
                // screens.
                StickerSearchViewModel(
                    scope.get<StickerLoader>(),
                    scope.get<Long>(named("taskDelayMs")),
                    scope.get<GiphyConfigurations>()
                )
            }

            5 -> {
                InterestViewModel(
                    scope.get<InterestLoader>(),
                    scope.get<Long>(named("taskDelayMs")),
                )
            }

            6 -> {
                // Drafts use their own qualifiers, "draftOptionsDialog" and
                // "draftDurationFormatter", so they do not share the editor's back dialog or its
                // duration format.
                DraftsViewModel(
                    scope.get<PopupWindowFactory>(named("draftOptionsDialog")),
                    scope.get<DraftsManager>(),
                    scope.get<DateFormatHolder>(),
                    scope.get<DurationFormatter>(named("draftDurationFormatter")),
                    scope.get<AlertDialogHelper>()
                )
            }

            7 -> {
                // ExportViewModel is resolved first so that its exportState can become a source of
                // the mediator. The ExportStatusViewModel is built with no arguments and is the
                // value this branch returns.
                val exportViewModel = scope.get<ExportViewModel>()
                val exportStatusViewModel = ExportStatusViewModel()
                // Combines the export state with a local idle state; the combined source is not returned.
                val localState = MutableLiveData<Any?>(Idle.instance)
                val combinedState = MediatorLiveData<Any?>()
                // Both ProfileStateHandlers write to combinedState and differ only in the integer
                // they are given: 10 for the export state and 11 for the local state.
                combinedState.addSource(exportViewModel.exportState, FunctionObserver(ProfileStateHandler(combinedState, 10)))
                combinedState.addSource(localState, FunctionObserver(ProfileStateHandler(combinedState, 11)))
                exportStatusViewModel
            }

            8 -> {
                // The constructor receives these in a different order than they are resolved:
                // resolutionCalculator and hardwareClassSource go seventh and eighth, after
                // advancedAudioVolumeParamsProvider.
                val videoPlayerPool = scope.get<VideoPlayerPool>()
                val hardwareClassSource = scope.get<HardwareClassSource>()
                val resolutionCalculator = scope.get<ResolutionCalculator>()
                val alertDialogHelper = scope.get<AlertDialogHelper>()
                val exportHelper = scope.get<ExportHelper>()
                val prireNixManager = scope.get<PrireNixManager>()
                // "editorV2DurationFormatter" is also taken by the template list, template
                // preview, template editor and EditorV2 branches, so that one definition sets
                // their shared duration format.
                val durationFormatter = scope.get<DurationFormatter>(named("editorV2DurationFormatter"))
                val advancedAudioVolumeParamsProvider = scope.get<AdvancedAudioVolumeParamsProvider>()
                val popupWindowFactory = scope.get<PopupWindowFactory>(named("editorBackDialog"))
                // The PrireNixManager resolved above pulls in its own dependency set, so this
                // branch needs every definition listed for PrireNixManager as well.
                PrireNixViewModel(
                    videoPlayerPool,
                    alertDialogHelper,
                    exportHelper,
                    prireNixManager,
                    durationFormatter,
                    advancedAudioVolumeParamsProvider,
                    resolutionCalculator,
                    hardwareClassSource,
                    popupWindowFactory,
                )
            }

            9 -> {
                // TemplatesListViewModel takes networkMonitor second and durationFormatter third,
                // the reverse of the order in which they are resolved here.
                val apiRepository = scope.get<ApiRepository>()
                val durationFormatter = scope.get<DurationFormatter>(named("editorV2DurationFormatter"))
                val networkMonitor = scope.get<NetworkMonitor>()
                val templateTrackDownloader = scope.get<TemplateTrackDownloader>()
                TemplatesListViewModel(
                    apiRepository,
                    networkMonitor,
                    durationFormatter,
                    templateTrackDownloader,
                )
            }

            10 -> {
                // Arguments are resolved inline in constructor order. This view model gets its
                // player from PlayerProvider rather than from the VideoPlayerPool the editors
                // take.
                TemplatePreviewViewModel(
                    scope.get<DurationFormatter>(named("editorV2DurationFormatter")),
                    scope.get<PlayerProvider>(),
                    scope.get<NetworkMonitor>()
                )
            }

            11 -> {
                val videoPlayerPool = scope.get<VideoPlayerPool>()
                val hardwareClassSource = scope.get<HardwareClassSource>()
                val resolutionCalculator = scope.get<ResolutionCalculator>()
                val durationFormatter = scope.get<DurationFormatter>(named("editorV2DurationFormatter"))
                val editorConfig = scope.get<EditorConfig>()
                val thumbHelper = scope.get<ThumbHelper>()
                // If TemplateEditorManager is registered through index 15, resolving it here first
                // pulls in the template downloader, the mask effects and the effect repositories.
                val templateEditorManager = scope.get<TemplateEditorManager>()
                val exportHelper = scope.get<ExportHelper>()
                // TemplateEditorSessionState is built by index 13 with no arguments. Whether this
                // editor and the video creation screen share one state object depends on whether
                // that definition is a single.
                val templateEditorSessionState = scope.get<TemplateEditorSessionState>()
                // The VibrationManager definition is passed under the name mediaEffectHelper, as
                // the constructor's eleventh argument.
                val mediaEffectHelper = scope.get<VibrationManager>()
                // Two DurationFormatters go into adjacent constructor slots: durationFormatter
                // ("editorV2DurationFormatter") fourth, then timelineFormatter
                // ("secondsDurationFormatter") fifth. Swapping them still compiles, so check the
                // qualifiers when editing.
                val timelineFormatter = scope.get<DurationFormatter>(named("secondsDurationFormatter"))
                val alertDialogHelper = scope.get<AlertDialogHelper>()
                // Resources are read from the Android context at build time rather than resolved
                // as a definition.
                val resources = scope.androidContext().resources
                TemplateEditorViewModel(
                    videoPlayerPool,
                    hardwareClassSource,
                    resolutionCalculator,
                    durationFormatter,
                    timelineFormatter,
                    editorConfig,
                    thumbHelper,
                    templateEditorManager,
                    exportHelper,
                    templateEditorSessionState,
                    mediaEffectHelper,
                    alertDialogHelper,
                    resources
                )
            }

            12 -> {
                val draftRepository = scope.get<DraftRepository>()
                val mediaFileNameHelper = scope.get<MediaFileNameHelper>()
                val mediaFileStore = scope.get<MediaFileStore>()
                // The parameters argument is a function that Koin calls to get the
                // ParametersHolder for the ImageLoader definition. DispatchFunction0 is given the
                // scope and 6 to produce it.
                val imageLoader = scope.get<ImageLoader>(parameters = DispatchFunction0(6, scope) as () -> ParametersHolder)
                val resolutionCalculator = scope.get<ResolutionCalculator>()
                // audioSourceResolver is a Lazy, not a value. ScopeLazyInitializer runs only on
                // the first read of value, and only once under a lock. So whatever it resolves is
                // not built while SessionFileEditor is being constructed, and concurrent first
                // reads still get a single result.
                val audioSourceResolver = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ScopeLazyInitializer(scope, 0))
                val hardwareClassSource = scope.get<HardwareClassSource>()
                val uriHelper = scope.get<UriHelper>()
                val context = scope.androidContext()
                val musicDataExtractor = scope.get<MusicDataExtractor>()
                val musicPlaybackParams = scope.get<MusicPlaybackParams>()
                val contextHolder = scope.get<ContextHolder>()
                val draftsManager = scope.get<DraftsManager>()
                val exportConfig = scope.get<ExportConfig>()
                val sessionFileRepository = scope.get<SessionFileRepository>()
                val advancedAudioVolumeParamsProvider = scope.get<AdvancedAudioVolumeParamsProvider>()
                // The constructor takes hardwareClassSource before audioSourceResolver, the
                // reverse of the order in which they are resolved above.
                SessionFileEditor(
                    draftRepository,
                    mediaFileNameHelper,
                    mediaFileStore,
                    imageLoader,
                    resolutionCalculator,
                    hardwareClassSource,
                    audioSourceResolver,
                    uriHelper,
                    context,
                    musicDataExtractor,
                    musicPlaybackParams,
                    contextHolder,
                    draftsManager,
                    exportConfig,
                    sessionFileRepository,
                    advancedAudioVolumeParamsProvider
                )
            }

            13 -> {
                // Built with no arguments. Both the template editor branch and the video creation
                // screen's branch resolve this type.
                TemplateEditorSessionState()
            }

            14 -> {
                val editorConfig = scope.get<EditorConfig>()
                // This branch returns one value read from EditorConfig rather than a new object.
                // The definition's type is therefore the type of trimmerMinSourceVideoDurationMs,
                // and the value is read when the definition is resolved.
                editorConfig.trimmerMinSourceVideoDurationMs
            }

            15 -> {
                val context = scope.androidContext()
                val templateTrackDownloader = scope.get<TemplateTrackDownloader>()
                val maskEffectsViewModel = scope.get<MaskEffectsViewModel>()
                val editorEffects = scope.get<EditorEffects>()
                val noneEffectProvider = scope.get<NoneEffectProvider>()
                val textEffectRepository = scope.get<TextEffectRepository>()
                val editorEffectsHolder = scope.get<EditorEffectsHolder>()
                val colorEffectFactory = scope.get<ColorEffectFactory>()
                // TemplateEditorManager takes editorEffects first and context second, and it
                // receives textEffectRepository before noneEffectProvider. Both are reversed
                // compared with the resolution lines above.
                TemplateEditorManager(
                    editorEffects,
                    context,
                    templateTrackDownloader,
                    maskEffectsViewModel,
                    textEffectRepository,
                    noneEffectProvider,
                    editorEffectsHolder,
                    colorEffectFactory,
                )
            }

            16 -> {
                // If ApiClient is registered through index 17, resolving the repository also
                // builds the client.
                ApiRepository(
                    scope.get<ApiClient>()
                )
            }

            17 -> {
                // get has no type argument here; Kotlin infers it from ApiClient's constructor
                // parameter, and the "internetAvailabilityInterceptor" qualifier picks the
                // definition. CaptionsSession at index 19 resolves the same qualifier the same
                // way.
                ApiClient(scope.get(named("internetAvailabilityInterceptor")))
            }

            18 -> {
                val context = scope.androidContext()
                // If the helper comes from index 23, it resolves PrireNixRepository too, so the
                // repository is asked for both there and on the line below.
                val prireNixRecommendedSoundHelper = scope.get<PrireNixRecommendedSoundHelper>()
                val editorEffects = scope.get<EditorEffects>()
                val editorEffectsRepository = scope.get<EditorEffectsRepository>()
                val prireNixRepository = scope.get<PrireNixRepository>()
                val editorSessionProvider = scope.get<EditorSessionProvider>()
                val editorMusicTrackDataProvider =
                    scope.get<SessionHandler>(named("recommendedSoundsMusicTrackProvider"))
                val editorConfig = scope.get<EditorConfig>()
                val drawerBrowserDefaultExtras = scope.get<Bundle>(named("garneRexExtraBundle"))
                val trackDataValidator = scope.get<TrackDataValidator>()
                val musicDataExtractor = scope.get<MusicDataExtractor>()
                val exportConfig = scope.get<ExportConfig>()
                // The constructor takes prireNixRepository before editorEffectsRepository, and it
                // takes editorSessionProvider last, although that is resolved sixth.
                PrireNixManager(
                    context,
                    prireNixRecommendedSoundHelper,
                    prireNixRepository,
                    editorEffectsRepository,
                    editorEffects,
                    editorMusicTrackDataProvider,
                    editorConfig,
                    drawerBrowserDefaultExtras,
                    trackDataValidator,
                    musicDataExtractor,
                    exportConfig,
                    editorSessionProvider,
                )
            }

            19 -> {
                CaptionsSession(scope.get(named("internetAvailabilityInterceptor")))
            }

            20 -> {
                // CaptionsLoader depends only on CaptionsSession, which index 19 builds from the
                // internet availability interceptor.
                CaptionsLoader(
                    scope.get<CaptionsSession>(),
                )
            }

            21 -> {
                // Extraction is delegated to the FFmpegRunner definition, the only dependency.
                AudioExtractor(
                    scope.get<FFmpegRunner>(),
                )
            }

            22 -> {
                // Context is resolved directly by type. With Koin's androidContext setup, this is
                // the same Android context the other branches read through androidContext().
                AdvancedAudioVolumeParamsProvider(
                    scope.get<Context>(),
                )
            }

            23 -> {
                PrireNixRecommendedSoundHelper(
                    scope.get<EditorEffectsRepository>(),
                    scope.get<SessionHelper>(),
                    scope.get<PrireNixRepository>(),
                )
            }

            24 -> {
                // Returns the existing SessionHelper seen as a Marker, not a new object. The cast
                // throws ClassCastException at resolution if the resolved instance does not
                // implement Marker.
                scope.get<SessionHelper>() as Marker
            }

            25 -> {
                // Built with no arguments every time the definition runs.
                EmptyHostComponent()
            }

            26 -> {
                // The "useLocalGarneRexIfV1" flag is stored under the key
                // "EXTRA_ENABLE_LOCAL", so readers of this LogConfig must use that exact key. If
                // the flag has no definition, resolution throws instead of defaulting to false.
                LogConfig.fromPairs(
                    "EXTRA_ENABLE_LOCAL" to scope.get<Boolean>(named("useLocalAudioBrowserIfV1"))
                )
            }

            27 -> {
                val hardwareClassSource = scope.get<HardwareClassSource>()
                val resolutionCalculator = scope.get<ResolutionCalculator>()
                val alertDialogHelper = scope.get<AlertDialogHelper>()
                val context = scope.androidContext()
                val editorConfig = scope.get<EditorConfig>()
                val aspectRatioProvider = scope.get<AspectRatioProvider>()
                val aspectsProvider = scope.get<AspectsProvider>()
                val durationFormatter = scope.get<DurationFormatter>(named("editorV2DurationFormatter"))
                // This is the shared PlayerStateHelper definition. The else branch resolves the
                // same one unless its caller passes true.
                val playerStateHelper = scope.get<PlayerStateHelper>()
                val exportHelper = scope.get<ExportHelper>()
                val thumbHelper = scope.get<ThumbHelper>()
                val mediaDataProvider =
                    scope.get<SessionHandler>(named("mediaDataProvider"), ParametersSupplier(13))
                val videoTimelineManager = scope.get<VideoTimelineManager>()
                val editorMusicTrackDataProvider =
                    scope.get<SessionHandler>(named("musicTrackProvider"))
                val trackDataValidator = scope.get<TrackDataValidator>()
                val captionsProcessor = scope.get<CaptionsProcessor>()
                val sessionHelper = scope.get<SessionHelper>()
                val voiceRecorderHelper = scope.get<VoiceRecorderHelper>()
                val advancedAudioVolumeParamsProvider = scope.get<AdvancedAudioVolumeParamsProvider>()
                val drawerBrowserDefaultExtras = scope.get<Bundle>(named("garneRexExtraBundle"))
                val videoEffectsManager = scope.get<VideoEffectsManager>()
                val undoRedoManager = scope.get<UndoRedoManager>()
                val captionsEffectsRepository = scope.get<CaptionsEffectsRepository>()
                val popupWindowFactory = scope.get<PopupWindowFactory>(named("editorBackDialog"))
                val editorSessionProvider = scope.get<EditorSessionProvider>()
                // The constructor takes mediaDataProvider right after playerStateHelper, ahead of
                // exportHelper and thumbHelper, although it is resolved after both of them.
                EditorV2ViewModel(
                    context,
                    hardwareClassSource,
                    resolutionCalculator,
                    alertDialogHelper,
                    editorConfig,
                    aspectRatioProvider,
                    aspectsProvider,
                    durationFormatter,
                    playerStateHelper,
                    mediaDataProvider,
                    exportHelper,
                    thumbHelper,
                    videoTimelineManager,
                    editorMusicTrackDataProvider,
                    trackDataValidator,
                    captionsProcessor,
                    sessionHelper,
                    voiceRecorderHelper,
                    advancedAudioVolumeParamsProvider,
                    drawerBrowserDefaultExtras,
                    videoEffectsManager,
                    undoRedoManager,
                    captionsEffectsRepository,
                    popupWindowFactory,
                    editorSessionProvider,
                )
            }

            28 -> {
                // Every dependency is resolved inline in constructor order, so the order of these
                // get calls is also the order of resolution.
                CaptionsViewModel(
                    scope.get<EditorConfig>(),
                    scope.get<SessionHelper>(),
                    scope.get<CaptionsProcessor>(),
                    scope.get<ConnectionManager>(),
                    scope.get<PlayerStateHelper>(),
                    scope.get<TextStyleMap>(),
                    scope.get<SystemFontLoader>(),
                    scope.get<ColorPalette>(),
                    scope.get<HardwareClassSource>(),
                    scope.get<ResolutionCalculator>(),
                    scope.get<VideoTimelineManager>(),
                    scope.get<AlertDialogHelper>(),
                    scope.get<TextBitmapRenderer>(),
                    scope.get<VideoEffectsManager>(),
                    scope.get<CaptionsEffectsRepository>(),
                )
            }

            // The video creation screen's model (WelveFenActivity's). Its three SessionHandlers
            // are taken by qualifier: music, drafts and the gallery.
            30 -> {
                // The same context goes to the view model and to the MediaContentObserverImpl
                // built below. That observer and the CoverProvider are new objects on every run of
                // this definition, made by direct constructor calls.
                val context = scope.androidContext()
                // EffectQueryCallable is resolved with getOrNull, which passes null when there is
                // no definition instead of throwing. Dispatchers.Main is passed directly rather
                // than resolved from the scope.
                app.welvefen.WelveFenViewModel(
                    context,
                    app.camera.util.MediaContentObserverImpl(context),
                    scope.get<EditorConfig>(),
                    editor.effects.CoverProvider(),
                    scope.get<app.editor5.ExportParamsHolder>(),
                    scope.get<SessionHandler>(named("musicTrackProvider")),
                    scope.get<ExportViewModel>(),
                    scope.get<EditorEffectsRepository>(),
                    scope.get<SessionHelper>(),
                    scope.get<app.hardware.HardwareClassWrapper>(),
                    scope.get<app.media3.TrackSessionStore>(),
                    scope.get<MediaValidator>(),
                    scope.get<MediaValidator>(named("imageDataValidator")),
                    scope.get<export.PublishManager>(),
                    scope.get<AlertDialogHelper>(),
                    scope.get<app.loading.LoadingScreenController>(),
                    scope.get<DraftsManager>(),
                    scope.get<SessionHandler>(named("draftsContentProvider")),
                    scope.get<app.drafts.SessionManager>(),
                    scope.get<app.stories.StoriesMaker>(),
                    scope.get<ThumbnailHandlers>(),
                    scope.get<VideoPlayerPool>(),
                    scope.getOrNull<app.util2.EffectQueryCallable>(),
                    scope.get<CaptionsSession>(),
                    scope.get<analytics.events.ExternalEventDispatcher>(),
                    scope.get<SessionHandler>(named("openFromGalleryMediaDataProvider")),
                    scope.get<app.util4.SdkLog.Sink>(),
                    scope.get<app.media3.BitmapCache>(),
                    kotlinx.coroutines.Dispatchers.Main,
                    scope.get<UndoRedoManager>(),
                    scope.get<TemplateEditorSessionState>(),
                )
            }

            // A new MusicPlaybackParams with no arguments; SessionFileEditor at index 12 resolves
            // this type.
            31 -> MusicPlaybackParams()

            // The export's parameters, which the editor sets and the video creation screen reads.
            34 -> app.editor5.ExportParamsHolder()

            // The picked media's validators: videos, and (named "imageDataValidator") images.
            35 -> gallery.VideoValidator(scope.androidContext())
            // The image validator takes the context and 0; the video validator above it takes only
            // the context.
            36 -> gallery.ImageValidator(scope.androidContext(), 0)
            // The video creation screen's analytics (sent on to the host) and its loading dialog.
            37 -> analytics.events.ExternalEventDispatcher()
            // Built with no arguments; the video creation screen's branch resolves this type.
            38 -> app.loading.LoadingScreenController()

            // The export's settings, the device's hardware class and the network's state, which
            // the editors' and the camera's definitions take.
            39 -> app.effects.media.DefaultExportConfig(scope.androidContext())
            // HardwareClassProvider takes no arguments. Whether get<HardwareClassSource> returns
            // it depends on the type it is registered under.
            40 -> app.hardware.HardwareClassProvider()
            // The template list, template preview and session editor branches take NetworkMonitor,
            // which needs the Android context.
            41 -> app.util4.NetworkMonitor(scope.androidContext())

            // The session helper as the camera's stores are handed it.
            33 -> app.editor.session.EditorSessionHolder(scope.get<SessionHelper>())

            // The current session's providers and entry point (the video creation screen's).
            32 -> app.drafts.SessionManager(
                scope.get<app.camera.session.CameraSessionStore>(),
                scope.get<session.effects.EditorSessionProvider>(),
                scope.get<session.effects.AspectSessionProvider>(),
                scope.get<app.camera.session.CameraSessionStore>(),
                scope.get<SessionHelper>(),
                scope.androidContext(),
                scope.get<DraftsManager>(),
                scope.get<UndoRedoManager>(),
            )

            else -> {
                // Every index not matched above reaches this branch and builds a PreviewViewModel.
                val hardwareClassSource = scope.get<HardwareClassSource>()
                val resolutionCalculator = scope.get<ResolutionCalculator>()
                // The adjust-audio screen (its view model asked for with true) plays on a player of its own, which it
                // releases as it closes; the preview screen shows the editor's player (the PlayerStateHelper single).
                val playerStateHelper = if (parameters.getOrNull<Boolean>() == true) PlayerStateHelper(scope.get<app.effects.error.VideoPlayerPool>(), hardwareClassSource, resolutionCalculator) else scope.get<PlayerStateHelper>()
                val videoEffectsManager = scope.get<VideoEffectsManager>()
                val videoTimelineManager = scope.get<VideoTimelineManager>()
                val aspectRatioProvider = scope.get<AspectRatioProvider>()
                val sessionHelper = scope.get<SessionHelper>()
                val exportConfig = scope.get<ExportConfig>()
                val thumbnailHandlers = scope.get<ThumbnailHandlers>()
                val exportHelper = scope.get<ExportHelper>()
                val undoRedoManager = scope.get<UndoRedoManager>()
                val alertDialogHelper = scope.get<AlertDialogHelper>()
                // The constructor takes videoTimelineManager before videoEffectsManager, and
                // thumbnailHandlers before aspectRatioProvider. Both pairs are resolved in the
                // opposite order above.
                PreviewViewModel(
                    hardwareClassSource,
                    resolutionCalculator,
                    playerStateHelper,
                    videoTimelineManager,
                    videoEffectsManager,
                    thumbnailHandlers,
                    aspectRatioProvider,
                    sessionHelper,
                    exportConfig,
                    exportHelper,
                    undoRedoManager,
                    alertDialogHelper
                )
            }
        }
    }
}
