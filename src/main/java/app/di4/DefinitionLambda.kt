/*
 * Builds the objects behind Koin definitions and performs single steps of coroutine-context folds,
 * all from one two-argument function. The integer kind, fixed at construction, picks the branch
 * that runs. Definition branches treat the first argument as the Koin Scope and resolve their
 * dependencies from it by type or by named qualifier. Each of those types must already have a
 * definition, or the lookup fails when the branch runs. Fold branches treat the first argument as
 * the running accumulator and the second as the current context element. Several branches read
 * license data from LicenseProvider at the moment they run.
 */
package app.di4

import app.prirenix.ApiHolder
import app.prirenix.AutoCutTrackLoader
import prirenix.AutoCutUrls
import android.content.Context
import app.garnerex.GarneRexV2ViewModel
import app.garnerex.GarneRexViewModel
import app.garnerex.AudioPlayerViewModel
import app.audio.browser.GarneRexConfig
import browser.MubertApiConfig
import app.media3.DurationFormatter
import app.media3.BitmapCache
import app.media3.TrackDataValidator
import app.media3.TrackSessionStore
import app.parcel.ConnectionManager
import app.drafts.DraftsManager
import app.effectplayer.EffectPlayerFactory
import app.effectplayer.FarResourceManager
import app.effectplayer.ThemeProvider
import app.effects.media.ExportConfig
import features.AudioFeature
import app.frame.DataHolder
import handlers.MusicAction
import hardware.EffectLevel
import hardware.level
import app.hardware.EmptyUtilityManager
import app.hardware.HardwareClassProvider
import app.hardware.HardwareClassSource
import app.hardware.MediaEffectFactory
import app.hardware.ResourceManager
import license.LicenseProvider
import app.localaudio.LocalGarneRexDevice
import app.localaudio.LocalGarneRex
import app.localaudio.LocalGarneRex2
import app.audio.browser.SdkDownloadManager
import app.media.EditorHelper
import app.media.NetworkServices
import app.media.TemplateTrackDownloader
import media.TrackDownloadSource
import app.fenriro.mubert.ExceptionParser
import app.fenriro.mubert.MubertApiService
import app.fenriro.mubert.MubertTrackRepository
import app.fenriro.mubert.TrackDownloader
import app.fenriro.mubert.TrackResponseMapper
import app.audio.MusicDataExtractor
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import app.editor5.ExoAudioPlayer
import app.track.ResolutionCalculator
import app.gallery.host.SessionHandler
import zalvaza.ZalvazaApiService
import app.zalvaza.ZalvazaGarneRex
import app.zalvaza.ZalvazaRepository
import app.di4.BrowserManager
import audio.track.GarneRexLauncher
import audio.track.DeviceTrackLoader
import audio.track.PlayMusicResponseMapper
import kotlin.coroutines.CoroutineContext

/**
 * Koin definitions and coroutine context fold operations; [kind] selects which one runs.
 */
class DefinitionLambda(val kind: Int) : Function2<Any?, Any?, Any?> {

