package app.di3

import android.content.Context
import app.aspects.data.AspectsProvider
import app.captions2.ExportHelper
import app.captions2.PlayerStateHelper
import app.captions2.ThumbHelper
import app.captions2.VideoTimelineManager
import app.captions2.VoiceRecorderHelper
import app.decoder.DecoderRegistry
import app.decoder.DurationHelperHolder
import app.decoder.ExoVideoPlayer
import app.drafts.DraftsManager
import app.editor.session.SessionFileRepository
import app.editor.session.SessionHelper
import app.editor5.EditorConfig
import app.editor5.EditorSessionStore
import app.editor5.MaskEffectsViewModel
import app.editor5.StickerLoader
import app.effects.error.PlayerType
import app.effects.error.VideoPlayerPool
import app.effects.media.FeatureState
import app.gallery.host.EmptyHostComponent
import app.gallery.host.ScreenHandler
import app.hardware.HardwareClassSource
import app.sellafen.MaskRendererFactory
import app.media3.MediaContentLoader
import app.media3.MediaValidationWrapper
import app.modules.DeferredResolver
import app.fenriro.mubert.ExceptionParser
import app.fenriro.mubert.MubertApiService
import app.fenriro.mubert.TrackDownloader
import app.music.MusicDataExtractor
import app.parcel.MediaFileStore
import app.resolver.PlayerFactory
import app.track.ResolutionCalculator
import app.video.player.VideoPlayer
import app.video2.DurationHelper
import app.videoeditor.TimelineViewProvider
import voice.VoiceRecorder
import editor.effects.ColorEffectFactory
import editor.effects.EditorEffects
import editor.effects.EditorEffectsHolder
import editor.effects.EditorEffectsRepository
import editor.effects.NoneEffectProvider
import editor.effects.ObjectEffectRepository
import editor.effects.TextEffectRepository
import editor.effects.TextStyleColors
import editor.effects.UndoRedoManager
import editor.effects.VideoEffectsManager
import kotlin.coroutines.CoroutineContext
import text.style.TextStyleMap
import jallalio.ColorPalette
import jallalio.SystemFontLoader

/**
 * Dependency definitions and small two-argument helpers, selected by [id].
 */
