package app.di

import android.os.Bundle
import androidx.datastore.preferences.protobuf.n_2
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.google.android.gms.internal.auth.i_2
import cover.CoverSelectionController
import app.di2.DefinitionDispatcher
import drafts.DraftLoader
import drafts.DraftSaver
import editor.CoverPicker
import editor.EditorActions
import editor.EditorStateStore
import editor.EffectPlayer
import editor.PlaybackSpeedController
import editor.PreviewRenderer
import editor.TextEditorController
import editor.TextStylesStore
import editor.TimelineController
import editor.TimelineScaler
import editor.TimelineViewProvider
import editor.TransitionsApplier
import editor.TrimHandler
import editor.VolumeController
import app.di3.DefinitionFactory
import app.di3.KoinModuleDefinition
import app.di3.ServiceDefinitions
import effectpanel.EffectCatalog
import effectpanel.EffectPreviewer
import effectpanel.EffectSelection
import effectpanel.EffectStateMachine
import effectpanel.EffectTimeline
import export.ExportFlow
import export.ExportNotifier
import export.ExportStorage
import filters.FilterController
import gallery.GalleryThumbnailCache
import java.io.File
import java.util.Comparator
import kotlin.collections.emptyList
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlin.text.StringsKt
import navigation.DialogProvider
import navigation.ScreenContractProvider
import pip.PipController
import qualifier.QualifierFactory
import registration.RegistrationChecks
import slideshow.SlideshowBuilder
import slideshow.SlideshowRepository
import soundtrack.SoundtrackController
import soundtrack.SoundtrackMixer
import timeline.TimelineScroller
import timeline.TimelineTrackController
import timeline.TimelineZoom
import ui.ResourceProvider
import ui.ThumbAnimationViewProvider
import ui.ToastDisplayer
import voiceover.VoiceOverTrack

