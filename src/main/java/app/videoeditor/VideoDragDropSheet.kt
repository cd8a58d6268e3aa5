/*
 * Dialog sheet that shows video clip thumbnails in a horizontal list whose items can be reordered
 * by dragging. On attach it looks for a DragDropHost, first in the parent fragment and then in the
 * context. On view creation it stops dimming the background, sizes the background frame, wires its
 * touch events and the header buttons, and sets up the list. The list gets snapping, the
 * thumbnails adapter and an item touch helper driven by the drag callback. The view model, adapter
 * and smooth scroller are created lazily from SheetValueProvider, chosen by index.
 */
package app.videoeditor

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.trimmer.ThumbsAdapter
import app.dragdrop.SimpleItemTouchHelperCallback
import app.util4.SdkLog
import app.imaging.TouchDispatcher
import app.videoeditor.ClipMoveCallback
import app.gallery.host.ViewBindingFactory
import app.utils.LogConfig
import captions.ViewModelLambda
import app.databinding.CustomFrameBinding2

class VideoDragDropSheet :
    BaseDialogFragment(2131558691) {
    /**
     * Null until onAttach resolves a host. It stays null when neither the parent fragment nor the
     * context implements DragDropHost.
     */
    @JvmField
    var host: DragDropHost? = null
    /** Receives each background touch after the activity has dispatched it. */
    override var touchListener: (MotionEvent) -> Unit = {}

    val binding: CustomFrameBinding2 by com.bumptech.glide.e_2.V(this, ViewBindingFactory(1, 25))

    @JvmField val viewModel = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ViewModelLambda(this, SheetValueProvider(this, 0), 11))
    /**
     * Unlike viewModel this lazy is unsynchronized, so it expects access from a single thread.
     */
    val adapter = lazy(LazyThreadSafetyMode.NONE, SheetValueProvider(this, 1))
    private val dragCallback = ClipMoveCallback(13, this)
    private val snapHelper = LinearSnapHelper()
    private val lazyLayout = lazy(LazyThreadSafetyMode.NONE, SheetValueProvider(this, 2))
    /**
     * The value is cast on every read, so the lazily created object must be a
     * RecyclerView.SmoothScroller or the getter throws.
     */
    val smoothScroller get() = lazyLayout.value as RecyclerView.SmoothScroller

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is taken from the parent fragment first, then from the context
        val parent = parentFragment
        // A null parent fragment does not match the type check, so the context is consulted
        // next.
        host = if (parent is DragDropHost) {
            parent
        } else {
            val attachedContext = getContext()
            if (attachedContext is DragDropHost?) {
                // A context that implements DragDropHost becomes the host.
                getContext() as DragDropHost?
            } else {
                if (getContext() == null) {
                    val tag = VideoDragDropSheet::class.java.simpleName
                    Log.e(tag, "Fragment not attached to host", null)
                    if (LogConfig.sink != null) {
                        SdkLog.log(tag, "Fragment not attached to host")
                    }
                } else {
                    // Both the Android log and, when a sink is configured, the SDK log get the
                    // message, and the host is left null.
                    val simpleName = VideoDragDropSheet::class.java.simpleName
                    val message = "Can not get ${DragDropHost::class.java.simpleName} callback"
                    Log.e(simpleName, message, null)
                    if (LogConfig.sink != null) {
                        SdkLog.log(simpleName, message)
                    }
                }
                null
            }
        }
    }

    /**
     * The sheet can always be dismissed, and onCloseRequested does nothing, so closing runs no
     * extra step here.
     */
    override fun isDismissible(): Boolean = true
    override fun onCloseRequested() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.apply {
            window?.run {
                // Ignore default flag to dim background
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        }
        val binding = binding
        with(binding) {
            frame.apply {
                layoutParams =
                    layoutParams.apply {
                        // The background view is sized to the sheet height before its motion listener
                        // is attached.
                        height = themeResource
                    }
                // Each background motion event is forwarded through DispatchingLambda together
                // with this sheet.
                setMotionEventListener(
                    { event -> DispatchingLambda(1, this@VideoDragDropSheet).invoke(event) }
                )
            }
            (header.tertiaryView as TextView).text = getString(2131952539)
            (header.secondaryView as TextView).setOnClickListener(SheetButtonClickListener(this@VideoDragDropSheet, 0))
            (header.primaryView as TextView).setOnClickListener(SheetButtonClickListener(this@VideoDragDropSheet, 1))

            container.setOnTouchListener(TouchDispatcher(5))
            list.run {
                layoutManager = LinearLayoutManager(
                    requireContext(),
                    LinearLayoutManager.HORIZONTAL, false
                )
                // The snap helper settles the horizontal scroll on a single thumbnail after a
                // fling.
                snapHelper.attachToRecyclerView(list)
                adapter = this@VideoDragDropSheet.adapter.value as ThumbsAdapter
                itemAnimator?.run {
                    // A change duration of 0 makes item updates appear without a change animation.
                    changeDuration = 0
                }
                // Drag gestures on the list reach dragCallback through
                // SimpleItemTouchHelperCallback, which is attached to the same list as the snap
                // helper.
                ItemTouchHelper(SimpleItemTouchHelperCallback(dragCallback)).attachToRecyclerView(list)
            }
        }
    }

    companion object : EditorFactory(), FragmentCompanion
}
