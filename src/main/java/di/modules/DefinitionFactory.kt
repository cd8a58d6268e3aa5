/*
 * Builds dependency-injection objects as a two-argument function, choosing one product per index.
 * Most branches read the first argument as a Koin Scope and resolve constructor arguments from it.
 * Some branches return constants or shared objects, and two treat both arguments as plain values.
 * Several products are built from other products through the scope: the export dependencies need
 * the export environment, resolution calculator and mask renderer factory, and the export view
 * model needs the export dependencies. Every get call throws if the scope has no matching
 * definition, including its qualifier.
 */
package di.modules

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import analytics.events.EventConverter
import app.prirenix.ApiHolder
import app.prirenix.Config
import app.effects.ArEffectsHolder
import app.effects.ArEffectsRepository
import app.effects.media.BackgroundFeatureState
import app.effects.media.ExportConfig
import app.effects.media.FeatureState
import app.export.ExportDependencies
import app.export.ExportManager
import app.hardware.AppSettings
import app.hardware.HardwareClassProvider
import app.hardware.HardwareClassSource
import app.hardware.HardwareClassWrapper
import app.hardware.MediaEffectFactory
import app.sellafen.MaskRendererFactory
import app.media3.BitmapCache
import app.media7.MediaFileNameHelper
import app.network.NetworkAvailabilityInterceptor
import app.parcel.ConnectionManager
import app.parcel.FileManagerHolder
import app.track.ResolutionCalculator
import app.video.decode.VideoDecoderFactory
import app.watermark.WatermarkProviderHolder
import audio.track.GarneRexLauncher
import export.DraftFlushListener
import export.ExportCallbacks
import export.ExportEnvironment
import export.ExportRequestFactory
import export.HostPublishManager
import export.ExportSettings
import export.ExportStarter
import export.ExportViewModel
import transition.TransitionData
import org.koin.core.scope.Scope
import okhttp3.Interceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named

/**
 * Dependency definitions, selected by [index]. Most branches resolve their
 * dependencies from the [Scope] passed as first argument.
 */
class DefinitionFactory(val index: Int) : Function2<Any?, Any?, Any?> {

