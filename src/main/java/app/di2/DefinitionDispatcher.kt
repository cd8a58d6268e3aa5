/*
 * Builds the objects behind a set of Koin definitions from one function object, picking the object
 * by the integer case it was built with. Some cases create an object directly or return a fixed
 * value. Others first resolve collaborators from the same scope with scope.get, so they only
 * succeed when those types (FarResourceManager, ArEffectsSession, EffectsLocalDataSource,
 * BitmapCache, the named order providers and others) are resolvable there. Every result comes back
 * typed as Any, so each case number must stay paired with the type the caller casts it to. Case 12
 * is the only branch that reads the definition parameters.
 */
package app.di2

import androidx.room.Room
import android.content.Context
import android.net.ConnectivityManager
import android.renderscript.RenderScript
import android.view.View
import androidx.fragment.app.Fragment
import api.ArCloudApi
import app.blur.RenderScriptBlurEngine
import effect.keys.EffectRegistry
import com.fenriro.sdk.arcloud.data.source.local.EffectsDatabase
import com.fenriro.sdk.veui.data.stickers.GiphyStickerRepository
import app.editor5.EditorConfig
import app.editor5.GlideImageLoader
import export.ExportStorage
import database.DatabaseMigrations
import effects.EffectsLocalDataSource
import alert.dialog.AlertDialogHelper
import editor.effects.CaptionsEffectsRepository
import editor.effects.TimeFormatter
import editor.effects.EditorEffects
import editor.effects.StringColorGenerator
import editor.effects.TextStyleColors
import editor.effects.UndoRedoManager
import editor.effects.VideoEffectsManager
import app.effects2.EffectRepository
import app.hardware.HardwareClassSource
import export.ExportDefaults
import export.ExportParamsFactory
import app.sticker.giphy.StickerApi
import app.sticker.giphy.StickerModule
import app.sticker.giphy.GiphyConfigurations
import app.media.EditorHelper
import keys.ContextKeySelector
import media.MediaFileResolver
import app.effects.media.ImageConverter
import app.effects.media.ExportConfig
import app.network.NetworkAvailabilityInterceptor
import gallery.preview.PreviewClipSource
import app.ui.loading.EffectsOrderProvider
import providers.EffectsProvider
import app.text.render.TextBitmapRenderer
import app.effects.ArEffectsHolder
import app.effects.BackendEffectsRepository
import app.effects.LocalEffectsRepository
import app.track.ResolutionCalculator
import app.gallery.host.ScreenHandler
import selectors.EffectKeySelector
import app.editor.session.SessionEditor
import app.editor.session.SessionHelper
import app.media3.BitmapCache
import sorting.EffectOrderUtils
import ar.renrenix.ArEffectsSession
import ar.renrenix.FarResourceManager
import jallalio.ColorPalette
import jallalio.SystemFontLoader
import tracks.TrackDataSource
import tracks.TrackRepository
import utils.ArrayUtils
import effect.timeline.TimelineEffect
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Definition body shared by the module's Koin definitions; [caseIndex] selects which instance is created.
 */
