package app.di2

import C3.h_2
import Jd.h0_2
import N2.j_2
import N2.m_2
import N2.n_2
import N2.o_2
import N2.t_2
import N2.w_2
import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.renderscript.RenderScript
import android.view.View
import androidx.fragment.app.z_2
import api.ArCloudApi
import app.blur.RenderScriptBlurEngine
import effect.keys.EffectRegistry
import com.fenriro.sdk.arcloud.data.source.local.EffectsDatabase
import com.fenriro.sdk.veui.data.stickers.GiphyStickersRepository
import com.google.firebase.messaging.v_2
import app.editor5.EditorConfig
import common.GlideImageLoader
import app.editor5.StickerLoader
import database.DatabaseMigrations
import database.EffectsDataRepository
import alert.dialog.AlertDialogHelper
import editor.AvailableEffects
import editor.effects.CaptionsEffectsRepository
import editor.EditorDefaults
import editor.effects.EditorEffects
import editor.effects.StringColorGenerator
import editor.effects.TextStyleColors
import editor.effects.UndoRedoManager
import editor.effects.VideoEffectsManager
import app.effects2.EffectRepository
import encoder.EncoderSettings
import export.ExportDefaults
import export.ExportParamsFactory
import giphy.GiphyApi
import giphy.GiphyApiProvider
import giphy.GiphySettings
import app.media.EditorHelper
import keys.ContextKeySelector
import media.MediaFileResolver
import media.MediaProcessor
import media.MediaSettings
import app.network.NetworkAvailabilityInterceptor
import playback.PlaybackStateHolder
import providers.EffectsOrderProvider
import providers.EffectsProvider
import app.text.render.TextBitmapRenderer
import app.effects.ArEffectsHolder
import app.effects.BackendEffectsRepository
import app.effects.LocalEffectsRepository
import app.track.ResolutionCalculator
import app.gallery.host.ScreenHandler
import selectors.EffectKeySelector
import session.EditorSession
import session.EditorSessionImpl
import session.ImageLoadingOptions
import sorting.EffectOrderUtils
import ar.renrenix.ArEffectsSession
import storage.EffectsStorage
import jallalio.ColorPalette
import jallalio.SystemFontLoader
import tracks.TrackDataSource
import tracks.TrackRepository
import utils.ArrayUtils
import java.util.BitSet
import java.util.concurrent.Executor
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
     * other value, including a negative one, falls through to EditorDefaults(6).
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = when (caseIndex) {
        0 -> {
            // Builds the "Effects" Room database by hand and wraps its DAO.
            val context = scope.androidApplication()
            val applicationContext = context.applicationContext
            if ("Effects".isBlank()) {
                throw IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
            }
            val builder = m_2(applicationContext)
            builder.a(DatabaseMigrations.firstMigration)
            builder.a(DatabaseMigrations.secondMigration)
            val executor = builder.e
            // Executor resolution: if neither executor is set, both use q.a_2.i. If only the query
            // executor is set, transactions reuse it. If only the transaction executor is set,
            // queries reuse it.
            if (executor == null && builder.f == null) {
                builder.f = q.a_2.i
                builder.e = builder.f
            } else if (executor != null && builder.f == null) {
                builder.f = executor
            } else if (executor == null) {
                builder.e = builder.f
            }
            val migrationStartVersions = builder.l
            val fallbackStartVersions = builder.k
            // A start version may not appear both in the migration set and in the
            // destructive-fallback set; any overlap aborts the build.
            if (migrationStartVersions != null) {
                for (version in migrationStartVersions) {
                    val startVersion = (version as Number).toInt()
                    if (fallbackStartVersions.contains(startVersion)) {
                        throw IllegalArgumentException("Inconsistency detected. A Migration was supplied to addMigration(Migration... migrations) that has a start or end version equal to a start version supplied to fallbackToDestructiveMigrationFrom(int... startVersions). Start version: $startVersion")
                    }
                }
            }
            val openHelperFactory = i6.e_2(14)
            // Any positive value in builder.i is rejected before the configuration is built.
            if (builder.i > 0L) {
                throw IllegalArgumentException("Required value was null.")
            }
            var journalMode: n_2 = builder.g
            val builderContext = builder.a
            // AUTOMATIC resolves to write-ahead logging unless the activity service is unavailable
            // or the device reports low RAM, in which case it resolves to TRUNCATE.
            if (journalMode == n_2.AUTOMATIC) {
                val activityManager = builderContext.getSystemService("activity") as? ActivityManager
                journalMode = if (activityManager != null && !activityManager.isLowRamDevice) {
                    n_2.WRITE_AHEAD_LOGGING
                } else {
                    n_2.TRUNCATE
                }
            }
            // After the executor resolution above, both executors are non-null, so these checks
            // only fail if that step is bypassed.
            val queryExecutor: Executor = builder.e ?: throw IllegalArgumentException("Required value was null.")
            val transactionExecutor: Executor = builder.f ?: throw IllegalArgumentException("Required value was null.")
            val autoMigrationSpecs = builder.d
            val configuration = h0_2(
                builderContext, openHelperFactory, builder.j, builder.b, journalMode,
                queryExecutor, transactionExecutor, builder.h, fallbackStartVersions, builder.c, autoMigrationSpecs
            )

            // Locates the generated "<Name>_Impl" class next to EffectsDatabase.
            val fullPackage = EffectsDatabase::class.java.getPackage()!!.name
            // Worked example: with package "p" and canonical name "p.Outer.Inner", stripping the
            // package and its dot gives "Outer.Inner", which becomes "Outer_Inner_Impl" and is
            // loaded as "p.Outer_Inner_Impl".
            var canonicalName = EffectsDatabase::class.java.canonicalName!!
            // An empty package means the default package, so there is no leading dot to skip and
            // the class name is used as is.
            if (fullPackage.isNotEmpty()) {
                canonicalName = canonicalName.substring(fullPackage.length + 1)
            }
            val implName = canonicalName.replace('.', '_') + "_Impl"
            val instance = try {
                Class.forName(
                    if (fullPackage.isEmpty()) implName else "$fullPackage.$implName",
                    true,
                    EffectsDatabase::class.java.classLoader
                ).newInstance()
            } catch (e: ClassNotFoundException) {
                throw RuntimeException("Cannot find implementation for ${EffectsDatabase::class.java.canonicalName}. $implName does not exist")
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot access the constructor ${EffectsDatabase::class.java}.canonicalName")
            } catch (e: InstantiationException) {
                throw RuntimeException("Failed to create an instance of ${EffectsDatabase::class.java}.canonicalName")
            }
            // The loaded class must be a subclass of EffectsDatabase; otherwise this cast throws a
            // ClassCastException.
            val database = instance as EffectsDatabase
            val invalidationTracker: j_2 = database.e
            val autoMigrationSpecMap = database.g as MutableMap<Any, Any?>
            database.d = database.c(configuration)
            val requiredSpecs = database.g()
            val usedSpecs = BitSet()
            for (spec in requiredSpecs) {
                val specClass = spec as Class<*>
                var foundIndex = -1
                // The search runs from the last supplied spec backwards, so when several supplied
                // specs fit one required class, the most recently added one wins.
                for (index in autoMigrationSpecs.indices.reversed()) {
                    if (specClass.isAssignableFrom(autoMigrationSpecs[index]!!.javaClass)) {
                        usedSpecs.set(index)
                        foundIndex = index
                        break
                    }
                }
                // A required spec with no assignable supplied instance aborts the build.
                if (foundIndex < 0) {
                    throw IllegalArgumentException("A required auto migration spec (${specClass.canonicalName}) is missing in the database configuration.")
                }
                autoMigrationSpecMap[specClass] = autoMigrationSpecs[foundIndex]
            }
            val migrationContainer = configuration.c as o_2
            val typeConverters = configuration.i as List<*>
            // Every supplied spec must have matched some required spec; any spec left unused makes
            // the build fail.
            for (index in autoMigrationSpecs.indices.reversed()) {
                if (!usedSpecs.get(index)) {
                    throw IllegalArgumentException("Unexpected auto migration specs found. Annotate AutoMigrationSpec implementation with @ProvidedAutoMigrationSpec annotation or remove this spec from the builder.")
                }
            }
            // Generated auto migrations are added only when no migration for the same start and
            // end version is already registered, so migrations supplied to the builder take
            // precedence over generated ones.
            for (item in database.e(autoMigrationSpecMap) as List<*>) {
                val migration = item as h_2
                val startVersion = migration.a
                val endVersion = migration.b
                val migrations = migrationContainer.a
                val containsKey = if (migrations.containsKey(startVersion)) {
                    val targets = (migrations[startVersion] as Map<*, *>?) ?: emptyMap<Any, Any>()
                    targets.containsKey(endVersion)
                } else {
                    false
                }
                if (!containsKey) {
                    migrationContainer.a(migration)
                }
            }
            EffectsDatabase.l(t_2::class.java, database.f())
            EffectsDatabase.l(N2.a_2::class.java, database.f())
            // Write-ahead logging on the open helper follows the journal mode resolved above, not
            // the builder's original setting.
            val writeAheadLoggingEnabled = (configuration.e as n_2) == n_2.WRITE_AHEAD_LOGGING
            database.f().setWriteAheadLoggingEnabled(writeAheadLoggingEnabled)
            database.f = configuration.d as List<*>
            database.b = configuration.f as Executor
            val transactionQueryExecutor = configuration.g as Executor
            database.c = w_2(transactionQueryExecutor)
            val requiredTypeConverters = database.h() as Map<*, *>
            val usedConverters = BitSet()
            for ((key, value) in requiredTypeConverters) {
                val daoClass = key as Class<*>
                for (item in value as List<*>) {
                    val converterClass = item as Class<*>
                    var foundIndex = -1
                    // A single supplied converter instance can satisfy requirements from several
                    // DAOs; the last assignable one in the list is chosen.
                    for (index in typeConverters.indices.reversed()) {
                        if (converterClass.isAssignableFrom(typeConverters[index]!!.javaClass)) {
                            usedConverters.set(index)
                            foundIndex = index
                            break
                        }
                    }
                    // A DAO that declares a converter type with no matching instance aborts the
                    // build.
                    if (foundIndex < 0) {
                        throw IllegalArgumentException("A required type converter ($converterClass) for ${daoClass.canonicalName} is missing in the database configuration.")
                    }
                    (database.k as MutableMap<Any, Any?>)[converterClass] = typeConverters[foundIndex]
                }
            }
            // As with migration specs, each supplied type converter must be consumed by at least
            // one DAO requirement.
            for (index in typeConverters.indices.reversed()) {
                if (!usedConverters.get(index)) {
                    throw IllegalArgumentException("Unexpected type converter ${typeConverters[index]}. Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.")
                }
            }
            // The database itself is not exposed by this definition; callers receive only the
            // repository wrapping its DAO.
            EffectsDataRepository(database.effectsDao())
        }
        1 -> {
            val connectivityManager = scope.androidContext().getSystemService("connectivity") as ConnectivityManager
            val interceptor = NetworkAvailabilityInterceptor(connectivityManager, 0)
            val api = (EffectRepository(interceptor).lazyApi as Lazy<*>).value as ArCloudApi
            val storage = scope.get<Any>(EffectsStorage::class, null, null) as EffectsStorage
            v_2.x
            val cloudUrlQualifier = named("arEffectsCloudUrl")
            // The cloud URL is resolved lazily on first access, so the qualified String definition
            // is not needed when this repository is created.
            val cloudUrl = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get<Any>(String::class, cloudUrlQualifier, null) }
            val remoteRepository = v_2(api, cloudUrl, storage.effectsDir, storage.downloadsDir)
            val application = scope.androidApplication()
            val helper = EditorHelper(1)
            val session = scope.get<Any>(ArEffectsSession::class, null, null) as ArEffectsSession
            // This definition builds its own EffectRepository and EditorHelper instances rather
            // than resolving shared ones, so they are not shared with other definitions.
            val effectRepository = EffectRepository(application, storage, helper, session)
            val dataRepository = scope.get<Any>(EffectsDataRepository::class, null, null) as EffectsDataRepository
            val secondHelper = EditorHelper(1)
            val assets = scope.androidContext().assets
            BackendEffectsRepository(remoteRepository, dataRepository, effectRepository, secondHelper, assets)
        }
        2 -> {
            val storage = scope.get<Any>(EffectsStorage::class, null, null) as EffectsStorage
            val helper = EditorHelper(1)
            ArEffectsSession(storage, helper)
        }
        3 -> {
            val application = scope.androidApplication()
            val storage = scope.get<Any>(EffectsStorage::class, null, null) as EffectsStorage
            val helper = EditorHelper(1)
            val session = scope.get<Any>(ArEffectsSession::class, null, null) as ArEffectsSession
            // Like the backend repository, the holder gets a freshly built EffectRepository,
            // separate from the one built in case 1.
            val effectRepository = EffectRepository(application, storage, helper, session)
            val dataRepository = scope.get<Any>(EffectsDataRepository::class, null, null) as EffectsDataRepository
            val assets = scope.androidContext().assets
            val localRepository = LocalEffectsRepository(dataRepository, effectRepository, assets)
            ArEffectsHolder(localRepository)
        }
        4 -> ""
        5 -> emptyList<Any>()
        6 -> {
            val assets = scope.androidApplication().assets
            val filesDir = scope.androidApplication().filesDir
            EffectsStorage(assets, filesDir)
        }
        7 -> {
            val videoEffectsManager = scope.get<Any>(VideoEffectsManager::class, null, null) as VideoEffectsManager
            val undoRedoManager = scope.get<Any>(UndoRedoManager::class, null, null) as UndoRedoManager
            val textStyleColors = scope.get<Any>(TextStyleColors::class, null, null) as TextStyleColors
            val editorConfig = scope.get<Any>(EditorConfig::class, null, null) as EditorConfig
            val textBitmapRenderer = scope.get<Any>(TextBitmapRenderer::class, null, null) as TextBitmapRenderer
            val applicationContext = scope.androidApplication().applicationContext
            CaptionsEffectsRepository(undoRedoManager, videoEffectsManager, applicationContext, textStyleColors, textBitmapRenderer, editorConfig)
        }
        8 -> scope.get<Any>(EditorSessionImpl::class, null, null) as EditorSession
        9 -> ScreenHandler(1)
        10 -> {
            val giphySettings = scope.get<Any>(GiphySettings::class, null, null) as GiphySettings
            ""
        }
        11 -> {
            val api = (scope.get<Any>(GiphyApiProvider::class, null, null) as GiphyApiProvider).lazyApi.value as GiphyApi
            val rating = scope.get<Any>(String::class, named("giphyRating"), null) as String
            GiphyStickersRepository(api, rating)
        }
        12 -> {
            // The first definition parameter is the image loading source.
            val source = parameters.elementAt<Any>(0, Any::class)
            // Sources are tested in a fixed order: first z_2, then View, then Context. Any other
            // type, including a missing parameter value, is rejected.
            if (source is z_2) {
                val options = scope.get<Any>(ImageLoadingOptions::class, null, null) as ImageLoadingOptions
                GlideImageLoader(null, null, source, options, 3)
            } else if (source is View) {
                val options = scope.get<Any>(ImageLoadingOptions::class, null, null) as ImageLoadingOptions
                GlideImageLoader(null, source, null, options, 5)
            } else {
                if (source !is Context) {
                    throw IllegalArgumentException("Illegal source for GlideImageLoader")
                }
                val options = scope.get<Any>(ImageLoadingOptions::class, null, null) as ImageLoadingOptions
                GlideImageLoader(source, null, null, options, 6)
            }
        }
        13 -> StickerLoader()
        14 -> {
            val exportDefaults = ExportDefaults.instance
            ExportParamsFactory(0)
        }
        15 -> {
            val context = scope.get<Any>(Context::class, null, null) as Context
            SystemFontLoader(context)
        }
        16 -> ColorPalette()
        17 -> StringColorGenerator()
        18 -> EditorEffects()
        19 -> PlaybackStateHolder()
        20 -> {
            val context = scope.androidContext()
            val fxProviderQualifier = named("fxEffectsProvider")
            val fxEffectsProvider = scope.get<Any>(EffectsProvider::class, fxProviderQualifier, null) as EffectsProvider
            // Fx effects are matched to the order list by the key that ContextKeySelector derives
            // from the context.
            val fxEffects = EffectOrderUtils.sortByOrder(
                EffectRegistry.createFxEffects(context, EffectRegistry.FX_EFFECT_TYPES),
                (scope.get<Any>(EffectsOrderProvider::class, named("fxEffectsOrderProvider"), null) as EffectsOrderProvider).order(),
                ContextKeySelector(5, context)
            )
            val transitionEffects = EffectRegistry.createTransitionEffects(context)
            val transitionOrderProvider = scope.get<Any>(EffectsOrderProvider::class, named("transitionEffectsOrderProvider"), null) as EffectsOrderProvider
            // Transitions are reordered only when the provider returns a non-empty order;
            // otherwise the registry order is kept. Fx effects, by contrast, are always passed
            // through sortByOrder.
            val orderedTransitions = if (!transitionOrderProvider.order().isEmpty()) {
                EffectOrderUtils.sortByOrder(transitionEffects, transitionOrderProvider.order(), EffectKeySelector(20))
            } else {
                transitionEffects
            }
            val primaryEffects = EffectRegistry.createPrimaryEffects(context)
            val secondaryEffects = EffectRegistry.createSecondaryEffects(context)
            AvailableEffects(fxEffects, primaryEffects, secondaryEffects, orderedTransitions)
        }
        21 -> {
            val context = scope.androidContext()
            MediaFileResolver(context)
        }
        22 -> {
            val context = scope.androidContext()
            val resolutionCalculator = scope.get<Any>(ResolutionCalculator::class, null, null) as ResolutionCalculator
            val encoderSettings = scope.get<Any>(EncoderSettings::class, null, null) as EncoderSettings
            val mediaSettings = scope.get<Any>(MediaSettings::class, null, null) as MediaSettings
            MediaProcessor(context, resolutionCalculator, encoderSettings, mediaSettings)
        }
        23 -> {
            // A new RenderScript context is created every time this definition is resolved.
            val renderScript = RenderScript.create(scope.androidContext())
            RenderScriptBlurEngine(renderScript)
        }
        24 -> 500L
        25 -> {
            val trackDataSource = scope.get<Any>(TrackDataSource::class, null, null) as TrackDataSource
            TrackRepository(trackDataSource)
        }
        26 -> AlertDialogHelper()
        27 -> ArrayUtils()
        28 -> EditorDefaults(0)
        else -> EditorDefaults(6)
    }
}
