/*
 * Bundles about thirty small function bodies into one Function1, and the selector fixed at
 * construction decides which body invoke runs. Most bodies are one-line conversions: Float
 * arithmetic that maps a 0..1 input onto a wider range, joining or wrapping a list, true/false
 * tests on effects, clips, files, failure values and null, and filters that keep one kind of
 * coroutine context element. Selectors 18 and 19 instead take a Koin Module and fill it with bean
 * registrations: each builds a BeanDefinition, wraps it in an instance factory and indexes it, and
 * 19 hands this work to defineModules. The class holds no state beyond the selector, and the
 * argument must have the type the chosen branch casts it to.
 */
package app.di

import android.os.Bundle
import androidx.datastore.preferences.protobuf.n_2
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.google.android.gms.internal.auth.i_2
import app.di2.DefinitionDispatcher
import app.di3.DefinitionFactory
import app.di3.KoinModuleDefinition
import app.di3.ServiceDefinitions
import java.io.File
import java.util.Comparator
import kotlin.collections.emptyList
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlin.reflect.KClass
import app.scope.ScopeRegistry
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.named

// One class for many small lambdas; the selector picks the body to run.
@OptIn(KoinInternalApi::class)
class ModuleLambda(val selector: Int) : Function1<Any?, Any?> {
    /**
     * Each branch casts p1 to the one type it needs, so a value of another type throws
     * ClassCastException and a null throws before anything is returned. The declared result is
     * Any?, so callers cast it back: a Float for selectors 0, 2, 4, 6 and 8, an Int for 1, 3, 5, 7
     * and 9, a String for 10, a Boolean for 12 to 16, 21, 25 and 26, and Unit for 17, 18, 19 and
     * the fallback.
     */
    override fun invoke(p1: Any?): Any? {
        // Because selector is a val set in the constructor, a given instance always runs the same
        // branch. Any selector outside 0..28, negative ones included, falls through to the else
        // branch at the bottom.
        when (selector) {
            // The input is scaled by 150 and shifted down by 75, so 0 gives -75, 0.5 gives 0 and 1
            // gives 75. Nothing clamps the value, so an input of 2 gives 225 and -1 gives -225.
            0 -> return (p1 as Float) * 150f - 75f
            // The value passed to roundToInt spans -100..100 for input 0..1. For
            // example, 0.25 gives -50 and 0.75 gives 50. Selectors 3 and 5 repeat this formula
            // separately, so editing one leaves the others unchanged.
            1 -> return (200 * (p1 as Float) - 100).roundToInt()
            // This is the same mapping as selector 1 without the rounding, so the Float keeps its
            // fraction: 0.25 gives -50.0 and 0.3 gives about -40.0, with whatever binary rounding
            // error Float arithmetic brings.
            2 -> return 200 * (p1 as Float) - 100f
            // Float.roundToInt rounds ties toward positive infinity, so an exact -0.5 becomes 0
            // and an exact 0.5 becomes 1. A NaN input throws IllegalArgumentException, and results
            // beyond the Int range clamp to Int.MIN_VALUE or Int.MAX_VALUE.
            3 -> return (200 * (p1 as Float) - 100).roundToInt()
            // This is the Float twin of selector 3, and it is identical to selector 2.
            4 -> return 200 * (p1 as Float) - 100f
            // The formula is the same as in selectors 1 and 3, so it follows the same rounding
            // rules.
            5 -> return (200 * (p1 as Float) - 100).roundToInt()
            // This is a pure scale with no offset: 0 stays 0, 0.5 gives 1.2 and 1 gives 2.4.
            6 -> return (p1 as Float) * 2.4f
            // The input is multiplied by 100 before roundToInt, so 0.5 gives 50.
            // Selector 9 is identical.
            7 -> return (100 * (p1 as Float)).roundToInt()
            // This is another pure scale: 1 gives 0.4, 0.5 gives 0.2, and negative inputs stay
            // negative.
            8 -> return (p1 as Float) * 0.4f
            // It follows the same rounding rules as selector 7; for example, 0.333 gives 33.3,
            // which rounds to 33.
            9 -> return (100 * (p1 as Float)).roundToInt()
            10 -> {
                // The cast checks only that p1 is a List. Its element type is not checked, and any
                // element is accepted.
                val list = p1 as List<*>
                val o1 = list[0]
                val o2 = list[1]
                val o3 = list[2]
                val o4 = list[3]
                // The first four elements are joined with single spaces, so [1, 2, 3, 4, 5] gives
                // "1 2 3 4" and the fifth is ignored. A list with fewer than four elements throws
                // IndexOutOfBoundsException, and a null element shows up in the text as "null".
                return "$o1 $o2 $o3 $o4"
            }
            11 -> {
                val list = p1 as List<*>
                // The whole list is handed to pickers.ListSelection, and the new object is
                // returned as it is.
                return pickers.ListSelection(list)
            }
            12 -> {
                val option = p1 as PhotoEditorActionEffect
                // The negated equality returns false only when effectId equals "Retouch/Auto"
                // exactly; the comparison is case-sensitive. Every other id gives true.
                return !(option.effectId == "Retouch/Auto")
            }
            13 -> {
                val option = p1 as PhotoEditorActionEffect
                // This returns true for every category except RETOUCH. Selector 15 makes the
                // identical test, so the two selectors filter the same way.
                return option.effectType != EditorCategory.RETOUCH
            }
            14 -> {
                val option = p1 as PhotoEditorActionEffect
                // This returns true for every category except ADJUST, so adjust options are the
                // ones that yield false.
                return option.effectType != EditorCategory.ADJUST
            }
            15 -> {
                val option = p1 as PhotoEditorActionEffect
                // This repeats the selector 13 test exactly, so RETOUCH options are the only ones
                // that yield false.
                return option.effectType != EditorCategory.RETOUCH
            }
            // This returns true only when the clip's source is null; any clip with a source gives
            // false.
            16 -> return (p1 as clips.Clip).source == null
            // The argument is ignored entirely, and Unit comes back for any input, null included.
            17 -> return Unit
            18 -> {
                // Every bean in this branch is registered under ScopeRegistry.ROOT_QUALIFIER with
                // Singleton kind and the one empty secondary type list. Each is wrapped in
                // SingleInstanceFactory, so Koin creates it on the first request and hands out
                // that same instance afterwards.
                val arModule = p1 as Module
                // The DefinitionDispatcher object is the definition Koin calls to build the
                // instance. This branch uses indices 0 through 6, one per bean, in the order the
                // beans are registered.
                val arCloudApiDefinition = DefinitionDispatcher(0)
                val rootScope = ScopeRegistry.ROOT_QUALIFIER
                val singleton = Kind.Singleton
                // A single empty list serves all seven beans. With no secondary types, each bean
                // can be found only through its primary type.
                val secondaryTypes = emptyList<KClass<*>>()
                val arCloudApiClass = effects.EffectsLocalDataSource::class
                val arCloudApiType = arCloudApiClass
                // With a null qualifier this bean is resolved by its type alone within the root
                // scope.
                val arCloudApiBean = BeanDefinition(rootScope, arCloudApiType, null, arCloudApiDefinition, singleton, secondaryTypes)
                val arCloudApiFactory = SingleInstanceFactory(arCloudApiBean)
                // indexPrimaryType files the factory in the module under a key built from the
                // primary type, the qualifier and the scope qualifier, and this key is what a
                // later lookup must match.
                arModule.indexPrimaryType(arCloudApiFactory)
                // This named qualifier becomes the qualifier of ArEffectsRepository a few lines
                // down: "backendArEffectsRepository" is the name the repository bean is registered
                // under.
                val arRepositoryQualifier = named("backendArEffectsRepository")
                val arRepositoryDefinition = DefinitionDispatcher(1)
                val arRepositoryType = app.effects.ArEffectsRepository::class
                // Because this bean carries the "backendArEffectsRepository" qualifier, a request
                // for ArEffectsRepository must name that same qualifier. A request by type alone
                // does not match this key.
                val arRepositoryBean = BeanDefinition(rootScope, arRepositoryType, arRepositoryQualifier, arRepositoryDefinition, singleton, secondaryTypes)
                val arRepositoryFactory = SingleInstanceFactory(arRepositoryBean)
                arModule.indexPrimaryType(arRepositoryFactory)
                val arStorageDefinition = DefinitionDispatcher(2)
                // ArEffectsSession is an unqualified singleton built by DefinitionDispatcher(2).
                val arStorageType = ar.renrenix.ArEffectsSession::class
                val arStorageBean = BeanDefinition(rootScope, arStorageType, null, arStorageDefinition, singleton, secondaryTypes)
                val arStorageFactory = SingleInstanceFactory(arStorageBean)
                arModule.indexPrimaryType(arStorageFactory)
                val arDownloaderDefinition = DefinitionDispatcher(3)
                val arDownloaderType = app.effects.ArEffectsHolder::class
                val arDownloaderBean = BeanDefinition(rootScope, arDownloaderType, null, arDownloaderDefinition, singleton, secondaryTypes)
                val arDownloaderFactory = SingleInstanceFactory(arDownloaderBean)
                arModule.indexPrimaryType(arDownloaderFactory)
                // prepareForCreationAtStart puts ArEffectsHolder among the eager instances that
                // Koin creates when it starts, instead of on the first request.
                // DefinitionDispatcher(3) therefore runs at startup, and an error in it surfaces
                // there. This is the only bean in this branch marked this way.
                arModule.prepareForCreationAtStart(arDownloaderFactory)
                // The cloud URL is a plain String bean. It must always be requested with the
                // "arEffectsCloudUrl" qualifier, or the lookup will not reach this definition.
                val cloudUrlQualifier = named("arEffectsCloudUrl")
                val cloudUrlDefinition = DefinitionDispatcher(4)
                val cloudUrlType = String::class
                val cloudUrlBean = BeanDefinition(rootScope, cloudUrlType, cloudUrlQualifier, cloudUrlDefinition, singleton, secondaryTypes)
                val cloudUrlFactory = SingleInstanceFactory(cloudUrlBean)
                arModule.indexPrimaryType(cloudUrlFactory)
                // This follows the repository's pattern: the Set bean's qualifier is named here.
                val prioritizedMasksQualifier = named("prioritizedMasks")
                val prioritizedMasksDefinition = DefinitionDispatcher(5)
                // Set::class carries no type argument, so the lookup key is Set plus the
                // "prioritizedMasks" qualifier. The element type plays no part in matching.
                val prioritizedMasksType = Set::class
                val prioritizedMasksBean = BeanDefinition(rootScope, prioritizedMasksType, prioritizedMasksQualifier, prioritizedMasksDefinition, singleton, secondaryTypes)
                val prioritizedMasksFactory = SingleInstanceFactory(prioritizedMasksBean)
                arModule.indexPrimaryType(prioritizedMasksFactory)
                val arMasksDefinition = DefinitionDispatcher(6)
                // FarResourceManager is the last bean in this branch and is unqualified;
                // DefinitionDispatcher(6) builds it.
                val arMasksType = ar.renrenix.FarResourceManager::class
                val arMasksBean = BeanDefinition(rootScope, arMasksType, null, arMasksDefinition, singleton, secondaryTypes)
                val arMasksFactory = SingleInstanceFactory(arMasksBean)
                arModule.indexPrimaryType(arMasksFactory)
                // Apart from the eager ArEffectsHolder, this branch only records factories. No
                // instance is created until Koin resolves one.
                return Unit
            }
            // The Module cast and every registration happen inside defineModules, and its Unit
            // result is passed straight back.
            19 -> return defineModules(p1)
            20 -> {
                val provider = p1 as TransitionEffectProvider<*>
                // The id is returned unchanged from the provider, which must be a
                // TransitionEffectProvider; anything else throws ClassCastException.
                return provider.id
            }
            21 -> {
                val file = p1 as File
                // File.name gives only the last path segment, without the directory part.
                // Both checks below therefore see just the file name, and both
                // must hold for the result to be true.
                val s = file.name
                // For example, "caption_01.m4a" gives true, "caption_01.mp3" gives false and
                // "voice_caption_01.m4a" gives false. The suffix test has no dot, so any name that
                // starts with "caption_" and ends in those three letters passes.
                return s.endsWith("m4a") && s.startsWith("caption_")
            }
            22 -> {
                val effect = p1 as com.fenriro.sdk.core.effects.Effect2
                // The effect's title is returned unchanged. The argument must be an Effect2 from
                // the SDK's core effects package.
                return effect.title
            }
            23 -> {
                val sequence = p1 as Sequence<*>
                // Each call asks the sequence for a fresh iterator and returns it without reading
                // any element.
                return sequence.iterator()
            }
            // This is an identity: the argument comes back unchanged, including null.
            24 -> return p1
            // Class.isInstance gives false for null and true for instances of Failure or any
            // subclass of it.
            25 -> return app.audio.browser.Failure::class.java.isInstance(p1)
            // This returns true only when the argument is null, and false for any value at all.
            26 -> return p1 == null
            27 -> {
                val element = p1 as CoroutineContext.Element
                // The element is returned when it is a CoroutineDispatcher, and null otherwise. A
                // null argument, or one that is not a CoroutineContext.Element, makes the cast
                // throw first.
                return if (element is kotlinx.coroutines.CoroutineDispatcher) element else null
            }
            28 -> {
                val element = p1 as CoroutineContext.Element
                // This branch works like selector 27 but keeps only a CoroutineExceptionHandler;
                // any other element yields null.
                return if (element is kotlinx.coroutines.CoroutineExceptionHandler) element else null
            }
            else -> {
                (p1 as Boolean)
                return Unit
            }
        }
    }