    /**
     * Casts throw ClassCastException when an argument has the wrong type. Any index not listed,
     * including negatives, falls through to else and yields a new HostPublishManager.
     */
    override fun invoke( scope: Any?,  params: Any?): Any? {
        when (index) { 0 -> {
                // getSystemService returns null when the service is missing, and the non-null cast
                // then throws instead of passing null on.
                return NetworkAvailabilityInterceptor(((scope as Scope).androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager), 1)
            } 1 -> {
                return BitmapCache()
            } 2 -> {
                return HardwareClassSource((scope as Scope).get<HardwareClassProvider>())
            } 3 -> {
                return ConnectionManager((scope as Scope).androidContext())
            } 4 -> {
                return ResolutionCalculator((scope as Scope).get<ExportConfig>())
            } 5 -> {
                // Returns VideoDecoderFactory itself as a value, so every call yields the same
                // reference.
                return VideoDecoderFactory
            } 6 -> {
                scope as Scope
                // Each of the three lookups resolves separately, so each type needs its own
                // definition in the scope.
                return MediaEffectFactory(scope.get<ResolutionCalculator>(), scope.get<HardwareClassSource>(), scope.get<ExportConfig>())
            } 7 -> {
                // Returns the resolver owned by the scope's Context rather than constructing
                // anything.
                return (scope as Scope).get<Context>().getContentResolver()
            } 8 -> {
                scope as Scope
                return MaskRendererFactory(scope.get<AppSettings>(), scope.get<ResolutionCalculator>())
            } 9 -> {
                return ImageAvailableCallback()
            } 10 -> {
                return HardwareClassWrapper((scope as Scope).get<HardwareClassProvider>())
            } 11 -> {
                return MediaFileNameHelper()
            } 12 -> {
                // Like index 5, every call yields the same Config reference.
                return Config
            } 13 -> {
                // The interceptor is found by its qualifier, so the name must match the one it was
                // registered under exactly.
                return ApiHolder((scope as Scope).get<Interceptor>(named("internetAvailabilityInterceptor")))
            } 14 -> {
                return ArEffectsHolder((scope as Scope).get<ArEffectsRepository>(named("backendArEffectsRepository")))
            } 15 -> {
                // A fixed enum value, so anything injecting FeatureState here always sees
                // DISABLED.
                return FeatureState.DISABLED
            } 16 -> {
                // Both flags are set after construction because the constructor takes no
                // arguments.
                val out = GarneRexLauncher()
                out.requireCutting = true
                out.enableLocal = true
                return out
            } 17 -> {
                // Both arguments are ignored; only their types are enforced.
                scope as TransitionData
                params as Boolean
                return Unit
            } 18 -> {
                // A null argument becomes false, so (true, null) yields
                // BackgroundFeatureState(true, false).
                return BackgroundFeatureState((scope as Boolean?) ?: false, (params as Boolean?) ?: false)
            } 19 -> {
                scope as Scope
                val context = scope.get<Context>()
                val fileManagerHolder = scope.get<FileManagerHolder>()
                // Long is a common type, so the qualifier picks this value out from any other Long
                // definitions.
                val previewOffsetMs = scope.get<Long>(named("exportPreviewOffsetMs"))
                val maskRendererFactory = scope.get<MaskRendererFactory>()
                val exportEnvironment = scope.get<ExportEnvironment>()
                val resolutionCalculator = scope.get<ResolutionCalculator>()
                val exportManager = scope.get<ExportManager>()
                val videoDecoderFactory = scope.get<VideoDecoderFactory>()
                val hardwareClassProvider = scope.get<HardwareClassProvider>()
                // The constructor order differs from the lookup order above, so exportManager goes
                // fourth and maskRendererFactory fifth.
                return ExportDependencies(
                    context,
                    fileManagerHolder,
                    previewOffsetMs,
                    exportManager,
                    maskRendererFactory,
                    videoDecoderFactory,
                    exportEnvironment,
                    resolutionCalculator,
                    hardwareClassProvider
                )
            } 20 -> {
                scope as Scope
                // Uses the same qualified exportDir Uri that the view model receives.
                return ExportEnvironment(
                    scope.get<Uri>(named("exportDir")),
                    scope.get<MediaFileNameHelper>(),
                    scope.get<WatermarkProviderHolder>()
                )
            } 21 -> {
                return ExportCallbacks()
            } 22 -> {
                scope as Scope
                return ExportViewModel(
                    scope.get<ExportDependencies>(),
                    scope.get<DraftFlushListener>(),
                    scope.get<Uri>(named("exportDir")),
                    scope.get<HostPublishManager>(),
                    scope.get<ExportSettings>(),
                    scope.get<ExportRequestFactory>(),
                    scope.get<EventConverter>()
                )
            } 23 -> {
                return ExportSettings()
            } 24 -> {
                return ExportStarter()
            } 25 -> {
                // A constant boxed to Any, because the function's return type is Any?.
                return (500L)
            } 26 -> {
                return (2000L)
            } 27 -> {
                // Builds a file Uri for an export folder inside the app's external files
                // directory. getExternalFilesDir returns null when that storage is unavailable,
                // and the chain then ends in the thrown NullPointerException. Building the Uri
                // does not create the directory.
                return (scope as Scope).get<Context>().getExternalFilesDir("")?.let { Uri.fromFile(it) }
                        ?.buildUpon()?.appendPath("export")?.build() ?: throw NullPointerException("exportDir should't be null!")
            } 28 -> {
                scope as Scope
                // The result is discarded, but the lookup still throws if no Context is defined.
                scope.get<Context>()
                val notifyManager = scope.get<NotificationManager>()
                // This runs on every resolution. Android keeps an existing channel with this id
                // and does not change its importance. NotificationChannel needs API level 26 or
                // later.
                notifyManager.createNotificationChannel(
                    NotificationChannel(
                        "ExportService",
                        "ExportServiceChannelId",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
                // Returns the same manager the channel was registered on.
                return notifyManager
            } else -> {
                // Catches every index not listed above, including negatives, and builds a new
                // HostPublishManager each time.
                return HostPublishManager()
            } }
    }

}
