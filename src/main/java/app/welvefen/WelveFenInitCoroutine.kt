/*
 * Prepares the editor activity after creation, in a fixed order. A license check comes first and
 * can stop everything else. It then resolves the view model that later steps read through
 * orCreate, and connects logging and analytics to it. When licensed, it builds the captions
 * configuration, passes it through the session extras bundle, and validates its URLs onto the
 * captions session. The rest sets up GIF decoding and a transparent status bar, and may leave an
 * unsupported PIP flow. It also clears fragments when permissions are missing, resets export
 * state, starts observing view model data, and records whether state was restored. The extension
 * properties at the end map the names used here onto CaptionsSession's own fields.
 */
package app.welvefen

import actions.ActivityCallback
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.FrameLayout
import captions3.CaptionsConfig
import captions3.CaptionsSession
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.ve.media.GifDecoderFactory
import com.fenriro.sdk.ve.media.MemoryCacheTrimmer
import com.google.android.gms.internal.measurement.E1_2
import databinding.RevokedLicenseBinding
import effect.keys.EffectRegistry
import export.Idle
import app.license.Platform
import analytics.events.EventHub
import eventmodels.EntryPointEvent
import app.util4.SdkLog
import app.utils.LogConfig
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel
import app.ui.observers.ActionObserver
import app.camera.effects.PipConfig
import app.track.EntryPoint
import app.dispatch2.hasAllPermissions
import app.dispatch2.showTintedSnackbar
import uris.UriChecks
import viewutils.ViewExtensions

