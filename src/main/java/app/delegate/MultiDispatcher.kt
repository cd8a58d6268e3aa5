/*
 * Bundles many unrelated callbacks into one class: each instance holds an integer kind plus two
 * captured values, target and arg, and each override casts those two values to the types its
 * branch needs. Where one method serves several kinds, it switches on kind, and the last branch
 * catches every kind not listed. Nothing is shared between instances. The result depends only on
 * which kind a caller built the instance with and which interface method is then called on it.
 */
package app.delegate

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import app.contract.AsyncTaskBody
import app.contract.ResultCompleter
import app.dispatch.CompletionSink
import app.policy.ColorItem
import app.policy.GlChecks
import app.render.CameraStateSubtypeA
import app.ui.observers.CallbackHandler
import app.ui.observers.ShootConfig
import baggage.BaggageValues
import bridge.ChannelResult
import callbacks.ValueCallback
import camera.CameraBootstrap
import camera.CameraEvent
import camera.FrameListener
import camera.FrameSpec
import camera.InitTask
import camera.RenderSpec
import camera.SurfaceRequestHandle
import capture.CaptureHandler
import capture.CaptureSettings
import capture.EventSink
import capture.SinkEvent
import collections.ListUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import concurrent.PendingResult
import app.utils.LogConfig
import di.ComponentLookup
import effects.EffectRenderer
import events.EventPayload
import executors.InlineExecutor
import export.ExportConfig
import export.ExportFailure
import export.ExportFlowManager
import export.ExportTask
import export.FailureReason
import fetch.Fetcher
import futures.CompletedFuture
import futures.FutureUtils
import futures.ResultSink
import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.flutter.SentryFlutterPlugin
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import jobs.Launcher
import app.license.Cancellable
import listeners.PlaybackListener
import app.util4.SdkLog
import media.EventKey
import metrics.DropReason
import pipeline.CaptureSession
import pipeline.PipelineEvent
import playback.LoadDetails
import preview.PreviewState
import registry.ComponentSpec
import registry.TraceScope
import retry.Retriable
import sink.ItemConsumer
import state.BusyFlag
import storage.EventStore
import stream.OnceGate
import stream.StreamItem
import tracing.PropagationState
import upload.EventUploader
import versions.VersionSource

/**
 * Shared callback holder; [kind] selects which behaviour a callback runs,
 * with [target] and [arg] as the captured values.
 */
