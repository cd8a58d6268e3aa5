/*
 * Acts as one function object whose integer kind picks what invoke does. Kinds 0 and 1 fill a Koin
 * Module with bean definitions, each then indexed under its primary class. Each definition is
 * wrapped in a SingleInstanceFactory that keeps one instance, or in a FactoryInstanceFactory that
 * builds a new one per request. Several blocks end by producing a named qualifier that the next
 * block attaches to its definition, so the block order fixes which definition gets which name.
 * Kind 2 logs the error of a failed AnalysisResult, and every other kind only casts its argument.
 */
package app.modules

import app.garnerex.GarneRexV2ViewModel
import app.garnerex.GarneRexViewModel
import app.garnerex.AudioPlayerViewModel
import browser.MubertApiConfig
import app.audio.browser.SdkDownloadManager
import app.fenriro.mubert.ExceptionParser
import app.fenriro.mubert.MubertApiService
import app.di3.ServiceDefinitions
import app.di4.BrowserManager
import app.di4.DefinitionLambda
import app.decoder.DecoderRegistry
import app.decoder.DurationHelperHolder
import app.decoder.ExoVideoPlayer
import app.effects.error.PlayerType
import app.effects.error.VideoPlayerPool
import app.media.NetworkServices
import app.media.EditorHelper
import app.media.TemplateTrackDownloader
import app.scope.ScopeRegistry
import app.zalvaza.AudioSettings
import app.ui.observers.AnalysisResult
import app.ui.observers.Analyzer
import app.ui.observers.GifRequest
import app.video.player.VideoPlayer
import audio.track.DeviceTrackLoader
import audio.track.ResponseMapper
import builder.BuilderScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import kotlin.reflect.KClass

