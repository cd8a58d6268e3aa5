/*
 * Holds one value for property delegation, and on setValue stores the new value and then reacts
 * according to type. Each secondary constructor fixes type and owner together. Type 0 drives the
 * activity's blur view and loading dialog from ViewState changes. Types 1 and 4 report a timeline
 * scale equal to the view width divided by the value. Type 2 checks an audio track's duration and
 * posts an error event, and type 3 only stores, refusing writes once its options are locked.
 * getValue returns the stored value unchanged.
 */
package app.welvefen

import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererOptionsImpl
import app.camera.ui.CameraViewModel
import app.gallery.host.OnceValue
import app.media3.TrackData
import androidx.core.view.isVisible
import com.fenriro.sdk.core.ui.widget.blur.BlurView
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import editor.effects.LoadingType
import io.ion.app.R
import java.io.IOException
import kotlin.math.roundToInt
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Observable property; [type] selects how a change is handled by [owner].
 */
class PropertyObserver(@JvmField var value: Any?) : ReadOnlyProperty<Any?, Any?> {
    /**
     * Type codes: 0 WelveFenActivity, 1 TimelineContainerV2View, 2 CameraViewModel, 3 ff.j_2,
     * 4 TimelineContainerView. setValue casts owner by type, so the two must match; other codes
     * only store the value.
     */
    @JvmField
    var type: Int = 0

    /**
     * setValue casts this according to type; the secondary constructors set it together with type.
     */
    @JvmField
    var owner: Any? = null

    constructor(cameraViewModel: CameraViewModel) : this(null) {
        type = 2
        owner = cameraViewModel
    }

    /**
     * Starts idle, while the timeline constructors start at 0.0 and the camera one at null.
     */
    constructor(welveFenActivity: WelveFenActivity) : this(ViewStateIdle) {
        type = 0
        owner = welveFenActivity
    }

    constructor(timelineContainerV2View: TimelineContainerV2View) : this(0.0) {
        type = 1
        owner = timelineContainerV2View
    }

    constructor(timelineContainerView: TimelineContainerView) : this(0.0) {
        type = 4
        owner = timelineContainerView
    }

    constructor(initialValue: Any?, options: DescriptorRendererOptionsImpl) : this(initialValue) {
        type = 3
        owner = options
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        return value
    }

    override fun toString(): String {
        return "ObservableProperty(value=$value)"
    }

    fun setValue(newValue: Any?, property: KProperty<*>) {
        // Checked before storing, so locked options keep their old value.
        if (type == 3 && (owner as DescriptorRendererOptionsImpl).isLocked) {
            throw IllegalStateException("Cannot modify readonly DescriptorRendererOptions")
        }
        // Stored before any cast below, so a failing cast still leaves the new value in place.
        value = newValue
        when (type) {
            0 -> {
                val welveFenActivity = owner as WelveFenActivity
                // newValue must be a non-null ViewState; other subtypes are stored without any
                // UI change.
                val audioDecoder = newValue as ViewState
                when (audioDecoder) {
                    is ViewStateIdle -> {
                        // Idle hides the blur. It dismisses the loading dialog and clears its
                        // reference only when a fragment tagged EditorLoadingScreen exists.
                        val blurAll = welveFenActivity.binding.welveFenBlurView as BlurView
                        blurAll.isVisible = false
                        val loadingDialogProvider = welveFenActivity.viewModel.loadingDialogProvider
                        val supportFragmentManager = welveFenActivity.supportFragmentManager
                        if (supportFragmentManager.findFragmentByTag("EditorLoadingScreen") != null) {
                            loadingDialogProvider.dialogReference?.get()?.dismiss()
                            loadingDialogProvider.dialogReference = null
                        }
                    }
                    is ViewStateImporting -> {
                        val a2 = audioDecoder.progress
                        // Progress 0 marks the start of an import: the blur is shown and the
                        // import loading dialog opened. Any other progress only updates the
                        // dialog.
                        if (a2 == 0) {
                            val blurAll2 = welveFenActivity.binding.welveFenBlurView as BlurView
                            blurAll2.isVisible = true
                            welveFenActivity.viewModel.loadingDialogProvider.show(welveFenActivity.supportFragmentManager, LoadingType.IMPORT, WelveFenExtrasProvider(welveFenActivity, 16))
                        } else {
                            welveFenActivity.viewModel.loadingDialogProvider.setProgress(a2)
                        }
                    }
                    is ViewStateProgress -> {
                        val a3 = audioDecoder.progress
                        // Same rule as importing, but with the export loading type and its own
                        // extras code.
                        if (a3 == 0) {
                            val blurAll3 = welveFenActivity.binding.welveFenBlurView as BlurView
                            blurAll3.isVisible = true
                            welveFenActivity.viewModel.loadingDialogProvider.show(welveFenActivity.supportFragmentManager, LoadingType.EXPORT, WelveFenExtrasProvider(welveFenActivity, 17))
                        } else {
                            welveFenActivity.viewModel.loadingDialogProvider.setProgress(a3)
                        }
                    }
                    else -> {}
                }
            }
            1 -> {
                // The value acts as a zoom factor; e.g. width 1080 and value 2.0 report scale 540.
                // A value of 0.0 makes the quotient infinite, which roundToInt turns into
                // Int.MAX_VALUE.
                val doubleValue = (newValue as Number).toDouble()
                val timelineContainerV2View = owner as TimelineContainerV2View
                val actionCallback = timelineContainerV2View.actionCallback
                // Without a callback the new value is stored but not reported.
                if (actionCallback != null) {
                    actionCallback.onScaleChanged((timelineContainerV2View.width / doubleValue).roundToInt())
                }
            }
            2 -> {
                // A null track is stored with no duration check.
                val trackData = newValue as TrackData?
                val cameraViewModel = owner as CameraViewModel
                if (trackData != null) {
                    var duration = 0L
                    // Read and argument failures are swallowed and leave duration at 0, the same
                    // as a zero-length file, so each posts the error event.
                    try {
                        duration = cameraViewModel.audioDurationExtractor.getDurationFromPath(trackData.localUri.path.toString())
                    } catch (e: IOException) {
                    } catch (e: IllegalArgumentException) {
                    }
                    if (duration == 0L) {
                        cameraViewModel.errorEvent.postValue(OnceValue(Exception(cameraViewModel.appContext.getString(R.string.audio_process_error))))
                    }
                }
            }
            4 -> {
                val doubleValue3 = (newValue as Number).toDouble()
                // Same scale rule as type 1, applied to the other timeline view.
                val timelineContainerView = owner as TimelineContainerView
                val actionCallback2 = timelineContainerView.actionCallback
                if (actionCallback2 != null) {
                    actionCallback2.onScaleChanged((timelineContainerView.width / doubleValue3).roundToInt())
                }
            }
        }
    }
}