class DefinitionDispatcher(val caseIndex: Int) : (Scope, ParametersHolder) -> Any {
    /**
     * caseIndex selects the instance to create; 0 through 28 map to specific definitions, and any
     * other value, including a negative one, falls through to TimeFormatter(6).
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = when (caseIndex) {
        0 -> {
            // Builds the "Effects" Room database and wraps its DAO.
            val context = scope.androidApplication()
            // The application context keeps the database independent of any shorter-lived
            // component. Room applies the two migrations when opening an older schema version, and
            // with no matching migration path it refuses to open the database.
            val database = Room.databaseBuilder(context.applicationContext, EffectsDatabase::class.java, "Effects")
                .addMigrations(DatabaseMigrations.firstMigration, DatabaseMigrations.secondMigration)
                .build()
            // Cases 1 and 3 resolve this EffectsLocalDataSource by type.
            EffectsLocalDataSource(database.getDao())
        }
        1 -> {
            // "connectivity" is the system service name for ConnectivityManager, so the cast
            // matches what getSystemService returns for it.
            val connectivityManager = scope.androidContext().getSystemService("connectivity") as ConnectivityManager
            val interceptor = NetworkAvailabilityInterceptor(connectivityManager, 0)
            // This EffectRepository is built only to reach its lazyApi, and reading value forces
            // the ArCloudApi to be created at this point rather than on first use.
            val api = (EffectRepository(interceptor).lazyApi as Lazy<*>).value as ArCloudApi
            val storage = scope.get<Any>(FarResourceManager::class, null, null) as FarResourceManager
            val cloudUrlQualifier = named("arEffectsCloudUrl")
            // The cloud URL is looked up lazily under a synchronized lazy, so the String
            // definition named "arEffectsCloudUrl" is only resolved when the data source first
            // reads it, and a missing definition fails then instead of here.
            val cloudUrl = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get<Any>(String::class, cloudUrlQualifier, null) }
            // The non-null assertion throws if effectsDir has no parent directory.
            val remoteRepository = app.effects.ArCloudEffectsDataSource(api, cloudUrl, storage.effectsDir, storage.effectsDir.parentFile!!)
            val application = scope.androidApplication()
            val helper = EditorHelper(1)
            val session = scope.get<Any>(ArEffectsSession::class, null, null) as ArEffectsSession
            // Built with the same four arguments as in case 3, so both cases wire their effect
            // repository the same way.
            val effectRepository = EffectRepository(application, storage, helper, session)
            val dataRepository = scope.get<Any>(EffectsLocalDataSource::class, null, null) as EffectsLocalDataSource
            // A separate EditorHelper(1) instance goes to the backend repository instead of the
            // one given to effectRepository.
            val secondHelper = EditorHelper(1)
            val assets = scope.androidContext().assets
            // Combines the cloud source, the local database source and the effect repository,
            // together with the app's assets.
            BackendEffectsRepository(remoteRepository, dataRepository, effectRepository, secondHelper, assets)
        }
        2 -> {
            val storage = scope.get<Any>(FarResourceManager::class, null, null) as FarResourceManager
            val helper = EditorHelper(1)
            // The session works over the FarResourceManager resolved from the scope.
            ArEffectsSession(storage, helper)
        }
        3 -> {
            val application = scope.androidApplication()
            val storage = scope.get<Any>(FarResourceManager::class, null, null) as FarResourceManager
            val helper = EditorHelper(1)
            val session = scope.get<Any>(ArEffectsSession::class, null, null) as ArEffectsSession
            // Same chain as case 1 without the cloud source, so ArEffectsHolder sees only local
            // and bundled effects.
            val effectRepository = EffectRepository(application, storage, helper, session)
            val dataRepository = scope.get<Any>(EffectsLocalDataSource::class, null, null) as EffectsLocalDataSource
            val assets = scope.androidContext().assets
            val localRepository = LocalEffectsRepository(dataRepository, effectRepository, assets)
            ArEffectsHolder(localRepository)
        }
        // Cases 4 and 5 return fixed values: an empty String and an empty Set<String>.
        4 -> ""
        5 -> emptySet<String>()
        6 -> {
            val assets = scope.androidApplication().assets
            val filesDir = scope.androidApplication().filesDir
            // The manager is given both the bundled assets and the app's private files directory.
            FarResourceManager(assets, filesDir)
        }
        7 -> {
            // Collaborators are fetched in this order, but the constructor takes undoRedoManager
            // before videoEffectsManager.
            val videoEffectsManager = scope.get<Any>(VideoEffectsManager::class, null, null) as VideoEffectsManager
            val undoRedoManager = scope.get<Any>(UndoRedoManager::class, null, null) as UndoRedoManager
            val textStyleColors = scope.get<Any>(TextStyleColors::class, null, null) as TextStyleColors
            val editorConfig = scope.get<Any>(EditorConfig::class, null, null) as EditorConfig
            val textBitmapRenderer = scope.get<Any>(TextBitmapRenderer::class, null, null) as TextBitmapRenderer
            val applicationContext = scope.androidApplication().applicationContext
            CaptionsEffectsRepository(undoRedoManager, videoEffectsManager, applicationContext, textStyleColors, textBitmapRenderer, editorConfig)
        }
        // Resolves the instance registered for SessionHelper and returns it typed as
        // SessionEditor.
        8 -> scope.get<Any>(SessionHelper::class, null, null) as SessionEditor
        9 -> ScreenHandler(1)
        10 -> {
            val giphySettings = scope.get<Any>(GiphyConfigurations::class, null, null) as GiphyConfigurations
            ""
        }
        11 -> {
            // The sticker service comes from the resolved StickerModule, and the rating comes from
            // the String definition named "giphyRating".
            val api = (scope.get<Any>(StickerModule::class, null, null) as StickerModule).stickerService
            val rating = scope.get<Any>(String::class, named("giphyRating"), null) as String
            GiphyStickerRepository(api, rating)
        }
        12 -> {
            // The first definition parameter is the image loading source.
            val source = parameters.elementAt<Any>(0, Any::class)
            // Sources are tested in a fixed order: first Fragment, then View, then Context. Any other
            // type, including a missing parameter value, is rejected.
            if (source is Fragment) {
                // BitmapCache is resolved in each branch only after the source type has been
                // accepted, so a rejected source never triggers its creation.
                val options = scope.get<Any>(BitmapCache::class, null, null) as BitmapCache
                GlideImageLoader(fragment = source, bitmapCache = options)
            } else if (source is View) {
                val options = scope.get<Any>(BitmapCache::class, null, null) as BitmapCache
                GlideImageLoader(view = source, bitmapCache = options)
            } else {
                if (source !is Context) {
                    // Creation of the loader fails with this exception, for example when the
                    // parameter is a String or an Activity-free non-Context object.
                    throw IllegalArgumentException("Illegal source for GlideImageLoader")
                }
                val options = scope.get<Any>(BitmapCache::class, null, null) as BitmapCache
                GlideImageLoader(context = source, bitmapCache = options)
            }
        }
        13 -> ExportStorage()
        14 -> {
            val exportDefaults = ExportDefaults.instance
            ExportParamsFactory(0)
        }
        15 -> {
            // Unlike most cases, the Context here comes from a Context definition in the scope
            // instead of androidContext().
            val context = scope.get<Any>(Context::class, null, null) as Context
            SystemFontLoader(context)
        }
        16 -> ColorPalette()
        17 -> StringColorGenerator
        18 -> EditorEffects(emptyList(), ArrayList(), ArrayList(), emptyList())
        19 -> PreviewClipSource()
        20 -> {
            val context = scope.androidContext()
            val fxProviderQualifier = named("fxEffectsProvider")
            val fxEffectsProvider = scope.get<Any>(EffectsProvider::class, fxProviderQualifier, null) as EffectsProvider
            // A provider is created for every registered visual's resource identifier, then sorted
            // by the order from "fxEffectsOrderProvider" with keys taken through
            // ContextKeySelector. This sort runs even when that order is empty.
            val fxEffects = EffectOrderUtils.sortByOrder(
                EffectRegistry.createVisualProviders(context, EffectRegistry.visuals.values.map { it.resourceIdentifier }),
                (scope.get<Any>(EffectsOrderProvider::class, named("fxEffectsOrderProvider"), null) as EffectsOrderProvider).order(),
                ContextKeySelector(5, context)
            )
            val transitionEffects = EffectRegistry.createTransitionProviders(context)
            val transitionOrderProvider = scope.get<Any>(EffectsOrderProvider::class, named("transitionEffectsOrderProvider"), null) as EffectsOrderProvider
            // Transitions are sorted only when the order list has entries; for an empty list they
            // keep the order in which createTransitionProviders returned them.
            val orderedTransitions = if (!transitionOrderProvider.order().isEmpty()) {
                EffectOrderUtils.sortByOrder(transitionEffects, transitionOrderProvider.order(), EffectKeySelector(20))
            } else {
                transitionEffects
            }
            val primaryEffects = EffectRegistry.createSpeedProviders(context)
            val secondaryEffects = EffectRegistry.createEqualizerProviders(context)
            // Speed and equalizer providers are copied into new ArrayLists before the unchecked
            // casts to TimelineEffect lists.
            EditorEffects(fxEffects as List<TimelineEffect>, ArrayList(primaryEffects) as ArrayList<TimelineEffect>, ArrayList(secondaryEffects) as ArrayList<TimelineEffect>, orderedTransitions)
        }
        21 -> {
            val context = scope.androidContext()
            MediaFileResolver(context)
        }
        22 -> {
            val context = scope.androidContext()
            val resolutionCalculator = scope.get<Any>(ResolutionCalculator::class, null, null) as ResolutionCalculator
            val encoderSettings = scope.get<Any>(HardwareClassSource::class, null, null) as HardwareClassSource
            val mediaSettings = scope.get<Any>(ExportConfig::class, null, null) as ExportConfig
            ImageConverter(context, resolutionCalculator, encoderSettings, mediaSettings)
        }
        23 -> {
            // Each resolution of this case creates a new RenderScript context for the blur engine.
            val renderScript = RenderScript.create(scope.androidContext())
            RenderScriptBlurEngine(renderScript)
        }
        // Case 24 returns a fixed Long value of 500.
        24 -> 500L
        25 -> {
            val trackDataSource = scope.get<Any>(TrackDataSource::class, null, null) as TrackDataSource
            // The repository is built over the TrackDataSource resolved from the scope.
            TrackRepository(trackDataSource)
        }
        // Cases 17 and 26 return the named object itself, so every resolution yields the same
        // instance.
        26 -> AlertDialogHelper
        27 -> ArrayUtils()
        // Case 28 passes 0, while every unmatched case number falls through to the variant built
        // with 6.
        28 -> TimeFormatter(0)
        else -> TimeFormatter(6)
    }
}