// The kind selects which module body or callback this function runs.
@OptIn(KoinInternalApi::class)
class KoinModuleInit(
    val kind: Int
) : (Any?) -> Any? {

    /**
     * Building from an Analyzer always gives kind 2, the AnalysisResult callback; the analyzer
     * itself is not kept, so this matches calling the primary constructor with 2.
     */
    constructor(analyzer: Analyzer) : this(2)

    /**
     * The type of p1 depends on kind: Module for 0 and 1, AnalysisResult for 2, and
     * BuilderScope otherwise. Any other argument type throws ClassCastException at the cast.
     */
    override operator fun invoke(p1: Any?): Any? {
        // Kinds 0 and 1 and any unmatched kind return Unit, while kind 2 returns null, so callers
        // that read the result see different values per kind.
        when (kind) {
            // Registers six definitions: VideoPlayerPool, DurationHelperHolder and DecoderRegistry
            // as singletons, and VideoPlayer, PlayerType and ExoVideoPlayer as factories.
            0 -> {
                // A null argument throws here as well, because the cast is to a non-null type; the
                // same holds for the casts in the other branches.
                val module = p1 as Module
                run {
                    // Each definition in this function takes ScopeRegistry.ROOT_QUALIFIER as its
                    // scope qualifier, which becomes part of the key it is indexed under.
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    // With no secondary types the definition is bound only to its primary class,
                    // so asking Koin for a supertype or interface of it will not find this entry.
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = VideoPlayerPool::class
                    // Koin calls this definition to build the instance; the number is passed to
                    // ServiceDefinitions unchanged.
                    val definition = ServiceDefinitions(22)
                    // SingleInstanceFactory creates the instance on the first request and hands
                    // back that same instance afterwards; registering it builds nothing.
                    val factory = SingleInstanceFactory(
                        BeanDefinition(scope, def, null, definition, Kind.Singleton, secondaryTypes)
                    )
                    // The index key joins the primary class, the qualifier (none here) and the
                    // scope qualifier, so a second definition with all three equal would take the
                    // same key.
                    module.indexPrimaryType(factory)
                }
                run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = VideoPlayer::class
                    val definition = ServiceDefinitions(23)
                    // FactoryInstanceFactory runs the definition again on every request, so each
                    // caller gets its own VideoPlayer.
                    val factory = FactoryInstanceFactory(
                        BeanDefinition(scope, def, null, definition, Kind.Factory, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                }
                run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = PlayerType::class
                    val definition = ServiceDefinitions(24)
                    // PlayerType is a factory like VideoPlayer, so neither is cached between
                    // lookups.
                    val factory = FactoryInstanceFactory(
                        BeanDefinition(scope, def, null, definition, Kind.Factory, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                }
                // The value of this block is the named qualifier, not the factory. It
                // becomes the qualifier of the ExoVideoPlayer definition below, so this block must
                // run first.
                val previewQualifier = run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = DurationHelperHolder::class
                    val definition = ServiceDefinitions(25)
                    val factory = SingleInstanceFactory(
                        BeanDefinition(scope, def, null, definition, Kind.Singleton, secondaryTypes)
                    )
                    // Indexing happens before the qualifier is created, so DurationHelperHolder
                    // itself stays unqualified; the name labels only the next definition.
                    module.indexPrimaryType(factory)
                    // The last value of the block is the qualifier, named by its label.
                    named("previewExoPlayer")
                }
                run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = ExoVideoPlayer::class
                    val definition = ServiceDefinitions(26)
                    // Because previewQualifier is part of its key, ExoVideoPlayer is found only
                    // when the lookup names previewExoPlayer; an unqualified lookup does not match
                    // it.
                    val factory = FactoryInstanceFactory(
                        BeanDefinition(scope, def, previewQualifier, definition, Kind.Factory, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                }
                run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = DecoderRegistry::class
                    val definition = ServiceDefinitions(27)
                    val factory = SingleInstanceFactory(
                        BeanDefinition(scope, def, null, definition, Kind.Singleton, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                }
                return Unit
            }

            // Registers eighteen definitions; GarneRexViewModel, the Boolean, GarneRexV2ViewModel
            // and AudioPlayerViewModel are factories and the rest are singletons. Definitions here
            // come from both DefinitionLambda and ServiceDefinitions.
            1 -> {
                val module = p1 as Module
                run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = GarneRexViewModel::class
                    val definition = DefinitionLambda(7)
                    val factory = FactoryInstanceFactory(
                        BeanDefinition(scope, def, null, definition, Kind.Factory, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                }
                run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = SdkDownloadManager::class
                    val definition = ServiceDefinitions(28)
                    val factory = SingleInstanceFactory(
                        BeanDefinition(scope, def, null, definition, Kind.Singleton, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                }
                // Each qualifier in this branch is applied to the definition after the block that
                // creates it, not to the block's own type: remoteTrackLoader, made after
                // ExceptionParser, labels the first DeviceTrackLoader.
                val remoteQualifier = run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = ExceptionParser::class
                    val definition = ServiceDefinitions(29)
                    val factory = SingleInstanceFactory(
                        BeanDefinition(scope, def, null, definition, Kind.Singleton, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                    named("remoteTrackLoader")
                }
                // The two DeviceTrackLoader singletons can share a primary class only because
                // their qualifiers differ, remoteTrackLoader here and localTrackLoader in the next
                // block; with the same qualifier both would take one index key.
                val localQualifier = run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = DeviceTrackLoader::class
                    val definition = DefinitionLambda(0)
                    val factory = SingleInstanceFactory(
                        BeanDefinition(scope, def, remoteQualifier, definition, Kind.Singleton, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                    named("localTrackLoader")
                }
                // Takes localQualifier, so this DeviceTrackLoader is reached only by naming
                // localTrackLoader.
                run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = DeviceTrackLoader::class
                    val definition = DefinitionLambda(1)
                    val factory = SingleInstanceFactory(
                        BeanDefinition(scope, def, localQualifier, definition, Kind.Singleton, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                }
                // The three ResponseMapper singletons below are told apart by getPlayMusic,
                // requestTrack and trackStatus in that order, so moving or removing any block in
                // this chain shifts every later name onto another definition.
                val getPlayMusicQualifier = run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = MubertApiService::class
                    val definition = DefinitionLambda(2)
                    val factory = SingleInstanceFactory(
                        BeanDefinition(scope, def, null, definition, Kind.Singleton, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                    named("getPlayMusic")
                }
                // Needs getPlayMusicQualifier from the block above, so this block cannot run
                // before it.
                val requestTrackQualifier = run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = ResponseMapper::class
                    val definition = DefinitionLambda(3)
                    val factory = SingleInstanceFactory(
                        BeanDefinition(scope, def, getPlayMusicQualifier, definition, Kind.Singleton, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                    named("requestTrack")
                }
                val trackStatusQualifier = run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = ResponseMapper::class
                    val definition = DefinitionLambda(4)
                    val factory = SingleInstanceFactory(
                        BeanDefinition(scope, def, requestTrackQualifier, definition, Kind.Singleton, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                    named("trackStatus")
                }
                // The last ResponseMapper takes trackStatus and produces no qualifier of its own.
                run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = ResponseMapper::class
                    val definition = DefinitionLambda(5)
                    val factory = SingleInstanceFactory(
                        BeanDefinition(scope, def, trackStatusQualifier, definition, Kind.Singleton, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                }
                // This qualifier is produced after MubertApiConfig is registered. It is used only for
                // the Boolean definition that follows.
                val useLocalQualifier = run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = MubertApiConfig::class
                    val definition = DefinitionLambda(6)
                    val factory = SingleInstanceFactory(
                        BeanDefinition(scope, def, null, definition, Kind.Singleton, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                    named("useLocalAudioBrowserIfV1")
                }
                // Registered as a factory, the Boolean definition runs again on every lookup
                // instead of keeping the first value; it is reachable only under
                // useLocalAudioBrowserIfV1.
                run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = Boolean::class
                    val definition = DefinitionLambda(8)
                    val factory = FactoryInstanceFactory(
                        BeanDefinition(scope, def, useLocalQualifier, definition, Kind.Factory, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                }
                // From here on each definition is unqualified, so each is found by its class
                // alone.
                run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = BrowserManager::class
                    val definition = DefinitionLambda(9)
                    val factory = SingleInstanceFactory(
                        BeanDefinition(scope, def, null, definition, Kind.Singleton, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                }
                // AudioSettings, EditorHelper, NetworkServices and TemplateTrackDownloader are
                // singletons, so every lookup after the first returns one shared instance.
                run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = AudioSettings::class
                    val definition = DefinitionLambda(10)
                    val factory = SingleInstanceFactory(
                        BeanDefinition(scope, def, null, definition, Kind.Singleton, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                }
                run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = EditorHelper::class
                    val definition = DefinitionLambda(11)
                    val factory = SingleInstanceFactory(
                        BeanDefinition(scope, def, null, definition, Kind.Singleton, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                }
                // The view model definitions are factories, so every request builds a separate
                // view model, unlike the shared singletons around them.
                run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = GarneRexV2ViewModel::class
                    val definition = DefinitionLambda(12)
                    val factory = FactoryInstanceFactory(
                        BeanDefinition(scope, def, null, definition, Kind.Factory, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                }
                run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = AudioPlayerViewModel::class
                    val definition = DefinitionLambda(13)
                    val factory = FactoryInstanceFactory(
                        BeanDefinition(scope, def, null, definition, Kind.Factory, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                }
                run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = NetworkServices::class
                    val definition = DefinitionLambda(14)
                    val factory = SingleInstanceFactory(
                        BeanDefinition(scope, def, null, definition, Kind.Singleton, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                }
                // TemplateTrackDownloader is the last definition; once this block returns, the
                // branch has registered all eighteen entries.
                run {
                    val scope = ScopeRegistry.ROOT_QUALIFIER
                    val secondaryTypes = emptyList<KClass<*>>()
                    val def = TemplateTrackDownloader::class
                    val definition = DefinitionLambda(15)
                    val factory = SingleInstanceFactory(
                        BeanDefinition(scope, def, null, definition, Kind.Singleton, secondaryTypes)
                    )
                    module.indexPrimaryType(factory)
                }
                return Unit
            }

            // Kind 2 ignores a successful result and logs only failures, under the tag
            // Analyzer.analyze; both paths return null.
            2 -> {
                val result = p1 as AnalysisResult
                if (result.isFailure) {
                    // The !! throws NullPointerException when a result marked as failed carries no
                    // error, so logging assumes every failure has one.
                    val error = result.error!!
                    GifRequest.logError("Analyzer.analyze", error)
                }
                return null
            }

            // Every other kind only checks the argument type.
            else -> {
                p1 as BuilderScope
                return Unit
            }
        }
    }
}
