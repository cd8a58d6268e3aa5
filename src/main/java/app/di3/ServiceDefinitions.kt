/*
 * Builds the objects of an Android video editor and a few small values for a Koin dependency
 * graph, choosing the work by the fixed id. Most branches treat p1 as the Koin Scope and p2 as the
 * ParametersHolder. They fetch each constructor argument from the scope by class and build one new
 * object. The parameters are type-checked but never read. Branches 18 to 21 build nothing: they
 * pair, merge or pass values through. Resolution fails unless every type a branch asks for is
 * already defined in the same graph, and branch 12 depends on the types built by branches 0 to 4.
 */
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
import app.editor5.ExportParamsHolder
import session.effects.EditorSessionProvider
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
import app.audio.MusicDataExtractor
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
import app.parcel.FileManagerHolder
import editor.effects.TextEffectRepository
import editor.effects.TextStyleColors
import editor.effects.UndoRedoManager
import editor.effects.VideoEffectsManager
import kotlin.coroutines.CoroutineContext
import text.style.TextStyleMap
import jallalio.ColorPalette
import jallalio.SystemFontLoader
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Dependency definitions and small two-argument helpers, selected by [id].
 */
class ServiceDefinitions(val id: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Every call runs the chosen branch again, so whether callers share one instance depends on
     * how the definition is registered, not on this method. Arguments of the wrong type make a
     * cast throw ClassCastException before anything is built.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (id) {
            0 -> {
                val scope = p1 as Scope
                // Only checks the type of the holder; no definition here takes its values from it.
                p2 as ParametersHolder
                val applicationContext: Context = scope.androidApplication().applicationContext
                // Branch 5 builds TextStyleColors from fonts, a style map and two palettes, so
                // that definition must be resolvable before this one runs.
                val textStyleColors = scope.get<Any>(TextStyleColors::class, null, null) as TextStyleColors
                val mediaFileStore = scope.get<Any>(MediaFileStore::class, null, null) as MediaFileStore
                TextEffectRepository(applicationContext, textStyleColors, mediaFileStore)
            }
            1 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val applicationContext: Context = scope.androidApplication().applicationContext
                // EditorEffects is looked up with no qualifier, as it is in branches 2 and 12, so
                // all three get the same registration.
                val editorEffects = scope.get<Any>(EditorEffects::class, null, null) as EditorEffects
                NoneEffectProvider(applicationContext, editorEffects)
            }
            2 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val applicationContext: Context = scope.androidApplication().applicationContext
                val editorEffects = scope.get<Any>(EditorEffects::class, null, null) as EditorEffects
                EditorEffectsHolder(applicationContext, editorEffects)
            }
            3 -> {
                p1 as Scope
                p2 as ParametersHolder
                // A class name used as an expression yields its object declaration or companion,
                // so this returns one existing instance and constructs nothing.
                ColorEffectFactory
            }
            4 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                // This store is passed in whole here, while branch 12 takes only the
                // objectToFileManager property of the holder built here.
                val mediaFileStore = scope.get<Any>(MediaFileStore::class, null, null) as MediaFileStore
                FileManagerHolder(mediaFileStore)
            }
            5 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val systemFontLoader = scope.get<Any>(SystemFontLoader::class, null, null) as SystemFontLoader
                val textStyleMap = scope.get<Any>(TextStyleMap::class, null, null) as TextStyleMap
                // Both palettes use the same class with no qualifier, so they come from one
                // registration. Under a singleton definition the third and fourth constructor
                // arguments are the same object.
                val firstPalette = scope.get<Any>(ColorPalette::class, null, null) as ColorPalette
                val secondPalette = scope.get<Any>(ColorPalette::class, null, null) as ColorPalette
                TextStyleColors(systemFontLoader, textStyleMap, firstPalette, secondPalette)
            }
            6 -> {
                p1 as Scope
                p2 as ParametersHolder
                EmptyHostComponent()
            }
            7 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                MediaContentLoader(
                    scope.androidContext(),
                    (scope.get<Any>(Long::class, named("minVideoSourceDuration"), null) as Number).toLong(),
                    scope.get<Any>(MediaValidationWrapper::class, null, null) as MediaValidationWrapper
                )
            }
            8 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                // The context is fetched as a plain Context definition by type, not through
                // androidContext as in branch 10.
                val context = scope.get<Any>(Context::class, null, null) as Context
                val voiceRecorder = scope.get<Any>(VoiceRecorder::class, null, null) as VoiceRecorder
                val playerStateHelper = scope.get<Any>(PlayerStateHelper::class, null, null) as PlayerStateHelper
                // VideoEffectsManager is built in branch 12, which does not ask for
                // VoiceRecorderHelper, so the two definitions do not form a cycle.
                val videoEffectsManager = scope.get<Any>(VideoEffectsManager::class, null, null) as VideoEffectsManager
                VoiceRecorderHelper(context, voiceRecorder, playerStateHelper, videoEffectsManager)
            }
            9 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                // The pool is built in branch 22.
                val videoPlayerPool = scope.get<Any>(VideoPlayerPool::class, null, null) as VideoPlayerPool
                val hardwareClassSource = scope.get<Any>(HardwareClassSource::class, null, null) as HardwareClassSource
                val resolutionCalculator = scope.get<Any>(ResolutionCalculator::class, null, null) as ResolutionCalculator
                PlayerStateHelper(videoPlayerPool, hardwareClassSource, resolutionCalculator)
            }
            10 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val context = scope.androidContext()
                val sessionHelper = scope.get<Any>(SessionHelper::class, null, null) as SessionHelper
                val editorSessionProvider = scope.get<Any>(EditorSessionProvider::class, null, null) as EditorSessionProvider
                val featureState = scope.get<Any>(FeatureState::class, null, null) as FeatureState
                val draftsManager = scope.get<Any>(DraftsManager::class, null, null) as DraftsManager
                // The value fetched by class ExportParamsHolder is named editorSessionStore. It is
                // passed sixth, matching the constructor's order, not the lookup order.
                val editorSessionStore = scope.get<Any>(ExportParamsHolder::class, null, null) as ExportParamsHolder
                val hardwareClassSource = scope.get<Any>(HardwareClassSource::class, null, null) as HardwareClassSource
                val resolutionCalculator = scope.get<Any>(ResolutionCalculator::class, null, null) as ResolutionCalculator
                val editorConfig = scope.get<Any>(EditorConfig::class, null, null) as EditorConfig
                // The argument order differs from the lookup order: editorConfig goes second and
                // editorSessionProvider goes last.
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
                val scope = p1 as Scope
                p2 as ParametersHolder
                val videoEffectsManager = scope.get<Any>(VideoEffectsManager::class, null, null) as VideoEffectsManager
                val editorConfig = scope.get<Any>(EditorConfig::class, null, null) as EditorConfig
                // Like branch 8, this depends on branch 12, so resolving it first pulls in the
                // full effects graph.
                VideoTimelineManager(videoEffectsManager, editorConfig)
            }
            12 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val editorEffects = scope.get<Any>(EditorEffects::class, null, null) as EditorEffects
                val maskEffectsViewModel = scope.get<Any>(MaskEffectsViewModel::class, null, null) as MaskEffectsViewModel
                val context = scope.androidContext()
                val musicDataExtractor = scope.get<Any>(MusicDataExtractor::class, null, null) as MusicDataExtractor
                val aspectsProvider = scope.get<Any>(AspectsProvider::class, null, null) as AspectsProvider
                val stickerLoader = scope.get<Any>(StickerLoader::class, null, null) as StickerLoader
                val sessionHelper = scope.get<Any>(SessionHelper::class, null, null) as SessionHelper
                val mediaFileStore = scope.get<Any>(MediaFileStore::class, null, null) as MediaFileStore
                // EditorEffectsRepository is not built anywhere in this class, so it must be
                // defined elsewhere in the graph.
                val editorEffectsRepository = scope.get<Any>(EditorEffectsRepository::class, null, null) as EditorEffectsRepository
                val textEffectRepository = scope.get<Any>(TextEffectRepository::class, null, null) as TextEffectRepository
                val noneEffectProvider = scope.get<Any>(NoneEffectProvider::class, null, null) as NoneEffectProvider
                val editorEffectsHolder = scope.get<Any>(EditorEffectsHolder::class, null, null) as EditorEffectsHolder
                val colorEffectFactory = scope.get<Any>(ColorEffectFactory::class, null, null) as ColorEffectFactory
                // Only the objectToFileManager property of this holder is used, to build a new
                // ObjectEffectRepository inline.
                val objectEffectRepository = scope.get<Any>(FileManagerHolder::class, null, null) as FileManagerHolder
                // Takes thirteen scope lookups plus the Android context. aspectsProvider goes
                // before musicDataExtractor, the reverse of their lookup order. The
                // ObjectEffectRepository is new on every call and never registered, so other
                // definitions cannot share it.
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
                    editor.effects.ObjectEffectRepository(objectEffectRepository.objectToFileManager)
                )
            }
            13 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val editorConfig = scope.get<Any>(EditorConfig::class, null, null) as EditorConfig
                val context = scope.androidContext()
                // The config is passed first and the context second, unlike branch 10, where the
                // context leads.
                ThumbHelper(editorConfig, context)
            }
            14 -> {
                p1 as Scope
                p2 as ParametersHolder
                TimelineViewProvider()
            }
            15 -> {
                p1 as Scope
                p2 as ParametersHolder
                SessionFileRepository()
            }
            16 -> {
                p1 as Scope
                p2 as ParametersHolder
                UndoRedoManager()
            }
            17 -> {
                p1 as Scope
                p2 as ParametersHolder
                ScreenHandler(0)
            }
            // No casts are made here, so any two values, null included, come back as a Pair.
            18 -> Pair(p1, p2)
            // Merges a context with one element. Per kotlinx coroutine rules, an element whose key
            // is already present replaces the old one. For example, a context holding
            // Dispatchers.IO plus Dispatchers.Main ends up with Main as its dispatcher.
            19 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
            // Works the same as branch 19.
            20 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
            21 -> {
                // Returns the flag unchanged. The element is type-checked but has no effect on the
                // result.
                val flag = p1 as Boolean
                p2 as CoroutineContext.Element
                flag
            }
            22 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                // A new PlayerFactory is made on each call and given the scope itself, so the pool
                // is tied to the scope that resolved it.
                val playerFactory = PlayerFactory(29, scope)
                VideoPlayerPool(playerFactory)
            }
            23 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val maskRendererFactory = scope.get<Any>(MaskRendererFactory::class, null, null) as MaskRendererFactory
                val durationHelper = scope.get<Any>(DurationHelper::class, null, null) as DurationHelper
                // Branch 25 builds this holder, and branch 23 builds the player that takes it.
                val durationHelperHolder = scope.get<Any>(DurationHelperHolder::class, null, null) as DurationHelperHolder
                val context = scope.androidContext()
                VideoPlayer(maskRendererFactory, durationHelper, durationHelperHolder, context)
            }
            24 -> {
                p1 as Scope
                p2 as ParametersHolder
                // Any lookup of this definition yields the EXO constant, not a newly built object.
                PlayerType.EXO
            }
            25 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val context = scope.androidContext()
                // A new DeferredResolver wraps the current scope on each call and is not
                // registered.
                val deferredResolver = DeferredResolver(scope)
                DurationHelperHolder(context, deferredResolver)
            }
            26 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                // Like branch 8, this gets the Context by type, not through androidContext.
                val context = scope.get<Any>(Context::class, null, null) as Context
                ExoVideoPlayer(context)
            }
            27 -> {
                p1 as Scope
                p2 as ParametersHolder
                DecoderRegistry()
            }
            28 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val mubertApiService = scope.get<Any>(MubertApiService::class, null, null) as MubertApiService
                val draftsManager = scope.get<Any>(DraftsManager::class, null, null) as DraftsManager
                // The else branch supplies this parser, so the downloader depends on that
                // definition.
                val exceptionParser = scope.get<Any>(ExceptionParser::class, null, null) as ExceptionParser
                TrackDownloader(mubertApiService, draftsManager, exceptionParser)
            }
            else -> {
                // Every id not listed above, including negative numbers and anything above 28,
                // lands here and silently builds an ExceptionParser.
                p1 as Scope
                p2 as ParametersHolder
                ExceptionParser()
            }
        }
    }
}