    /**
     * Each call runs exactly one branch, and any kind without a branch of its own, including a
     * negative one, falls to the final else and builds AutoCutUrls. Definition branches ignore o1,
     * which Koin fills with the definition parameters, and cast o to Scope, so any other first
     * argument throws ClassCastException.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        return when (kind) {
            0 -> {
                val scope = o as Scope
                val context = scope.androidContext()
                // The three mapper arguments are found only by qualifier name, with their types
                // inferred from the constructor parameters. Renaming a qualifier here or at its
                // binding therefore breaks resolution at runtime, not at compile time.
                MubertTrackRepository(
                    context = context,
                    apiService = scope.get<MubertApiService>(),
                    mubertApiConfig = scope.get<MubertApiConfig>(),
                    getPlayMusicMapper = scope.get(named("getPlayMusic")),
                    requestTrackMapper = scope.get(named("requestTrack")),
                    trackStatusMapper = scope.get(named("trackStatus")),
                    apiExceptionParser = scope.get<ExceptionParser>()
                )
            }

            1 -> {
                val scope = o as Scope
                // draftManager is resolved purely by its inferred parameter type, while the
                // duration extractor also needs its named qualifier.
                LocalGarneRexDevice(
                    context = scope.androidContext(),
                    draftManager = scope.get(),
                    audioDurationExtractor = scope.get(named("audioDurationExtractor"))
                )
            }

            2 -> {
                val scope = o as Scope
                MubertApiService(
                    networkAvailabilityInterceptor = scope.get(named("internetAvailabilityInterceptor")),
                )
            }

            3 -> {
                val scope = o as Scope
                PlayMusicResponseMapper(
                    apiExceptionParser = scope.get<ExceptionParser>(),
                    context = scope.get<Context>()
                )
            }

            4 -> {
                val scope = o as Scope
                // The same mapper class serves two roles, and the Type argument is all that
                // separates this request mapper from the status mapper in the next branch.
                TrackResponseMapper(scope.get<ExceptionParser>(), TrackResponseMapper.Type.REQUEST)
            }

            5 -> {
                val scope = o as Scope
                TrackResponseMapper(scope.get<ExceptionParser>(), TrackResponseMapper.Type.STATUS)
            }

            6 -> MubertApiConfig()

            7 -> {
                val scope = o as Scope
                // Both track loaders share the type DeviceTrackLoader and are told apart only by
                // their qualifiers. garneRexConfig is the config value current, when this branch
                // runs, on whatever BrowserManager the scope resolves.
                GarneRexViewModel(
                    remoteTrackLoader = scope.get<DeviceTrackLoader>(named("remoteTrackLoader")),
                    localTrackLoader = scope.get<DeviceTrackLoader>(named("localTrackLoader")),
                    audioPlayer = scope.get<ExoAudioPlayer>(),
                    durationFormatter = scope.get<DurationFormatter>(named("audioDurationFormatter")),
                    sdkDownloadManager = scope.get<SdkDownloadManager>(),
                    trackDataValidator = scope.get<TrackDataValidator>(),
                    audioTrackHolder = scope.get<TrackSessionStore>(),
                    garneRexConfig = scope.get<BrowserManager>().config,
                    connectionManager = scope.get<ConnectionManager>()
                )
            }

            8 -> {
                val scope = o as Scope
                scope.get<MubertApiConfig>()
                "".isBlank() || "".isBlank()
            }

            // The manager is created with REMOTE_LOCAL already assigned, so anything resolving
            // BrowserManager through this definition sees that config before any other assignment.
            9 -> BrowserManager().apply {
                this.config = GarneRexConfig.REMOTE_LOCAL
            }

            10 -> {
                val scope = o as Scope
                ZalvazaApiService(
                    internetAvailabilityInterceptor = scope.get(named("internetAvailabilityInterceptor")),
                )
            }

            11 -> {
                val scope = o as Scope
                // The token is fetched each time this branch runs and is passed to EditorHelper
                // under the API_KEY entry.
                val apiKey =
                    mapOf("API_KEY" to LicenseProvider.getToken())
                EditorHelper(scope.get<NetworkServices>(), apiKey)
            }

            12 -> {
                val scope = o as Scope
                val trackSessionHandler = scope.get<SessionHandler>(named("musicTrackProvider"))

                val map = mapOf("API_KEY" to LicenseProvider.getToken())

                // The concrete SessionHandler type decides the track source. GarneRexLauncher
                // gets on-device tracks. Any other handler falls through to Zalvaza, so a new
                // handler type silently gets the remote browser.
                val source = when (trackSessionHandler) {
                    is GarneRexLauncher -> LocalGarneRex(
                        LocalGarneRex2(
                            deviceTrackLoader = scope.get<DeviceTrackLoader>(named("localTrackLoader")),
                            sdkDownloadManager = scope.get<SdkDownloadManager>(),
                            trackValidator = scope.get<TrackDataValidator>(),
                            bitmapCache = scope.get<BitmapCache>(),
                            context = scope.androidContext()
                        )
                    )

                    else -> {
                        // TrackDownloader is built inline here rather than resolved from the
                        // scope, so each repository made by this branch gets its own downloader
                        // instance.
                        val repository = ZalvazaRepository(
                            service = scope.get<ZalvazaApiService>(),
                            sdkDownloadManager = TrackDownloader(
                                mubertApiService = scope.get<MubertApiService>(),
                                draftManager = scope.get<DraftsManager>(),
                                exceptionParser = scope.get<ExceptionParser>()
                            )
                        )
                        ZalvazaGarneRex(repository)
                    }
                }

                // The source chosen above is passed as garneRexManager. None of the view model's
                // other dependencies change with the branch that was taken.
                GarneRexV2ViewModel(
                    garneRexManager = source,
                    durationFormatter = scope.get<DurationFormatter>(named("audioDurationFormatter")),
                    audioPlayer = scope.get<ExoAudioPlayer>(),
                    musicDataExtractor = scope.get<MusicDataExtractor>(),
                    trackDataValidator = scope.get<TrackDataValidator>(),
                    connectionManager = scope.get<ConnectionManager>(),
                    musicTrackProvider = scope.get<SessionHandler>(named("musicTrackProvider"))
                )
            }

            13 -> {
                val scope = o as Scope
                AudioPlayerViewModel(
                    audioPlayer = scope.get<ExoAudioPlayer>(),
                    durationFormatter = scope.get<DurationFormatter>(named("audioDurationFormatter")),
                )
            }

            14 -> {
                val scope = o as Scope
                NetworkServices(
                    context = scope.androidContext(),
                    internetInterceptor = scope.get(named("internetAvailabilityInterceptor"))
                )
            }

            15 -> {
                val scope = o as Scope
                val apiKey =
                    mapOf("API_KEY" to LicenseProvider.getToken())

                // TrackDownloadSource is constructed inline, with its three collaborators resolved
                // by inferred parameter type. Its API_KEY map carries the token read when this
                // branch runs.
                TemplateTrackDownloader(
                    TrackDownloadSource(
                        networkServices = scope.get(),
                        draftManager = scope.get(),
                        exceptionParser = scope.get(),
                        params = apiKey
                    ),
                    scope.get<MusicDataExtractor>()
                )
            }

            // This fold step adds one for every element, whatever its type. o must be a non-null
            // Int; for example, folding a three-element context from 0 yields 3.
            16 -> (o as Int) + 1

            17 -> {
                // This fold step reacts only to MusicAction elements and passes any other element
                // by returning the accumulator unchanged. Trace from an initial 0 over MusicAction
                // A, then a plain element B, then MusicAction C. A sees count 0 and returns A
                // itself. B returns A. C finds a non-Int accumulator, takes count 1 and returns 2.
                val element = o1 as CoroutineContext.Element
                if (element is MusicAction) {
                    val count = o as? Int ?: 1
                    if (count == 0) element else count + 1
                } else {
                    o
                }
            }

            // Keeps the first non-null MusicAction: a non-null accumulator wins, otherwise the
            // element is used if it is a MusicAction, else the result is null. A non-null
            // accumulator of any other type throws ClassCastException.
            18 -> (o as MusicAction?) ?: o1 as? MusicAction

            // This is a plain cast, so any value that is not an AudioFeature, null included,
            // throws.
            19 -> o as AudioFeature

            20 -> {
                val scope = o as Scope
                val hardwareClass = scope.get<HardwareClassProvider>().hardwareClass
                val licenseSupportsFaceAr = scope.get<Boolean>(named("licenseSupportsFaceAR"))
                // The effect-player factory needs both a hardware level other than
                // EFFECTS_L0_NO_MASK and the licenseSupportsFaceAR flag. If either test fails,
                // MediaEffectFactory is built instead, without the face limit or the
                // ResourceManager. Branch 23 applies the identical test, so editing one condition
                // without the other lets the two choices disagree.
                if (hardwareClass.level != EffectLevel.EFFECTS_L0_NO_MASK && licenseSupportsFaceAr) {
                    EffectPlayerFactory(
                        scope.get<ResolutionCalculator>(),
                        scope.get<HardwareClassSource>(),
                        scope.get<ExportConfig>(),
                        scope.get<Int>(named("maxFacesSupported")),
                        scope.get<ResourceManager>()
                    )
                } else {
                    MediaEffectFactory(
                        scope.get<ResolutionCalculator>(),
                        scope.get<HardwareClassSource>(),
                        scope.get<ExportConfig>()
                    )
                }
            }

            21 -> false

            22 -> emptyList<Any>()

            23 -> {
                val scope = o as Scope
                val hardwareClass = scope.get<HardwareClassProvider>().hardwareClass
                val licenseSupportsFaceAr = scope.get<Boolean>(named("licenseSupportsFaceAR"))
                if (hardwareClass.level != EffectLevel.EFFECTS_L0_NO_MASK && licenseSupportsFaceAr) {
                    // DataHolder receives the app's asset manager, its files directory and the
                    // extractExternalResources flag. The Face AR token is read here, at
                    // construction time.
                    val context = scope.get<Context>()
                    val token = LicenseProvider.getToken()
                    FarResourceManager(
                        context = context,
                        effectPlayerResourceManager = DataHolder(
                            assetManager = context.assets,
                            storageDir = context.filesDir,
                            flag = scope.get<Boolean>(named("extractExternalResources")),
                        ),
                        faceArToken = token,
                        externalResourcePaths = scope.get(named("externalResourcePaths"))
                    )
                } else {
                    // This is returned whenever the device level or the license flag rules out the
                    // face-effect path, mirroring the MediaEffectFactory choice in branch 20.
                    EmptyUtilityManager()
                }
            }

            // Every call builds a new ThemeProvider with the fixed argument 0.
            24 -> ThemeProvider(0)

            // Of the three license keys, only this one substitutes a value for null. The Face AR
            // and analytics keys below are returned exactly as the license holds them.
            25 -> LicenseProvider.getLicense().veApiKey ?: ""

            26 -> LicenseProvider.getLicense().faceArApiKey

            27 -> LicenseProvider.getLicense().analyticsApiKey

            28 -> {
                val scope = o as Scope
                // The API is taken through apiService.value on ApiHolder when this branch runs,
                // and autoCutSettings is resolved by its inferred parameter type.
                AutoCutTrackLoader(
                    context = scope.androidContext(),
                    api = scope.get<ApiHolder>().apiService.value,
                    urls = scope.get<AutoCutUrls>(),
                    autoCutSettings = scope.get(),
                )
            }

            else -> AutoCutUrls()
        }
    }
}
