/*
 * A bottom sheet that lists effects in a RecyclerView and reports the user's choice through the
 * adapter's click listener. The adapter, the background flag, the title and the apply-mode flag
 * are built lazily by EffectsSheetLazyInit with indices 0 to 3. onViewCreated reads them to set
 * the title, background height, motion listener and button handlers. In apply mode the action
 * button gets another label and isDismissible returns false. Closing in that mode also reports
 * nothing.
 */
package app.videoeditor

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.videoeditor.BaseDialogFragment as BaseBottomSheet
import app.databinding.EffectsV2BottomSheetBinding
import app.videoeditor.EffectsListAdapter
import effect.timeline.CheckableEffectsBundle
import effect.timeline.TimelineEffect
import app.util4.SdkLog
import app.utils.LogConfig
import com.bumptech.glide.e_2

class EffectsBottomSheet : BaseBottomSheet(2131558466) {

    /**
     * Filled from the first setEffects bundle while still null, and then kept. It is passed to
     * onEffectSelectionChanged as the third argument beside the selected effect.
     */
    var timelineEffect: TimelineEffect? = null
    val binding: EffectsV2BottomSheetBinding by e_2.V(this, EffectsV2BottomSheetBinding::bind)
    /**
     * LazyThreadSafetyMode.NONE means no locking, so these values must first be read from a single
     * thread.
     */
    private val adapterLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, EffectsSheetLazyInit(this, 0))
    private val backgroundLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, EffectsSheetLazyInit(this, 1))
    private val titleLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, EffectsSheetLazyInit(this, 2))
    private val applyModeLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, EffectsSheetLazyInit(this, 3))
    var active = true
    private val draggable = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val sheetBinding = binding
        val header = sheetBinding.header
        (header.titleView as TextView).text = titleLazy.value as String
        val backgroundView = sheetBinding.backgroundView
        val layoutParams = backgroundView.layoutParams as ViewGroup.LayoutParams
        layoutParams.height = themeResource
        backgroundView.layoutParams = layoutParams
        // The motion listener is attached only when the lazily computed background flag is true.
        if (backgroundLazy.value as Boolean) {
            setMotionListener(backgroundView)
        }
        val doneButton: View = header.doneButton as TextView
        val actionButton = header.actionButton as TextView
        doneButton.setOnClickListener(ClickHandler(this, 0))
        if (isApplyMode()) {
            actionButton.text = getString(2131951711)
        }
        actionButton.setOnClickListener(ClickHandler(this, 1))
        val recyclerView = sheetBinding.recyclerView
        recyclerView.adapter = effectsAdapter()
        // With no item animator, list changes appear without animation.
        recyclerView.itemAnimator = null
        effectsAdapter().clickListener = null
    }

    fun isDraggable(): Boolean = draggable

    /**
     * Outside apply mode, a close request reports the current selection as not applied.
     */
    override fun onCloseRequested() {
        if (!isApplyMode()) {
            notifyChangedResult(false)
        }
    }

    override fun isDismissible(): Boolean = !isApplyMode()

    fun effectsAdapter(): EffectsListAdapter = adapterLazy.value as EffectsListAdapter

    fun isApplyMode(): Boolean = applyModeLazy.value as Boolean

    fun setEffects(bundle: CheckableEffectsBundle) {
        // Only the first bundle seeds the adapter's selectedEffect. Later calls just replace the
        // list and keep the user's selection.
        if (timelineEffect == null) {
            timelineEffect = bundle.extraEffect
            effectsAdapter().selectedEffect = timelineEffect
        }
        // EffectsSheetLazyInit index 4 is passed as the callback that goes with the submitted
        // list.
        effectsAdapter().submitList(bundle.items) { EffectsSheetLazyInit(this, 4)() }
    }

    fun notifyChangedResult(apply: Boolean) {
        // Reads the adapter's current selection. With none, only a warning is logged and the
        // listener is never called.
        val checked = effectsAdapter().findSelectedEffect()
        if (checked == null) {
            val message = "notifyChangedResult apply = $apply: unknown"
            Log.w("EffectsV2BottomSheet", message, null)
            if (LogConfig.reporter != null) {
                SdkLog.log("EffectsV2BottomSheet", message)
                return
            }
        } else {
            val listener = effectsAdapter().clickListener as ActionCallback?
            if (listener != null) {
                listener.onEffectSelectionChanged(apply, checked.effect, timelineEffect)
            }
        }
    }

    companion object
}