class MultiDispatcher(
    val kind: Int,
    val target: Any?,
    val arg: Any?,
) : CompletionSink, AsyncTaskBody, EventSink, Retriable, TraceScope, FrameListener, ResultSink, Cancellable, OnCompleteListener<Any?>, Fetcher, io.sentry.c0_2, io.sentry.L0_2, io.sentry.J0_2, ValueCallback {

    /**
     * Kind 13 pairs with the matching branch in startInit, which submits renderer initialisation
     * to a CallbackHandler.
     */
    constructor(renderer: CallbackHandler, renderSpec: RenderSpec) : this(13, renderer, renderSpec)

    /**
     * Kind 15 has no branch of its own in startInit, so it falls into that method's last branch,
     * which casts target to EffectRenderer.
     */
    constructor(renderer: EffectRenderer, renderSpec: RenderSpec) : this(15, renderer, renderSpec)

    /**
     * Picks the colour format for the renderer's state and rebuilds that state only when the
     * format actually changes, so repeated calls with the same spec cost nothing.
     */
    override fun applyFrameFormat(spec: FrameSpec) {
        val config = target as CallbackHandler
        val cameraSettings = arg as SurfaceRequestHandle
        // YUV is chosen only when both the surface settings are enabled and the frame spec
        // supports YUV; if either is false, DEFAULT is used.
        val format = if (cameraSettings.settings.isEnabled() && spec.yuvSupported) ColorItem.YUV else ColorItem.DEFAULT
        val state = config.renderState
        // The state is checked to be initialised and to be on its GL thread before any field of it
        // is read or written.
        GlChecks.checkState(state.initialized as AtomicBoolean, true)
        GlChecks.checkThread(state.glThread as Thread)
        if (state.format as ColorItem != format) {
            state.format = format
            state.rebuild(state.config)
        }
    }

    /**
     * Kind 8 forwards a playback event to the listener passed in; every other kind writes an ANR
     * marker file using the captured cache and options.
     */
    override fun accept(o: Any?) {
        when (kind) {
            8 -> {
                val event = target as EventKey
                val details = arg as LoadDetails
                (o as PlaybackListener).onEvent(event.first, event.second, details)
            }

            else -> {
                val cache: io.sentry.cache.c_2 = target as io.sentry.android.core.cache.a_2
                val options: SentryOptions = arg as SentryAndroidOptions
                // The timestamp comes from field v of the incoming object and is logged before
                // anything is written.
                val timestamp = (o as io.sentry.android.core.v_2).v
                val logger: ILogger = options.logger
                logger.log(SentryLevel.DEBUG, "Writing last reported ANR marker with timestamp %d", timestamp)
                val cacheOptions = cache.d
                val cacheDirPath = cacheOptions.cacheDirPath
                // With no cache directory there is nowhere to write, so the marker is skipped and
                // only a debug line is logged.
                if (cacheDirPath == null) {
                    cacheOptions.logger.log(SentryLevel.DEBUG, "Cache dir path is null, the ANR marker will not be written")
                } else {
                    val file = File(cacheDirPath, "last_anr_report")
                    try {
                        // The file is overwritten on each call with the timestamp as decimal text,
                        // and use closes the stream even if the write fails.
                        FileOutputStream(file).use { stream ->
                            stream.write(timestamp.toString().toByteArray(io.sentry.cache.c_2.y))
                            stream.flush()
                        }
                    } catch (e: Throwable) {
                        // Write errors are logged and swallowed, so the caller never sees an
                        // exception from here.
                        cacheOptions.logger.log(SentryLevel.ERROR, "Error writing the ANR marker to the disk", e)
                    }
                }
            }
        }
    }

    /**
     * Builds a one-element shoot-config list from the first capture config, or returns a failed
     * result when the session has no active output.
     */
    override fun apply(o: Any?): PendingResult {
        val handler = target as CaptureHandler
        val captureConfigs = arg as ArrayList<*>
        val session = handler.session as CaptureSession

        // Options missing from the first capture config fall back to these defaults.
        val firstOptions = (captureConfigs[0] as CaptureSettings).options
        // If retrieve throws IllegalArgumentException the default of 100 is kept; a null result
        // still fails at the !! below.
        var quality: Any? = 100
        try {
            quality = firstOptions.retrieve(CaptureSettings.QUALITY)
        } catch (e: IllegalArgumentException) {
        }
        val qualityValue: Int = (quality as Int?)!!

        val secondOptions = (captureConfigs[0] as CaptureSettings).options
        // Same fallback pattern as quality, defaulting to 0.
        var rotation: Any? = 0
        try {
            rotation = secondOptions.retrieve(CaptureSettings.ROTATION)
        } catch (e: IllegalArgumentException) {
        }
        val rotationValue: Int = (rotation as Int?)!!

        val output = (session.state as PreviewState).activeOutput
        if (output != null) {
            val renderer = output.renderer as CallbackHandler
            return FutureUtils.immediate(ListUtils.of(ShootConfig(qualityValue, rotationValue, renderer)))
        }
        // Taking a picture needs an active output and its renderer, so without one the future
        // completes with this exception.
        val error = Exception("Failed to take picture: pipeline is not ready.")
        return CompletedFuture(1, error)
    }

    /**
     * Fills the baggage header once from options and scope, then freezes it.
     */
    override fun b(propagationState: PropagationState) {
        val options = target as SentryOptions
        val scope = arg as io.sentry.N_2

        var baggageHeader = propagationState.baggage as BaggageValues?
        if (baggageHeader == null) {
            // A missing header is created and stored back, so later calls see the same instance.
            baggageHeader = BaggageValues(options.logger)
            propagationState.baggage = baggageHeader
        }

        // Once mutable is cleared at the end of this block, later calls leave the header
        // unchanged.
        if (baggageHeader.mutable) {
            val sentryScope = scope as io.sentry.K0_2
            val scopeContext = sentryScope.q
            val user = sentryScope.b
            val replayId = sentryScope.r
            baggageHeader.set("sentry-trace_id", (scopeContext.traceId as io.sentry.protocol.t_2).toString())
            baggageHeader.set("sentry-public_key", options.retrieveParsedDsn().b)
            baggageHeader.set("sentry-release", options.release)
            baggageHeader.set("sentry-environment", options.environment)
            // The replay id is added only when it differs from the constant e of its type.
            if (io.sentry.protocol.t_2.e != replayId) {
                baggageHeader.set("sentry-replay_id", replayId.toString())
            }
            baggageHeader.set("sentry-user_segment", if (user != null) BaggageValues.userSegmentOf(user) else null)
            // Transaction, sample rate and sampled are set to null here.
            baggageHeader.set("sentry-transaction", null)
            baggageHeader.set("sentry-sample_rate", null)
            baggageHeader.set("sentry-sampled", null)
            baggageHeader.mutable = false
        }
    }

    fun drainOnce(item: StreamItem) {
        val gate = target as OnceGate
        val consumer = arg as ItemConsumer
        // The compareAndSet lets exactly one caller move pending from true to false, so the item
        // is delivered at most once per arming of the gate, even with concurrent callers.
        if (gate.pending.compareAndSet(true, false)) {
            consumer.deliver(item)
        }
    }

    /**
     * A valid license starts a new export; an invalid one reports the failure instead.
     */
    override fun onLicenseState(valid: Boolean) {
        val manager = target as ExportFlowManager
        val saveVideoConfig = arg as ExportConfig

        if (valid) {
            // Any running export job is cancelled before being replaced, so the manager holds at
            // most one job.
            manager.exportJob?.cancel(null)
            manager.exportJob = Launcher.launch(manager.scope, null, null, ExportTask(saveVideoConfig, manager, null), 3)
            return
        }

        val message = "Your license has been revoked or expired. Please contact Example Vendor https://support.vendor.example/tickets/new"
        Log.w("ExportFlowManager", message, null)
        // The SDK log copy is written only when a logger is configured; the Android log warning is
        // always written.
        if (LogConfig.logger != null) {
            SdkLog.write("ExportFlowManager", message)
        }
        // Listeners learn of the failure through the INVALID_LICENSE event rather than an
        // exception.
        manager.events.emit(ExportFailure(FailureReason.INVALID_LICENSE))
    }

    /**
     * Both branches forward the captured target to the captured sink and ignore the event
     * argument.
     */
    override fun forwardEvent(event: SinkEvent) {
        when (kind) {
            3 -> {
                val source = target as CameraEvent
                (arg as EventSink).forwardEvent(source)
            }

            else -> {
                val source = target as io.sentry.h1_2
                (arg as EventSink).forwardEvent(source)
            }
        }
    }

    /**
     * Reads a value through three fallbacks, Q, then K, then S; an exception from S propagates.
     */
    override fun f(): Any? {
        val objectReader = arg as io.sentry.i0_2
        return try {
            (objectReader.e as io.sentry.vendor.gson.stream.a_2).Q()
        } catch (e: Exception) {
            try {
                (objectReader.e as io.sentry.vendor.gson.stream.a_2).K()
            } catch (e2: Exception) {
                (objectReader.e as io.sentry.vendor.gson.stream.a_2).S()
            }
        }
    }

    override fun removeToken(task: Task<*>): Any? {
        val deduplicator = target as com.google.firebase.messaging.i_2
        val token = arg as String
        // The token is removed while holding the deduplicator's lock, so removal is serialised
        // with other code that locks the same object; the task is returned unchanged.
        synchronized(deduplicator) {
            deduplicator.b.remove(token)
            return task
        }
    }

    override fun deleteEvents(): Any? {
        when (kind) {
            28 -> {
                val uploader = target as EventUploader
                val eventIds = arg as Iterable<*>
                val repository = uploader.store as EventStore
                // An empty id collection issues no statement at all.
                if (eventIds.iterator().hasNext()) {
                    // The id list is concatenated into the SQL text and run as a single statement.
                    val delete = "DELETE FROM events WHERE _id in " + EventStore.toIdList(eventIds)
                    repository.database().compileStatement(delete).execute()
                }
                return null
            }

            else -> {
                // For each key, its count is recorded as dropped with reason INVALID_PAYLOD.
                val uploader = target as EventUploader
                for (entry in (arg as HashMap<*, *>).entries) {
                    val recorder = uploader.healthRecorder
                    val count = (entry.value as Int).toLong()
                    val key = entry.key as String
                    (recorder as EventStore).recordDropped(count, DropReason.INVALID_PAYLOD, key)
                }
                return null
            }
        }
    }

    /**
     * Kind 10 builds a named value from the platform; every other kind runs the component factory
     * inside a trace section.
     */
    override fun resolveValue(container: ComponentLookup): Any? {
        when (kind) {
            10 -> {
                val name = target as String
                val source = arg as VersionSource
                val context = container.get(Context::class.java) as Context

                // An unknown source kind falls through to the installer lookup, and any value that
                // cannot be read becomes an empty string.
                val value: String = when (source.kind) {
                    6 -> {
                        val applicationInfo = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                    }

                    7 -> {
                        val applicationInfo = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
                    }

                    8 -> {
                        val pkgManager = context.packageManager
                        // Features are tested in order, so a device reporting both television and
                        // watch yields "tv".
                        if (pkgManager.hasSystemFeature("android.hardware.type.television")) "tv"
                        else if (pkgManager.hasSystemFeature("android.hardware.type.watch")) "watch"
                        else if (pkgManager.hasSystemFeature("android.hardware.type.automotive")) "auto"
                        else if (pkgManager.hasSystemFeature("android.hardware.type.embedded")) "embedded"
                        else ""
                    }

                    else -> {
                        // A null installer name, as for an app with no recorded installer, gives
                        // an empty string.
                        val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
                        if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
                    }
                }

                return CameraStateSubtypeA(name, value)
            }

            else -> {
                val name = target as String
                val spec = arg as ComponentSpec
                try {
                    // The finally block ends the section even when the factory throws, keeping
                    // begin and end paired on this thread.
                    Trace.beginSection(name)
                    return spec.factory.resolveValue(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    /**
     * Passes the source's current value together with the captured payload to the subscriber.
     */
    override fun invoke(o: Any?) {
        val source = target as EventSource
        val payload = arg as EventPayload
        (o as EventSubscriber).receive(source.current, payload)
    }

    override fun j(scope: io.sentry.N_2) {
        when (kind) {
            21 -> {
                // Copies fields b and r of the scope into the two references so the caller can
                // read them after this callback returns.
                val userRef = target as AtomicReference<Any?>
                val replayIdRef = arg as AtomicReference<Any?>
                val sentryScope = scope as io.sentry.K0_2
                userRef.set(sentryScope.b)
                replayIdRef.set(sentryScope.r)
            }

            24 -> {
                val listener = target as io.sentry.android.core.internal.gestures.e_2
                val transaction = arg as io.sentry.T
                val sentryScope = scope as io.sentry.K0_2
                // Under the lock on field m, the transaction is set only when field a is empty, so
                // an existing one is never overwritten.
                synchronized(sentryScope.m) {
                    if (sentryScope.a == null) {
                        sentryScope.d(transaction)
                    } else {
                        listener.i.logger.log(
                            SentryLevel.DEBUG,
                            "Transaction '%s' won't be bound to the Scope since there's one already in there.",
                            transaction.name
                        )
                    }
                }
            }

            else -> SentryFlutterPlugin.a(target as String, arg as ChannelResult, scope)
        }
    }

    /**
     * Starts asynchronous work tied to the completer and returns a label string describing that
     * work.
     */
    override fun startInit(completer: ResultCompleter): Any? {
        when (kind) {
            2 -> {
                val bootstrap = target as CameraBootstrap
                val context = arg as Context
                val executor = bootstrap.executor
                // The start time is taken from elapsedRealtime and passed to the init task
                // together with the same executor the task runs on.
                val startUptimeMillis = SystemClock.elapsedRealtime()
                executor.execute(InitTask(bootstrap, context, executor, 1, completer, startUptimeMillis))
                return "CameraX initInternal"
            }

            4 -> {
                val resource = target as SurfaceRequestHandle
                (arg as AtomicReference<Any?>).set(completer)
                // The hash code keeps labels for different requests distinct.
                return "SurfaceRequest-surface-recreation(${resource.hashCode()})"
            }

            13 -> {
                val renderer = target as CallbackHandler
                val renderSpec = arg as RenderSpec
                // Initialisation is submitted with the completer, and the returned label is the
                // same as in the last branch.
                renderer.submit(RendererInitTask(renderer, renderSpec, completer), InlineExecutor(4))
                return "Init GlRenderer"
            }

            else -> {
                val pipeline = target as EffectRenderer
                val renderSpec = arg as RenderSpec
                pipeline.submit(RendererInitTask(pipeline, renderSpec, completer), InlineExecutor(4))
                return "Init GlRenderer"
            }
        }
    }

    /**
     * The flag is cleared before posting, so anything handling the event already sees the session
     * as not busy.
     */
    fun resetAndPost(event: PipelineEvent) {
        val flag = target as BusyFlag
        val session = arg as CaptureSession
        flag.busy = false
        session.post(event)
    }

    /**
     * Passes the captured intent to method a of the target; the completed task itself is not
     * inspected.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as com.google.firebase.messaging.g_2).a(arg as Intent)
    }
}
