/*
 * Runs one of many small deferred actions, picked by the integer kind and applied to target after
 * casting it to the type that kind expects. This lets one Runnable class be posted to executors or
 * handlers for recorder, camera, font, lifecycle, preference and UI work. A target that does not
 * match its kind's type makes run throw ClassCastException. Numbers with no branch of their own,
 * such as 6, 8, 9 and 15, go to the else branch. Kind 20 hands off to buildEmojiTypeface, which
 * builds the font and metadata and reports the result to the loader's callback under the loader's
 * lock.
 */
package app.tasks

import android.content.SharedPreferences
import android.os.Trace
import android.util.Log
import androidx.camera.video.internal.compat.quirk.DeactivateEncoderSurfaceBeforeStopEncoderQuirk
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.actions.ViewModelAction
import app.audio.AudioCapture
import app.board.BoardFragmentBase
import app.collections.ItemMap
import app.common.CommonUtils
import app.concurrent.PendingFuture
import app.crash.CrashReporter
import app.delegate.SearchResultsUpdate
import app.emoji.EmojiCompatLoader
import app.fonts.FontUtils
import app.format.Formatter
import app.futures.CaptureResultCallback
import app.io.StreamUtils
import app.json.JsonReaderOptions
import app.pending.PendingTasks
import app.photo2.CaptureStream
import app.photo2.PhotoResultHolder
import app.player.MediaPlayerHolder
import app.quirks.QuirksRegistry
import app.recorder.PrireNixPresenter
import app.recorder.AudioHolder
import app.recorder.ProjectViewModel
import app.recording.RecorderSession
import app.recording.RecorderSource
import app.registry.TaskEntry
import app.registry.TaskKey
import app.registry.TaskRegistry
import app.runner.RunnableHolder
import app.runner.ScheduledRunner
import app.share.ShareManager
import app.state.TaskStateHolder
import app.timeline.MultiFacadeAdapter
import app.ui.VideoSetupState
import app.utils.AppUtils
import app.videoeditor.EffectsBottomSheet
import com.appsflyer.AFLogger
import com.google.android.gms.internal.measurement.E1_2
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.I_2
import com.google.firebase.messaging.v_2
import java.util.ArrayDeque

/**
 * Runnable whose action is selected by [kind] and applied to [target].
 */
class DispatchTask(val kind: Int, val target: Any) : Runnable {

    // The flag is not used.
    constructor(adapter: MultiFacadeAdapter, flag: Boolean) : this(25, adapter)

