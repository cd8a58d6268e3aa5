package app.editor.session

import analytics.events.EventHub as Analytics
import android.util.Log
import app.camera.ui.duration
import app.editor3.ToggleHandler
import app.effectplayer.ThemeProvider
import app.effects.media.AlertType
import app.effects.media.FeatureState as DraftConfig
import app.media3.TrackData
import app.media7.MediaInfo
import app.util3.EffectUtils
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.core.effects.AutoCutRequest
import com.fenriro.sdk.core.effects.AutoCutVideoSource
import com.fenriro.sdk.visual_clip.VisualClip
import com.fenriro.sdk.visual_clip.VisualClipVideo
import encoding.EncodingSettings
import events.DraftSavedEvent
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import app.gallery.host.BaseFragment
import app.camera.ui.CameraFragment
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.google.android.gms.internal.measurement.Z1_2
import app.editor3.EditorFragment
import app.videoeditor.EditorV2Fragment
import app.drafts.RestoreSessionArgs
import app.trimmer.VideoTrimmerFragment
import androidx.fragment.app.FragmentManager
import java.util.Stack
import ui.prirenix.PrireNixFragment

/**
 * The built part of the merged DispatchTask0 (DispatchTask0.kt keeps the kinds nothing constructs and is left out
 * of the build, README): runs the action selected by [_arity] on its three arguments; only the kinds that the
 * tree's callers construct are here, moved unchanged: 0 (camera track's music effect), 1 (AI clipping's themes),
 * 4 (the V1 editor's save-draft answer) and 5 (a restored session's screens, which ActionObserver kind 5 hands it
 * as app.editor.session.RestoreSessionCallback).
 */
class DispatchTask0(
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val _arity: Int,
) : Function0<Any?> {
    /**
     * Only source, result and visualClip are kept; themeProvider and request are not stored. This
     * always selects branch 1.
     */
    constructor(
        source: EncodingSettings,
        result: Ref.ObjectRef<Any?>,
        themeProvider: ThemeProvider,
        request: AutoCutRequest,
        visualClip: VisualClip
    ) : this(source, result, visualClip, 1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (_arity) {
    0 -> {
        val args = arg0 as SessionEditor
        val trackData = arg1 as TrackData
        val mediaInfos = arg2 as List<MediaInfo>
        val trackDuration = trackData.durationMs
        // Total length of all media. For example, clips of 3000 and 2000 give 5000; an empty list
        // gives 0.
        val mediaDuration = mediaInfos.sumOf { mediaInfo -> mediaInfo.duration() }
        // Passes the full track length and the summed media length, with 0L in the other two
        // positions.
        val audioEffect = args.createMusicEffect(trackData, 0L, trackDuration, mediaDuration, 0L)
        EffectUtils.toSerializableMusicList(listOf(audioEffect))
    }
    1 -> {
        val source = arg0 as EncodingSettings
        @Suppress("UNCHECKED_CAST") val result = arg1 as Ref.ObjectRef<Any?>
        val visualClip = arg2 as VisualClip
        val visualClipVideos = (source.themes as List<AutoCutVideoSource>).map { theme ->
            VisualClipVideo(theme.path, theme.startPosition, theme.duration)
        }
        val message = "Generate themes by sources = $visualClipVideos"
        Log.d("PrireNix", message)
        // The local log line is always written. The remote copy is written only when a remote
        // logger is configured.
        if (LogConfig.remoteLogger != null) {
            SdkLog.d("PrireNix", message)
        }
        val templates = visualClip.process(ArrayList(visualClipVideos), 15, 10)
        // Templates are handed back through result.element, so the caller reads them only after invoke
        // returns.
        result.element = templates
        Unit
    }
    4 -> {
        val action = arg0 as AlertType
        val answer = arg1 as ToggleHandler
        val draftConfig = arg2 as DraftConfig
        // Same rule as branch 3, but tracked under "editor" instead of "editor_v2".
        if (action == AlertType.SAVE) {
            Analytics.post(DraftSavedEvent("editor"))
        }
        answer.invoke(draftConfig == DraftConfig.ENABLED_ASK_TO_SAVE)
        Unit
    }
    5 -> {
        val restoreSessionArgs = arg0 as RestoreSessionArgs
        val activity = arg1 as WelveFenActivity
        val backstack = arg2 as Stack<*>
        if (restoreSessionArgs.sessionEditor.isNotEmpty() &&
            com.google.android.gms.internal.auth.i_2.o(activity.J())
        ) {
            activity.x()
        }
        var isEditorRestored = false
        // pop takes the most recently pushed fragment first. The backstack is empty once the loop
        // ends, and a non-BaseFragment entry throws ClassCastException.
        while (backstack.isNotEmpty()) {
            val fragment = backstack.pop() as BaseFragment
            val message = "Restore session fragment = $fragment"
            Log.d("WelveFenActivity", message)
            if (LogConfig.remoteLogger != null) {
                SdkLog.d("WelveFenActivity", message)
            }
            when (fragment) {
                // Restoring the camera alone does not count as an editor restore.
                is CameraFragment -> {
                    Z1_2.K(activity.supportFragmentManager, fragment, "CameraFragment", 2131363137, false)
                }
                is VideoTrimmerFragment -> {
                    Z1_2.K(activity.supportFragmentManager, fragment, "VideoTrimmerFragment", 2131363137, false)
                    isEditorRestored = true
                }
                is EditorFragment -> {
                    Z1_2.K(activity.supportFragmentManager, fragment, "EditorFragment", 2131363137, false)
                    isEditorRestored = true
                }
                is EditorV2Fragment -> {
                    Z1_2.K(activity.supportFragmentManager, fragment, "VEV2EditorFragment", 2131363137, false)
                    isEditorRestored = true
                }
                is PrireNixFragment -> {
                    Z1_2.K(activity.supportFragmentManager, fragment, "PrireNixFragment", 2131363137, false)
                    isEditorRestored = true
                }
                else -> {}
            }
        }
        activity.supportFragmentManager.D()
        // f0 runs only if a trimmer, editor, editor V2 or AI clipping fragment was re-added.
        if (isEditorRestored) {
            activity.f0()
        }
        Log.d("WelveFenActivity", "Session restored successfully!")
        if (LogConfig.remoteLogger != null) {
            SdkLog.d("WelveFenActivity", "Session restored successfully!")
        }
        Unit
    }
    else -> throw IllegalArgumentException("DispatchTask0 kind $_arity")
    }
}

/** The pending transactions (the restored screens) carried out at once, under the name the restore (kind 5) calls. */
private fun FragmentManager.D() = executePendingTransactions()
