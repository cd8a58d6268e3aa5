/*
 * Base screen for the video editor preview. A subclass supplies the root layout, and once the view
 * exists the fragment finds the board, play button, name, renderer surface, timeline editor and
 * timer views, wraps them in a PreviewBinding and wires them to the PreviewViewModel. Clicks and
 * the view model's loading, error and playing LiveData each feed an EditorViewUpdater, and the
 * event flow is collected on the view lifecycle scope by collectEditorState. The binding exists
 * only between onViewCreated and onDestroyView, so any code that reads previewBinding with !! has
 * to run inside that window.
 */
package app.videoeditor

import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.garnerex.MultiCallbackAdapter
import app.databinding.PreviewBinding
import app.gallery.host.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.fenriro.sdk.veui.ui.widget.ThumbnailsView
import com.fenriro.sdk.veui.ui.widget.TimeLineEditorView
import com.fenriro.sdk.veui.ui.widget.TimelineEffectsView
import gallery.ObserverAdapter
import util.ViewUtils

abstract class EditorFragment(layoutResId: Int) : BaseFragment(layoutResId) {

    /**
     * Resolves viewModelLazy on first access; every later read returns that same instance.
     */
    val viewModel: PreviewViewModel
        get() = viewModelLazy.value
    /**
     * Must return the inflated layout that contains all six views looked up in onViewCreated,
     * which reads it once after super.onViewCreated.
     */
    abstract val rootLayout: ConstraintLayout

    /**
     * Non-null only from a successful onViewCreated until onDestroyView.
     */
    var previewBinding: PreviewBinding? = null

    /** The screen's view model, from Koin, scoped to this fragment, with a player of its own (true). */
    val viewModelLazy: Lazy<PreviewViewModel> = viewModel(parameters = { org.koin.core.parameter.parametersOf(true) })

    /**
     * One adapter per fragment, built around the fragment itself and handed to the timeline editor
     * view in onViewCreated.
     */
    val actionCallback = MultiCallbackAdapter(this)

    override fun  onViewCreated(view: View, savedInstanceState: Bundle?) {
       super. onViewCreated(view,   savedInstanceState)
        val root = rootLayout
        // id always holds the last ID tried, so the exception below names the first view that is
        // missing. For example, a layout without the timer view ends with id = R.id.timer_view.
        var id = R.id.board_view
        val boardView: BoardView? = root.findViewById<BoardView>(id)
        var playBtn: AppCompatImageButton?
        var nameView: TextView?
        var surfaceView: SurfaceView?
        var editorView: TimeLineEditorView?
        var timerView: TextView?
        if (boardView != null) {
            id = R.id.play_btn
            playBtn = root.findViewById<AppCompatImageButton>(id)
            if (playBtn != null) {
                id = R.id.name_view
                nameView = root.findViewById<TextView>(id)
                if (nameView != null) {
                    id = R.id.renderer_view
                    surfaceView = root.findViewById<SurfaceView>(id)
                    if (surfaceView != null) {
                        id = R.id.timeline_editor_view
                        editorView = root.findViewById<TimeLineEditorView>(id)
                        if (editorView != null) {
                            id = R.id.timer_view
                            timerView = root.findViewById<TextView>(id)
                            if (timerView != null) {
                                // Built only after all six lookups succeed, so every view passed
                                // in is non-null.
                                previewBinding = PreviewBinding(
                                    root,
                                    boardView,
                                    playBtn,
                                    nameView,
                                    surfaceView,
                                    editorView,
                                    timerView
                                )
                                ViewUtils.setClickListener(playBtn, EditorViewUpdater(this, 0))
                                // Both strips get the same background drawable, and the thumbnails
                                // view is also clipped to its outline so that its content stays
                                // inside that background's shape.
                                val editorBinding = previewBinding!!.timelineEditorView.binding
                                (editorBinding.timelineThumbNailsView as ThumbnailsView).clipToOutline = true
                                (editorBinding.timelineThumbNailsView as ThumbnailsView).setBackgroundResource(2131230923)
                                (editorBinding.timelineEffectsView as TimelineEffectsView).setBackgroundResource(2131230923)
                                previewBinding!!.timelineEditorView.setActionCallback(actionCallback)
                                // These observers are tied to viewLifecycleOwner, so they are
                                // dropped when the view is destroyed and do not pile up when the
                                // view is created again.
                                viewModel.loadingState.observe(
                                    viewLifecycleOwner,
                                    ObserverAdapter(
                                        14,
                                        EditorViewUpdater(this, 1)
                                    )
                                )
                                // This runs on the view's lifecycleScope, not the fragment's.
                                // Collection is paused below STARTED and cancelled when the
                                // view is destroyed.
                                viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                                    collectEditorState(this@EditorFragment)
                                }
                                viewModel.errorState.observe(
                                    viewLifecycleOwner,
                                    ObserverAdapter(
                                        14,
                                        EditorViewUpdater(this, 2)
                                    )
                                )
                                viewModel.isPlaying.observe(
                                    viewLifecycleOwner,
                                    ObserverAdapter(
                                        14,
                                        EditorViewUpdater(this, 3)
                                    )
                                )
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null; getResourceName turns the stored id
        // into a readable name for the message.
        throw NullPointerException(
            "Missing required view with ID: ".plus(root.resources.getResourceName(id))
        )
    }

    /**
     * Pops the activity's fragment manager, not this fragment's child manager. requireActivity
     * throws IllegalStateException when the fragment is not attached.
     */
    fun popBackStack() = requireActivity().supportFragmentManager.popBackStack()

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references, since the fragment can outlive its view hierarchy.
        previewBinding = null
    }
}