    // Registers the editor's singletons and factories in the given module.
    private fun defineModules(module: Any?): Any? {
        // The argument must be a Module; any other type throws ClassCastException before anything
        // is registered.
        val editorModule = module as Module
        // The editor beans take their definitions from four classes: DefinitionDispatcher,
        // DefinitionFactory, KoinModuleDefinition and ServiceDefinitions, each built from an
        // index. That object is what Koin calls to create the instance, so the class and index
        // together pick the builder for a bean.
        val editorSettingsDefinition = DefinitionDispatcher(19)
        val rootScope = ScopeRegistry.ROOT_QUALIFIER
        // Each bean in this method gets its scope qualifier from its own i_2.m() call, whereas
        // selector 18 passes ScopeRegistry.ROOT_QUALIFIER to every bean.
        val editorSettingsScope = i_2.m()
        val singleton = Kind.Singleton
        val editorSettingsTypes = emptyList<KClass<*>>()
        // Each bean is built as a BeanDefinition from a type, an optional qualifier, a definition
        // and a kind. In this method, Singleton beans are always wrapped by SingleInstanceFactory
        // and Factory beans by FactoryInstanceFactory before going to editorModule.indexPrimaryType.
        // Keep the kind and the wrapper matched when changing either one.
        val editorSettingsBean = BeanDefinition(editorSettingsScope, gallery.preview.PreviewClipSource::class, null, editorSettingsDefinition, singleton, editorSettingsTypes)
        val editorSettingsFactory = SingleInstanceFactory(editorSettingsBean)
        editorModule.indexPrimaryType(editorSettingsFactory)
        // Only the class literal, qualifier, kind and definition affect how a bean is looked up
        // and built. The local variable names have no effect on registration; this one, for
        // example, registers ImageLoader.
        val draftSaverDefinition = DefinitionDispatcher(12)
        val draftSaverScope = i_2.m()
        // Factory kind, paired with FactoryInstanceFactory, makes Koin run the definition again on
        // every request. Each caller of ImageLoader therefore gets a new object.
        val factoryKind = Kind.Factory
        val draftSaverTypes = emptyList<KClass<*>>()
        val draftSaverBean = BeanDefinition(draftSaverScope, app.effects.media.ImageLoader::class, null, draftSaverDefinition, factoryKind, draftSaverTypes)
        val draftSaverFactory = FactoryInstanceFactory(draftSaverBean)
        editorModule.indexPrimaryType(draftSaverFactory)
        // The "taskDelayMs" qualifier is the only key for this Long value. A request for a plain
        // Long does not reach it.
        val taskDelayQualifier = named("taskDelayMs")
        val taskDelayDefinition = DefinitionDispatcher(24)
        val taskDelayScope = i_2.m()
        val taskDelayTypes = emptyList<KClass<*>>()
        // Some singletons are registered through n_2.w, with editorModule passed twice and the
        // labels "module" and "factory", instead of through SingleInstanceFactory and
        // editorModule.indexPrimaryType. Every bean
        // registered this way in this method is of Singleton kind.
        n_2.w(BeanDefinition(taskDelayScope, Long::class, taskDelayQualifier, taskDelayDefinition, singleton, taskDelayTypes), editorModule, editorModule, "module", "factory")
        // This method registers three Long singletons, under "taskDelayMs",
        // "slideShowSourceVideoDurationMs" and "minVideoSourceDuration". None of its Long
        // registrations is unqualified, so each must be requested with its qualifier.
        val slideShowDurationQualifier = named("slideShowSourceVideoDurationMs")
        val slideShowDurationDefinition = DefinitionFactory(6)
        val slideShowDurationScope = i_2.m()
        val slideShowDurationTypes = emptyList<KClass<*>>()
        val slideShowDurationBean = BeanDefinition(slideShowDurationScope, Long::class, slideShowDurationQualifier, slideShowDurationDefinition, singleton, slideShowDurationTypes)
        val slideShowDurationFactory = SingleInstanceFactory(slideShowDurationBean)
        editorModule.indexPrimaryType(slideShowDurationFactory)
        // EditorConfig is an unqualified singleton built by DefinitionFactory(18), created once
        // and then shared.
        val exportManagerDefinition = DefinitionFactory(18)
        val exportManagerScope = i_2.m()
        val exportManagerTypes = emptyList<KClass<*>>()
        val exportManagerBean = BeanDefinition(exportManagerScope, app.editor5.EditorConfig::class, null, exportManagerDefinition, singleton, exportManagerTypes)
        val exportManagerFactory = SingleInstanceFactory(exportManagerBean)
        editorModule.indexPrimaryType(exportManagerFactory)
        // ExoAudioPlayer is registered with Factory kind, so every request runs
        // KoinModuleDefinition(0) and gets a separate player object.
        val exportTaskDefinition = KoinModuleDefinition(0)
        val exportTaskScope = i_2.m()
        val exportTaskTypes = emptyList<KClass<*>>()
        val exportTaskBean = BeanDefinition(exportTaskScope, app.editor5.ExoAudioPlayer::class, null, exportTaskDefinition, factoryKind, exportTaskTypes)
        val exportTaskFactory = FactoryInstanceFactory(exportTaskBean)
        editorModule.indexPrimaryType(exportTaskFactory)
        val gallerySourceDefinition = KoinModuleDefinition(12)
        val gallerySourceScope = i_2.m()
        val gallerySourceTypes = emptyList<KClass<*>>()
        // SessionHelper is an unqualified singleton from KoinModuleDefinition(12).
        val gallerySourceBean = BeanDefinition(gallerySourceScope, app.editor.session.SessionHelper::class, null, gallerySourceDefinition, singleton, gallerySourceTypes)
        val gallerySourceFactory = SingleInstanceFactory(gallerySourceBean)
        editorModule.indexPrimaryType(gallerySourceFactory)
        val permissionCheckerDefinition = KoinModuleDefinition(24)
        val permissionCheckerScope = i_2.m()
        val permissionCheckerTypes = emptyList<KClass<*>>()
        val permissionCheckerBean = BeanDefinition(permissionCheckerScope, app.session.Marker::class, null, permissionCheckerDefinition, singleton, permissionCheckerTypes)
        val permissionCheckerFactory = SingleInstanceFactory(permissionCheckerBean)
        editorModule.indexPrimaryType(permissionCheckerFactory)
        // ServiceDefinitions(7) builds the MediaContentLoader singleton.
        val resourceProviderDefinition = ServiceDefinitions(7)
        val resourceProviderScope = i_2.m()
        val resourceProviderTypes = emptyList<KClass<*>>()
        val resourceProviderBean = BeanDefinition(resourceProviderScope, app.media3.MediaContentLoader::class, null, resourceProviderDefinition, singleton, resourceProviderTypes)
        val resourceProviderFactory = SingleInstanceFactory(resourceProviderBean)
        editorModule.indexPrimaryType(resourceProviderFactory)
        val toastDisplayerDefinition = DefinitionDispatcher(8)
        val toastDisplayerScope = i_2.m()
        val toastDisplayerTypes = emptyList<KClass<*>>()
        val toastDisplayerBean = BeanDefinition(toastDisplayerScope, app.editor.session.SessionEditor::class, null, toastDisplayerDefinition, singleton, toastDisplayerTypes)
        val toastDisplayerFactory = SingleInstanceFactory(toastDisplayerBean)
        editorModule.indexPrimaryType(toastDisplayerFactory)
        val sizeFormatterDefinition = DefinitionFactory(11)
        val sizeFormatterScope = i_2.m()
        val sizeFormatterTypes = emptyList<KClass<*>>()
        val sizeFormatterBean = BeanDefinition(sizeFormatterScope, app.media3.ActionCallback::class, null, sizeFormatterDefinition, singleton, sizeFormatterTypes)
        val sizeFormatterFactory = SingleInstanceFactory(sizeFormatterBean)
        editorModule.indexPrimaryType(sizeFormatterFactory)
        val audioFocusHandlerDefinition = DefinitionFactory(22)
        val audioFocusHandlerScope = i_2.m()
        val audioFocusHandlerTypes = emptyList<KClass<*>>()
        val audioFocusHandlerBean = BeanDefinition(audioFocusHandlerScope, app.gallery.SimpleMediaDataProvider::class, null, audioFocusHandlerDefinition, singleton, audioFocusHandlerTypes)
        val audioFocusHandlerFactory = SingleInstanceFactory(audioFocusHandlerBean)
        editorModule.indexPrimaryType(audioFocusHandlerFactory)
        val slideshowBuilderDefinition = KoinModuleDefinition(3)
        val slideshowBuilderScope = i_2.m()
        val slideshowBuilderTypes = emptyList<KClass<*>>()
        // EditorConfigHolder is of Factory kind, so each request builds a new holder rather than
        // sharing one.
        val slideshowBuilderBean = BeanDefinition(slideshowBuilderScope, adjust.EditorConfigHolder::class, null, slideshowBuilderDefinition, factoryKind, slideshowBuilderTypes)
        val slideshowBuilderFactory = FactoryInstanceFactory(slideshowBuilderBean)
        editorModule.indexPrimaryType(slideshowBuilderFactory)
        val minVideoDurationQualifier = named("minVideoSourceDuration")
        val minVideoDurationDefinition = KoinModuleDefinition(14)
        val minVideoDurationScope = i_2.m()
        val minVideoDurationTypes = emptyList<KClass<*>>()
        // The minimum duration is the third qualified Long, and like the task delay it goes
        // through n_2.w rather than SingleInstanceFactory.
        n_2.w(BeanDefinition(minVideoDurationScope, Long::class, minVideoDurationQualifier, minVideoDurationDefinition, singleton, minVideoDurationTypes), editorModule, editorModule, "module", "factory")
        // This method registers four SessionHandler singletons, under "musicTrackProvider",
        // "recommendedSoundsMusicTrackProvider", "mediaDataProvider" and
        // "openFromGalleryMediaDataProvider". None of them is unqualified, so a request must name
        // one of these four.
        val musicTrackProviderQualifier = named("musicTrackProvider")
        val musicTrackProviderDefinition = KoinModuleDefinition(25)
        val musicTrackProviderScope = i_2.m()
        val musicTrackProviderTypes = emptyList<KClass<*>>()
        n_2.w(BeanDefinition(musicTrackProviderScope, app.gallery.host.SessionHandler::class, musicTrackProviderQualifier, musicTrackProviderDefinition, singleton, musicTrackProviderTypes), editorModule, editorModule, "module", "factory")
        val recommendedSoundsQualifier = named("recommendedSoundsMusicTrackProvider")
        val recommendedSoundsDefinition = ServiceDefinitions(6)
        val recommendedSoundsScope = i_2.m()
        val recommendedSoundsTypes = emptyList<KClass<*>>()
        // The recommended sounds handler is built by ServiceDefinitions(6), while the other three
        // handlers use KoinModuleDefinition(25), ServiceDefinitions(17) and
        // DefinitionDispatcher(9).
        n_2.w(BeanDefinition(recommendedSoundsScope, app.gallery.host.SessionHandler::class, recommendedSoundsQualifier, recommendedSoundsDefinition, singleton, recommendedSoundsTypes), editorModule, editorModule, "module", "factory")
        val mediaDataProviderQualifier = named("mediaDataProvider")
        val mediaDataProviderDefinition = ServiceDefinitions(17)
        val mediaDataProviderScope = i_2.m()
        val mediaDataProviderTypes = emptyList<KClass<*>>()
        n_2.w(BeanDefinition(mediaDataProviderScope, app.gallery.host.SessionHandler::class, mediaDataProviderQualifier, mediaDataProviderDefinition, singleton, mediaDataProviderTypes), editorModule, editorModule, "module", "factory")
        val galleryMediaDataProviderQualifier = named("openFromGalleryMediaDataProvider")
        val galleryMediaDataProviderDefinition = DefinitionDispatcher(9)
        val galleryMediaDataProviderScope = i_2.m()
        val galleryMediaDataProviderTypes = emptyList<KClass<*>>()
        n_2.w(BeanDefinition(galleryMediaDataProviderScope, app.gallery.host.SessionHandler::class, galleryMediaDataProviderQualifier, galleryMediaDataProviderDefinition, singleton, galleryMediaDataProviderTypes), editorModule, editorModule, "module", "factory")
        // "giphyRating" is a second qualified String bean, alongside "arEffectsCloudUrl" in
        // selector 18. Since both are Strings, only the qualifier tells them apart.
        val giphyRatingQualifier = named("giphyRating")
        val giphyRatingDefinition = DefinitionDispatcher(10)
        val giphyRatingScope = i_2.m()
        val giphyRatingTypes = emptyList<KClass<*>>()
        val giphyRatingBean = BeanDefinition(giphyRatingScope, String::class, giphyRatingQualifier, giphyRatingDefinition, singleton, giphyRatingTypes)
        val giphyRatingFactory = SingleInstanceFactory(giphyRatingBean)
        editorModule.indexPrimaryType(giphyRatingFactory)
        val exportNotifierDefinition = DefinitionDispatcher(11)
        val exportNotifierScope = i_2.m()
        val exportNotifierTypes = emptyList<KClass<*>>()
        val exportNotifierBean = BeanDefinition(exportNotifierScope, app.editor5.StickerLoader::class, null, exportNotifierDefinition, singleton, exportNotifierTypes)
        val exportNotifierFactory = SingleInstanceFactory(exportNotifierBean)
        editorModule.indexPrimaryType(exportNotifierFactory)
        val exportStorageDefinition = DefinitionDispatcher(13)
        val exportStorageScope = i_2.m()
        val exportStorageTypes = emptyList<KClass<*>>()
        // ExportStorage is an unqualified singleton from DefinitionDispatcher(13).
        val exportStorageBean = BeanDefinition(exportStorageScope, export.ExportStorage::class, null, exportStorageDefinition, singleton, exportStorageTypes)
        val exportStorageFactory = SingleInstanceFactory(exportStorageBean)
        editorModule.indexPrimaryType(exportStorageFactory)
        val playbackControllerDefinition = DefinitionDispatcher(14)
        val playbackControllerScope = i_2.m()
        val playbackControllerTypes = emptyList<KClass<*>>()
        // ExportParamsFactory is of Factory kind, so each request gets a fresh instance from
        // DefinitionDispatcher(14).
        val playbackControllerBean = BeanDefinition(playbackControllerScope, export.ExportParamsFactory::class, null, playbackControllerDefinition, factoryKind, playbackControllerTypes)
        val playbackControllerFactory = FactoryInstanceFactory(playbackControllerBean)
        editorModule.indexPrimaryType(playbackControllerFactory)
        val effectsRepositoryDefinition = DefinitionDispatcher(15)
        val effectsRepositoryScope = i_2.m()
        val effectsRepositoryTypes = emptyList<KClass<*>>()
        val effectsRepositoryBean = BeanDefinition(effectsRepositoryScope, jallalio.SystemFontLoader::class, null, effectsRepositoryDefinition, singleton, effectsRepositoryTypes)
        val effectsRepositoryFactory = SingleInstanceFactory(effectsRepositoryBean)
        editorModule.indexPrimaryType(effectsRepositoryFactory)
        val effectsLoaderDefinition = DefinitionDispatcher(16)
        val effectsLoaderScope = i_2.m()
        val effectsLoaderTypes = emptyList<KClass<*>>()
        val effectsLoaderBean = BeanDefinition(effectsLoaderScope, jallalio.ColorPalette::class, null, effectsLoaderDefinition, singleton, effectsLoaderTypes)
        val effectsLoaderFactory = SingleInstanceFactory(effectsLoaderBean)
        editorModule.indexPrimaryType(effectsLoaderFactory)
        val editorStateHolderDefinition = DefinitionDispatcher(17)
        val editorStateHolderScope = i_2.m()
        val editorStateHolderTypes = emptyList<KClass<*>>()
        val editorStateHolderBean = BeanDefinition(editorStateHolderScope, editor.effects.StringColorGenerator::class, null, editorStateHolderDefinition, singleton, editorStateHolderTypes)
        val editorStateHolderFactory = SingleInstanceFactory(editorStateHolderBean)
        editorModule.indexPrimaryType(editorStateHolderFactory)
        val editorStateStoreDefinition = DefinitionDispatcher(18)
        val editorStateStoreScope = i_2.m()
        val editorStateStoreTypes = emptyList<KClass<*>>()
        val editorStateStoreBean = BeanDefinition(editorStateStoreScope, editor.effects.EditorEffects::class, null, editorStateStoreDefinition, singleton, editorStateStoreTypes)
        val editorStateStoreFactory = SingleInstanceFactory(editorStateStoreBean)
        editorModule.indexPrimaryType(editorStateStoreFactory)
        val undoStackDefinition = DefinitionDispatcher(20)
        val undoStackScope = i_2.m()
        val undoStackTypes = emptyList<KClass<*>>()
        val undoStackBean = BeanDefinition(undoStackScope, editor.effects.EditorEffects::class, null, undoStackDefinition, singleton, undoStackTypes)
        val undoStackFactory = SingleInstanceFactory(undoStackBean)
        editorModule.indexPrimaryType(undoStackFactory)
        val draftRepositoryDefinition = DefinitionDispatcher(21)
        val draftRepositoryScope = i_2.m()
        val draftRepositoryTypes = emptyList<KClass<*>>()
        val draftRepositoryBean = BeanDefinition(draftRepositoryScope, media.MediaFileResolver::class, null, draftRepositoryDefinition, singleton, draftRepositoryTypes)
        val draftRepositoryFactory = SingleInstanceFactory(draftRepositoryBean)
        editorModule.indexPrimaryType(draftRepositoryFactory)
        val draftLoaderDefinition = DefinitionDispatcher(22)
        val draftLoaderScope = i_2.m()
        val draftLoaderTypes = emptyList<KClass<*>>()
        // ImageConverter is of Factory kind, and so is BlurEngine just below, so both are rebuilt
        // for every request.
        val draftLoaderBean = BeanDefinition(draftLoaderScope, app.effects.media.ImageConverter::class, null, draftLoaderDefinition, factoryKind, draftLoaderTypes)
        val draftLoaderFactory = FactoryInstanceFactory(draftLoaderBean)
        editorModule.indexPrimaryType(draftLoaderFactory)
        val thumbnailLoaderDefinition = DefinitionDispatcher(23)
        val thumbnailLoaderScope = i_2.m()
        val thumbnailLoaderTypes = emptyList<KClass<*>>()
        val thumbnailLoaderBean = BeanDefinition(thumbnailLoaderScope, app.blur.BlurEngine::class, null, thumbnailLoaderDefinition, factoryKind, thumbnailLoaderTypes)
        val thumbnailLoaderFactory = FactoryInstanceFactory(thumbnailLoaderBean)
        editorModule.indexPrimaryType(thumbnailLoaderFactory)
        val galleryRepositoryDefinition = DefinitionDispatcher(25)
        val galleryRepositoryScope = i_2.m()
        val galleryRepositoryTypes = emptyList<KClass<*>>()
        // TrackRepository is a shared singleton built by DefinitionDispatcher(25).
        val galleryRepositoryBean = BeanDefinition(galleryRepositoryScope, tracks.TrackRepository::class, null, galleryRepositoryDefinition, singleton, galleryRepositoryTypes)
        val galleryRepositoryFactory = SingleInstanceFactory(galleryRepositoryBean)
        editorModule.indexPrimaryType(galleryRepositoryFactory)
        val musicPlayerDefinition = DefinitionDispatcher(26)
        val musicPlayerScope = i_2.m()
        val musicPlayerTypes = emptyList<KClass<*>>()
        val musicPlayerBean = BeanDefinition(musicPlayerScope, alert.dialog.AlertDialogHelper::class, null, musicPlayerDefinition, singleton, musicPlayerTypes)
        val musicPlayerFactory = SingleInstanceFactory(musicPlayerBean)
        editorModule.indexPrimaryType(musicPlayerFactory)
        val analyticsTrackerDefinition = DefinitionDispatcher(27)
        val analyticsTrackerScope = i_2.m()
        val analyticsTrackerTypes = emptyList<KClass<*>>()
        // ArrayUtils is registered through n_2.w as an unqualified singleton.
        n_2.w(BeanDefinition(analyticsTrackerScope, utils.ArrayUtils::class, null, analyticsTrackerDefinition, singleton, analyticsTrackerTypes), editorModule, editorModule, "module", "factory")
        // Three DurationFormatter singletons are keyed by "galleryDurationFormatter",
        // "secondsDurationFormatter" and "draftDurationFormatter". The first two go through n_2.w,
        // and the third uses SingleInstanceFactory with editorModule.indexPrimaryType.
        val galleryDurationQualifier = named("galleryDurationFormatter")
        val galleryDurationDefinition = DefinitionDispatcher(28)
        val galleryDurationScope = i_2.m()
        val galleryDurationTypes = emptyList<KClass<*>>()
        n_2.w(BeanDefinition(galleryDurationScope, app.media3.DurationFormatter::class, galleryDurationQualifier, galleryDurationDefinition, singleton, galleryDurationTypes), editorModule, editorModule, "module", "factory")
        val secondsDurationQualifier = named("secondsDurationFormatter")
        val secondsDurationDefinition = DefinitionDispatcher(29)
        val secondsDurationScope = i_2.m()
        val secondsDurationTypes = emptyList<KClass<*>>()
        n_2.w(BeanDefinition(secondsDurationScope, app.media3.DurationFormatter::class, secondsDurationQualifier, secondsDurationDefinition, singleton, secondsDurationTypes), editorModule, editorModule, "module", "factory")
        val draftDurationQualifier = named("draftDurationFormatter")
        // The draft formatter is the third DurationFormatter, and unlike the other two it is
        // registered directly with SingleInstanceFactory.
        val draftDurationDefinition = DefinitionFactory(1)
        val draftDurationScope = i_2.m()
        val draftDurationTypes = emptyList<KClass<*>>()
        val draftDurationBean = BeanDefinition(draftDurationScope, app.media3.DurationFormatter::class, draftDurationQualifier, draftDurationDefinition, singleton, draftDurationTypes)
        val draftDurationFactory = SingleInstanceFactory(draftDurationBean)
        editorModule.indexPrimaryType(draftDurationFactory)
        val timeFormatterDefinition = DefinitionFactory(2)
        val timeFormatterScope = i_2.m()
        val timeFormatterTypes = emptyList<KClass<*>>()
        // TrackDataValidator is an unqualified singleton from DefinitionFactory(2).
        val timeFormatterBean = BeanDefinition(timeFormatterScope, app.media3.TrackDataValidator::class, null, timeFormatterDefinition, singleton, timeFormatterTypes)
        val timeFormatterFactory = SingleInstanceFactory(timeFormatterBean)
        editorModule.indexPrimaryType(timeFormatterFactory)
        val comparatorDefinition = DefinitionFactory(3)
        val comparatorScope = i_2.m()
        val comparatorTypes = emptyList<KClass<*>>()
        // Comparator is registered without a type argument and with Factory kind, so the key is
        // the raw Comparator type. Each request gets a new comparator from DefinitionFactory(3).
        val comparatorBean = BeanDefinition(comparatorScope, Comparator::class, null, comparatorDefinition, factoryKind, comparatorTypes)
        val comparatorFactory = FactoryInstanceFactory(comparatorBean)
        editorModule.indexPrimaryType(comparatorFactory)
        val mediaScannerDefinition = DefinitionFactory(4)
        val mediaScannerScope = i_2.m()
        val mediaScannerTypes = emptyList<KClass<*>>()
        // EqualizerFilter is of Factory kind, so every request runs DefinitionFactory(4) anew.
        val mediaScannerBean = BeanDefinition(mediaScannerScope, app.video.decode.EqualizerFilter::class, null, mediaScannerDefinition, factoryKind, mediaScannerTypes)
        val mediaScannerFactory = FactoryInstanceFactory(mediaScannerBean)
        editorModule.indexPrimaryType(mediaScannerFactory)
        // NativeLibraryHelper is requested with the "thumbAnimationView" qualifier, and as a
        // Factory bean it is created anew each time.
        val thumbAnimationQualifier = named("thumbAnimationView")
        val thumbAnimationDefinition = DefinitionFactory(5)
        val thumbAnimationScope = i_2.m()
        val thumbAnimationTypes = emptyList<KClass<*>>()
        val thumbAnimationBean = BeanDefinition(thumbAnimationScope, app.drafts.NativeLibraryHelper::class, thumbAnimationQualifier, thumbAnimationDefinition, factoryKind, thumbAnimationTypes)
        val thumbAnimationFactory = FactoryInstanceFactory(thumbAnimationBean)
        editorModule.indexPrimaryType(thumbAnimationFactory)
        val draftCleanerDefinition = DefinitionFactory(7)
        val draftCleanerScope = i_2.m()
        val draftCleanerTypes = emptyList<KClass<*>>()
        val draftCleanerBean = BeanDefinition(draftCleanerScope, app.effects.media.FeatureState::class, null, draftCleanerDefinition, factoryKind, draftCleanerTypes)
        val draftCleanerFactory = FactoryInstanceFactory(draftCleanerBean)
        editorModule.indexPrimaryType(draftCleanerFactory)
        // PlayerScaleType under "editorVideoScaleType" is of Factory kind, so the definition runs
        // on every request instead of caching one value.
        val videoScaleTypeQualifier = named("editorVideoScaleType")
        val videoScaleTypeDefinition = DefinitionFactory(8)
        val videoScaleTypeScope = i_2.m()
        val videoScaleTypeTypes = emptyList<KClass<*>>()
        val videoScaleTypeBean = BeanDefinition(videoScaleTypeScope, com.fenriro.sdk.playback.PlayerScaleType::class, videoScaleTypeQualifier, videoScaleTypeDefinition, factoryKind, videoScaleTypeTypes)
        val videoScaleTypeFactory = FactoryInstanceFactory(videoScaleTypeBean)
        editorModule.indexPrimaryType(videoScaleTypeFactory)
        val playbackSpeedDefinition = DefinitionFactory(9)
        val playbackSpeedScope = i_2.m()
        val playbackSpeedTypes = emptyList<KClass<*>>()
        // ContextHolder goes through n_2.w as an unqualified singleton built by
        // DefinitionFactory(9).
        n_2.w(BeanDefinition(playbackSpeedScope, editor.effects.ContextHolder::class, null, playbackSpeedDefinition, singleton, playbackSpeedTypes), editorModule, editorModule, "module", "factory")
        // PopupWindowFactory is registered twice in this method, under "editorBackDialog" here and
        // "draftOptionsDialog" below. The qualifier decides which of the two singletons a request
        // receives.
        val editorBackDialogQualifier = named("editorBackDialog")
        val editorBackDialogDefinition = DefinitionFactory(10)
        val editorBackDialogScope = i_2.m()
        val editorBackDialogTypes = emptyList<KClass<*>>()
        val editorBackDialogBean = BeanDefinition(editorBackDialogScope, app.gallery.host.PopupWindowFactory::class, editorBackDialogQualifier, editorBackDialogDefinition, singleton, editorBackDialogTypes)
        val editorBackDialogFactory = SingleInstanceFactory(editorBackDialogBean)
        editorModule.indexPrimaryType(editorBackDialogFactory)
        val editorActionsDefinition = DefinitionFactory(12)
        val editorActionsScope = i_2.m()
        val editorActionsTypes = emptyList<KClass<*>>()
        val editorActionsBean = BeanDefinition(editorActionsScope, editor.effects.ExtendedMode::class, null, editorActionsDefinition, singleton, editorActionsTypes)
        val editorActionsFactory = SingleInstanceFactory(editorActionsBean)
        editorModule.indexPrimaryType(editorActionsFactory)
        val trimHandlerDefinition = DefinitionFactory(13)
        val trimHandlerScope = i_2.m()
        val trimHandlerTypes = emptyList<KClass<*>>()
        val trimHandlerBean = BeanDefinition(trimHandlerScope, editor.effects.EditorEffectsRepository::class, null, trimHandlerDefinition, singleton, trimHandlerTypes)
        val trimHandlerFactory = SingleInstanceFactory(trimHandlerBean)
        editorModule.indexPrimaryType(trimHandlerFactory)
        val captionsRepositoryDefinition = DefinitionFactory(14)
        val captionsRepositoryScope = i_2.m()
        val captionsRepositoryTypes = emptyList<KClass<*>>()
        // VoiceRecorder is registered through n_2.w as an unqualified singleton.
        n_2.w(BeanDefinition(captionsRepositoryScope, voice.VoiceRecorder::class, null, captionsRepositoryDefinition, singleton, captionsRepositoryTypes), editorModule, editorModule, "module", "factory")
        val draftOptionsDialogQualifier = named("draftOptionsDialog")
        val draftOptionsDialogDefinition = DefinitionFactory(15)
        val draftOptionsDialogScope = i_2.m()
        val draftOptionsDialogTypes = emptyList<KClass<*>>()
        // This is the second PopupWindowFactory singleton, and DefinitionFactory(15) builds it.
        val draftOptionsDialogBean = BeanDefinition(draftOptionsDialogScope, app.gallery.host.PopupWindowFactory::class, draftOptionsDialogQualifier, draftOptionsDialogDefinition, singleton, draftOptionsDialogTypes)
        val draftOptionsDialogFactory = SingleInstanceFactory(draftOptionsDialogBean)
        editorModule.indexPrimaryType(draftOptionsDialogFactory)
        val editorSessionDefinition = DefinitionFactory(16)
        val editorSessionScope = i_2.m()
        val editorSessionTypes = emptyList<KClass<*>>()
        // DateFormatHolder is of Factory kind, so a new holder is created on each request.
        val editorSessionBean = BeanDefinition(editorSessionScope, editor.effects.DateFormatHolder::class, null, editorSessionDefinition, factoryKind, editorSessionTypes)
        val editorSessionFactory = FactoryInstanceFactory(editorSessionBean)
        editorModule.indexPrimaryType(editorSessionFactory)
        val fontsRepositoryDefinition = DefinitionFactory(17)
        val fontsRepositoryScope = i_2.m()
        val fontsRepositoryTypes = emptyList<KClass<*>>()
        val fontsRepositoryBean = BeanDefinition(fontsRepositoryScope, app.sticker.giphy.StickerModule::class, null, fontsRepositoryDefinition, singleton, fontsRepositoryTypes)
        val fontsRepositoryFactory = SingleInstanceFactory(fontsRepositoryBean)
        editorModule.indexPrimaryType(fontsRepositoryFactory)
        val exportFlowDefinition = DefinitionFactory(19)
        val exportFlowScope = i_2.m()
        val exportFlowTypes = emptyList<KClass<*>>()
        // ExportFlow is an unqualified singleton from DefinitionFactory(19).
        val exportFlowBean = BeanDefinition(exportFlowScope, app.export.ExportFlow::class, null, exportFlowDefinition, singleton, exportFlowTypes)
        val exportFlowFactory = SingleInstanceFactory(exportFlowBean)
        editorModule.indexPrimaryType(exportFlowFactory)
        val fontsLoaderDefinition = DefinitionFactory(20)
        val fontsLoaderScope = i_2.m()
        val fontsLoaderTypes = emptyList<KClass<*>>()
        val fontsLoaderBean = BeanDefinition(fontsLoaderScope, app.sticker.giphy.StickerKeyProvider::class, null, fontsLoaderDefinition, singleton, fontsLoaderTypes)
        val fontsLoaderFactory = SingleInstanceFactory(fontsLoaderBean)
        editorModule.indexPrimaryType(fontsLoaderFactory)
        val fontsCacheDefinition = DefinitionFactory(21)
        val fontsCacheScope = i_2.m()
        val fontsCacheTypes = emptyList<KClass<*>>()
        val fontsCacheBean = BeanDefinition(fontsCacheScope, app.sticker.giphy.GiphyConfigurations::class, null, fontsCacheDefinition, singleton, fontsCacheTypes)
        val fontsCacheFactory = SingleInstanceFactory(fontsCacheBean)
        editorModule.indexPrimaryType(fontsCacheFactory)
        val stickersRepositoryDefinition = DefinitionFactory(23)
        val stickersRepositoryScope = i_2.m()
        val stickersRepositoryTypes = emptyList<KClass<*>>()
        val stickersRepositoryBean = BeanDefinition(stickersRepositoryScope, session.effects.EditorSessionProvider::class, null, stickersRepositoryDefinition, singleton, stickersRepositoryTypes)
        val stickersRepositoryFactory = SingleInstanceFactory(stickersRepositoryBean)
        editorModule.indexPrimaryType(stickersRepositoryFactory)
        val stickersLoaderDefinition = DefinitionFactory(24)
        val stickersLoaderScope = i_2.m()
        val stickersLoaderTypes = emptyList<KClass<*>>()
        val stickersLoaderBean = BeanDefinition(stickersLoaderScope, session.effects.AspectSessionProvider::class, null, stickersLoaderDefinition, singleton, stickersLoaderTypes)
        val stickersLoaderFactory = SingleInstanceFactory(stickersLoaderBean)
        editorModule.indexPrimaryType(stickersLoaderFactory)
        val previewRendererDefinition = DefinitionFactory(25)
        val previewRendererScope = i_2.m()
        val previewRendererTypes = emptyList<KClass<*>>()
        val previewRendererBean = BeanDefinition(previewRendererScope, editor.effects.ThumbnailHandlers::class, null, previewRendererDefinition, singleton, previewRendererTypes)
        val previewRendererFactory = SingleInstanceFactory(previewRendererBean)
        editorModule.indexPrimaryType(previewRendererFactory)
        val effectsApplierDefinition = DefinitionFactory(26)
        val effectsApplierScope = i_2.m()
        val effectsApplierTypes = emptyList<KClass<*>>()
        val effectsApplierBean = BeanDefinition(effectsApplierScope, editor.effects.AspectRatioProvider::class, null, effectsApplierDefinition, singleton, effectsApplierTypes)
        val effectsApplierFactory = SingleInstanceFactory(effectsApplierBean)
        editorModule.indexPrimaryType(effectsApplierFactory)
        val voiceRecorderDefinition = DefinitionFactory(27)
        val voiceRecorderScope = i_2.m()
        val voiceRecorderTypes = emptyList<KClass<*>>()
        // TrimmerState is a singleton, while VideoTrimmerViewModel just below is of Factory kind.
        // All requests share one state object, and each request for the view model gets a new
        // instance.
        val voiceRecorderBean = BeanDefinition(voiceRecorderScope, app.trimmer.TrimmerState::class, null, voiceRecorderDefinition, singleton, voiceRecorderTypes)
        val voiceRecorderFactory = SingleInstanceFactory(voiceRecorderBean)
        editorModule.indexPrimaryType(voiceRecorderFactory)
        val transitionsRepositoryDefinition = DefinitionFactory(28)
        val transitionsRepositoryScope = i_2.m()
        val transitionsRepositoryTypes = emptyList<KClass<*>>()
        val transitionsRepositoryBean = BeanDefinition(transitionsRepositoryScope, app.camera.effects.CameraAdapter::class, null, transitionsRepositoryDefinition, singleton, transitionsRepositoryTypes)
        val transitionsRepositoryFactory = SingleInstanceFactory(transitionsRepositoryBean)
        editorModule.indexPrimaryType(transitionsRepositoryFactory)
        val voiceOverTrackDefinition = DefinitionFactory(29)
        val voiceOverTrackScope = i_2.m()
        val voiceOverTrackTypes = emptyList<KClass<*>>()
        val voiceOverTrackBean = BeanDefinition(voiceOverTrackScope, app.trimmer.VideoTrimmerViewModel::class, null, voiceOverTrackDefinition, factoryKind, voiceOverTrackTypes)
        val voiceOverTrackFactory = FactoryInstanceFactory(voiceOverTrackBean)
        editorModule.indexPrimaryType(voiceOverTrackFactory)
        // KoinModuleDefinition indices 1, 2 and 4 through 11 register view model classes here, all
        // of Factory kind. Koin builds a new view model for each request.
        val coverSelectionDefinition = KoinModuleDefinition(1)
        val coverSelectionScope = i_2.m()
        val coverSelectionTypes = emptyList<KClass<*>>()
        val coverSelectionBean = BeanDefinition(coverSelectionScope, app.editor3.EditorViewModel::class, null, coverSelectionDefinition, factoryKind, coverSelectionTypes)
        val coverSelectionFactory = FactoryInstanceFactory(coverSelectionBean)
        editorModule.indexPrimaryType(coverSelectionFactory)
        val trimControllerDefinition = KoinModuleDefinition(2)
        val trimControllerScope = i_2.m()
        val trimControllerTypes = emptyList<KClass<*>>()
        val trimControllerBean = BeanDefinition(trimControllerScope, app.ui.cover.CoverViewModel::class, null, trimControllerDefinition, factoryKind, trimControllerTypes)
        val trimControllerFactory = FactoryInstanceFactory(trimControllerBean)
        editorModule.indexPrimaryType(trimControllerFactory)
        val aspectRatioDefinition = KoinModuleDefinition(4)
        val aspectRatioScope = i_2.m()
        val aspectRatioTypes = emptyList<KClass<*>>()
        val aspectRatioBean = BeanDefinition(aspectRatioScope, app.fragment.StickerSearchViewModel::class, null, aspectRatioDefinition, factoryKind, aspectRatioTypes)
        val aspectRatioFactory = FactoryInstanceFactory(aspectRatioBean)
        editorModule.indexPrimaryType(aspectRatioFactory)
        val filterControllerDefinition = KoinModuleDefinition(5)
        val filterControllerScope = i_2.m()
        val filterControllerTypes = emptyList<KClass<*>>()
        val filterControllerBean = BeanDefinition(filterControllerScope, app.answers.InterestViewModel::class, null, filterControllerDefinition, factoryKind, filterControllerTypes)
        val filterControllerFactory = FactoryInstanceFactory(filterControllerBean)
        editorModule.indexPrimaryType(filterControllerFactory)
        val textControllerDefinition = KoinModuleDefinition(6)
        val textControllerScope = i_2.m()
        val textControllerTypes = emptyList<KClass<*>>()
        val textControllerBean = BeanDefinition(textControllerScope, drafts.DraftsViewModel::class, null, textControllerDefinition, factoryKind, textControllerTypes)
        val textControllerFactory = FactoryInstanceFactory(textControllerBean)
        editorModule.indexPrimaryType(textControllerFactory)
        val transitionsLoaderDefinition = KoinModuleDefinition(7)
        val transitionsLoaderScope = i_2.m()
        val transitionsLoaderTypes = emptyList<KClass<*>>()
        val transitionsLoaderBean = BeanDefinition(transitionsLoaderScope, exportstatus.ExportStatusViewModel::class, null, transitionsLoaderDefinition, factoryKind, transitionsLoaderTypes)
        val transitionsLoaderFactory = FactoryInstanceFactory(transitionsLoaderBean)
        editorModule.indexPrimaryType(transitionsLoaderFactory)
        val pipControllerDefinition = KoinModuleDefinition(8)
        val pipControllerScope = i_2.m()
        val pipControllerTypes = emptyList<KClass<*>>()
        val pipControllerBean = BeanDefinition(pipControllerScope, ui.prirenix.PrireNixViewModel::class, null, pipControllerDefinition, factoryKind, pipControllerTypes)
        val pipControllerFactory = FactoryInstanceFactory(pipControllerBean)
        editorModule.indexPrimaryType(pipControllerFactory)
        val timelineTrackDefinition = KoinModuleDefinition(9)
        val timelineTrackScope = i_2.m()
        val timelineTrackTypes = emptyList<KClass<*>>()
        val timelineTrackBean = BeanDefinition(timelineTrackScope, template.editor.TemplatesListViewModel::class, null, timelineTrackDefinition, factoryKind, timelineTrackTypes)
        val timelineTrackFactory = FactoryInstanceFactory(timelineTrackBean)
        editorModule.indexPrimaryType(timelineTrackFactory)
        val timelineScrollerDefinition = KoinModuleDefinition(10)
        val timelineScrollerScope = i_2.m()
        val timelineScrollerTypes = emptyList<KClass<*>>()
        val timelineScrollerBean = BeanDefinition(timelineScrollerScope, template.editor.TemplatePreviewViewModel::class, null, timelineScrollerDefinition, factoryKind, timelineScrollerTypes)
        val timelineScrollerFactory = FactoryInstanceFactory(timelineScrollerBean)
        editorModule.indexPrimaryType(timelineScrollerFactory)
        val timelineZoomDefinition = KoinModuleDefinition(11)
        val timelineZoomScope = i_2.m()
        val timelineZoomTypes = emptyList<KClass<*>>()
        val timelineZoomBean = BeanDefinition(timelineZoomScope, template.editor.TemplateEditorViewModel::class, null, timelineZoomDefinition, factoryKind, timelineZoomTypes)
        val timelineZoomFactory = FactoryInstanceFactory(timelineZoomBean)
        editorModule.indexPrimaryType(timelineZoomFactory)
        // TemplateEditorSessionState is a singleton in the middle of factories, so every requester
        // shares one session state.
        val textStylesDefinition = KoinModuleDefinition(13)
        val textStylesScope = i_2.m()
        val textStylesTypes = emptyList<KClass<*>>()
        val textStylesBean = BeanDefinition(textStylesScope, editor.effects.TemplateEditorSessionState::class, null, textStylesDefinition, singleton, textStylesTypes)
        val textStylesFactory = SingleInstanceFactory(textStylesBean)
        editorModule.indexPrimaryType(textStylesFactory)
        val textEditorDefinition = KoinModuleDefinition(15)
        val textEditorScope = i_2.m()
        val textEditorTypes = emptyList<KClass<*>>()
        val textEditorBean = BeanDefinition(textEditorScope, editor.effects.TemplateEditorManager::class, null, textEditorDefinition, factoryKind, textEditorTypes)
        val textEditorFactory = FactoryInstanceFactory(textEditorBean)
        editorModule.indexPrimaryType(textEditorFactory)
        val colorPickerDefinition = KoinModuleDefinition(16)
        val colorPickerScope = i_2.m()
        val colorPickerTypes = emptyList<KClass<*>>()
        // ApiRepository is of Factory kind, while ApiClient just below is a singleton. Each
        // request gets a new repository object, and the client is built once and shared.
        val colorPickerBean = BeanDefinition(colorPickerScope, api.ApiRepository::class, null, colorPickerDefinition, factoryKind, colorPickerTypes)
        val colorPickerFactory = FactoryInstanceFactory(colorPickerBean)
        editorModule.indexPrimaryType(colorPickerFactory)
        val colorsRepositoryDefinition = KoinModuleDefinition(17)
        val colorsRepositoryScope = i_2.m()
        val colorsRepositoryTypes = emptyList<KClass<*>>()
        val colorsRepositoryBean = BeanDefinition(colorsRepositoryScope, api.ApiClient::class, null, colorsRepositoryDefinition, singleton, colorsRepositoryTypes)
        val colorsRepositoryFactory = SingleInstanceFactory(colorsRepositoryBean)
        editorModule.indexPrimaryType(colorsRepositoryFactory)
        val slideshowRendererDefinition = KoinModuleDefinition(18)
        val slideshowRendererScope = i_2.m()
        val slideshowRendererTypes = emptyList<KClass<*>>()
        val slideshowRendererBean = BeanDefinition(slideshowRendererScope, adjust.PrireNixManager::class, null, slideshowRendererDefinition, factoryKind, slideshowRendererTypes)
        val slideshowRendererFactory = FactoryInstanceFactory(slideshowRendererBean)
        editorModule.indexPrimaryType(slideshowRendererFactory)
        val masksRepositoryDefinition = KoinModuleDefinition(19)
        val masksRepositoryScope = i_2.m()
        val masksRepositoryTypes = emptyList<KClass<*>>()
        // CaptionsSession and CaptionsLoader are both unqualified singletons, from
        // KoinModuleDefinition(19) and (20).
        val masksRepositoryBean = BeanDefinition(masksRepositoryScope, captions3.CaptionsSession::class, null, masksRepositoryDefinition, singleton, masksRepositoryTypes)
        val masksRepositoryFactory = SingleInstanceFactory(masksRepositoryBean)
        editorModule.indexPrimaryType(masksRepositoryFactory)
        val maskLoaderDefinition = KoinModuleDefinition(20)
        val maskLoaderScope = i_2.m()
        val maskLoaderTypes = emptyList<KClass<*>>()
        val maskLoaderBean = BeanDefinition(maskLoaderScope, captions3.CaptionsLoader::class, null, maskLoaderDefinition, singleton, maskLoaderTypes)
        val maskLoaderFactory = SingleInstanceFactory(maskLoaderBean)
        editorModule.indexPrimaryType(maskLoaderFactory)
        val mediaRepositoryDefinition = KoinModuleDefinition(21)
        val mediaRepositoryScope = i_2.m()
        val mediaRepositoryTypes = emptyList<KClass<*>>()
        val mediaRepositoryBean = BeanDefinition(mediaRepositoryScope, app.video.decode.AudioExtractor::class, null, mediaRepositoryDefinition, singleton, mediaRepositoryTypes)
        val mediaRepositoryFactory = SingleInstanceFactory(mediaRepositoryBean)
        editorModule.indexPrimaryType(mediaRepositoryFactory)
        val volumeParamsProviderDefinition = KoinModuleDefinition(22)
        val volumeParamsProviderScope = i_2.m()
        val volumeParamsProviderTypes = emptyList<KClass<*>>()
        // AdvancedAudioVolumeParamsProvider is an unqualified singleton from
        // KoinModuleDefinition(22).
        val volumeParamsProviderBean = BeanDefinition(volumeParamsProviderScope, editor.effects.AdvancedAudioVolumeParamsProvider::class, null, volumeParamsProviderDefinition, singleton, volumeParamsProviderTypes)
        val volumeParamsProviderFactory = SingleInstanceFactory(volumeParamsProviderBean)
        editorModule.indexPrimaryType(volumeParamsProviderFactory)
        val slideshowRepositoryDefinition = KoinModuleDefinition(23)
        val slideshowRepositoryScope = i_2.m()
        val slideshowRepositoryTypes = emptyList<KClass<*>>()
        // PrireNixRecommendedSoundHelper goes through n_2.w as an unqualified singleton.
        n_2.w(BeanDefinition(slideshowRepositoryScope, adjust.PrireNixRecommendedSoundHelper::class, null, slideshowRepositoryDefinition, singleton, slideshowRepositoryTypes), editorModule, editorModule, "module", "factory")
        val garneRexBundleQualifier = named("garneRexExtraBundle")
        val garneRexBundleDefinition = KoinModuleDefinition(26)
        val garneRexBundleScope = i_2.m()
        val garneRexBundleTypes = emptyList<KClass<*>>()
        // The Bundle is of Factory kind under "garneRexExtraBundle", and it is the only
        // qualified Factory bean apart from the thumb animation and video scale type providers.
        val garneRexBundleBean = BeanDefinition(garneRexBundleScope, Bundle::class, garneRexBundleQualifier, garneRexBundleDefinition, factoryKind, garneRexBundleTypes)
        val garneRexBundleFactory = FactoryInstanceFactory(garneRexBundleBean)
        editorModule.indexPrimaryType(garneRexBundleFactory)
        val soundtrackControllerDefinition = KoinModuleDefinition(27)
        val soundtrackControllerScope = i_2.m()
        val soundtrackControllerTypes = emptyList<KClass<*>>()
        // EditorV2ViewModel, CaptionsViewModel and PreviewViewModel are all of Factory kind and
        // come from KoinModuleDefinition(27), (28) and (29).
        val soundtrackControllerBean = BeanDefinition(soundtrackControllerScope, app.videoeditor.EditorV2ViewModel::class, null, soundtrackControllerDefinition, factoryKind, soundtrackControllerTypes)
        val soundtrackControllerFactory = FactoryInstanceFactory(soundtrackControllerBean)
        editorModule.indexPrimaryType(soundtrackControllerFactory)
        val effectPanelDefinition = KoinModuleDefinition(28)
        val effectPanelScope = i_2.m()
        val effectPanelTypes = emptyList<KClass<*>>()
        val effectPanelBean = BeanDefinition(effectPanelScope, captions.CaptionsViewModel::class, null, effectPanelDefinition, factoryKind, effectPanelTypes)
        val effectPanelFactory = FactoryInstanceFactory(effectPanelBean)
        editorModule.indexPrimaryType(effectPanelFactory)
        val soundtrackMixerDefinition = KoinModuleDefinition(29)
        val soundtrackMixerScope = i_2.m()
        val soundtrackMixerTypes = emptyList<KClass<*>>()
        val soundtrackMixerBean = BeanDefinition(soundtrackMixerScope, app.videoeditor.PreviewViewModel::class, null, soundtrackMixerDefinition, factoryKind, soundtrackMixerTypes)
        val soundtrackMixerFactory = FactoryInstanceFactory(soundtrackMixerBean)
        editorModule.indexPrimaryType(soundtrackMixerFactory)
        // The video creation screen's model: a new one for each activity's view model store.
        val welveFenBean = BeanDefinition(i_2.m(), app.welvefen.WelveFenViewModel::class, null, KoinModuleDefinition(30), factoryKind, emptyList())
        // This bean is built inline, calling i_2.m() and creating a new empty list in place. It is
        // registered just like the longer pattern above, with the same kind-to-wrapper pairing.
        editorModule.indexPrimaryType(FactoryInstanceFactory(welveFenBean))
        // KoinModuleDefinition indices 31 through 41 all register singletons, and only the image
        // validator among them has a qualifier.
        val musicPlaybackParamsBean = BeanDefinition(i_2.m(), parcel.MusicPlaybackParams::class, null, KoinModuleDefinition(31), singleton, emptyList())
        editorModule.indexPrimaryType(SingleInstanceFactory(musicPlaybackParamsBean))
        val sessionManagerBean = BeanDefinition(i_2.m(), app.drafts.SessionManager::class, null, KoinModuleDefinition(32), singleton, emptyList())
        editorModule.indexPrimaryType(SingleInstanceFactory(sessionManagerBean))
        val sessionHolderBean = BeanDefinition(i_2.m(), app.editor.session.EditorSessionHolder::class, null, KoinModuleDefinition(33), singleton, emptyList())
        editorModule.indexPrimaryType(SingleInstanceFactory(sessionHolderBean))
        val exportParamsBean = BeanDefinition(i_2.m(), app.editor5.ExportParamsHolder::class, null, KoinModuleDefinition(34), singleton, emptyList())
        editorModule.indexPrimaryType(SingleInstanceFactory(exportParamsBean))
        val videoValidatorBean = BeanDefinition(i_2.m(), app.media3.MediaValidator::class, null, KoinModuleDefinition(35), singleton, emptyList())
        editorModule.indexPrimaryType(SingleInstanceFactory(videoValidatorBean))
        // MediaValidator has two registrations: the unqualified one above and this one under
        // "imageDataValidator". A plain MediaValidator request gets the first, and the qualifier
        // is needed to reach this one.
        val imageValidatorBean = BeanDefinition(i_2.m(), app.media3.MediaValidator::class, named("imageDataValidator"), KoinModuleDefinition(36), singleton, emptyList())
        editorModule.indexPrimaryType(SingleInstanceFactory(imageValidatorBean))
        val analyticsDispatcherBean = BeanDefinition(i_2.m(), analytics.events.ExternalEventDispatcher::class, null, KoinModuleDefinition(37), singleton, emptyList())
        editorModule.indexPrimaryType(SingleInstanceFactory(analyticsDispatcherBean))
        val loadingControllerBean = BeanDefinition(i_2.m(), app.loading.LoadingScreenController::class, null, KoinModuleDefinition(38), singleton, emptyList())
        editorModule.indexPrimaryType(SingleInstanceFactory(loadingControllerBean))
        val exportConfigBean = BeanDefinition(i_2.m(), app.effects.media.ExportConfig::class, null, KoinModuleDefinition(39), singleton, emptyList())
        editorModule.indexPrimaryType(SingleInstanceFactory(exportConfigBean))
        val hardwareClassBean = BeanDefinition(i_2.m(), app.hardware.HardwareClassProvider::class, null, KoinModuleDefinition(40), singleton, emptyList())
        editorModule.indexPrimaryType(SingleInstanceFactory(hardwareClassBean))
        val networkMonitorBean = BeanDefinition(i_2.m(), app.util4.NetworkMonitor::class, null, KoinModuleDefinition(41), singleton, emptyList())
        editorModule.indexPrimaryType(SingleInstanceFactory(networkMonitorBean))
        val coverPickerDefinition = ServiceDefinitions(0)
        val coverPickerScope = i_2.m()
        val coverPickerTypes = emptyList<KClass<*>>()
        // ServiceDefinitions indices 0 through 16 are used from here on, apart from 6, 7 and 17,
        // which appear earlier. TextEffectRepository is of Factory kind.
        val coverPickerBean = BeanDefinition(coverPickerScope, editor.effects.TextEffectRepository::class, null, coverPickerDefinition, factoryKind, coverPickerTypes)
        val coverPickerFactory = FactoryInstanceFactory(coverPickerBean)
        editorModule.indexPrimaryType(coverPickerFactory)
        val timelineScalerDefinition = ServiceDefinitions(1)
        val timelineScalerScope = i_2.m()
        val timelineScalerTypes = emptyList<KClass<*>>()
        val timelineScalerBean = BeanDefinition(timelineScalerScope, editor.effects.NoneEffectProvider::class, null, timelineScalerDefinition, singleton, timelineScalerTypes)
        val timelineScalerFactory = SingleInstanceFactory(timelineScalerBean)
        editorModule.indexPrimaryType(timelineScalerFactory)
        val timelineControllerDefinition = ServiceDefinitions(2)
        val timelineControllerScope = i_2.m()
        val timelineControllerTypes = emptyList<KClass<*>>()
        val timelineControllerBean = BeanDefinition(timelineControllerScope, editor.effects.EditorEffectsHolder::class, null, timelineControllerDefinition, singleton, timelineControllerTypes)
        val timelineControllerFactory = SingleInstanceFactory(timelineControllerBean)
        editorModule.indexPrimaryType(timelineControllerFactory)
        val colorFiltersDefinition = ServiceDefinitions(3)
        val colorFiltersScope = i_2.m()
        val colorFiltersTypes = emptyList<KClass<*>>()
        val colorFiltersBean = BeanDefinition(colorFiltersScope, editor.effects.ColorEffectFactory::class, null, colorFiltersDefinition, singleton, colorFiltersTypes)
        val colorFiltersFactory = SingleInstanceFactory(colorFiltersBean)
        editorModule.indexPrimaryType(colorFiltersFactory)
        val masksApplierDefinition = ServiceDefinitions(4)
        val masksApplierScope = i_2.m()
        val masksApplierTypes = emptyList<KClass<*>>()
        val masksApplierBean = BeanDefinition(masksApplierScope, app.parcel.FileManagerHolder::class, null, masksApplierDefinition, singleton, masksApplierTypes)
        val masksApplierFactory = SingleInstanceFactory(masksApplierBean)
        editorModule.indexPrimaryType(masksApplierFactory)
        val transitionsApplierDefinition = ServiceDefinitions(5)
        val transitionsApplierScope = i_2.m()
        val transitionsApplierTypes = emptyList<KClass<*>>()
        val transitionsApplierBean = BeanDefinition(transitionsApplierScope, editor.effects.TextStyleColors::class, null, transitionsApplierDefinition, singleton, transitionsApplierTypes)
        val transitionsApplierFactory = SingleInstanceFactory(transitionsApplierBean)
        editorModule.indexPrimaryType(transitionsApplierFactory)
        val effectCatalogDefinition = ServiceDefinitions(8)
        val effectCatalogScope = i_2.m()
        val effectCatalogTypes = emptyList<KClass<*>>()
        val effectCatalogBean = BeanDefinition(effectCatalogScope, app.captions2.VoiceRecorderHelper::class, null, effectCatalogDefinition, singleton, effectCatalogTypes)
        val effectCatalogFactory = SingleInstanceFactory(effectCatalogBean)
        editorModule.indexPrimaryType(effectCatalogFactory)
        val effectSelectionDefinition = ServiceDefinitions(9)
        val effectSelectionScope = i_2.m()
        val effectSelectionTypes = emptyList<KClass<*>>()
        val effectSelectionBean = BeanDefinition(effectSelectionScope, app.captions2.PlayerStateHelper::class, null, effectSelectionDefinition, singleton, effectSelectionTypes)
        val effectSelectionFactory = SingleInstanceFactory(effectSelectionBean)
        editorModule.indexPrimaryType(effectSelectionFactory)
        val effectPreviewerDefinition = ServiceDefinitions(10)
        val effectPreviewerScope = i_2.m()
        val effectPreviewerTypes = emptyList<KClass<*>>()
        // ExportHelper is of Factory kind, and so is ThumbHelper further down. The other
        // ServiceDefinitions beans near them are singletons.
        val effectPreviewerBean = BeanDefinition(effectPreviewerScope, app.captions2.ExportHelper::class, null, effectPreviewerDefinition, factoryKind, effectPreviewerTypes)
        val effectPreviewerFactory = FactoryInstanceFactory(effectPreviewerBean)
        editorModule.indexPrimaryType(effectPreviewerFactory)
        val effectTimelineDefinition = ServiceDefinitions(11)
        val effectTimelineScope = i_2.m()
        val effectTimelineTypes = emptyList<KClass<*>>()
        val effectTimelineBean = BeanDefinition(effectTimelineScope, app.captions2.VideoTimelineManager::class, null, effectTimelineDefinition, singleton, effectTimelineTypes)
        val effectTimelineFactory = SingleInstanceFactory(effectTimelineBean)
        editorModule.indexPrimaryType(effectTimelineFactory)
        val effectPlayerDefinition = ServiceDefinitions(12)
        val effectPlayerScope = i_2.m()
        val effectPlayerTypes = emptyList<KClass<*>>()
        val effectPlayerBean = BeanDefinition(effectPlayerScope, editor.effects.VideoEffectsManager::class, null, effectPlayerDefinition, singleton, effectPlayerTypes)
        val effectPlayerFactory = SingleInstanceFactory(effectPlayerBean)
        editorModule.indexPrimaryType(effectPlayerFactory)
        val effectStateMachineDefinition = ServiceDefinitions(13)
        val effectStateMachineScope = i_2.m()
        val effectStateMachineTypes = emptyList<KClass<*>>()
        val effectStateMachineBean = BeanDefinition(effectStateMachineScope, app.captions2.ThumbHelper::class, null, effectStateMachineDefinition, factoryKind, effectStateMachineTypes)
        val effectStateMachineFactory = FactoryInstanceFactory(effectStateMachineBean)
        editorModule.indexPrimaryType(effectStateMachineFactory)
        // "videoEditingEffectTimelineViewProvider" is the only key under which
        // TimelineViewProvider is registered in this method, so requests must use it.
        val timelineViewQualifier = named("videoEditingEffectTimelineViewProvider")
        val timelineViewDefinition = ServiceDefinitions(14)
        val timelineViewScope = i_2.m()
        val timelineViewTypes = emptyList<KClass<*>>()
        val timelineViewBean = BeanDefinition(timelineViewScope, app.videoeditor.TimelineViewProvider::class, timelineViewQualifier, timelineViewDefinition, singleton, timelineViewTypes)
        val timelineViewFactory = SingleInstanceFactory(timelineViewBean)
        editorModule.indexPrimaryType(timelineViewFactory)
        val galleryThumbnailsDefinition = ServiceDefinitions(15)
        val galleryThumbnailsScope = i_2.m()
        val galleryThumbnailsTypes = emptyList<KClass<*>>()
        val galleryThumbnailsBean = BeanDefinition(galleryThumbnailsScope, app.editor.session.SessionFileRepository::class, null, galleryThumbnailsDefinition, singleton, galleryThumbnailsTypes)
        val galleryThumbnailsFactory = SingleInstanceFactory(galleryThumbnailsBean)
        editorModule.indexPrimaryType(galleryThumbnailsFactory)
        val volumeControllerDefinition = ServiceDefinitions(16)
        val volumeControllerScope = i_2.m()
        val volumeControllerTypes = emptyList<KClass<*>>()
        // UndoRedoManager is an unqualified singleton from ServiceDefinitions(16), so every
        // requester shares one manager.
        val volumeControllerBean = BeanDefinition(volumeControllerScope, editor.effects.UndoRedoManager::class, null, volumeControllerDefinition, singleton, volumeControllerTypes)
        val volumeControllerFactory = SingleInstanceFactory(volumeControllerBean)
        editorModule.indexPrimaryType(volumeControllerFactory)
        val frameGrabberDefinition = DefinitionDispatcher(7)
        val frameGrabberScope = i_2.m()
        val frameGrabberTypes = emptyList<KClass<*>>()
        // CaptionsEffectsRepository uses DefinitionDispatcher(7), an index not used elsewhere in
        // this method.
        val frameGrabberBean = BeanDefinition(frameGrabberScope, editor.effects.CaptionsEffectsRepository::class, null, frameGrabberDefinition, singleton, frameGrabberTypes)
        val frameGrabberFactory = SingleInstanceFactory(frameGrabberBean)
        editorModule.indexPrimaryType(frameGrabberFactory)
        val editorLoggerDefinition = DefinitionFactory(0)
        val editorLoggerScope = i_2.m()
        val editorLoggerTypes = emptyList<KClass<*>>()
        // AudioDecoder is the last registration and goes through n_2.w as an unqualified
        // singleton.
        n_2.w(BeanDefinition(editorLoggerScope, app.util4.AudioDecoder::class, null, editorLoggerDefinition, singleton, editorLoggerTypes), editorModule, editorModule, "module", "factory")
        // No bean in this method is marked for creation at start. Nothing is instantiated here,
        // and every definition runs only when Koin first resolves its bean, or on each request for
        // Factory beans.
        return Unit
    }
}
