/*
 * One class implements many unrelated callback interfaces and picks its behaviour from the integer
 * kind fixed at construction, while target holds the object that each callback reads or drives.
 * Each secondary constructor pairs a kind with its target: 19 a service request, 27 recording
 * output options, 18 an AtomicBoolean, 26 a copied Bundle, 7 a deserialization setup, 8 a thread
 * pool, 4 null, 24 an empty HashMap, and any other single-int kind a quirk lookup. The
 * Bundle-backed methods read notification parameters: getString resolves a key, and the typed
 * getters and localization helpers build on it, logging and returning null when a value is missing
 * or malformed. Most callbacks cast target to one expected type, so calling a method meant for
 * another kind fails with ClassCastException. collect and accept branch on kind themselves.
 */
package app.callback

import accountapi.AccountApi
import accountapi.AccountClient
import accountapi.AccountService
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.StatFs
import android.text.TextUtils
import android.util.Log
import android.util.Range
import android.view.View
import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk
import annotations.AnnotationLoader
import binders.ApiHandle
import binders.ResultBinder
import builtinsproto.BuiltInsProtocol
import cameraui.CameraViewModel
import cameraui.RecordingIdle
import cameraui.TimerSheetFragment
import classdata.ClassDataLookup
import classparts.AdditionalPartsProvider
import classparts.DeclarationFilter
import classparts.NoCustomization
import app.camera.ui2.ViewClickCallback
import collectors.ForwardingCollector
import com.android.installreferrer.api.InstallReferrerStateListener
import com.fenriro.sdk.cameraui.data.TimerEntry
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View
import com.fenriro.sdk.veui.ui.editor.v2.TimelineVideoContainerV2View
import completion.ResultSource
import controls.ModeControlsFragment
import controls.ModeSwitchListener
import defaults.DefaultResolver
import deserialization.DeserializationSetup
import editorv2.ContainerActionCallback
import app.videoeditor.DrawBottomSheet
import app.videoeditor.EditorV2Fragment
import editorv2.VideoDragDropCallback
import app.videoeditor.VideoDragDropSheet
import editorv2.VideoListState
import effectevents.EffectSelectionListener
import effectlist.EffectItemView
import errors.ThrowingErrorReporter
import flow.ValueCollector
import flow.ValueFlow
import fragments.FragmentProvider
import app.gallery.host.ResultCallback
import insets.InsetsListener
import insets.WindowInsetsInfo
import jvmbuiltins.JvmBuiltInsSetup
import layouts.InsetsLayout
import androidx.camera.core.Logger
import androidx.core.util.Preconditions
import media.VideoItem
import modules.ModuleInfo
import org.json.JSONArray
import org.json.JSONException
import playerevents.EventSinkQueue
import quirks.QuirkRegistry
import recording.RecordingOutputOptions
import recording.VideoRecorder
import referrer.ReferrerHandler
import remote.RemoteOperation
import requests.ServiceRequest
import samconversion.SamResolver
import serviceapi.RequestClient
import serviceapi.RequestService
import storage.LockedStorage
import threading.WorkerThreadFactory
import timeline.TimelineState
import timeline.TimelineStateListener
import timelineview.AspectRatioProvider
import timelineview.TimelineMetrics
import trimevents.TrimmerListener
import trimmer.TrimmerFragment
import typeattrs.TypeAttributeTranslatorSet
import typechecking.TypeChecker
import uistate.ErrorEvent
import uistate.IdleControlState
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.MissingFormatArgumentException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared callback whose behaviour depends on [kind]; [target] holds the object the callback works on.
 */