// One class for many small lambdas; the selector picks the body to run.
class ModuleLambda(val selector: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (selector) {
            // Maps 0..1 onto -75..75, so 0 gives -75, 0.5 gives 0 and 1 gives 75. The input is not
            // clamped, so 2 gives 225. p1 must be a boxed Float: a Double or Int throws
            // ClassCastException rather than being converted, and this applies to every numeric
            // selector up to 9.
            0 -> return (p1 as Float) * 150f - 75f
            // The value passed to numbers.Rounding.roundToInt spans -100..100 for input 0..1. For
            // example, 0.25 gives -50 and 0.75 gives 50. Selectors 3 and 5 repeat this formula
            // separately, so editing one leaves the others unchanged.
            1 -> return numbers.Rounding.roundToInt(200 * (p1 as Float) - 100)
            // Same mapping as selector 1 but kept as a Float with no rounding, so 0.3 gives about
            // -40. Selector 4 repeats the formula.
            2 -> return 200 * (p1 as Float) - 100f
            3 -> return numbers.Rounding.roundToInt(200 * (p1 as Float) - 100)
            4 -> return 200 * (p1 as Float) - 100f
            5 -> return numbers.Rounding.roundToInt(200 * (p1 as Float) - 100)
            // Linear with no offset: 0 gives 0, 0.5 gives 1.2 and 1 gives 2.4.
            6 -> return (p1 as Float) * 2.4f
            // The input is multiplied by 100 before numbers.Rounding.roundToInt, so 0.5 gives 50.
            // Selector 9 is identical.
            7 -> return numbers.Rounding.roundToInt(100 * (p1 as Float))
            // 0.5 gives 0.2 and 1 gives 0.4. There is no clamping, so negative input stays
            // negative.
            8 -> return (p1 as Float) * 0.4f
            9 -> return numbers.Rounding.roundToInt(100 * (p1 as Float))
            10 -> {
                // The list needs at least four elements. Fewer throw IndexOutOfBoundsException,
                // and anything past the fourth is dropped. Elements are joined by single spaces
                // and a null element prints as "null", so [a, b, null, d] gives "a b null d".
                val list = p1 as List<*>
                val o1 = list[0]
                val o2 = list[1]
                val o3 = list[2]
                val o4 = list[3]
                return "$o1 $o2 $o3 $o4"
            }
            11 -> {
                val list = p1 as List<*>
                return pickers.ListSelection(list)
            }
            12 -> {
                // Returns false only when path equals "Retouch/Auto" as a whole string, with case.
                // "retouch/auto" and "Retouch/Auto/" still yield true, and so does any other
                // value, including null.
                val option = p1 as BeautyOption
                return !(option.path == "Retouch/Auto")
            }
            13 -> {
                // True for every option outside RETOUCH, so RETOUCH is the only category excluded.
                // Selector 15 repeats the same test.
                val option = p1 as BeautyOption
                return option.category != BeautyCategory.RETOUCH
            }
            14 -> {
                // True for every option outside ADJUST, which is the only category excluded.
                val option = p1 as BeautyOption
                return option.category != BeautyCategory.ADJUST
            }
            15 -> {
                val option = p1 as BeautyOption
                return option.category != BeautyCategory.RETOUCH
            }
            // True only when the clip has no source.
            16 -> return (p1 as clips.Clip).source == null
            // Ignores p1 and returns Unit for any argument, null included.
            17 -> return Unit
            18 -> {
                // Fills arModule with seven beans, all of Singleton kind and all in the root scope
                // read below. They use DefinitionDispatcher 0 to 6 in order, and defineModules
                // uses that class's remaining indices.
                val arModule = p1 as Cg.a_2
                val arCloudApiDefinition = DefinitionDispatcher(0)
                val rootScope = Fg.a_2.e
                val singleton = xg.d_2.Singleton
                val secondaryTypes = emptyList<KClass<*>>()
                val arCloudApiClass = arcloud.ArCloudApi::class
                val arCloudApiType = arCloudApiClass
                val arCloudApiBean = xg.b_2(rootScope, arCloudApiType, null, arCloudApiDefinition, singleton, secondaryTypes)
                val arCloudApiFactory = Ag.d_2(arCloudApiBean)
                arModule.a(arCloudApiFactory)
                // checkAndName runs only after the cloud API factory has been added, and it is
                // handed that factory. Its result, not a plain named qualifier, becomes the
                // qualifier of ArEffectsRepository a few lines down. So this call must stay
                // between the two registrations, and "backendArEffectsRepository" is the name the
                // repository bean is registered under.
                val arRepositoryQualifier = RegistrationChecks.checkAndName(arModule, "module", arCloudApiFactory, "factory", "backendArEffectsRepository")
                val arRepositoryDefinition = DefinitionDispatcher(1)
                val arRepositoryType = app.effects.ArEffectsRepository::class
                val arRepositoryBean = xg.b_2(rootScope, arRepositoryType, arRepositoryQualifier, arRepositoryDefinition, singleton, secondaryTypes)
                val arRepositoryFactory = Ag.d_2(arRepositoryBean)
                arModule.a(arRepositoryFactory)
                val arStorageDefinition = DefinitionDispatcher(2)
                val arStorageType = arstorage.ArEffectsStorage::class
                val arStorageBean = xg.b_2(rootScope, arStorageType, null, arStorageDefinition, singleton, secondaryTypes)
                val arStorageFactory = Ag.d_2(arStorageBean)
                arModule.a(arStorageFactory)
                val arDownloaderDefinition = DefinitionDispatcher(3)
                val arDownloaderType = arrepository.ArEffectsDownloader::class
                val arDownloaderBean = xg.b_2(rootScope, arDownloaderType, null, arDownloaderDefinition, singleton, secondaryTypes)
                val arDownloaderFactory = Ag.d_2(arDownloaderBean)
                arModule.a(arDownloaderFactory)
                // The downloader is the only factory in this selector that is passed to arModule.b
                // as well as to arModule.a.
                arModule.b(arDownloaderFactory)
                // The cloud URL is registered as a plain String. The qualifier "arEffectsCloudUrl"
                // is what keeps it apart from other String beans, such as "giphyRating" in
                // defineModules.
                val cloudUrlQualifier = QualifierFactory.named("arEffectsCloudUrl")
                val cloudUrlDefinition = DefinitionDispatcher(4)
                val cloudUrlType = String::class
                val cloudUrlBean = xg.b_2(rootScope, cloudUrlType, cloudUrlQualifier, cloudUrlDefinition, singleton, secondaryTypes)
                val cloudUrlFactory = Ag.d_2(cloudUrlBean)
                arModule.a(cloudUrlFactory)
                // This follows the repository's pattern. The Set bean's qualifier comes from
                // checkAndName, which is called after the cloud URL factory is added and is passed
                // that factory. Moving the call above arModule.a(cloudUrlFactory) changes what it
                // is given.
                val prioritizedMasksQualifier = RegistrationChecks.checkAndName(arModule, "module", cloudUrlFactory, "factory", "prioritizedMasks")
                val prioritizedMasksDefinition = DefinitionDispatcher(5)
                // The bean type is raw Set with no element type, so only its qualifier
                // distinguishes it from any other Set bean.
                val prioritizedMasksType = Set::class
                val prioritizedMasksBean = xg.b_2(rootScope, prioritizedMasksType, prioritizedMasksQualifier, prioritizedMasksDefinition, singleton, secondaryTypes)
                val prioritizedMasksFactory = Ag.d_2(prioritizedMasksBean)
                arModule.a(prioritizedMasksFactory)
                val arMasksDefinition = DefinitionDispatcher(6)
                val arMasksType = arstorage.ArMasksManager::class
                val arMasksBean = xg.b_2(rootScope, arMasksType, null, arMasksDefinition, singleton, secondaryTypes)
                val arMasksFactory = Ag.d_2(arMasksBean)
                arModule.a(arMasksFactory)
                return Unit
            }
            // p1 must be the module itself, because the cast at the top of defineModules throws
            // for anything else.
            19 -> return defineModules(p1)
            20 -> {
                val provider = p1 as TransitionEffectProvider
                return provider.id
            }
            21 -> {
                val file = p1 as File
                // File.toString gives the path as the File was built, directory part included.
                // Both checks below therefore see the full path, not just the file name, and both
                // must hold for the result to be true.
                val s = file.toString()
                return kotlin.text.q_2.e(s, "m4a", false) && StringsKt.v(s, "caption_", false)
            }
            22 -> {
                val effect = p1 as com.fenriro.sdk.core.effects.i_2
                return effect.a
            }
            23 -> {
                val sequence = p1 as Sequence<*>
                // Each call returns a new iterator. A sequence that can be iterated only once
                // throws on a second call.
                return sequence.iterator()
            }
            // Identity: returns p1 unchanged, null included.
            24 -> return p1
            // isInstance is false for null and true for FailureResult and any of its subclasses.
            25 -> return results.FailureResult::class.java.isInstance(p1)
            26 -> return p1 == null
            27 -> {
                val element = p1 as CoroutineContext.Element
                // Passes the element through only when it is an Hf.w_2, and maps anything else to
                // null.
                return if (element is Hf.w_2) element else null
            }
            28 -> {
                val element = p1 as CoroutineContext.Element
                // Passes the element through only when it is an Hf.X_2, and maps anything else to
                // null.
                return if (element is Hf.X_2) element else null
            }
            else -> {
                (p1 as Boolean)
                // Every selector without its own branch ends here, including values above 28 and
                // negative values. The Boolean cast just above keeps no result and acts only as a
                // type check. A null argument throws NullPointerException and any other
                // non-Boolean throws ClassCastException before Unit is returned.
                return Unit
            }
        }
    }

    // Registers the editor's singletons and factories in the given module.
    private fun defineModules(module: Any?): Any? {
        // The argument must be a Cg.a_2; any other type throws ClassCastException before anything
        // is registered.
        val editorModule = module as Cg.a_2
        // DefinitionDispatcher, DefinitionFactory and KoinModuleDefinition each use the indices 0
        // to 29, and ServiceDefinitions uses 0 to 17. Every index appears exactly once across this
        // file, with DefinitionDispatcher 0 to 6 used in selector 18. The indices are out of
        // order, so search the whole file before picking one for a new bean.
        val editorSettingsDefinition = DefinitionDispatcher(19)
        val rootScope = Fg.a_2.e
        // Unlike selector 18, which reuses one root scope for all its beans, each bean here takes
        // its value from its own i_2.m() call. Copying a registration between the two places means
        // switching this argument.
        val editorSettingsScope = i_2.m()
        val singleton = xg.d_2.Singleton
        val editorSettingsTypes = emptyList<KClass<*>>()
        // Each bean is built with xg.b_2 from a type, an optional qualifier, a definition and a
        // kind. In this method, Singleton beans are always wrapped by Ag.d_2 and Factory beans by
        // Ag.a_2 before going to editorModule.a. Keep the kind and the wrapper matched when
        // changing either one.
        val editorSettingsBean = xg.b_2(editorSettingsScope, settings.EditorSettings::class, null, editorSettingsDefinition, singleton, editorSettingsTypes)
        val editorSettingsFactory = Ag.d_2(editorSettingsBean)
        editorModule.a(editorSettingsFactory)
        val draftSaverDefinition = DefinitionDispatcher(12)
        val draftSaverScope = i_2.m()
        // factoryKind is shared by every Factory-kind bean below, starting with DraftSaver.
        val factoryKind = xg.d_2.Factory
        val draftSaverTypes = emptyList<KClass<*>>()
        val draftSaverBean = xg.b_2(draftSaverScope, DraftSaver::class, null, draftSaverDefinition, factoryKind, draftSaverTypes)
        val draftSaverFactory = Ag.a_2(draftSaverBean)
        editorModule.a(draftSaverFactory)
        // Three Long singletons are told apart only by their qualifiers: "taskDelayMs",
        // "slideShowSourceVideoDurationMs" and "minVideoSourceDuration". Renaming one of these
        // strings changes which Long a lookup receives.
        val taskDelayQualifier = QualifierFactory.named("taskDelayMs")
        val taskDelayDefinition = DefinitionDispatcher(24)
        val taskDelayScope = i_2.m()
        val taskDelayTypes = emptyList<KClass<*>>()
        // Some singletons are registered through n_2.w, with editorModule passed twice and the
        // labels "module" and "factory", instead of through Ag.d_2 and editorModule.a. Every bean
        // registered this way in this method is of Singleton kind.
        n_2.w(xg.b_2(taskDelayScope, Long::class, taskDelayQualifier, taskDelayDefinition, singleton, taskDelayTypes), editorModule, editorModule, "module", "factory")
        val slideShowDurationQualifier = QualifierFactory.named("slideShowSourceVideoDurationMs")
        val slideShowDurationDefinition = DefinitionFactory(6)
        val slideShowDurationScope = i_2.m()
        val slideShowDurationTypes = emptyList<KClass<*>>()
        val slideShowDurationBean = xg.b_2(slideShowDurationScope, Long::class, slideShowDurationQualifier, slideShowDurationDefinition, singleton, slideShowDurationTypes)
        val slideShowDurationFactory = Ag.d_2(slideShowDurationBean)
        editorModule.a(slideShowDurationFactory)
        val exportManagerDefinition = DefinitionFactory(18)
        val exportManagerScope = i_2.m()
        val exportManagerTypes = emptyList<KClass<*>>()
        val exportManagerBean = xg.b_2(exportManagerScope, export.ExportManager::class, null, exportManagerDefinition, singleton, exportManagerTypes)
        val exportManagerFactory = Ag.d_2(exportManagerBean)
        editorModule.a(exportManagerFactory)
        val exportTaskDefinition = KoinModuleDefinition(0)
        val exportTaskScope = i_2.m()
        val exportTaskTypes = emptyList<KClass<*>>()
        val exportTaskBean = xg.b_2(exportTaskScope, export.ExportTask::class, null, exportTaskDefinition, factoryKind, exportTaskTypes)
        val exportTaskFactory = Ag.a_2(exportTaskBean)
        editorModule.a(exportTaskFactory)
        val gallerySourceDefinition = KoinModuleDefinition(12)
        val gallerySourceScope = i_2.m()
        val gallerySourceTypes = emptyList<KClass<*>>()
        val gallerySourceBean = xg.b_2(gallerySourceScope, gallery.GallerySource::class, null, gallerySourceDefinition, singleton, gallerySourceTypes)
        val gallerySourceFactory = Ag.d_2(gallerySourceBean)
        editorModule.a(gallerySourceFactory)
        val permissionCheckerDefinition = KoinModuleDefinition(24)
        val permissionCheckerScope = i_2.m()
        val permissionCheckerTypes = emptyList<KClass<*>>()
        val permissionCheckerBean = xg.b_2(permissionCheckerScope, permissions.PermissionChecker::class, null, permissionCheckerDefinition, singleton, permissionCheckerTypes)
        val permissionCheckerFactory = Ag.d_2(permissionCheckerBean)
        editorModule.a(permissionCheckerFactory)
        val resourceProviderDefinition = ServiceDefinitions(7)
        val resourceProviderScope = i_2.m()
        val resourceProviderTypes = emptyList<KClass<*>>()
        val resourceProviderBean = xg.b_2(resourceProviderScope, ResourceProvider::class, null, resourceProviderDefinition, singleton, resourceProviderTypes)
        val resourceProviderFactory = Ag.d_2(resourceProviderBean)
        editorModule.a(resourceProviderFactory)
        val toastDisplayerDefinition = DefinitionDispatcher(8)
        val toastDisplayerScope = i_2.m()
        val toastDisplayerTypes = emptyList<KClass<*>>()
        val toastDisplayerBean = xg.b_2(toastDisplayerScope, ToastDisplayer::class, null, toastDisplayerDefinition, singleton, toastDisplayerTypes)
        val toastDisplayerFactory = Ag.d_2(toastDisplayerBean)
        editorModule.a(toastDisplayerFactory)
        val sizeFormatterDefinition = DefinitionFactory(11)
        val sizeFormatterScope = i_2.m()
        val sizeFormatterTypes = emptyList<KClass<*>>()
        val sizeFormatterBean = xg.b_2(sizeFormatterScope, ui.SizeFormatter::class, null, sizeFormatterDefinition, singleton, sizeFormatterTypes)
        val sizeFormatterFactory = Ag.d_2(sizeFormatterBean)
        editorModule.a(sizeFormatterFactory)
        val audioFocusHandlerDefinition = DefinitionFactory(22)
        val audioFocusHandlerScope = i_2.m()
        val audioFocusHandlerTypes = emptyList<KClass<*>>()
        val audioFocusHandlerBean = xg.b_2(audioFocusHandlerScope, audio.AudioFocusHandler::class, null, audioFocusHandlerDefinition, singleton, audioFocusHandlerTypes)
        val audioFocusHandlerFactory = Ag.d_2(audioFocusHandlerBean)
        editorModule.a(audioFocusHandlerFactory)
        val slideshowBuilderDefinition = KoinModuleDefinition(3)
        val slideshowBuilderScope = i_2.m()
        val slideshowBuilderTypes = emptyList<KClass<*>>()
        val slideshowBuilderBean = xg.b_2(slideshowBuilderScope, SlideshowBuilder::class, null, slideshowBuilderDefinition, factoryKind, slideshowBuilderTypes)
        val slideshowBuilderFactory = Ag.a_2(slideshowBuilderBean)
        editorModule.a(slideshowBuilderFactory)
        val minVideoDurationQualifier = QualifierFactory.named("minVideoSourceDuration")
        val minVideoDurationDefinition = KoinModuleDefinition(14)
        val minVideoDurationScope = i_2.m()
        val minVideoDurationTypes = emptyList<KClass<*>>()
        n_2.w(xg.b_2(minVideoDurationScope, Long::class, minVideoDurationQualifier, minVideoDurationDefinition, singleton, minVideoDurationTypes), editorModule, editorModule, "module", "factory")
        // Four ScreenContractProvider singletons share one type and differ only by qualifier:
        // "musicTrackProvider", "recommendedSoundsMusicTrackProvider", "mediaDataProvider" and
        // "openFromGalleryMediaDataProvider".
        val musicTrackProviderQualifier = QualifierFactory.named("musicTrackProvider")
        val musicTrackProviderDefinition = KoinModuleDefinition(25)
        val musicTrackProviderScope = i_2.m()
        val musicTrackProviderTypes = emptyList<KClass<*>>()
        n_2.w(xg.b_2(musicTrackProviderScope, ScreenContractProvider::class, musicTrackProviderQualifier, musicTrackProviderDefinition, singleton, musicTrackProviderTypes), editorModule, editorModule, "module", "factory")
        val recommendedSoundsQualifier = QualifierFactory.named("recommendedSoundsMusicTrackProvider")
        val recommendedSoundsDefinition = ServiceDefinitions(6)
        val recommendedSoundsScope = i_2.m()
        val recommendedSoundsTypes = emptyList<KClass<*>>()
        n_2.w(xg.b_2(recommendedSoundsScope, ScreenContractProvider::class, recommendedSoundsQualifier, recommendedSoundsDefinition, singleton, recommendedSoundsTypes), editorModule, editorModule, "module", "factory")
        val mediaDataProviderQualifier = QualifierFactory.named("mediaDataProvider")
        val mediaDataProviderDefinition = ServiceDefinitions(17)
        val mediaDataProviderScope = i_2.m()
        val mediaDataProviderTypes = emptyList<KClass<*>>()
        n_2.w(xg.b_2(mediaDataProviderScope, ScreenContractProvider::class, mediaDataProviderQualifier, mediaDataProviderDefinition, singleton, mediaDataProviderTypes), editorModule, editorModule, "module", "factory")
        val galleryMediaDataProviderQualifier = QualifierFactory.named("openFromGalleryMediaDataProvider")
        val galleryMediaDataProviderDefinition = DefinitionDispatcher(9)
        val galleryMediaDataProviderScope = i_2.m()
        val galleryMediaDataProviderTypes = emptyList<KClass<*>>()
        n_2.w(xg.b_2(galleryMediaDataProviderScope, ScreenContractProvider::class, galleryMediaDataProviderQualifier, galleryMediaDataProviderDefinition, singleton, galleryMediaDataProviderTypes), editorModule, editorModule, "module", "factory")
        // This is the second String bean besides "arEffectsCloudUrl" from selector 18. The two
        // differ only by qualifier.
        val giphyRatingQualifier = QualifierFactory.named("giphyRating")
        val giphyRatingDefinition = DefinitionDispatcher(10)
        val giphyRatingScope = i_2.m()
        val giphyRatingTypes = emptyList<KClass<*>>()
        val giphyRatingBean = xg.b_2(giphyRatingScope, String::class, giphyRatingQualifier, giphyRatingDefinition, singleton, giphyRatingTypes)
        val giphyRatingFactory = Ag.d_2(giphyRatingBean)
        editorModule.a(giphyRatingFactory)
        val exportNotifierDefinition = DefinitionDispatcher(11)
        val exportNotifierScope = i_2.m()
        val exportNotifierTypes = emptyList<KClass<*>>()
        val exportNotifierBean = xg.b_2(exportNotifierScope, ExportNotifier::class, null, exportNotifierDefinition, singleton, exportNotifierTypes)
        val exportNotifierFactory = Ag.d_2(exportNotifierBean)
        editorModule.a(exportNotifierFactory)
        val exportStorageDefinition = DefinitionDispatcher(13)
        val exportStorageScope = i_2.m()
        val exportStorageTypes = emptyList<KClass<*>>()
        val exportStorageBean = xg.b_2(exportStorageScope, ExportStorage::class, null, exportStorageDefinition, singleton, exportStorageTypes)
        val exportStorageFactory = Ag.d_2(exportStorageBean)
        editorModule.a(exportStorageFactory)
        val playbackControllerDefinition = DefinitionDispatcher(14)
        val playbackControllerScope = i_2.m()
        val playbackControllerTypes = emptyList<KClass<*>>()
        val playbackControllerBean = xg.b_2(playbackControllerScope, playback.PlaybackController::class, null, playbackControllerDefinition, factoryKind, playbackControllerTypes)
        val playbackControllerFactory = Ag.a_2(playbackControllerBean)
        editorModule.a(playbackControllerFactory)
        val effectsRepositoryDefinition = DefinitionDispatcher(15)
        val effectsRepositoryScope = i_2.m()
        val effectsRepositoryTypes = emptyList<KClass<*>>()
        val effectsRepositoryBean = xg.b_2(effectsRepositoryScope, effects.EffectsRepository::class, null, effectsRepositoryDefinition, singleton, effectsRepositoryTypes)
        val effectsRepositoryFactory = Ag.d_2(effectsRepositoryBean)
        editorModule.a(effectsRepositoryFactory)
        val effectsLoaderDefinition = DefinitionDispatcher(16)
        val effectsLoaderScope = i_2.m()
        val effectsLoaderTypes = emptyList<KClass<*>>()
        val effectsLoaderBean = xg.b_2(effectsLoaderScope, effects.EffectsLoader::class, null, effectsLoaderDefinition, singleton, effectsLoaderTypes)
        val effectsLoaderFactory = Ag.d_2(effectsLoaderBean)
        editorModule.a(effectsLoaderFactory)
        val editorStateHolderDefinition = DefinitionDispatcher(17)
        val editorStateHolderScope = i_2.m()
        val editorStateHolderTypes = emptyList<KClass<*>>()
        val editorStateHolderBean = xg.b_2(editorStateHolderScope, editor.EditorStateHolder::class, null, editorStateHolderDefinition, singleton, editorStateHolderTypes)
        val editorStateHolderFactory = Ag.d_2(editorStateHolderBean)
        editorModule.a(editorStateHolderFactory)
        val editorStateStoreDefinition = DefinitionDispatcher(18)
        val editorStateStoreScope = i_2.m()
        val editorStateStoreTypes = emptyList<KClass<*>>()
        val editorStateStoreBean = xg.b_2(editorStateStoreScope, EditorStateStore::class, null, editorStateStoreDefinition, singleton, editorStateStoreTypes)
        val editorStateStoreFactory = Ag.d_2(editorStateStoreBean)
        editorModule.a(editorStateStoreFactory)
        val undoStackDefinition = DefinitionDispatcher(20)
        val undoStackScope = i_2.m()
        val undoStackTypes = emptyList<KClass<*>>()
        val undoStackBean = xg.b_2(undoStackScope, editor.UndoStack::class, null, undoStackDefinition, singleton, undoStackTypes)
        val undoStackFactory = Ag.d_2(undoStackBean)
        editorModule.a(undoStackFactory)
        val draftRepositoryDefinition = DefinitionDispatcher(21)
        val draftRepositoryScope = i_2.m()
        val draftRepositoryTypes = emptyList<KClass<*>>()
        val draftRepositoryBean = xg.b_2(draftRepositoryScope, drafts.DraftRepository::class, null, draftRepositoryDefinition, singleton, draftRepositoryTypes)
        val draftRepositoryFactory = Ag.d_2(draftRepositoryBean)
        editorModule.a(draftRepositoryFactory)
        val draftLoaderDefinition = DefinitionDispatcher(22)
        val draftLoaderScope = i_2.m()
        val draftLoaderTypes = emptyList<KClass<*>>()
        val draftLoaderBean = xg.b_2(draftLoaderScope, DraftLoader::class, null, draftLoaderDefinition, factoryKind, draftLoaderTypes)
        val draftLoaderFactory = Ag.a_2(draftLoaderBean)
        editorModule.a(draftLoaderFactory)
        val thumbnailLoaderDefinition = DefinitionDispatcher(23)
        val thumbnailLoaderScope = i_2.m()
        val thumbnailLoaderTypes = emptyList<KClass<*>>()
        val thumbnailLoaderBean = xg.b_2(thumbnailLoaderScope, app.blur.BlurEngine::class, null, thumbnailLoaderDefinition, factoryKind, thumbnailLoaderTypes)
        val thumbnailLoaderFactory = Ag.a_2(thumbnailLoaderBean)
        editorModule.a(thumbnailLoaderFactory)
        val galleryRepositoryDefinition = DefinitionDispatcher(25)
        val galleryRepositoryScope = i_2.m()
        val galleryRepositoryTypes = emptyList<KClass<*>>()
        val galleryRepositoryBean = xg.b_2(galleryRepositoryScope, gallery.GalleryRepository::class, null, galleryRepositoryDefinition, singleton, galleryRepositoryTypes)
        val galleryRepositoryFactory = Ag.d_2(galleryRepositoryBean)
        editorModule.a(galleryRepositoryFactory)
        val musicPlayerDefinition = DefinitionDispatcher(26)
        val musicPlayerScope = i_2.m()
        val musicPlayerTypes = emptyList<KClass<*>>()
        val musicPlayerBean = xg.b_2(musicPlayerScope, music.MusicPlayer::class, null, musicPlayerDefinition, singleton, musicPlayerTypes)
        val musicPlayerFactory = Ag.d_2(musicPlayerBean)
        editorModule.a(musicPlayerFactory)
        val analyticsTrackerDefinition = DefinitionDispatcher(27)
        val analyticsTrackerScope = i_2.m()
        val analyticsTrackerTypes = emptyList<KClass<*>>()
        n_2.w(xg.b_2(analyticsTrackerScope, analytics.AnalyticsTracker::class, null, analyticsTrackerDefinition, singleton, analyticsTrackerTypes), editorModule, editorModule, "module", "factory")
        // Three DurationFormatter singletons are keyed by "galleryDurationFormatter",
        // "secondsDurationFormatter" and "draftDurationFormatter". The first two go through n_2.w,
        // and the third uses Ag.d_2 with editorModule.a.
        val galleryDurationQualifier = QualifierFactory.named("galleryDurationFormatter")
        val galleryDurationDefinition = DefinitionDispatcher(28)
        val galleryDurationScope = i_2.m()
        val galleryDurationTypes = emptyList<KClass<*>>()
        n_2.w(xg.b_2(galleryDurationScope, app.media3.DurationFormatter::class, galleryDurationQualifier, galleryDurationDefinition, singleton, galleryDurationTypes), editorModule, editorModule, "module", "factory")
        val secondsDurationQualifier = QualifierFactory.named("secondsDurationFormatter")
        val secondsDurationDefinition = DefinitionDispatcher(29)
        val secondsDurationScope = i_2.m()
        val secondsDurationTypes = emptyList<KClass<*>>()
        n_2.w(xg.b_2(secondsDurationScope, app.media3.DurationFormatter::class, secondsDurationQualifier, secondsDurationDefinition, singleton, secondsDurationTypes), editorModule, editorModule, "module", "factory")
        val draftDurationQualifier = QualifierFactory.named("draftDurationFormatter")
        val draftDurationDefinition = DefinitionFactory(1)
        val draftDurationScope = i_2.m()
        val draftDurationTypes = emptyList<KClass<*>>()
        val draftDurationBean = xg.b_2(draftDurationScope, app.media3.DurationFormatter::class, draftDurationQualifier, draftDurationDefinition, singleton, draftDurationTypes)
        val draftDurationFactory = Ag.d_2(draftDurationBean)
        editorModule.a(draftDurationFactory)
        val timeFormatterDefinition = DefinitionFactory(2)
        val timeFormatterScope = i_2.m()
        val timeFormatterTypes = emptyList<KClass<*>>()
        val timeFormatterBean = xg.b_2(timeFormatterScope, ui.TimeFormatter::class, null, timeFormatterDefinition, singleton, timeFormatterTypes)
        val timeFormatterFactory = Ag.d_2(timeFormatterBean)
        editorModule.a(timeFormatterFactory)
        val comparatorDefinition = DefinitionFactory(3)
        val comparatorScope = i_2.m()
        val comparatorTypes = emptyList<KClass<*>>()
        // Comparator is registered with no qualifier and no type arguments, so this is the bean
        // reached by the bare Comparator type.
        val comparatorBean = xg.b_2(comparatorScope, Comparator::class, null, comparatorDefinition, factoryKind, comparatorTypes)
        val comparatorFactory = Ag.a_2(comparatorBean)
        editorModule.a(comparatorFactory)
        val mediaScannerDefinition = DefinitionFactory(4)
        val mediaScannerScope = i_2.m()
        val mediaScannerTypes = emptyList<KClass<*>>()
        val mediaScannerBean = xg.b_2(mediaScannerScope, media.MediaScanner::class, null, mediaScannerDefinition, factoryKind, mediaScannerTypes)
        val mediaScannerFactory = Ag.a_2(mediaScannerBean)
        editorModule.a(mediaScannerFactory)
        val thumbAnimationQualifier = QualifierFactory.named("thumbAnimationView")
        val thumbAnimationDefinition = DefinitionFactory(5)
        val thumbAnimationScope = i_2.m()
        val thumbAnimationTypes = emptyList<KClass<*>>()
        val thumbAnimationBean = xg.b_2(thumbAnimationScope, ThumbAnimationViewProvider::class, thumbAnimationQualifier, thumbAnimationDefinition, factoryKind, thumbAnimationTypes)
        val thumbAnimationFactory = Ag.a_2(thumbAnimationBean)
        editorModule.a(thumbAnimationFactory)
        val draftCleanerDefinition = DefinitionFactory(7)
        val draftCleanerScope = i_2.m()
        val draftCleanerTypes = emptyList<KClass<*>>()
        val draftCleanerBean = xg.b_2(draftCleanerScope, drafts.DraftCleaner::class, null, draftCleanerDefinition, factoryKind, draftCleanerTypes)
        val draftCleanerFactory = Ag.a_2(draftCleanerBean)
        editorModule.a(draftCleanerFactory)
        val videoScaleTypeQualifier = QualifierFactory.named("editorVideoScaleType")
        val videoScaleTypeDefinition = DefinitionFactory(8)
        val videoScaleTypeScope = i_2.m()
        val videoScaleTypeTypes = emptyList<KClass<*>>()
        val videoScaleTypeBean = xg.b_2(videoScaleTypeScope, video.VideoScaleType::class, videoScaleTypeQualifier, videoScaleTypeDefinition, factoryKind, videoScaleTypeTypes)
        val videoScaleTypeFactory = Ag.a_2(videoScaleTypeBean)
        editorModule.a(videoScaleTypeFactory)
        val playbackSpeedDefinition = DefinitionFactory(9)
        val playbackSpeedScope = i_2.m()
        val playbackSpeedTypes = emptyList<KClass<*>>()
        n_2.w(xg.b_2(playbackSpeedScope, PlaybackSpeedController::class, null, playbackSpeedDefinition, singleton, playbackSpeedTypes), editorModule, editorModule, "module", "factory")
        // Two DialogProvider singletons exist, "editorBackDialog" and "draftOptionsDialog", and
        // only the qualifier separates them.
        val editorBackDialogQualifier = QualifierFactory.named("editorBackDialog")
        val editorBackDialogDefinition = DefinitionFactory(10)
        val editorBackDialogScope = i_2.m()
        val editorBackDialogTypes = emptyList<KClass<*>>()
        val editorBackDialogBean = xg.b_2(editorBackDialogScope, DialogProvider::class, editorBackDialogQualifier, editorBackDialogDefinition, singleton, editorBackDialogTypes)
        val editorBackDialogFactory = Ag.d_2(editorBackDialogBean)
        editorModule.a(editorBackDialogFactory)
        val editorActionsDefinition = DefinitionFactory(12)
        val editorActionsScope = i_2.m()
        val editorActionsTypes = emptyList<KClass<*>>()
        val editorActionsBean = xg.b_2(editorActionsScope, EditorActions::class, null, editorActionsDefinition, singleton, editorActionsTypes)
        val editorActionsFactory = Ag.d_2(editorActionsBean)
        editorModule.a(editorActionsFactory)
        val trimHandlerDefinition = DefinitionFactory(13)
        val trimHandlerScope = i_2.m()
        val trimHandlerTypes = emptyList<KClass<*>>()
        val trimHandlerBean = xg.b_2(trimHandlerScope, TrimHandler::class, null, trimHandlerDefinition, singleton, trimHandlerTypes)
        val trimHandlerFactory = Ag.d_2(trimHandlerBean)
        editorModule.a(trimHandlerFactory)
        val captionsRepositoryDefinition = DefinitionFactory(14)
        val captionsRepositoryScope = i_2.m()
        val captionsRepositoryTypes = emptyList<KClass<*>>()
        n_2.w(xg.b_2(captionsRepositoryScope, captions.CaptionsRepository::class, null, captionsRepositoryDefinition, singleton, captionsRepositoryTypes), editorModule, editorModule, "module", "factory")
        val draftOptionsDialogQualifier = QualifierFactory.named("draftOptionsDialog")
        val draftOptionsDialogDefinition = DefinitionFactory(15)
        val draftOptionsDialogScope = i_2.m()
        val draftOptionsDialogTypes = emptyList<KClass<*>>()
        val draftOptionsDialogBean = xg.b_2(draftOptionsDialogScope, DialogProvider::class, draftOptionsDialogQualifier, draftOptionsDialogDefinition, singleton, draftOptionsDialogTypes)
        val draftOptionsDialogFactory = Ag.d_2(draftOptionsDialogBean)
        editorModule.a(draftOptionsDialogFactory)
        val editorSessionDefinition = DefinitionFactory(16)
        val editorSessionScope = i_2.m()
        val editorSessionTypes = emptyList<KClass<*>>()
        val editorSessionBean = xg.b_2(editorSessionScope, editor.EditorSession::class, null, editorSessionDefinition, factoryKind, editorSessionTypes)
        val editorSessionFactory = Ag.a_2(editorSessionBean)
        editorModule.a(editorSessionFactory)
        val fontsRepositoryDefinition = DefinitionFactory(17)
        val fontsRepositoryScope = i_2.m()
        val fontsRepositoryTypes = emptyList<KClass<*>>()
        val fontsRepositoryBean = xg.b_2(fontsRepositoryScope, fonts.FontsRepository::class, null, fontsRepositoryDefinition, singleton, fontsRepositoryTypes)
        val fontsRepositoryFactory = Ag.d_2(fontsRepositoryBean)
        editorModule.a(fontsRepositoryFactory)
        val exportFlowDefinition = DefinitionFactory(19)
        val exportFlowScope = i_2.m()
        val exportFlowTypes = emptyList<KClass<*>>()
        val exportFlowBean = xg.b_2(exportFlowScope, ExportFlow::class, null, exportFlowDefinition, singleton, exportFlowTypes)
        val exportFlowFactory = Ag.d_2(exportFlowBean)
        editorModule.a(exportFlowFactory)
        val fontsLoaderDefinition = DefinitionFactory(20)
        val fontsLoaderScope = i_2.m()
        val fontsLoaderTypes = emptyList<KClass<*>>()
        val fontsLoaderBean = xg.b_2(fontsLoaderScope, fonts.FontsLoader::class, null, fontsLoaderDefinition, singleton, fontsLoaderTypes)
        val fontsLoaderFactory = Ag.d_2(fontsLoaderBean)
        editorModule.a(fontsLoaderFactory)
        val fontsCacheDefinition = DefinitionFactory(21)
        val fontsCacheScope = i_2.m()
        val fontsCacheTypes = emptyList<KClass<*>>()
        val fontsCacheBean = xg.b_2(fontsCacheScope, fonts.FontsCache::class, null, fontsCacheDefinition, singleton, fontsCacheTypes)
        val fontsCacheFactory = Ag.d_2(fontsCacheBean)
        editorModule.a(fontsCacheFactory)
        val stickersRepositoryDefinition = DefinitionFactory(23)
        val stickersRepositoryScope = i_2.m()
        val stickersRepositoryTypes = emptyList<KClass<*>>()
        val stickersRepositoryBean = xg.b_2(stickersRepositoryScope, stickers.StickersRepository::class, null, stickersRepositoryDefinition, singleton, stickersRepositoryTypes)
        val stickersRepositoryFactory = Ag.d_2(stickersRepositoryBean)
        editorModule.a(stickersRepositoryFactory)
        val stickersLoaderDefinition = DefinitionFactory(24)
        val stickersLoaderScope = i_2.m()
        val stickersLoaderTypes = emptyList<KClass<*>>()
        val stickersLoaderBean = xg.b_2(stickersLoaderScope, stickers.StickersLoader::class, null, stickersLoaderDefinition, singleton, stickersLoaderTypes)
        val stickersLoaderFactory = Ag.d_2(stickersLoaderBean)
        editorModule.a(stickersLoaderFactory)
        val previewRendererDefinition = DefinitionFactory(25)
        val previewRendererScope = i_2.m()
        val previewRendererTypes = emptyList<KClass<*>>()
        val previewRendererBean = xg.b_2(previewRendererScope, PreviewRenderer::class, null, previewRendererDefinition, singleton, previewRendererTypes)
        val previewRendererFactory = Ag.d_2(previewRendererBean)
        editorModule.a(previewRendererFactory)
        val effectsApplierDefinition = DefinitionFactory(26)
        val effectsApplierScope = i_2.m()
        val effectsApplierTypes = emptyList<KClass<*>>()
        val effectsApplierBean = xg.b_2(effectsApplierScope, editor.EffectsApplier::class, null, effectsApplierDefinition, singleton, effectsApplierTypes)
        val effectsApplierFactory = Ag.d_2(effectsApplierBean)
        editorModule.a(effectsApplierFactory)
        val voiceRecorderDefinition = DefinitionFactory(27)
        val voiceRecorderScope = i_2.m()
        val voiceRecorderTypes = emptyList<KClass<*>>()
        val voiceRecorderBean = xg.b_2(voiceRecorderScope, voice.VoiceRecorder::class, null, voiceRecorderDefinition, singleton, voiceRecorderTypes)
        val voiceRecorderFactory = Ag.d_2(voiceRecorderBean)
        editorModule.a(voiceRecorderFactory)
        val transitionsRepositoryDefinition = DefinitionFactory(28)
        val transitionsRepositoryScope = i_2.m()
        val transitionsRepositoryTypes = emptyList<KClass<*>>()
        val transitionsRepositoryBean = xg.b_2(transitionsRepositoryScope, transitions.TransitionsRepository::class, null, transitionsRepositoryDefinition, singleton, transitionsRepositoryTypes)
        val transitionsRepositoryFactory = Ag.d_2(transitionsRepositoryBean)
        editorModule.a(transitionsRepositoryFactory)
        val voiceOverTrackDefinition = DefinitionFactory(29)
        val voiceOverTrackScope = i_2.m()
        val voiceOverTrackTypes = emptyList<KClass<*>>()
        val voiceOverTrackBean = xg.b_2(voiceOverTrackScope, VoiceOverTrack::class, null, voiceOverTrackDefinition, factoryKind, voiceOverTrackTypes)
        val voiceOverTrackFactory = Ag.a_2(voiceOverTrackBean)
        editorModule.a(voiceOverTrackFactory)
        val coverSelectionDefinition = KoinModuleDefinition(1)
        val coverSelectionScope = i_2.m()
        val coverSelectionTypes = emptyList<KClass<*>>()
        val coverSelectionBean = xg.b_2(coverSelectionScope, CoverSelectionController::class, null, coverSelectionDefinition, factoryKind, coverSelectionTypes)
        val coverSelectionFactory = Ag.a_2(coverSelectionBean)
        editorModule.a(coverSelectionFactory)
        val trimControllerDefinition = KoinModuleDefinition(2)
        val trimControllerScope = i_2.m()
        val trimControllerTypes = emptyList<KClass<*>>()
        val trimControllerBean = xg.b_2(trimControllerScope, trim.TrimController::class, null, trimControllerDefinition, factoryKind, trimControllerTypes)
        val trimControllerFactory = Ag.a_2(trimControllerBean)
        editorModule.a(trimControllerFactory)
        val aspectRatioDefinition = KoinModuleDefinition(4)
        val aspectRatioScope = i_2.m()
        val aspectRatioTypes = emptyList<KClass<*>>()
        val aspectRatioBean = xg.b_2(aspectRatioScope, aspect.AspectRatioController::class, null, aspectRatioDefinition, factoryKind, aspectRatioTypes)
        val aspectRatioFactory = Ag.a_2(aspectRatioBean)
        editorModule.a(aspectRatioFactory)
        val filterControllerDefinition = KoinModuleDefinition(5)
        val filterControllerScope = i_2.m()
        val filterControllerTypes = emptyList<KClass<*>>()
        val filterControllerBean = xg.b_2(filterControllerScope, FilterController::class, null, filterControllerDefinition, factoryKind, filterControllerTypes)
        val filterControllerFactory = Ag.a_2(filterControllerBean)
        editorModule.a(filterControllerFactory)
        val textControllerDefinition = KoinModuleDefinition(6)
        val textControllerScope = i_2.m()
        val textControllerTypes = emptyList<KClass<*>>()
        val textControllerBean = xg.b_2(textControllerScope, text.TextController::class, null, textControllerDefinition, factoryKind, textControllerTypes)
        val textControllerFactory = Ag.a_2(textControllerBean)
        editorModule.a(textControllerFactory)
        val transitionsLoaderDefinition = KoinModuleDefinition(7)
        val transitionsLoaderScope = i_2.m()
        val transitionsLoaderTypes = emptyList<KClass<*>>()
        val transitionsLoaderBean = xg.b_2(transitionsLoaderScope, transitions.TransitionsLoader::class, null, transitionsLoaderDefinition, factoryKind, transitionsLoaderTypes)
        val transitionsLoaderFactory = Ag.a_2(transitionsLoaderBean)
        editorModule.a(transitionsLoaderFactory)
        val pipControllerDefinition = KoinModuleDefinition(8)
        val pipControllerScope = i_2.m()
        val pipControllerTypes = emptyList<KClass<*>>()
        val pipControllerBean = xg.b_2(pipControllerScope, PipController::class, null, pipControllerDefinition, factoryKind, pipControllerTypes)
        val pipControllerFactory = Ag.a_2(pipControllerBean)
        editorModule.a(pipControllerFactory)
        val timelineTrackDefinition = KoinModuleDefinition(9)
        val timelineTrackScope = i_2.m()
        val timelineTrackTypes = emptyList<KClass<*>>()
        val timelineTrackBean = xg.b_2(timelineTrackScope, TimelineTrackController::class, null, timelineTrackDefinition, factoryKind, timelineTrackTypes)
        val timelineTrackFactory = Ag.a_2(timelineTrackBean)
        editorModule.a(timelineTrackFactory)
        val timelineScrollerDefinition = KoinModuleDefinition(10)
        val timelineScrollerScope = i_2.m()
        val timelineScrollerTypes = emptyList<KClass<*>>()
        val timelineScrollerBean = xg.b_2(timelineScrollerScope, TimelineScroller::class, null, timelineScrollerDefinition, factoryKind, timelineScrollerTypes)
        val timelineScrollerFactory = Ag.a_2(timelineScrollerBean)
        editorModule.a(timelineScrollerFactory)
        val timelineZoomDefinition = KoinModuleDefinition(11)
        val timelineZoomScope = i_2.m()
        val timelineZoomTypes = emptyList<KClass<*>>()
        val timelineZoomBean = xg.b_2(timelineZoomScope, TimelineZoom::class, null, timelineZoomDefinition, factoryKind, timelineZoomTypes)
        val timelineZoomFactory = Ag.a_2(timelineZoomBean)
        editorModule.a(timelineZoomFactory)
        val textStylesDefinition = KoinModuleDefinition(13)
        val textStylesScope = i_2.m()
        val textStylesTypes = emptyList<KClass<*>>()
        val textStylesBean = xg.b_2(textStylesScope, TextStylesStore::class, null, textStylesDefinition, singleton, textStylesTypes)
        val textStylesFactory = Ag.d_2(textStylesBean)
        editorModule.a(textStylesFactory)
        val textEditorDefinition = KoinModuleDefinition(15)
        val textEditorScope = i_2.m()
        val textEditorTypes = emptyList<KClass<*>>()
        val textEditorBean = xg.b_2(textEditorScope, TextEditorController::class, null, textEditorDefinition, factoryKind, textEditorTypes)
        val textEditorFactory = Ag.a_2(textEditorBean)
        editorModule.a(textEditorFactory)
        val colorPickerDefinition = KoinModuleDefinition(16)
        val colorPickerScope = i_2.m()
        val colorPickerTypes = emptyList<KClass<*>>()
        val colorPickerBean = xg.b_2(colorPickerScope, colors.ColorPicker::class, null, colorPickerDefinition, factoryKind, colorPickerTypes)
        val colorPickerFactory = Ag.a_2(colorPickerBean)
        editorModule.a(colorPickerFactory)
        val colorsRepositoryDefinition = KoinModuleDefinition(17)
        val colorsRepositoryScope = i_2.m()
        val colorsRepositoryTypes = emptyList<KClass<*>>()
        val colorsRepositoryBean = xg.b_2(colorsRepositoryScope, colors.ColorsRepository::class, null, colorsRepositoryDefinition, singleton, colorsRepositoryTypes)
        val colorsRepositoryFactory = Ag.d_2(colorsRepositoryBean)
        editorModule.a(colorsRepositoryFactory)
        val slideshowRendererDefinition = KoinModuleDefinition(18)
        val slideshowRendererScope = i_2.m()
        val slideshowRendererTypes = emptyList<KClass<*>>()
        val slideshowRendererBean = xg.b_2(slideshowRendererScope, slideshow.SlideshowRenderer::class, null, slideshowRendererDefinition, factoryKind, slideshowRendererTypes)
        val slideshowRendererFactory = Ag.a_2(slideshowRendererBean)
        editorModule.a(slideshowRendererFactory)
        val masksRepositoryDefinition = KoinModuleDefinition(19)
        val masksRepositoryScope = i_2.m()
        val masksRepositoryTypes = emptyList<KClass<*>>()
        val masksRepositoryBean = xg.b_2(masksRepositoryScope, masks.MasksRepository::class, null, masksRepositoryDefinition, singleton, masksRepositoryTypes)
        val masksRepositoryFactory = Ag.d_2(masksRepositoryBean)
        editorModule.a(masksRepositoryFactory)
        val maskLoaderDefinition = KoinModuleDefinition(20)
        val maskLoaderScope = i_2.m()
        val maskLoaderTypes = emptyList<KClass<*>>()
        val maskLoaderBean = xg.b_2(maskLoaderScope, masks.MaskLoader::class, null, maskLoaderDefinition, singleton, maskLoaderTypes)
        val maskLoaderFactory = Ag.d_2(maskLoaderBean)
        editorModule.a(maskLoaderFactory)
        val mediaRepositoryDefinition = KoinModuleDefinition(21)
        val mediaRepositoryScope = i_2.m()
        val mediaRepositoryTypes = emptyList<KClass<*>>()
        val mediaRepositoryBean = xg.b_2(mediaRepositoryScope, media.MediaRepository::class, null, mediaRepositoryDefinition, singleton, mediaRepositoryTypes)
        val mediaRepositoryFactory = Ag.d_2(mediaRepositoryBean)
        editorModule.a(mediaRepositoryFactory)
        val editorAnalyticsDefinition = KoinModuleDefinition(22)
        val editorAnalyticsScope = i_2.m()
        val editorAnalyticsTypes = emptyList<KClass<*>>()
        val editorAnalyticsBean = xg.b_2(editorAnalyticsScope, editor.EditorAnalytics::class, null, editorAnalyticsDefinition, singleton, editorAnalyticsTypes)
        val editorAnalyticsFactory = Ag.d_2(editorAnalyticsBean)
        editorModule.a(editorAnalyticsFactory)
        val slideshowRepositoryDefinition = KoinModuleDefinition(23)
        val slideshowRepositoryScope = i_2.m()
        val slideshowRepositoryTypes = emptyList<KClass<*>>()
        n_2.w(xg.b_2(slideshowRepositoryScope, SlideshowRepository::class, null, slideshowRepositoryDefinition, singleton, slideshowRepositoryTypes), editorModule, editorModule, "module", "factory")
        val garneRexBundleQualifier = QualifierFactory.named("garneRexExtraBundle")
        val garneRexBundleDefinition = KoinModuleDefinition(26)
        val garneRexBundleScope = i_2.m()
        val garneRexBundleTypes = emptyList<KClass<*>>()
        // The Bundle is of Factory kind under "garneRexExtraBundle", and it is the only
        // qualified Factory bean apart from the thumb animation and video scale type providers.
        val garneRexBundleBean = xg.b_2(garneRexBundleScope, Bundle::class, garneRexBundleQualifier, garneRexBundleDefinition, factoryKind, garneRexBundleTypes)
        val garneRexBundleFactory = Ag.a_2(garneRexBundleBean)
        editorModule.a(garneRexBundleFactory)
        val soundtrackControllerDefinition = KoinModuleDefinition(27)
        val soundtrackControllerScope = i_2.m()
        val soundtrackControllerTypes = emptyList<KClass<*>>()
        val soundtrackControllerBean = xg.b_2(soundtrackControllerScope, SoundtrackController::class, null, soundtrackControllerDefinition, factoryKind, soundtrackControllerTypes)
        val soundtrackControllerFactory = Ag.a_2(soundtrackControllerBean)
        editorModule.a(soundtrackControllerFactory)
        val effectPanelDefinition = KoinModuleDefinition(28)
        val effectPanelScope = i_2.m()
        val effectPanelTypes = emptyList<KClass<*>>()
        val effectPanelBean = xg.b_2(effectPanelScope, effectpanel.EffectPanelController::class, null, effectPanelDefinition, factoryKind, effectPanelTypes)
        val effectPanelFactory = Ag.a_2(effectPanelBean)
        editorModule.a(effectPanelFactory)
        val soundtrackMixerDefinition = KoinModuleDefinition(29)
        val soundtrackMixerScope = i_2.m()
        val soundtrackMixerTypes = emptyList<KClass<*>>()
        val soundtrackMixerBean = xg.b_2(soundtrackMixerScope, SoundtrackMixer::class, null, soundtrackMixerDefinition, factoryKind, soundtrackMixerTypes)
        val soundtrackMixerFactory = Ag.a_2(soundtrackMixerBean)
        editorModule.a(soundtrackMixerFactory)
        val coverPickerDefinition = ServiceDefinitions(0)
        val coverPickerScope = i_2.m()
        val coverPickerTypes = emptyList<KClass<*>>()
        val coverPickerBean = xg.b_2(coverPickerScope, CoverPicker::class, null, coverPickerDefinition, factoryKind, coverPickerTypes)
        val coverPickerFactory = Ag.a_2(coverPickerBean)
        editorModule.a(coverPickerFactory)
        val timelineScalerDefinition = ServiceDefinitions(1)
        val timelineScalerScope = i_2.m()
        val timelineScalerTypes = emptyList<KClass<*>>()
        val timelineScalerBean = xg.b_2(timelineScalerScope, TimelineScaler::class, null, timelineScalerDefinition, singleton, timelineScalerTypes)
        val timelineScalerFactory = Ag.d_2(timelineScalerBean)
        editorModule.a(timelineScalerFactory)
        val timelineControllerDefinition = ServiceDefinitions(2)
        val timelineControllerScope = i_2.m()
        val timelineControllerTypes = emptyList<KClass<*>>()
        val timelineControllerBean = xg.b_2(timelineControllerScope, TimelineController::class, null, timelineControllerDefinition, singleton, timelineControllerTypes)
        val timelineControllerFactory = Ag.d_2(timelineControllerBean)
        editorModule.a(timelineControllerFactory)
        val colorFiltersDefinition = ServiceDefinitions(3)
        val colorFiltersScope = i_2.m()
        val colorFiltersTypes = emptyList<KClass<*>>()
        val colorFiltersBean = xg.b_2(colorFiltersScope, editor.ColorFiltersApplier::class, null, colorFiltersDefinition, singleton, colorFiltersTypes)
        val colorFiltersFactory = Ag.d_2(colorFiltersBean)
        editorModule.a(colorFiltersFactory)
        val masksApplierDefinition = ServiceDefinitions(4)
        val masksApplierScope = i_2.m()
        val masksApplierTypes = emptyList<KClass<*>>()
        val masksApplierBean = xg.b_2(masksApplierScope, editor.MasksApplier::class, null, masksApplierDefinition, singleton, masksApplierTypes)
        val masksApplierFactory = Ag.d_2(masksApplierBean)
        editorModule.a(masksApplierFactory)
        val transitionsApplierDefinition = ServiceDefinitions(5)
        val transitionsApplierScope = i_2.m()
        val transitionsApplierTypes = emptyList<KClass<*>>()
        val transitionsApplierBean = xg.b_2(transitionsApplierScope, TransitionsApplier::class, null, transitionsApplierDefinition, singleton, transitionsApplierTypes)
        val transitionsApplierFactory = Ag.d_2(transitionsApplierBean)
        editorModule.a(transitionsApplierFactory)
        val effectCatalogDefinition = ServiceDefinitions(8)
        val effectCatalogScope = i_2.m()
        val effectCatalogTypes = emptyList<KClass<*>>()
        val effectCatalogBean = xg.b_2(effectCatalogScope, EffectCatalog::class, null, effectCatalogDefinition, singleton, effectCatalogTypes)
        val effectCatalogFactory = Ag.d_2(effectCatalogBean)
        editorModule.a(effectCatalogFactory)
        val effectSelectionDefinition = ServiceDefinitions(9)
        val effectSelectionScope = i_2.m()
        val effectSelectionTypes = emptyList<KClass<*>>()
        val effectSelectionBean = xg.b_2(effectSelectionScope, EffectSelection::class, null, effectSelectionDefinition, singleton, effectSelectionTypes)
        val effectSelectionFactory = Ag.d_2(effectSelectionBean)
        editorModule.a(effectSelectionFactory)
        val effectPreviewerDefinition = ServiceDefinitions(10)
        val effectPreviewerScope = i_2.m()
        val effectPreviewerTypes = emptyList<KClass<*>>()
        val effectPreviewerBean = xg.b_2(effectPreviewerScope, EffectPreviewer::class, null, effectPreviewerDefinition, factoryKind, effectPreviewerTypes)
        val effectPreviewerFactory = Ag.a_2(effectPreviewerBean)
        editorModule.a(effectPreviewerFactory)
        val effectTimelineDefinition = ServiceDefinitions(11)
        val effectTimelineScope = i_2.m()
        val effectTimelineTypes = emptyList<KClass<*>>()
        val effectTimelineBean = xg.b_2(effectTimelineScope, EffectTimeline::class, null, effectTimelineDefinition, singleton, effectTimelineTypes)
        val effectTimelineFactory = Ag.d_2(effectTimelineBean)
        editorModule.a(effectTimelineFactory)
        val effectPlayerDefinition = ServiceDefinitions(12)
        val effectPlayerScope = i_2.m()
        val effectPlayerTypes = emptyList<KClass<*>>()
        val effectPlayerBean = xg.b_2(effectPlayerScope, EffectPlayer::class, null, effectPlayerDefinition, singleton, effectPlayerTypes)
        val effectPlayerFactory = Ag.d_2(effectPlayerBean)
        editorModule.a(effectPlayerFactory)
        val effectStateMachineDefinition = ServiceDefinitions(13)
        val effectStateMachineScope = i_2.m()
        val effectStateMachineTypes = emptyList<KClass<*>>()
        val effectStateMachineBean = xg.b_2(effectStateMachineScope, EffectStateMachine::class, null, effectStateMachineDefinition, factoryKind, effectStateMachineTypes)
        val effectStateMachineFactory = Ag.a_2(effectStateMachineBean)
        editorModule.a(effectStateMachineFactory)
        // This is the only TimelineViewProvider registered here, yet it still carries the
        // qualifier "videoEditingEffectTimelineViewProvider".
        val timelineViewQualifier = QualifierFactory.named("videoEditingEffectTimelineViewProvider")
        val timelineViewDefinition = ServiceDefinitions(14)
        val timelineViewScope = i_2.m()
        val timelineViewTypes = emptyList<KClass<*>>()
        val timelineViewBean = xg.b_2(timelineViewScope, TimelineViewProvider::class, timelineViewQualifier, timelineViewDefinition, singleton, timelineViewTypes)
        val timelineViewFactory = Ag.d_2(timelineViewBean)
        editorModule.a(timelineViewFactory)
        val galleryThumbnailsDefinition = ServiceDefinitions(15)
        val galleryThumbnailsScope = i_2.m()
        val galleryThumbnailsTypes = emptyList<KClass<*>>()
        val galleryThumbnailsBean = xg.b_2(galleryThumbnailsScope, GalleryThumbnailCache::class, null, galleryThumbnailsDefinition, singleton, galleryThumbnailsTypes)
        val galleryThumbnailsFactory = Ag.d_2(galleryThumbnailsBean)
        editorModule.a(galleryThumbnailsFactory)
        val volumeControllerDefinition = ServiceDefinitions(16)
        val volumeControllerScope = i_2.m()
        val volumeControllerTypes = emptyList<KClass<*>>()
        val volumeControllerBean = xg.b_2(volumeControllerScope, VolumeController::class, null, volumeControllerDefinition, singleton, volumeControllerTypes)
        val volumeControllerFactory = Ag.d_2(volumeControllerBean)
        editorModule.a(volumeControllerFactory)
        val frameGrabberDefinition = DefinitionDispatcher(7)
        val frameGrabberScope = i_2.m()
        val frameGrabberTypes = emptyList<KClass<*>>()
        val frameGrabberBean = xg.b_2(frameGrabberScope, editor.FrameGrabber::class, null, frameGrabberDefinition, singleton, frameGrabberTypes)
        val frameGrabberFactory = Ag.d_2(frameGrabberBean)
        editorModule.a(frameGrabberFactory)
        val editorLoggerDefinition = DefinitionFactory(0)
        val editorLoggerScope = i_2.m()
        val editorLoggerTypes = emptyList<KClass<*>>()
        n_2.w(xg.b_2(editorLoggerScope, logging.EditorLogger::class, null, editorLoggerDefinition, singleton, editorLoggerTypes), editorModule, editorModule, "module", "factory")
        return Unit
    }
}
