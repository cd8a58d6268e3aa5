package app.di3

import O.g_2
import Tf.y_2
import app.sticker.giphy.AeCallback
import app.gallery.host.SessionHandler
import editor.effects.EditorEffectsRepository
import editor.effects.ContextHolder
import editor.effects.TimeFormatter
import editor.effects.ArEffectClickListener
import editor.effects.AspectRatioProvider
import editor.effects.ThumbnailHandlers
import editor.effects.EditorEffects
import editor.effects.DateFormatHolder
import editor.effects.EffectRangeAnalyzer
import app.effects.error.GarneRexArgs
import app.camera.effects.CameraAdapter
import Y9.e_2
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
import app.media7.ColorOnVideo
import app.editor5.EditorConfig
import app.editor5.ExoAudioPlayer
import app.editor5.MediaMuxerWrapper
import app.util4.AudioDecoder
import app.video.decode.FFmpegRunner
import app.video.decode.EqualizerFilter
import app.video.decode.VideoDecoderFactory
import app.sticker.giphy.StickerModule
import app.sticker.giphy.DependencyFactory
import app.sticker.giphy.GiphyConfigurations
import app.provider.SimpleMediaDataProvider
import gallery.SortComparator

// Dependency definitions, one per index, resolved from the given scope.
class DefinitionFactory(val definitionIndex: Int): Function2<Gg.a_2, Dg.a_2, Any> {
    /**
     * definitionIndex picks which object this factory builds, and every index outside 0 to 28
     * falls through to the VideoTrimmerViewModel branch. The parameters argument is never read,
     * and each call makes a new object or resolves an existing one from _this.
     */
    override fun invoke(_this: Gg.a_2, parameters: Dg.a_2): Any {
        when (definitionIndex) {
            0 -> {
                val context = g_2.c(_this)
                return AudioDecoder(context)
            }
            1 -> {
                return TimeFormatter(0)
            }
            2 -> {
                return TrackDataValidator(
                    audioDurationExtractor = _this.a(e_2.x("audioDurationExtractor"), null, MediaDurationReader::class) as MediaDurationReader
                )
            }
            3 -> {
                return SortComparator(23)
            }
            4 -> {
                return EqualizerFilter(ffmpegRunner = _this.a(null, null, FFmpegRunner::class) as FFmpegRunner)
            }
            5 -> {
                return NativeLibraryHelper(22)
            }
            6 -> {
                // This returns the state of the EditorConfig already held by _this rather than a
                // new config, so it reflects that instance, which index 18 builds.
                return (_this.a(null, null, EditorConfig::class) as EditorConfig).state
            }
            7 -> {
                return FeatureState.ENABLED_ASK_TO_SAVE
            }
            8 -> {
                return GarneRexArgs.FIT_SCREEN_HEIGHT
            }
            9 -> {
                val context = g_2.c(_this)
                return ContextHolder(context)
            }
            10 -> {
                return DiscardChangesPopupFactory()
            }
            11 -> {
                // The object is looked up as MediaContentLoader but returned as ActionCallback, so
                // the cast throws ClassCastException unless the bound loader also implements
                // ActionCallback.
                return _this.a(null, null, MediaContentLoader::class) as ActionCallback
            }
            12 -> {
                return ArEffectClickListener.EXTENDED
            }
            13 -> {
                return EditorEffectsRepository(_this.a(null, null, SessionHelper::class) as SessionHelper, _this.a(null, null, MediaFileStore::class) as MediaFileStore)
            }
            14 -> {
                return VoiceRecorder(_this.a(null, null, ColorOnVideo::class) as ColorOnVideo, _this.a(null, null, DraftsManager::class) as DraftsManager)
            }
            15 -> {
                return DraftOptionsPopupFactory()
            }
            16 -> {
                return DateFormatHolder()
            }
            17 -> {
                return StickerModule(
                    internetAvailabilityInterceptor = _this.a(e_2.x("internetAvailabilityInterceptor"), null, y_2::class) as y_2,
                    aeCallback = _this.a(null, null, AeCallback::class) as AeCallback
                )
            }
            18 -> {
                return EditorConfig(0L, null, -1, 1)
            }
            19 -> {
                return MediaMuxerWrapper()
            }
            20 -> {
                // The resolved GiphyConfigurations is discarded; only the lookup itself happens
                // before AeCallback is built, so removing this line also removes that lookup.
                _this.a(null, null, GiphyConfigurations::class) as GiphyConfigurations
                return AeCallback()
            }
            21 -> {
                return GiphyConfigurations()
            }
            22 -> {
                // This is the same MediaContentLoader lookup as index 11, cast to
                // SimpleMediaDataProvider instead, and the cast fails the same way if the bound
                // object is not one.
                return _this.a(null, null, MediaContentLoader::class) as SimpleMediaDataProvider
            }
            23 -> {
                return EditorSessionProvider(
                    marker = _this.a(null, null, Marker::class) as Marker,
                    sessionHelper = _this.a(null, null, SessionHelper::class) as SessionHelper
                )
            }
            24 -> {
                return AspectSessionProvider(
                    marker = _this.a(null, null, Marker::class) as Marker,
                    aspectsProvider = _this.a(null, null, AspectsProvider::class) as AspectsProvider,
                    sessionHelper = _this.a(null, null, SessionHelper::class) as SessionHelper
                )
            }
            25 -> {
                val context = g_2.c(_this)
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
                val context = g_2.c(_this)
                // Dependencies are resolved in this order before the view model is built.
                val videoDecoderFactory = _this.a(null, null, VideoDecoderFactory::class) as VideoDecoderFactory
                // Each lookup below asks _this for a single type, so a type with no binding fails
                // at its own line and the view model is never constructed.
                val sessionHelper = _this.a(null, null, SessionHelper::class) as SessionHelper
                val draftsManager = _this.a(null, null, DraftsManager::class) as DraftsManager
                val editorConfig = _this.a(null, null, EditorConfig::class) as EditorConfig
                val resolutionCalculator = _this.a(null, null, ResolutionCalculator::class) as ResolutionCalculator
                val hardwareClassSource = _this.a(null, null, HardwareClassSource::class) as HardwareClassSource
                // The "mediaDataProvider" qualifier and the DependencyFactory(14) argument are
                // both passed to the lookup, so changing either may resolve a different
                // SessionHandler.
                val sessionHandler = _this.a(e_2.x("mediaDataProvider"), DependencyFactory(14), SessionHandler::class) as SessionHandler
                val alertDialogHelper = _this.a(null, null, AlertDialogHelper::class) as AlertDialogHelper
                val aspectsProvider = _this.a(null, null, AspectsProvider::class) as AspectsProvider
                val hardwareClassProvider = _this.a(null, null, HardwareClassProvider::class) as HardwareClassProvider
                val featureStore = _this.a(null, null, FeatureStore::class) as FeatureStore
                val timelineDurationFormatter = _this.a(e_2.x("timelineDurationFormatter"), null, DurationFormatter::class) as DurationFormatter
                val aspectSessionProvider = _this.a(null, null, AspectSessionProvider::class) as AspectSessionProvider
                val videoPlayerPool = _this.a(null, null, VideoPlayerPool::class) as VideoPlayerPool
                val exoAudioPlayer = _this.a(null, null, ExoAudioPlayer::class) as ExoAudioPlayer
                // Audio and video duration readers share the MediaDurationReader type and differ
                // only by qualifier, so swapping the qualifier strings silently swaps which reader
                // each slot gets.
                val audioDurationExtractor = _this.a(e_2.x("audioDurationExtractor"), null, MediaDurationReader::class) as MediaDurationReader
                val videoDurationExtractor = _this.a(e_2.x("videoDurationExtractor"), null, MediaDurationReader::class) as MediaDurationReader
                // The value is cast to non-null Boolean, so a null bound under
                // "videoEditorSingleVideoMode" throws here instead of reaching the view model.
                val singleVideoMode = _this.a(e_2.x("videoEditorSingleVideoMode"), null, java.lang.Boolean::class) as Boolean
                val aspectRatioProvider = _this.a(null, null, AspectRatioProvider::class) as AspectRatioProvider
                val thumbnailHandlers = _this.a(null, null, ThumbnailHandlers::class) as ThumbnailHandlers
                val trimmerState = _this.a(null, null, TrimmerState::class) as TrimmerState
                val editorEffects = _this.a(null, null, EditorEffects::class) as EditorEffects
                val editorEffectsRepository = _this.a(null, null, EditorEffectsRepository::class) as EditorEffectsRepository
                val effectRangeAnalyzer = _this.a(null, null, EffectRangeAnalyzer::class) as EffectRangeAnalyzer
                // Arguments are positional and follow the constructor's order, not the lookup
                // order above, so editorConfig comes second and exoAudioPlayer comes before
                // aspectsProvider. The two MediaDurationReader arguments share a type, so the
                // compiler cannot catch them being swapped.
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
                    , effectRangeAnalyzer
                )
            }
        }
    }
}