class AnimationNoOpListener(val kind: Int, var target: Any?) :
    ValueFlow,
    ModeSwitchListener,
    InsetsListener,
    VideoDragDropCallback,
    AspectRatioProvider,
    TimelineMetrics,
    TimelineStateListener,
    ViewClickCallback,
    ResultCallback,
    RemoteOperation,
    EffectSelectionListener,
    TrimmerListener,
    InstallReferrerStateListener {

    /**
     * Kind 19 keeps the request as target; the kind 19 branch of accept later writes it into the
     * outgoing parcel.
     */
    constructor(api: ApiHandle, request: ServiceRequest) : this(19, request)

    /**
     * Kind 4 gets no target and kind 24 an empty HashMap; every other kind asks the registry for
     * the LargeJpegImageQuirk, which can be null and is what getJpegSize later reads.
     */
    constructor(kind: Int) : this(
        kind,
        when (kind) {
            4 -> null
            24 -> HashMap<Any?, Any?>()
            else -> QuirkRegistry.instance.get(LargeJpegImageQuirk::class.java) as LargeJpegImageQuirk?
        }
    )

    /**
     * Kind 27 keeps the options so getAvailableBytes can find the output file's directory.
     */
    constructor(outputOptions: RecordingOutputOptions) : this(27, outputOptions)

    constructor(initialValue: Boolean) : this(18, AtomicBoolean(initialValue))

    /**
     * A null bundle throws NullPointerException with the message "data"; otherwise target holds a
     * copy of its mappings, so keys the caller later adds or removes do not show up here.
     */
    constructor(data: Bundle?) : this(26, Bundle(data ?: throw NullPointerException("data")))

    constructor(
        storageManager: LockedStorage,
        moduleDescriptor: ModuleInfo,
        classDataFinder: ClassDataLookup,
        annotationAndConstantLoader: AnnotationLoader,
        packageFragmentProvider: FragmentProvider,
        notFoundClasses: com.google.firebase.messaging.v_2,
        kotlinTypeChecker: TypeChecker,
        typeAttributeTranslators: TypeAttributeTranslatorSet
    ) : this(7, null) {
        // When the module's built-ins are a JvmBuiltInsSetup, its settings supply both the
        // additional-parts provider and the declaration filter; otherwise both come from the
        // NoCustomization defaults.
        val jvmBuiltIns = moduleDescriptor.builtIns as? JvmBuiltInsSetup
        // The same empty list is passed to the setup and to the SamResolver, so both start with no
        // extra declarations.
        val noDeclarations = emptyList<Any?>()
        val additionalParts: AdditionalPartsProvider = jvmBuiltIns?.settings() ?: NoCustomization.parts
        val declarationFilter: DeclarationFilter = jvmBuiltIns?.settings() ?: NoCustomization.filter
        // Target starts as null under kind 7 and is replaced here, so target stays null until
        // every argument has been resolved; the arguments are positional and must stay in this
        // order.
        target = DeserializationSetup(
            storageManager,
            moduleDescriptor,
            classDataFinder,
            annotationAndConstantLoader,
            packageFragmentProvider,
            ThrowingErrorReporter,
            DefaultResolver,
            noDeclarations,
            notFoundClasses,
            additionalParts,
            declarationFilter,
            BuiltInsProtocol.extensions,
            kotlinTypeChecker,
            SamResolver(storageManager, noDeclarations),
            typeAttributeTranslators.translators
        )
    }

    /**
     * Zero core threads, an unbounded maximum and a SynchronousQueue mean each task is handed
     * straight to an idle thread or to a new one from the factory; idle threads end after 60
     * seconds.
     */
    constructor(threadFactory: WorkerThreadFactory) : this(
        8,
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory)
    )

    /**
     * Checked effects need no handling here; selection is handled in onEffectSelected.
     */
    override fun onEffectChecked(checkableEffect: com.fenriro.sdk.core.effects.CheckableEffect) {
    }

    override fun onEffectApplied(effect: com.fenriro.sdk.core.effects.Effect2) {
    }

    /**
     * Resolution runs in three tiers: a literal value under key wins; otherwise key + "_loc_key"
     * names a string resource in packageName; if key + "_loc_args" holds a JSON array, its entries
     * format that resource. For example, with no "gcm.n.title" value, "gcm.n.title_loc_key" =
     * "greeting" and "gcm.n.title_loc_args" = ["5"], the result is the "greeting" string formatted
     * with "5".
     */
    fun getLocalizedString(resources: Resources, packageName: String?, key: String): String? {
        val value = getString(key)
        if (!TextUtils.isEmpty(value)) {
            return value
        }
        val resourceKey = getLocalizationResourceForKey(key)
        if (TextUtils.isEmpty(resourceKey)) {
            return null
        }
        val identifier = resources.getIdentifier(resourceKey, "string", packageName)
        // An identifier of 0 means no such string resource exists in that package, so the caller
        // falls back to its default.
        if (identifier == 0) {
            // The log names the stripped resource key, for example "title_loc_key" for key
            // "gcm.n.title".
            Log.w(
                "NotificationParams",
                stripKeyPrefix(key + "_loc_key") + " resource not found: " + key + " Default value will be used."
            )
            return null
        }
        // No args array (absent, empty or malformed) means the resource is returned unformatted.
        val args = getLocalizationArgs(key) ?: return resources.getString(identifier)
        return try {
            resources.getString(identifier, *args)
        } catch (e: MissingFormatArgumentException) {
            Log.w(
                "NotificationParams",
                "Missing format argument for " + stripKeyPrefix(key) + ": " + Arrays.toString(args) +
                    " Default value will be used.",
                e
            )
            null
        }
    }

    /**
     * Reads target as a Bundle; a key present in neither form gives null.
     */
    fun getString(key: String): String? {
        val data = target as Bundle
        var lookupKey = key
        // A "gcm.n." key may also be stored under its long "gcm.notification." form.
        if (!data.containsKey(lookupKey) && lookupKey.startsWith("gcm.n.")) {
            val alternateKey = if (!lookupKey.startsWith("gcm.n.")) {
                lookupKey
            } else {
                // replace rewrites every occurrence of "gcm.n.", so "gcm.n.title" becomes
                // "gcm.notification.title".
                lookupKey.replace("gcm.n.", "gcm.notification.")
            }
            // The long form is used only if it exists; otherwise the original key is kept and the
            // lookup returns null.
            if (data.containsKey(alternateKey)) {
                lookupKey = alternateKey
            }
        }
        return data.getString(lookupKey)
    }

    /**
     * Trimming applies only when a quirk is present and either the device brand and model are
     * listed, or quirk e() holds, or the data exceeds 10,000,000 bytes; in every other case, and
     * whenever the scan fails, the full length is returned.
     */
    fun getJpegSize(bytes: ByteArray): Int {
        val quirk = target as LargeJpegImageQuirk?
        if (quirk != null && ("Samsung".equals(Build.BRAND, ignoreCase = true)
                && LargeJpegImageQuirk.a.contains(Build.MODEL.uppercase(Locale.US)) || LargeJpegImageQuirk.e()
                || bytes.size > 10000000)
        ) {
            // Walks the JPEG segments and returns the offset just past the end-of-image marker
            // that follows the start-of-scan segment.
            var offset = 2
            // Offset 2 skips the two leading marker bytes; end stays -1 until an end marker is
            // found.
            var end = -1
            search@ while (true) {
                // Each segment needs four bytes: a -1 marker byte, a type byte and a two-byte
                // length.
                if (offset + 4 <= bytes.size) {
                    val marker = bytes[offset].toInt()
                    if (marker == -1) {
                        var scan = offset + 2
                        // The length is big-endian from the two bytes after the type: bytes 0x00
                        // 0x10 give 16.
                        val segmentLength =
                            (bytes[scan].toInt() and 0xff) shl 8 or (bytes[offset + 3].toInt() and 0xff)
                        if (marker == -1 && bytes[offset + 1].toInt() == -38) {
                            // Inside the scan data, segments have no length, so the search moves
                            // one byte at a time from offset + 2 for the pair -1, -39.
                            while (true) {
                                end = scan + 2
                                // Checking end against the size before reading scan + 1 keeps both
                                // reads in range; running out of data gives -1 and so the full
                                // length.
                                if (end > bytes.size) {
                                    end = -1
                                    break@search
                                }
                                if (bytes[scan].toInt() == -1 && bytes[scan + 1].toInt() == -39) {
                                    break@search
                                }
                                scan++
                            }
                        }
                        // The length counts its own two bytes but not the marker and type, hence
                        // the +2: a segment at offset 2 with length 16 puts the next one at offset
                        // 20.
                        offset += segmentLength + 2
                        continue
                    }
                }
                // A non -1 byte where a marker should be, or fewer than four bytes left, ends the
                // scan without a result.
                end = -1
                break
            }
            if (end != -1) {
                // For example, an end pair at indices 998 and 999 returns 1000, so any trailing
                // bytes are left out of the reported size.
                return end
            }
            return bytes.size
        }
        return bytes.size
    }

    /**
     * A JSON array of at least two entries becomes longs, for example [0,200,100] becomes {0, 200,
     * 100}; a single-entry array, a missing value or malformed JSON gives null.
     */
    fun getVibrateTimings(): LongArray? {
        val array = getJSONArray("gcm.n.vibrate_timings") ?: return null
        try {
            if (array.length() <= 1) {
                throw JSONException("vibrateTimings have invalid length")
            }
            val length = array.length()
            val timings = LongArray(length)
            for (i in 0 until length) {
                // optLong yields 0 for entries that cannot be read as numbers rather than
                // throwing.
                timings[i] = array.optLong(i)
            }
            return timings
        } catch (e: JSONException) {
            Log.w(
                "NotificationParams",
                "User defined vibrateTimings is invalid: " + array + ". Skipping setting vibrateTimings."
            )
            return null
        } catch (e: NumberFormatException) {
            Log.w(
                "NotificationParams",
                "User defined vibrateTimings is invalid: " + array + ". Skipping setting vibrateTimings."
            )
            return null
        }
    }

    /**
     * Pauses playback while the trim handle is dragged; onTrimDragFinished resumes it.
     */
    override fun onTrimDragStarted() {
        (target as TrimmerFragment).viewModel().playback.pause()
    }

    /**
     * The error is published first, then the state is set to RecordingIdle and the recording is
     * reset, so observers see the error before the idle state.
     */
    fun onRecordingError(error: Throwable) {
        val viewModel = target as CameraViewModel
        viewModel.errorEvents.l(ErrorEvent(error))
        viewModel.recordingState = RecordingIdle
        viewModel.resetRecording()
    }

    /**
     * Builds the "initialized" event map sent to the event sink; duration, width and height are
     * always present.
     */
    fun sendInitialized(duration: Long, width: Int, height: Int, rotationCorrection: Int) {
        val event = HashMap<String, Any>()
        event["event"] = "initialized"
        event["width"] = width
        event["height"] = height
        event["duration"] = duration
        // The rotationCorrection key is added only when nonzero, so receivers must treat its
        // absence as 0.
        if (rotationCorrection != 0) {
            event["rotationCorrection"] = rotationCorrection
        }
        (target as EventSinkQueue).success(event)
    }

    /** Copies the bundle, keeping only the analytics keys and "from". */
    fun copyAnalyticsData(): Bundle {
        val data = target as Bundle
        // Keys are removed from the copy while iterating the original's key set, so removal never
        // disturbs the loop; for example "google.c.a.e" and "from" survive and "gcm.n.title" is
        // dropped.
        val copy = Bundle(data)
        for (key in data.keySet()) {
            if (!key.startsWith("google.c.a.") && key != "from") {
                copy.remove(key)
            }
        }
        return copy
    }

    override fun onTrimDragFinished() {
        (target as TrimmerFragment).viewModel().playback.resume()
    }

    override fun onRangeSeekStarted() {
        (target as TrimmerFragment).viewModel().playback.pause()
    }

    /**
     * Kind 0 forwards through a ValueFlow target with ForwardingCollector mode 3; every other kind
     * casts target to c_2 and uses mode 4.
     */
    override suspend fun collect(collector: ValueCollector) {
        when (kind) {
            0 -> (target as ValueFlow).collect(ForwardingCollector(collector, 3))
            else -> (target as io.sentry.internal.debugmeta.c_2).collect(ForwardingCollector(collector, 4))
        }
    }

    /**
     * The other two modes are deactivated before the secondary one is activated; the primary and
     * tertiary handlers follow the same pattern.
     */
    override fun onSecondaryModeSelected() {
        val fragment = target as ModeControlsFragment
        fragment.setPrimaryModeActive(false)
        fragment.setTertiaryModeActive(false)
        fragment.setSecondaryModeActive(true)
    }

    override fun accept(client: Any?, resultSource: Any?) {
        when (kind) {
            // Writes the interface token, the result callback binder, a 1 ahead of the request's
            // parcel form, then sends it as transaction 1.
            19 -> {
                val requestClient = client as RequestClient
                val source = resultSource as ResultSource
                val callback = ResultBinder(source, 0)
                val service = requestClient.getService() as RequestService
                val request = target as ServiceRequest
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(service.descriptor)
                parcel.writeStrongBinder(callback)
                parcel.writeInt(1)
                request.writeToParcel(parcel, 0)
                service.transact(parcel, 1)
            }
            else -> {
                val accountApi = target as AccountApi
                val accountClient = client as AccountClient
                val source = resultSource as ResultSource
                val callback = com.google.android.gms.internal.auth.M0_2(source, 1)
                val service: com.google.android.gms.internal.auth.a_2 = accountClient.getService() as AccountService
                val accountName = accountApi.accountName
                val parcel = service.c()
                parcel.writeStrongBinder(callback)
                parcel.writeString(accountName)
                service.d(parcel, 2)
            }
        }
    }

    /**
     * A successful end finishes the recording with the stop reason the recorder already stored.
     */
    override fun onSuccess(result: Any?) {
        Logger.d("Recorder", "Encodings end successfully.")
        val recorder = target as VideoRecorder
        recorder.finishRecording(recorder.stopReason)
    }

    /**
     * Swaps two entries in a mutable copy of the current list and passes a new VideoListState to
     * videoList.l; swapping is symmetric, so the order of from and to does not change the result.
     * Nothing happens when the sheet has no listener.
     */
    override fun onVideoMoved(from: Int, to: Int) {
        val host = (target as VideoDragDropSheet).listener
        if (host != null) {
            val viewModel = (host as EditorV2Fragment).viewModel()
            val videoList = viewModel.videoList
            val state = videoList.d() as VideoListState?
            val videos: MutableList<VideoItem> = state?.videos?.toMutableList() ?: ArrayList()
            Collections.swap(videos, to, from)
            videoList.l(VideoListState(videos, null))
        }
    }

    /**
     * Follows the video container's callback to its container view's callback; if either link is
     * null, 1.25 is returned.
     */
    override fun aspectRatio(): Float {
        val actionCallback = (target as TimelineVideoContainerV2View).actionCallback
        if (actionCallback != null) {
            val containerCallback =
                ((actionCallback as ContainerActionCallback).container as TimelineContainerV2View).actionCallback
            if (containerCallback != null) {
                return containerCallback.aspectRatio
            }
        }
        return 1.25f
    }

    /**
     * The player is stopped only when leaving a non-idle state; the idle state is then stored and
     * the controls are redrawn.
     */
    override fun onIdleModeSelected() {
        val fragment = target as ModeControlsFragment
        val state = fragment.viewModel().controlState
        if (state != IdleControlState) {
            fragment.player().stop()
        }
        fragment.viewModel().setControlState(IdleControlState)
        fragment.updateControls()
    }

    /**
     * Every item is rebuilt so that at most one is selected: the one at index, and only when
     * selected is true. For example, index 2 with selected false clears every selection.
     */
    override fun onSelectionChanged(index: Int, selected: Boolean) {
        val host = (target as VideoDragDropSheet).listener
        if (host != null) {
            val viewModel = (host as EditorV2Fragment).viewModel()
            val videoList = viewModel.videoList
            val state = videoList.d() as VideoListState?
            val videos: List<VideoItem> = state?.videos?.toMutableList() ?: ArrayList()
            val updated = videos.mapIndexed { position, item ->
                VideoItem.withSelection(item, position == index && selected)
            }
            videoList.l(VideoListState(updated, null))
        }
    }

    override fun scrollPosition(): Int =
        TimelineContainerV2View.i(target as TimelineContainerV2View)

    override fun timelineOffset(): Int =
        (target as TimelineContainerV2View).k0

    /**
     * Reading value forces the lazy holder to initialize; the result is true only for two or more
     * clips.
     */
    override fun hasMultipleVideos(): Boolean {
        val sheet = target as VideoDragDropSheet
        return ((sheet.timelineStateHolder as Lazy<*>).value as TimelineState).timeline.clips.size > 1
    }

    override fun onPrimaryModeSelected() {
        val fragment = target as ModeControlsFragment
        fragment.setSecondaryModeActive(false)
        fragment.setTertiaryModeActive(false)
        fragment.setPrimaryModeActive(true)
    }

    /**
     * Returns the free bytes on the file system holding the output file's parent directory.
     */
    fun getAvailableBytes(): Long {
        val outputOptions = target as RecordingOutputOptions?
        return try {
            // A null target raises AssertionError, which is an Error and not a RuntimeException,
            // so it escapes the catch below.
            if (outputOptions !is RecordingOutputOptions) {
                throw AssertionError("Unknown OutputOptions: $outputOptions")
            }
            val parentFile = outputOptions.fileOptions.file.parentFile!!
            StatFs(parentFile.path).availableBytes
        } catch (e: RuntimeException) {
            Logger.w("OutputStorageImpl", "Fail to access the available bytes.", e)
            Long.MAX_VALUE
        }
    }

    /**
     * Every line item is rebuilt with its checked flag set only where item.a.d equals effect.d,
     * the list is resubmitted, and effect.d is stored as lineId before the drawing is updated.
     */
    override fun onEffectSelected(effect: com.fenriro.sdk.core.effects.Effect2, itemView: EffectItemView?) {
        val drawSheet = target as DrawBottomSheet
        val items = drawSheet.lineItems.map { item ->
            val selected = item.a.d == effect.d
            com.fenriro.sdk.core.effects.CheckableEffect(item.a, selected, item.c)
        }
        drawSheet.lineAdapter.submitItems(items)
        drawSheet.params = drawSheet.params.copy(lineId = effect.d)
        drawSheet.updateDrawing(false)
    }

    override fun onEffectUnselected(
        checked: Boolean,
        previousSelectedEffect: com.fenriro.sdk.core.effects.Effect2,
        itemView: EffectItemView?
    ) {
    }

    /**
     * True for "1" or for "true" in any letter case; a missing key or any other text gives false.
     */
    fun getBoolean(key: String): Boolean {
        val value = getString(key)
        return "1" == value || java.lang.Boolean.parseBoolean(value)
    }

    /**
     * For example "12" gives 12, while "12a" is logged and gives null; a missing or empty value
     * gives null without logging.
     */
    fun getInteger(key: String): Int? {
        val value = getString(key)
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value)
            } catch (e: NumberFormatException) {
                Log.w(
                    "NotificationParams",
                    "Couldn't parse value of " + stripKeyPrefix(key) + "(" + value + ") into an int"
                )
                return null
            }
        }
        return null
    }

    /**
     * checkState throws IllegalStateException when no recording is active; otherwise the finish
     * code is 8 with no recorded error cause and 6 with one.
     */
    override fun onFailure(error: Throwable) {
        val recorder = target as VideoRecorder
        Preconditions.checkState(recorder.activeRecording != null, "In-progress recording shouldn't be null")
        recorder.activeRecording!!
        Logger.d("Recorder", "Encodings end with error: $error")
        recorder.finishRecording(if (recorder.errorCause == null) 8 else 6)
    }

    override fun onInstallReferrerServiceDisconnected() {}

    /**
     * Runs entirely under the handler's lock: the response code becomes either an error pair or,
     * for 0 with a client, the install referrer details, as the messages state.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        val handler = target as ReferrerHandler
        synchronized(handler) {
            when (responseCode) {
                -1 -> handler.error = Pair(
                    "SERVICE_DISCONNECTED",
                    "Play Store service is not connected now - potentially transient state."
                )
                0 -> {
                    val client = handler.client
                    if (client != null) {
                        handler.details = client.installReferrer
                    } else {
                        handler.error = Pair("BAD_STATE", "Result is null.")
                    }
                }
                1 -> handler.error = Pair("SERVICE_UNAVAILABLE", "Connection couldn't be established.")
                2 -> handler.error = Pair("FEATURE_NOT_SUPPORTED", "API not available on the current Play Store app.")
                3 -> handler.error = Pair("DEVELOPER_ERROR", "General errors caused by incorrect usage.")
                4 -> handler.error = Pair("PERMISSION_ERROR", "App is not allowed to bind to the Service.")
                else -> handler.error = Pair(
                    "UNKNOWN_ERROR",
                    "InstallReferrerClient returned unknown response code."
                )
            }
            // The monitor is re-entrant, so this inner lock on the same handler does not block.
            // Pending results are delivered only after the outcome is set, so each one sees it,
            // and the list is then emptied.
            synchronized(handler) {
                for (result in handler.pendingResults) {
                    handler.deliver(result)
                }
                handler.pendingResults.clear()
            }
            // The connection is closed whatever the response code was.
            handler.client?.endConnection()
        }
    }

    /**
     * Only the left, top and right insets are copied to the layout; the bottom inset is ignored,
     * and the insets are returned unchanged.
     */
    override fun onApplyInsets(view: View, insets: WindowInsetsInfo): WindowInsetsInfo {
        val layout = target as InsetsLayout
        layout.leftInset = insets.leftInset()
        layout.topInset = insets.topInset()
        layout.rightInset = insets.rightInset()
        layout.applyInsets()
        return insets
    }

    /**
     * Null covers a missing key, an empty value and malformed JSON; only the last case is logged.
     */
    fun getJSONArray(key: String): JSONArray? {
        val value = getString(key)
        if (!TextUtils.isEmpty(value)) {
            try {
                return JSONArray(value)
            } catch (e: JSONException) {
                Log.w(
                    "NotificationParams",
                    "Malformed JSON for key " + stripKeyPrefix(key) + ": " + value + ", falling back to default"
                )
                return null
            }
        }
        return null
    }

    override fun onControlsRefreshRequested() {
        (target as ModeControlsFragment).updateControls()
    }

    override fun onTertiaryModeSelected() {
        val fragment = target as ModeControlsFragment
        fragment.setPrimaryModeActive(false)
        fragment.setSecondaryModeActive(false)
        fragment.setTertiaryModeActive(true)
    }

    /**
     * The clicked view's tag must hold a TimerEntry; it is passed to the camera view model's
     * timerEntry.l.
     */
    override fun onViewClicked(view: View) {
        val entry = view.tag as TimerEntry
        val viewModel = (target as TimerSheetFragment).cameraViewModel()
        viewModel.timerEntry.l(entry)
    }

    /**
     * The array must hold exactly three entries: a color string for Color.parseColor followed by
     * two ints read with optInt, for example ["#00FF00", 100, 200].
     */
    fun getLightSettings(): IntArray? {
        val array = getJSONArray("gcm.n.light_settings") ?: return null
        val settings = IntArray(3)
        try {
            if (array.length() != 3) {
                throw JSONException("lightSettings don't have all three fields")
            }
            val color = Color.parseColor(array.optString(0))
            // This one parsed value is rejected with its own message; an unknown color string
            // throws IllegalArgumentException from parseColor and is handled by the same catch.
            if (color == -16777216) {
                throw IllegalArgumentException("Transparent color is invalid")
            }
            settings[0] = color
            settings[1] = array.optInt(1)
            settings[2] = array.optInt(2)
            return settings
        } catch (e: JSONException) {
            Log.w("NotificationParams", "LightSettings is invalid: " + array + ". Skipping setting LightSettings")
        } catch (e: IllegalArgumentException) {
            Log.w(
                "NotificationParams",
                "LightSettings is invalid: " + array + ". " + e.message + ". Skipping setting LightSettings"
            )
        }
        return null
    }

    /**
     * Each entry is converted with optString, so [3,"a"] becomes {"3", "a"}; a missing or
     * malformed array gives null.
     */
    fun getLocalizationArgs(key: String): Array<out Any?>? {
        val array = getJSONArray(key + "_loc_args") ?: return null
        val length = array.length()
        val args = arrayOfNulls<String>(length)
        for (i in 0 until length) {
            args[i] = array.optString(i)
        }
        return args
    }

    fun getLocalizationResourceForKey(key: String): String? =
        getString(key + "_loc_key")

    /**
     * The range is applied whether or not the user made the change.
     */
    override fun onContentRangeChanged(contentRange: Range<Long>, fromUser: Boolean) {
        (target as TrimmerFragment).viewModel().setContentRange(contentRange)
    }

    /**
     * A missing or empty value gives null; text that is not a long is logged and also gives null.
     */
    fun getEventTime(): Long? {
        val value = getString("gcm.n.event_time")
        if (!TextUtils.isEmpty(value)) {
            try {
                return java.lang.Long.parseLong(value)
            } catch (e: NumberFormatException) {
                Log.w(
                    "NotificationParams",
                    "Couldn't parse value of " + stripKeyPrefix("gcm.n.event_time") + "(" + value + ") into a long"
                )
                return null
            }
        }
        return null
    }

    override fun onRangeSeekFinished() {
        (target as TrimmerFragment).viewModel().playback.resume()
    }

    companion object {
        /**
         * The flag counts as set when either the short or the long key form holds exactly "1".
         */
        @JvmStatic
        fun hasNotificationFlag(bundle: Bundle): Boolean =
            "1" == bundle.getString("gcm.n.e") ||
                "1" == bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))

        /**
         * Removes the six-character "gcm.n." prefix, so "gcm.n.title" becomes "title"; any other
         * key, including long "gcm.notification." keys, is returned unchanged.
         */
        @JvmStatic
        fun stripKeyPrefix(key: String): String =
            if (key.startsWith("gcm.n.")) key.substring(6) else key
    }
}