    /**
     * Returns at once if the loader's callback is already null, checked under loader.lock.
     * Otherwise any Throwable thrown by font retrieval, typeface creation, mmap or metadata
     * reading is passed to onFailed instead. cleanUp runs on both paths, after the callback has
     * been told.
     */
    private fun buildEmojiTypeface() {
        val loader = target as EmojiCompatLoader
        synchronized(loader.lock) {
            if (loader.callback == null) {
                return
            }
        }
        try {
            val fontInfo = loader.retrieveFontInfo()
            val resultCode = fontInfo.resultCode
            if (resultCode == 2) {
                synchronized(loader.lock) {}
            }
            // Every non-zero code, 2 included, reaches the catch below as a RuntimeException that
            // carries the code: code 1 gives "fetchFonts result is not OK. (1)".
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }
            val metadataRepo: v_2
            try {
                // Each beginSection has a matching endSection in a finally block, so the nested
                // trace sections still close when an inner step throws.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val context = loader.context
                val fonts = arrayOf(fontInfo)
                Trace.beginSection(E1_2.b0("TypefaceCompat.createFromFontInfo"))
                val typeface = try {
                    FontUtils.impl.createFromFontInfo(context, fonts, 0)
                } finally {
                    Trace.endSection()
                }
                // The font file is memory-mapped apart from the typeface; if either is null, the
                // load fails with "Unable to open file.".
                val buffer = StreamUtils.mmap(loader.context, fontInfo.uri)
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    metadataRepo = v_2(typeface, CommonUtils.readMetadata(buffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            // The callback is read again under the lock. If it is null by now, no one is notified,
            // but cleanUp still runs.
            synchronized(loader.lock) {
                loader.callback?.onLoaded(metadataRepo)
            }
            loader.cleanUp()
        } catch (error: Throwable) {
            synchronized(loader.lock) {
                loader.callback?.onFailed(error)
            }
            loader.cleanUp()
        }
    }

    override fun run() {
        when (kind) {
            0 -> (target as ADVContext).animateIcon(true)
            1 -> with(target as ADVManagerFirstDelegate) {
                // Whether the dropdown popup is showing right now sets both the end icon's checked
                // state and the dirty flag, so the two stay in step.
                val shouldCollapseHere = autoCompleteTextView.isPopupShowing
                setEndIconChecked(shouldCollapseHere)

                //save state
                dropdownPopupDirty = shouldCollapseHere
            }

            2 -> (target as TextInputLayout).v.requestLayout()

            3 -> {
                val delegate  = (target as TaskStateHolder)
                // finished is set before update, so update already sees the finished state.
                delegate.finished = true
                delegate.update()
            }

            4 -> {
                // A null map releases nothing; otherwise every stored value must be a
                // CaptureStream.
                val streams = (target as ShareManager).quaternary as ItemMap<*, *>?
                if (streams != null) {
                    for (stream in streams.values) {
                        (stream as CaptureStream).release()
                    }
                }
            }
            5 -> {
                val bsd = (target as EffectsBottomSheet)
                CommonUtils.runSafely(bsd) { bsd.dismissAllowingStateLoss() }
            }



            7 -> {
                val localAdapter = (target as PendingTasks)

                // prepare runs before the registry is walked.
                localAdapter.prepare()

                localAdapter.registry.also { a ->
                    a as TaskRegistry
                    // When there is a selection, only those keys are processed; when selectedKeys
                    // is null, every key in entries is. Selected keys missing from entries are
                    // skipped. The walk holds the registry's lock.
                    val indexes = localAdapter.selectedKeys as HashSet<TaskKey>?
                    synchronized(a.lock) {
                        if (indexes != null) {
                            indexes
                        } else {
                            a.entries.keys
                        }.also { taskIndexes ->
                            for (index in taskIndexes) {
                                if (a.entries.containsKey(index)) {
                                    a.process(a.entries[index] as TaskEntry)
                                }
                            }
                        }
                    }
                }
            }
            10 -> {
                val delegate = (target as ProcessLifecycleOwner)
                val registry = delegate.x
                // ON_PAUSE is dispatched only when e is zero. ON_STOP also needs i to be true, and
                // the step above sets it.
                if (delegate.e == 0) {
                    delegate.i = true
                    registry.e(Lifecycle.Event.ON_PAUSE)
                }
                if (delegate.d == 0 && delegate.i) {
                    registry.e(Lifecycle.Event.ON_STOP)
                    delegate.v = true
                }
            }
            11 -> {
                val delegate = (target as RecorderSource)
                AppUtils.logDebug(
                    "Recorder",
                    "The source didn't become non-streaming before timeout. Waited 1000ms"
                )
                // After logging the timeout, the encoder source is stopped directly only when the
                // quirk is present in the registry.
                val quirks = QuirksRegistry.instance
                if (quirks.get(DeactivateEncoderSurfaceBeforeStopEncoderQuirk::class.java) != null) {
                    PrireNixPresenter.stopEncoderSource(delegate)
                }
            }
            12 -> {
                val data = (target as JsonReaderOptions).payload as VideoSetupState
                // A released setup is not retried. Otherwise the retry waits on the presenter's
                // encoder future, and a kind-13 SearchResultsUpdate runs on the presenter's
                // executor once the future completes.
                if (!data.isReleased) {
                    AppUtils.logDebug("Recorder", "Retry setupVideo #" + data.retryCount)
                    val vet = data.config as ViewModelAction
                    val bseep = data.source as BoardFragmentBase
                    val posFunction = data.presenter as PrireNixPresenter
                    posFunction.getEncoderFuture().addListener(SearchResultsUpdate(data, vet, bseep, 13), posFunction.executor)
                }
            }
            13 -> {
                val delegate = (target as ProjectViewModel)
                delegate.retry()
            }
            14 -> {
                val delegate = (target as PhotoResultHolder)
                (delegate.completer as CaptureResultCallback).set(null)
            }
            16 -> (target as Function1<Any, Unit>).let(AFLogger::c)

            17 -> (target as com.google.android.material.timepicker.e_2).i()

            18 -> {
                val viewModel = target as ShareManager

                // The deque is both the lock and the data. Each item is followed by the tertiary
                // separator, so [a, b] with "," is stored as "a,b,". commit writes synchronously
                // while the lock is held.
                synchronized(viewModel.quaternary as ArrayDeque<*>) {
                    val editor = (viewModel.primary as SharedPreferences).edit()
                    val key = viewModel.secondary as String
                    val builder = StringBuilder()
                    for (item in viewModel.quaternary as ArrayDeque<String>) {
                        builder.append(item)
                        builder.append(viewModel.tertiary as String)
                    }
                    editor.putString(key, builder.toString()).commit()
                }
            }

            19 -> {
                val delegate = (target as I_2)
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + delegate.a.getAction() + " finishing.")
                delegate.b.d(null)
            }

            20 -> buildEmojiTypeface()

            21 -> {
                val delegate = (target as PendingFuture)
                // A cancelled future is skipped, so cancellation is never reported. Otherwise get
                // brings out any failure of the work, which is reported, not rethrown.
                if (!delegate.isCancelled()) {
                    try {
                        delegate.get()
                    } catch (e2: Exception) {
                        CrashReporter.report(e2)
                    }
                }
            }

            22 -> {
                val delegate = (target as RunnableHolder)
                // The field is cleared only after the runnable returns; if the runnable throws, it
                // stays pending.
                val runnable: Runnable? = delegate.pendingRunnable
                if (runnable != null) {
                    runnable.run()
                    delegate.pendingRunnable =  null
                }
            }

            23 ->  ScheduledRunner.runScheduled(target as ScheduledRunner)
            24 ->  {
                val delegate = (target as AudioCapture)
                // Ordinal 1 sets the state and notifies the stop, ordinal 2 only logs a warning,
                // and any other value does nothing.
                val state: Int = Formatter.ordinal(delegate.state)
                if (state != 1) {
                    if (state == 2) {
                        AppUtils.logWarning(
                            "AudioSource",
                            "AudioSource is released. Calling stop() is a no-op."
                        )
                    }
                } else {
                    delegate.setState(1)
                    delegate.notifyStopped()
                }
            }

            25 -> (target as MultiFacadeAdapter).javaClass

            26 ->  {
                val streamSource = (target as AudioHolder).audioCapture
                // The stop request is recorded whatever the state is; executeStop is called right
                // away only when the state is 2.
                streamSource.pendingStop = true
                if (streamSource.state == 2) {
                    streamSource.executeStop()
                }
            }

            27 -> (target as RecorderSession).finish()
            28 -> (target as MediaPlayerHolder).release()
            else -> (target as io.flutter.plugin.platform.q_2).f(false)
        }
    }
}