@OptIn(KoinInternalApi::class)
suspend fun initWelveFen(activity: WelveFenActivity, bundle: Bundle?) {
    // With no valid license, only the revoked view and its button are set up; the early return
    // leaves activity.viewModel unassigned and skips every step below.
    if (!Platform.checkLicense()) {
        (activity.binding.revokedLicense as RevokedLicenseBinding).root.visibility = View.VISIBLE
        ViewExtensions.bindButton(
            (activity.binding.revokedLicense as RevokedLicenseBinding).revokedLicenseButton,
            app.effects.media.ActionPerIntervalHandlerImpl(),
            ActivityCallback(26, activity)
        )
        return
    }
    // Koin resolves the view model from the activity's ViewModelStore, returning the stored
    // instance if one exists and creating it otherwise.
    val orCreate = resolveViewModel(
        WelveFenViewModel::class,
        activity.viewModelStore,
        null,
        activity.defaultViewModelCreationExtras,
        null,
        E1_2.z(activity),
        null
    )
    activity.viewModel = orCreate

    // Setup SDK-Logger settings
    val sessionExtras = activity.getExtraBundle()
    val loggerInterceptor = orCreate.logInterceptor
    Log.d("SdkLogger", "init")
    LogConfig.logger = loggerInterceptor
    orCreate.sessionExtras = sessionExtras
    // The video editor's analytics reach their sender when the licence collects them; its entry point is the first event.
    if (Platform.license().collectVEAnalytics) EventHub.addReporter(orCreate.exportFlowManager.reporter)
    EventHub.post(EntryPointEvent(activity.getEntryPoint()))

    // Initialize Captions API
    if (Platform.license().supportsClosedCaptions) {
        // Missing keys fall back to an empty string, which the V1 check below treats as absent.
        val apiKey = sessionExtras.getString("ARG_API_KEY", "")
        val uploadUrlV1 = sessionExtras.getString("ARG_CAPTIONS_UPLOAD_URL", "")
        val transcribeUrlV1 = sessionExtras.getString("ARG_CAPTIONS_TRANSCRIBE_URL", "")

        val apiKeyV2 = sessionExtras.getString("ARG_API_KEY_V2", "")
        // The base URL must end with a slash because the path is appended directly; the transcribe
        // URL keeps %s as a format placeholder.
        val uploadUrlV2 = System.getProperty("transcribe.base.url", "https://transcribe.example/") + "api/v1/jobs"
        val transcribeUrlV2 = System.getProperty("transcribe.base.url", "https://transcribe.example/") + "api/v1/jobs/%s/result"

        // V1 is chosen only when all three V1 values are non-empty; with a key and upload URL but
        // no transcribe URL, the V2 settings are used and flagged true.
        val config = if (apiKey.isNotEmpty() && uploadUrlV1.isNotEmpty() && transcribeUrlV1.isNotEmpty()) {
            CaptionsConfig(apiKey, uploadUrlV1, transcribeUrlV1, false)
        } else {
            CaptionsConfig(apiKeyV2, uploadUrlV2, transcribeUrlV2, true)
        }

        sessionExtras.putParcelable("ARG_CONFIG", config)

        val captionsApi = orCreate.captionsApi
        // The config is written into the bundle and read back, and the value read back is what the
        // captions session receives.
        val storedConfig = sessionExtras.getParcelable<CaptionsConfig>("ARG_CONFIG")
        captionsApi.config = storedConfig
        captionsApi.isV2 = storedConfig?.isV2 ?: false

        // Only URLs with a usable scheme are accepted
        val uploadUrl: String? = try {
            // A missing or empty URL parses to something isNetworkUrl rejects, so it is logged and
            // stored as null; only http or https URLs are kept.
            val uri = Uri.parse(storedConfig?.uploadUrl ?: "")
            if (URLUtil.isNetworkUrl(uri.toString())) {
                uri.toString()
            } else {
                Log.w("CaptionsApi", "Cannot find Caption Upload API Url: invalid scheme", null)
                SdkLog.log("CaptionsApi", "Cannot find Caption Upload API Url: invalid scheme")
                null
            }
        } catch (e: Throwable) {
            Log.w("CaptionsApi", "Cannot find Caption Upload API Url: parsing", null)
            SdkLog.log("CaptionsApi", "Cannot find Caption Upload API Url: parsing")
            null
        }
        captionsApi.uploadUrl = uploadUrl

        val transcribeUrl: String? = try {
            // Reads through captionsApi.config, whose setter ignores null, so with no stored
            // config an earlier configuration would be used here.
            val uri = Uri.parse(captionsApi.config?.transcribeUrl ?: "")
            if (URLUtil.isNetworkUrl(uri.toString())) {
                uri.toString()
            } else {
                Log.w("CaptionsApi", "Cannot find Caption Transcribe API Url: invalid scheme", null)
                SdkLog.log("CaptionsApi", "Cannot find Caption Transcribe API Url: invalid scheme")
                null
            }
        } catch (e: Throwable) {
            Log.w("CaptionsApi", "Cannot find Caption Transcribe API Url: parsing", null)
            SdkLog.log("CaptionsApi", "Cannot find Caption Transcribe API Url: parsing")
            null
        }
        captionsApi.transcribeUrl = transcribeUrl

        // The upload URL is read back through the session, while the transcribe URL is the local
        // value just stored.
        val message = "Initialized: isV2 = ${captionsApi.isV2}, uploadUrl = ${captionsApi.uploadUrl}, " +
            "transcribeUrl = $transcribeUrl"
        Log.d("CaptionsApi", message)
        SdkLog.log("CaptionsApi", message)
    }

    // The stickers' GIFs are decoded through one factory, whose frames share one cache
    EffectRegistry.gifDecoderProvider = GifDecoderFactory(activity.applicationContext, MemoryCacheTrimmer())

    // Make system status bar transparent
    activity.window.apply {
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the statusBarColor below to take
        // effect. The layout flags let content extend under the now transparent bar.
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        statusBarColor = Color.TRANSPARENT
    }

    // Leave the PIP flow when its camera source is not supported
    if (activity.getEntryPoint() == EntryPoint.PIP) {
        (activity.cameraConfig.value as PipConfig?)?.source?.let { uri ->
            if (UriChecks.isCameraUri(uri)) {
                // Only a camera source without PIP support in the license leaves the flow; other
                // sources or a null config continue.
                if (!Platform.license().supportsPip) {
                    showTintedSnackbar(
                        activity.binding.welveFenParentView as FrameLayout,
                        2131952410
                    )
                    // finish() does not return from this function, so the remaining steps still
                    // run.
                    activity.finish()
                }
            }
        }
    }

    // Clean up fragments if permissions not granted
    if (!activity.hasAllPermissions(activity.getRequiredPermissions())) {
        activity.supportFragmentManager.apply {
            // Every attached fragment is removed in one transaction; commit() schedules it rather
            // than running it at once.
            val transaction = beginTransaction()
            fragments.forEach { transaction.remove(it) }
            transaction.commit()
        }
    }

    // Reset to the idle state
    orCreate.exportFlowManager.liveData.value = Idle.instance

    // Observe export status
    orCreate.exportStatus.observe(activity, activity.a0)
    // Both observers are bound to the activity's lifecycle, so they stop receiving updates once it
    // is destroyed.
    orCreate.loadingState.observe(activity, ActionObserver(5, activity))

    // Remember whether the activity was recreated from saved state
    activity.isRestored = bundle != null
}

// The captions API's settings under the names the set-up above writes them (CaptionsSession's
// captionsConfig, useV2, uploadLocation and transcribeLocation). useV2 follows the config, which
// is set just before isV2.
internal var CaptionsSession.config: CaptionsConfig?
    get() = captionsConfig
    set(value) { if (value != null) captionsConfig = value }
internal var CaptionsSession.isV2: Boolean
    get() = useV2
    set(@Suppress("UNUSED_PARAMETER") value) {}
/**
 * Unlike config, null is stored here, so a rejected URL clears any earlier location.
 */
internal var CaptionsSession.uploadUrl: String?
    get() = uploadLocation
    set(value) { uploadLocation = value }
internal var CaptionsSession.transcribeUrl: String?
    get() = transcribeLocation
    set(value) { transcribeLocation = value }
