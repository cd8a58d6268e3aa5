/*
 * Wraps one untyped target object behind many listener, flow and callback interfaces. Each
 * constructor sets that target, and each method that uses it casts it to the one type that method
 * needs. A given instance therefore serves only the methods that match the object it was built
 * with. The put and build pair is the exception: put lazily creates the store in target and
 * appends to it, and build then reads it, so build returns Ya.B_2.w until put has run. The
 * remaining methods forward camera, passkey, timeline, preview and sound-wave events to the
 * fragment or view model held in target.
 */
package app.garnerex

import android.util.Log
import android.util.Size
import android.view.View
import androidx.activity.result.ActivityResultRegistry
import androidx.fragment.app.z_2
import androidx.lifecycle.viewModelScope
import aspect.AspectListener
import aspect.settings.AspectsHolder
import app.camera.ui.CameraFragment
import adjust.PrireNixManager
import com.fenriro.sdk.core.effects.VisualEffect
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.thumbs.ThumbsCallback
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbConfig
import com.fenriro.sdk.ve.thumbs.ThumbsSource
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View
import com.fenriro.sdk.veui.ui.editor.v2.TimelineVideoContainerV2View
import editor.actions.EditorActionListener
import editorv2.PreviewFragment
import editorv2.TimelineFragment
import editorv2.TimelineToolsFragment
import editorv2.VideoContainerCallback
import editorv2.mode.DefaultMode
import app.effects.model.ObjectEffect
import app.util.io.EventSink
import events.StreamListener
import events.sink.SinkHolder
import flows.SourceFlow
import flows.collect.ForwardingCollector
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.util4.SdkLog
import messages.MessageResult
import app.music.editor.MusicEditorFragment
import org.json.JSONException
import org.json.JSONObject
import passkeys.AuthenticationResponse
import passkeys.PasskeyError
import player.PlayerModeSwitcher
import preview.PreviewSizeProvider
import recording.RecordingState
import soundwave.SoundWaveListener
import timeline.ObjectEffectListener
import timeline.PlaybackListener
import timeline.ThumbsParams
import timeline.ThumbsRequestListener
import timeline.TimelineListener
import toolbar.ToolbarListener