class ServiceDefinitions(val id: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Ids 0 to 17 and 22 to 28, plus any id above 28, build an object from the scope in p1. Ids 18
     * to 21 are generic two-argument helpers. Casting p1 first makes a caller with the wrong id
     * fail at once with ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (id) {
            0 -> {
                val scope = p1 as Gg.a_2
                // The second argument is never read in the building cases. It is only cast, so a
                // wrong type still throws here rather than going unnoticed.
                p2 as Dg.a_2
                val applicationContext: Context = O.g_2.b(scope).applicationContext
                // The TextStyleColors resolved here is the object that id 5 builds.
                val textStyleColors = scope.a(null, null, TextStyleColors::class) as TextStyleColors
                val mediaFileStore = scope.a(null, null, MediaFileStore::class) as MediaFileStore
                // VideoEffectsManager (id 12) requests this repository, as it does the results of
                // ids 1 to 4.
                TextEffectRepository(applicationContext, textStyleColors, mediaFileStore)
            }
            1 -> {
                val scope = p1 as Gg.a_2
                p2 as Dg.a_2
                val applicationContext: Context = O.g_2.b(scope).applicationContext
                val editorEffects = scope.a(null, null, EditorEffects::class) as EditorEffects
                NoneEffectProvider(applicationContext, editorEffects)
            }
            2 -> {
                val scope = p1 as Gg.a_2
                p2 as Dg.a_2
                val applicationContext: Context = O.g_2.b(scope).applicationContext
                val editorEffects = scope.a(null, null, EditorEffects::class) as EditorEffects
                EditorEffectsHolder(applicationContext, editorEffects)
            }
            3 -> {
                p1 as Gg.a_2
                p2 as Dg.a_2
                ColorEffectFactory()
            }
            4 -> {
                val scope = p1 as Gg.a_2
                p2 as Dg.a_2
                val mediaFileStore = scope.a(null, null, MediaFileStore::class) as MediaFileStore
                ObjectEffectRepository(mediaFileStore)
            }
            5 -> {
                val scope = p1 as Gg.a_2
                p2 as Dg.a_2
                // All four inputs are resolved before construction. The two palette lookups use
                // identical arguments, and the constructor takes them in the order they are
                // resolved.
                val systemFontLoader = scope.a(null, null, SystemFontLoader::class) as SystemFontLoader
                val textStyleMap = scope.a(null, null, TextStyleMap::class) as TextStyleMap
                val firstPalette = scope.a(null, null, ColorPalette::class) as ColorPalette
                val secondPalette = scope.a(null, null, ColorPalette::class) as ColorPalette
                TextStyleColors(systemFontLoader, textStyleMap, firstPalette, secondPalette)
            }
            6 -> {
                p1 as Gg.a_2
                p2 as Dg.a_2
                EmptyHostComponent()
            }
            7 -> {
                val scope = p1 as Gg.a_2
                p2 as Dg.a_2
                // Arguments are resolved in the order written, so the duration key is looked up
                // before the validation wrapper.
                MediaContentLoader(
                    O.g_2.c(scope),
                    (scope.a(Y9.e_2.x("minVideoSourceDuration"), null, Long::class) as Number).toLong(),
                    scope.a(null, null, MediaValidationWrapper::class) as MediaValidationWrapper
                )
            }
            8 -> {
                val scope = p1 as Gg.a_2
                p2 as Dg.a_2
                // This case resolves Context by type through the scope, unlike cases that take the
                // context from the scope helper.
                val context = scope.a(null, null, Context::class) as Context
                val voiceRecorder = scope.a(null, null, VoiceRecorder::class) as VoiceRecorder
                val playerStateHelper = scope.a(null, null, PlayerStateHelper::class) as PlayerStateHelper
                val videoEffectsManager = scope.a(null, null, VideoEffectsManager::class) as VideoEffectsManager
                // This needs the PlayerStateHelper from id 9 and the VideoEffectsManager from id
                // 12, so both definitions must stay registered.
                VoiceRecorderHelper(context, voiceRecorder, playerStateHelper, videoEffectsManager)
            }
            9 -> {
                val scope = p1 as Gg.a_2
                p2 as Dg.a_2
                // The pool comes from id 22, so every PlayerStateHelper shares whatever pool that
                // definition provides.
                val videoPlayerPool = scope.a(null, null, VideoPlayerPool::class) as VideoPlayerPool
                val hardwareClassSource = scope.a(null, null, HardwareClassSource::class) as HardwareClassSource
                val resolutionCalculator = scope.a(null, null, ResolutionCalculator::class) as ResolutionCalculator
                PlayerStateHelper(videoPlayerPool, hardwareClassSource, resolutionCalculator)
            }
            10 -> {
                val scope = p1 as Gg.a_2
                p2 as Dg.a_2
                val context = O.g_2.c(scope)
                // Lookups run in the order of these lines, but ExportHelper takes them in a
                // different order. Match parameters by name when editing, not by position.
                val sessionHelper = scope.a(null, null, SessionHelper::class) as SessionHelper
                val editorSessionProvider = scope.a(null, null, EditorSessionProvider::class) as EditorSessionProvider
                val featureState = scope.a(null, null, FeatureState::class) as FeatureState
                val draftsManager = scope.a(null, null, DraftsManager::class) as DraftsManager
                val editorSessionStore = scope.a(null, null, EditorSessionStore::class) as EditorSessionStore
                val hardwareClassSource = scope.a(null, null, HardwareClassSource::class) as HardwareClassSource
                val resolutionCalculator = scope.a(null, null, ResolutionCalculator::class) as ResolutionCalculator
                val editorConfig = scope.a(null, null, EditorConfig::class) as EditorConfig
                ExportHelper(
                    context,
                    editorConfig,
                    sessionHelper,
                    featureState,
                    draftsManager,
                    editorSessionStore,
                    hardwareClassSource,
                    resolutionCalculator,
                    editorSessionProvider
                )
            }
            11 -> {
                val scope = p1 as Gg.a_2
                p2 as Dg.a_2
                val videoEffectsManager = scope.a(null, null, VideoEffectsManager::class) as VideoEffectsManager
                val editorConfig = scope.a(null, null, EditorConfig::class) as EditorConfig
                VideoTimelineManager(videoEffectsManager, editorConfig)
            }
            12 -> {
                val scope = p1 as Gg.a_2
                p2 as Dg.a_2
                // Fourteen dependencies are resolved before construction. A missing definition for
                // any of them fails the whole build of VideoEffectsManager.
                val editorEffects = scope.a(null, null, EditorEffects::class) as EditorEffects
                val maskEffectsViewModel = scope.a(null, null, MaskEffectsViewModel::class) as MaskEffectsViewModel
                val context = O.g_2.c(scope)
                val musicDataExtractor = scope.a(null, null, MusicDataExtractor::class) as MusicDataExtractor
                val aspectsProvider = scope.a(null, null, AspectsProvider::class) as AspectsProvider
                val stickerLoader = scope.a(null, null, StickerLoader::class) as StickerLoader
                val sessionHelper = scope.a(null, null, SessionHelper::class) as SessionHelper
                val mediaFileStore = scope.a(null, null, MediaFileStore::class) as MediaFileStore
                val editorEffectsRepository = scope.a(null, null, EditorEffectsRepository::class) as EditorEffectsRepository
                val textEffectRepository = scope.a(null, null, TextEffectRepository::class) as TextEffectRepository
                val noneEffectProvider = scope.a(null, null, NoneEffectProvider::class) as NoneEffectProvider
                val editorEffectsHolder = scope.a(null, null, EditorEffectsHolder::class) as EditorEffectsHolder
                val colorEffectFactory = scope.a(null, null, ColorEffectFactory::class) as ColorEffectFactory
                val objectEffectRepository = scope.a(null, null, ObjectEffectRepository::class) as ObjectEffectRepository
                // The constructor order differs from the lookup order, for example aspectsProvider
                // comes before musicDataExtractor here.
                VideoEffectsManager(
                    context,
                    editorEffects,
                    maskEffectsViewModel,
                    aspectsProvider,
                    musicDataExtractor,
                    stickerLoader,
                    sessionHelper,
                    mediaFileStore,
                    editorEffectsRepository,
                    textEffectRepository,
                    noneEffectProvider,
                    editorEffectsHolder,
                    colorEffectFactory,
                    objectEffectRepository
                )
            }
            13 -> {
                val scope = p1 as Gg.a_2
                p2 as Dg.a_2
                val editorConfig = scope.a(null, null, EditorConfig::class) as EditorConfig
                val context = O.g_2.c(scope)
                ThumbHelper(editorConfig, context)
            }
            14 -> {
                p1 as Gg.a_2
                p2 as Dg.a_2
                TimelineViewProvider()
            }
            15 -> {
                p1 as Gg.a_2
                p2 as Dg.a_2
                SessionFileRepository()
            }
            16 -> {
                p1 as Gg.a_2
                p2 as Dg.a_2
                UndoRedoManager()
            }
            17 -> {
                p1 as Gg.a_2
                p2 as Dg.a_2
                ScreenHandler(0)
            }
            // The two arguments are paired without casts, so any types or nulls pass through
            // unchanged.
            18 -> Pair(p1, p2)
            // This adds the element to the context. Cases 19 and 20 behave the same.
            19 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
            20 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
            21 -> {
                // The element is only type-checked, and the boolean is returned unchanged. Folding
                // any number of elements through this case leaves the starting flag as the result.
                val flag = p1 as Boolean
                p2 as CoroutineContext.Element
                flag
            }
            22 -> {
                val scope = p1 as Gg.a_2
                p2 as Dg.a_2
                // A new PlayerFactory is built for each pool instead of being looked up, and it
                // keeps the scope it was given.
                val playerFactory = PlayerFactory(29, scope)
                VideoPlayerPool(playerFactory)
            }
            23 -> {
                val scope = p1 as Gg.a_2
                p2 as Dg.a_2
                val maskRendererFactory = scope.a(null, null, MaskRendererFactory::class) as MaskRendererFactory
                val durationHelper = scope.a(null, null, DurationHelper::class) as DurationHelper
                // DurationHelperHolder is the object that id 25 builds.
                val durationHelperHolder = scope.a(null, null, DurationHelperHolder::class) as DurationHelperHolder
                val context = O.g_2.c(scope)
                VideoPlayer(maskRendererFactory, durationHelper, durationHelperHolder, context)
            }
            24 -> {
                p1 as Gg.a_2
                p2 as Dg.a_2
                // Every request gets the same enum constant, so nothing is created here.
                PlayerType.EXO
            }
            25 -> {
                val scope = p1 as Gg.a_2
                p2 as Dg.a_2
                val context = O.g_2.c(scope)
                // The resolver is created with the scope itself, not taken from it.
                val deferredResolver = DeferredResolver(scope)
                DurationHelperHolder(context, deferredResolver)
            }
            26 -> {
                val scope = p1 as Gg.a_2
                p2 as Dg.a_2
                val context = scope.a(null, null, Context::class) as Context
                ExoVideoPlayer(context)
            }
            27 -> {
                p1 as Gg.a_2
                p2 as Dg.a_2
                DecoderRegistry()
            }
            28 -> {
                val scope = p1 as Gg.a_2
                p2 as Dg.a_2
                val mubertApiService = scope.a(null, null, MubertApiService::class) as MubertApiService
                val draftsManager = scope.a(null, null, DraftsManager::class) as DraftsManager
                // The ExceptionParser comes from the fallback branch below.
                val exceptionParser = scope.a(null, null, ExceptionParser::class) as ExceptionParser
                TrackDownloader(mubertApiService, draftsManager, exceptionParser)
            }
            else -> {
                // Every id not matched above, including negative ones, lands here and builds an
                // ExceptionParser.
                p1 as Gg.a_2
                p2 as Dg.a_2
                ExceptionParser()
            }
        }
    }
}
