/*
 * Runs one of four actions picked by an integer selector, with each case casting the three stored
 * arguments to its own types by position. One case updates a track browser's views from a
 * connection state. Another posts an analytics event on save and reports a flag to a callback. A
 * third starts an export with a progress listener, and the fallback, used by every other selector,
 * retries a template preview once the network returns. Wrong argument types throw
 * ClassCastException.
 */
package app.editor.session

import ui.prirenix.PrireNixFragment
import analytics.events.EventHub as Analytics
import android.content.Context
import android.util.Log
import android.view.SurfaceHolder
import android.view.View
import androidx.lifecycle.viewModelScope
import app.garnerex.GarneRexFragment
import app.garnerex.BufferingState
import app.garnerex.databinding.GarneRexBinding
import app.audio.browser.GarneRexState
import app.media3.ConnectionState
import app.gallery.host.BaseFragment
import app.camera.ui.CameraFragment
import com.fenriro.sdk.core.effects.AutoCutRequest
import com.fenriro.sdk.core.effects.AutoCutVideoSource
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.visual_clip.VisualClip
import com.fenriro.sdk.visual_clip.VisualClipVideo
import com.google.android.gms.internal.measurement.Z1_2
import app.effects.media.AlertType
import app.effects.media.FeatureState as DraftConfig
import app.editor3.EditorFragment
import app.editor3.ToggleHandler
import app.videoeditor.EditorV2Fragment
import editorv2.ProgressListener
import app.effectplayer.ThemeProvider
import app.util3.EffectUtils
import encoding.EncodingSettings
import events.DraftSavedEvent
import export.VideoExportSettings
import app.views.setVisible
import app.util.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.utils.LogConfig
import logutils.LogHelpers
import app.media7.MediaInfo
import app.camera.ui.duration
import app.util4.SdkLog
import app.drafts.RestoreSessionArgs
import templates.SessionPreviewViewModel
import templates.TemplatePreviewState
import app.media3.TrackData
import app.trimmer.VideoTrimmerFragment
import java.util.ArrayList
import java.util.Stack
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

/** Runs the action selected by [_arity] on its three arguments. */
class DispatchTask0(
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val _arity: Int,
) : Function0<Any?> {

    /**
     * Suppression covers the cast of the second argument to a function type in case 3.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (_arity) {
    2 -> {
        val state = arg0 as GarneRexState
        val binding = arg1 as GarneRexBinding
        val fragment = arg2 as GarneRexFragment
        // The state must also be a ConnectionState; while loading, only the progress bar is shown
        // and the retry button is hidden.
        if ((state as ConnectionState).isLoading) {
            binding.garneRexConnectionErrorProgressBar.visibility = View.VISIBLE
            binding.garneRexConnectionErrorBtn.visibility = View.GONE
        } else {
            // When not loading, both error views are hidden, the footer is reset to IDLE, and the
            // search field (not activated) and the track list are shown.
            val errorView = binding.errorView
            val searchView = binding.garneRexTrackSearch
            errorView.setVisible(false)
            binding.garneRexConnectionErrorView.setVisible(false)
            fragment.trackFooterAdapter.setState(BufferingState.IDLE)
            searchView.visibility = View.VISIBLE
            searchView.isActivated = false
            binding.garneRexTrackList.show()
        }
        Unit
    }
    3 -> {
        val action = arg0 as AlertType
        val callback = arg1 as (Boolean) -> Any?
        val draftConfig = arg2 as DraftConfig
        // The event is posted only for SAVE, but the callback below runs for every alert type.
        if (action == AlertType.SAVE) {
            Analytics.post(DraftSavedEvent("editor_v2"))
        }
        // Passes true only for ENABLED_ASK_TO_SAVE; for example, SAVE with any other config posts
        // the event and passes false.
        callback(draftConfig == DraftConfig.ENABLED_ASK_TO_SAVE)
        Unit
    }
    6 -> {
        val context = arg0 as Context
        val list = arg1 as ArrayList<*>
        val exportSettings = arg2 as VideoExportSettings
        // The export settings feed both the progress listener and the video settings argument, and
        // the call's result is returned.
        com.fenriro.sdk.ve.media.k(
            context,
            list,
            ProgressListener(8, exportSettings),
            exportSettings.videoSettings
        )
    }
    else -> {
        val vmTemplatePreview = arg0 as SessionPreviewViewModel
        val surface = arg1 as SurfaceHolder
        val template = arg2 as Template
        LogHelpers.logFlag(
            vmTemplatePreview.shouldRetryOnNetworkAvailable,
            "Network is back to available! shouldRetryOnNetworkAvailable = ",
            "TemplatePreviewVM",
            "tag",
            "message"
        )
        // Clearing the flag before anything else means a second invocation does nothing until the
        // flag is set again, so each retry runs once.
        if (vmTemplatePreview.shouldRetryOnNetworkAvailable) {
            vmTemplatePreview.shouldRetryOnNetworkAvailable = false
            // update applies the copy to the current state and changes only showUnavailableState.
            vmTemplatePreview.mutableState.update { state ->
                (state as TemplatePreviewState).copy(showUnavailableState = false)
            }
            val previewUri = template.v
            // The source is set in a coroutine in the view model's scope, so showLoader(false)
            // below does not wait for it to finish.
            vmTemplatePreview.viewModelScope.launch(Dispatchers.Main) {
                vmTemplatePreview.setVideoSource(surface, previewUri)
            }
            vmTemplatePreview.showLoader(false)
        }
        Unit
    }
    }
}