class MultiCallbackAdapter :
    Flow<Any?>,
    EditorActionListener,
    P0.h_2<P0.p_2, Q0.h_2>,
    StreamListener,
    TimelineListener,
    We.k,
    ObjectEffectListener,
    ThumbsRequestListener,
    AspectListener,
    SoundWaveListener,
    PlaybackListener,
    PreviewSizeProvider,
    s.a_2<Void?, ActivityResultRegistry>,
    P.c_2<i0.m_2?>,
    ToolbarListener {

    /**
     * The only state. It is set by a constructor, or replaced by put when it is null. Every cast
     * uses as, so calling a method whose type does not match the held object throws instead of
     * being ignored.
     */
    private var target: Any? = null

    /**
     * Stores the given object unchanged as the target.
     */
    constructor(kotlinJvmBinaryClass: Je.b_2) {
        this.target = kotlinJvmBinaryClass
    }

    // the mode selects which object this adapter wraps
    constructor(mode: Int) {
        // Only the value 10 selects t1.o_2 (built with 10). Any other value, such as 0 or 11,
        // falls to the else branch.
        when (mode) {
            10 -> target = t1.o_2<Any?>(10)
            else -> target = Xf.k(Wf.c_2.h)
        }
    }

    /**
     * Leaves target null. put and build accept that as an empty store, but the non-null casts in
     * the other methods throw.
     */
    constructor()

    /**
     * The view is hidden only while it has a parent, but the switch to mode 0
     * happens either way.
     */
    fun hideAndReset(view: View) {
        if (view.parent != null) {
            view.visibility = View.GONE
        }
        (target as PlayerModeSwitcher).switchTo(0)
    }

    /**
     * Does nothing until the fragment reports isPrepared and an effect id is selected.
     */
    fun onEffectChanged(effect: VisualEffect) {
        val fragment = target as CameraFragment
        if (fragment.isPrepared) {
            val viewModel = fragment.cameraViewModel
            val recordingState = viewModel.recordingState
            val effectId = viewModel.selectedEffectId.value
            if (effectId != null) {
                // While recording is in any state other than FINISHED or IDLE, the effect is
                // parked in pendingEffectId rather than applied mid-recording.
                if (recordingState.value != RecordingState.FINISHED && recordingState.value != RecordingState.IDLE) {
                    viewModel.pendingEffectId = effectId
                } else {
                    viewModel.applyEffect(effectId)
                }
                // Runs in both branches, so the effect list refreshes whether the effect was
                // applied or deferred.
                viewModel.refreshEffects()
            }
        }
    }

    /**
     * Appends value under key. It creates the store in target on first use and a per-key Ya.F_2
     * the first time a key appears. Ya.r_2.c receives both arguments before anything is stored.
     */
    fun put(key: String, value: String) {
        Ya.r_2.c(key, value)
        var map = target as Ya.v_2<Any?, Any?>?
        if (map == null) {
            map = Ya.v_2.b()
            target = map
        }
        var values = map[key] as Ya.C_2<Any?>?
        if (values == null) {
            Ya.r_2.d(4, "expectedSize")
            // A new per-key container is built with 4, the same number passed to Ya.r_2.d under
            // the "expectedSize" label.
            values = Ya.F_2<Any?>(4)
            // Target already holds the store assigned above, so this resolves to the same object
            // as map and does not create a second one.
            var valuesMap = target as Ya.v_2<Any?, Any?>?
            if (valuesMap == null) {
                valuesMap = Ya.v_2.b()
                target = valuesMap
            }
            valuesMap[key] = values
        }
        values.c(value)
    }

    /**
     * Produces Ya.B_2.w when put never ran or stored nothing. Otherwise it sizes the builder by
     * the number of keys, adds each key with its converted values, and sums each values.v into the
     * total passed to Ya.J_2.
     */
    fun build(): Ya.J_2<Any?, Any?> {
        val map = target as Ya.v_2<Any?, Any?>? ?: return Ya.B_2.w
        val entries = map.entries
        if (entries.isEmpty()) {
            return Ya.B_2.w
        }
        val builder = A0.d_2<Any?, Any?>((entries as Ya.t_2<*, *>).e.size)
        var size = 0
        for (entry in entries) {
            // The cast to Ya.F_2 holds because put only ever stores Ya.F_2 instances as values.
            val values = (entry.value as Ya.F_2<Any?>).g()
            builder.z(entry.key, values)
            size += values.v
        }
        return Ya.J_2(builder.j(), size)
    }

    /**
     * Forwards collection to the wrapped SourceFlow, passing the caller's collector inside a
     * ForwardingCollector built with 2.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        (target as SourceFlow).collect(ForwardingCollector(collector, 2))
    }

    /**
     * The sink is assigned before update so that the holder reacts to the newly attached sink.
     */
    override fun onListen(sink: EventSink) {
        val holder = target as SinkHolder
        holder.sink = sink
        holder.update()
    }

    /**
     * The sink is cleared before update, so the holder sees the detached state.
     */
    override fun onCancel() {
        val holder = target as SinkHolder
        holder.sink = null
        holder.update()
    }

    /**
     * Logs the configuration failure under the VideoEncoderSession tag, then calls l on the
     * target.
     */
    override fun onFailure(error: Throwable) {
        cg.d_2.N("VideoEncoderSession", "VideoEncoder configuration failed.", error)
        (target as V.g_2).l()
    }

    override fun b(result: i0.m_2?) {}

    /**
     * Translates an error into a PasskeyError, checking conditions in order. The exact "None of
     * the allowed credentials…" message wins before any type test. For example, an S0.b_2 with
     * message "[15] Flow has timed out." becomes "android-timeout". Unmatched cases get a code
     * built from error.a() and carry error.e as the third field.
     */
    override fun g(error: Q0.h_2) {
        Log.e("MessageHandler", "onError called", error)
        val message = error.message
        val errorMessage = error.e
        val passkeyError = if (message == "None of the allowed credentials can be authenticated") {
            PasskeyError("cancelled", error.message, "")
        } else if (error is Q0.f_2) {
            PasskeyError("cancelled", error.message, "")
        } else if (error is Q0.l) {
            PasskeyError("android-no-credential", error.message, "")
        } else if (error is S0.b_2) {
            if (error.message == "Failed to decrypt credential.") {
                PasskeyError(
                    "android-sync-account-not-available",
                    error.message,
                    "Sync account could not be accessed. If you are running on an emulator, please restart that device (select 'Could boot now').",
                )
            } else if (error.message == "[15] Flow has timed out.") {
                PasskeyError("android-timeout", error.message, "Passkey operation timed out, please try again")
            } else {
                PasskeyError("android-unhandled: " + error.a(), error.message, errorMessage)
            }
        } else {
            PasskeyError("android-unhandled: " + error.a(), error.message, errorMessage)
        }
        (target as MessageResult).error(passkeyError)
    }

    /**
     * Only a P0.s_2 credential is parsed, from the JSON text in its f field. Any other type
     * reports an error that names its class.
     */
    override fun onResult(response: P0.p_2) {
        val result = target as MessageResult
        val credential = response.a
        if (credential is P0.s_2) {
            val json = credential.f
            try {
                val root = JSONObject(json)
                val responseObject = root.getJSONObject("response")
                val id = root.getString("id")
                val rawId = root.getString("rawId")
                val clientDataJSON = responseObject.getString("clientDataJSON")
                // optString yields an empty string for a missing userHandle. The other five fields
                // use getString, which throws JSONException when a key is absent, and that
                // exception is reported through the catch below.
                val userHandle = responseObject.optString("userHandle")
                val signature = responseObject.getString("signature")
                val authenticatorData = responseObject.getString("authenticatorData")
                val authentication = AuthenticationResponse()
                if (id == null) {
                    throw IllegalStateException("Nonnull field \"id\" is null.")
                }
                authentication.id = id
                if (rawId == null) {
                    throw IllegalStateException("Nonnull field \"rawId\" is null.")
                }
                authentication.rawId = rawId
                if (clientDataJSON == null) {
                    throw IllegalStateException("Nonnull field \"clientDataJSON\" is null.")
                }
                authentication.clientDataJSON = clientDataJSON
                if (authenticatorData == null) {
                    throw IllegalStateException("Nonnull field \"authenticatorData\" is null.")
                }
                authentication.authenticatorData = authenticatorData
                if (signature == null) {
                    throw IllegalStateException("Nonnull field \"signature\" is null.")
                }
                authentication.signature = signature
                if (userHandle == null) {
                    throw IllegalStateException("Nonnull field \"userHandle\" is null.")
                }
                authentication.userHandle = userHandle
                // Returns right after success so the type-mismatch error further down is not also
                // sent.
                result.success(authentication)
                return
            } catch (e: JSONException) {
                Log.e("MessageHandler", "Error parsing response", e)
                result.error(e)
                return
            }
        }
        result.error(
            Exception(
                "Credential is of type " + credential.javaClass.name +
                    ", but should be of type PublicKeyCredential",
            ),
        )
    }

    /**
     * Uses the registry reached through a0 when it is set, and otherwise the one from requireActivity().
     */
    override fun apply(input: Void?): ActivityResultRegistry {
        // The input is ignored. The host's registry is preferred when a0 is set, which avoids
        // calling requireActivity.
        val fragment = target as z_2
        val host = fragment.a0
        if (host != null) {
            return host.w.activityResultRegistry
        }
        return fragment.requireActivity().activityResultRegistry
    }

    /**
     * number is passed through unchanged to requestSoundWave.
     */
    override fun onRecommendedSoundWavePointRequested(number: Int) {
        val fragment = target as MusicEditorFragment
        val viewModel = fragment.viewModel
        val manager: PrireNixManager = viewModel.prireNixManager
        val scope = viewModel.viewModelScope
        val effect = manager.currentTrack()
        // Without a current track, logs a warning, also sends it to SdkLog when cg.l.a is set,
        // and requests nothing.
        if (effect == null) {
            Log.w("PrireNixManager", "Cannot request recommended sound wave: no track!", null)
            if (cg.l.a != null) {
                SdkLog.log("PrireNixManager", "Cannot request recommended sound wave: no track!")
            }
            return
        }
        // message is built but not logged
        val message = "Request adjust track sound wave  number = " + number + ", = " + W9.a_2.r(effect)
        // The request runs on the IO dispatcher inside viewModelScope, so it is cancelled if the
        // view model is cleared.
        scope.launch(Dispatchers.IO) {
            manager.requestSoundWave(effect, number)
        }
    }

    /**
     * Each tool-selection method hides the other two panels before showing its own.
     */
    override fun onEffectsToolSelected() {
        val fragment = target as TimelineToolsFragment
        fragment.setVideoToolsVisible(false)
        fragment.setAudioToolsVisible(false)
        fragment.setEffectToolsVisible(true)
    }

    override fun onVideoToolSelected() {
        val fragment = target as TimelineToolsFragment
        fragment.setEffectToolsVisible(false)
        fragment.setAudioToolsVisible(false)
        fragment.setVideoToolsVisible(true)
    }

    override fun onAudioToolSelected() {
        val fragment = target as TimelineToolsFragment
        fragment.setVideoToolsVisible(false)
        fragment.setEffectToolsVisible(false)
        fragment.setAudioToolsVisible(true)
    }

    override fun onToolPanelClosed() {
        val fragment = target as TimelineToolsFragment
        fragment.closeToolPanel()
    }

    /**
     * Playback is stopped only when leaving a non-default mode. The stop comes before changeMode,
     * and the panel closes last.
     */
    override fun onToolsReset() {
        val fragment = target as TimelineToolsFragment
        val mode = fragment.editorViewModel.mode
        val defaultMode = DefaultMode
        if (mode != defaultMode) {
            fragment.playbackViewModel.stop()
        }
        fragment.editorViewModel.changeMode(defaultMode)
        fragment.closeToolPanel()
    }

    /**
     * Reaches the timeline container through the video container's callback and clears its
     * selection by passing null. If either callback is null, nothing happens.
     */
    override fun onClearSelection() {
        val actionCallback = (target as TimelineVideoContainerV2View).actionCallback
        if (actionCallback != null) {
            val timelineCallback =
                ((actionCallback as VideoContainerCallback).container as TimelineContainerV2View).actionCallback
            timelineCallback?.onItemSelected(null)
        }
    }

    /**
     * Clears the old thumbs first, then builds one ThumbsSource per video record with its trim
     * range and speed, using the total duration for the config.
     */
    override fun loadThumbs(params: ThumbsParams) {
        val viewModel = (target as PreviewFragment).previewViewModel
        // messages are built but not logged
        val startMessage = "loadThumbs  = " + params
        viewModel.clearThumbs()
        val durationMs = viewModel.videoInfo.totalDurationMs
        val request = ThumbConfig(params.width, params.height, params.count, durationMs, true)
        val sources = viewModel.videoRecords.map { record ->
            ThumbsSource(record.uri, record.durationMs, ue.i_2(record.trimStartMs, record.trimEndMs), record.speed)
        }
        val task = ThumbRequestParams(request, sources)
        val handler = viewModel.thumbsManager.createHandler(
            "VEV2PreviewVM",
            ThumbsCallback(viewModel.thumbsConsumer),
            null,
        )
        // The handler is stored on the view model before it is sent and started. Start reads it
        // back through that field.
        viewModel.thumbsCollectorHandler = handler
        handler.send(task)
        val sentMessage = "thumbsCollectorHandler = " + viewModel.thumbsCollectorHandler + ", send!"
        viewModel.thumbsCollectorHandler?.let { ThumbCollectorHandler.start(it) }
    }

    override fun onPauseRequested() {
        (target as PreviewFragment).previewViewModel.setPlaying(false)
    }

    override fun onSeek(position: Int) {
        (target as PreviewFragment).previewViewModel.player.seekTo(position)
    }

    /**
     * The preview view model is read but unused. The aspect always comes from the shared
     * AspectsHolder's current setting.
     */
    override fun getAspect(): Float {
        (target as PreviewFragment).previewViewModel
        return AspectsHolder.getInstance().current.getAspect().toFloat()
    }

    /**
     * Uses the session resolution with the fixed 9:16 ratio, whatever aspect is currently
     * selected.
     */
    override fun getPreviewSize(): Size {
        val viewModel = (target as TimelineFragment).previewViewModel
        val resolution = viewModel.session.config.resolution
        return viewModel.sizeCalculator.calculate(resolution, EditorAspectSettings._9_16.aspectRatio)
    }

    override fun onEffectSelected(effect: ObjectEffect) {}

    override fun onEffectHidden(effect: ObjectEffect?) {}

    override fun onEffectMoved(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams) {}

    override fun onEffectTransformed(
        effect: ObjectEffect,
        coordinatesParams: ObjectEffectCoordinatesParams,
        finished: Boolean,
    ) {}

    override fun onEffectRemoved(effect: ObjectEffect) {}

    override fun f() {}

    override fun l() {}

    override fun m(name: df.f_2, value: jf.f_2) {}

    override fun n(name: df.f_2, enumClassId: df.b_2, entryName: df.f_2) {}

    /**
     * Always returns null, whatever class id or name is given.
     */
    override fun o(classId: df.b_2, name: df.f_2): We.k? {
        return null
    }

    /**
     * Returns Xe.b_2 built with this and 2 only when name.b() equals "b". Otherwise it returns
     * null.
     */
    override fun q(name: df.f_2): We.l? {
        if ("b" == name.b()) {
            return Xe.b_2(this, 2)
        }
        return null
    }

    override fun w(name: df.f_2, value: Any?) {}
}
