/*
 * Does one-time size work after a view's first layout, for several screens chosen by type. Each
 * branch first unregisters the listener, so it fires only once, then casts target to the class
 * that branch expects. It then reads the now measured size into a view model, a widget or a
 * viewport. A target that does not match its type fails with a ClassCastException.
 */
package app.prirenix.editor

import android.util.Size
import android.view.View
import com.fenriro.sdk.cameraui.ui.widget.VideoDurationTimeline
import com.fenriro.sdk.veui.ui.widget.music.SoundWaveView
import app.editor3.EditorFragment
import app.di8.TimelineEditorFragment as EffectEditorFragment
import player.PlayerFragment
import geometry.Viewport
import editor.overlay.SoundEffectWaveformView
import app.videoeditor.setScreenViewport

class LayoutChangeListener(val type: Int, val target: Any) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Types 0, 1 and 3 store a board or player container size in a view model; 2, 4, 5 and 6
        // hand the ready layout to a widget; any other type throws.
        when (type) {
            0 -> {
                view.removeOnLayoutChangeListener(this)
                (target as BlurEditorFragment).apply {
                    // Type 0 is registered by BlurEditorFragment.onViewCreated when the board had
                    // not yet been laid out.
                    getEditorModel().boardSize = Size(
                        binding.board.width,
                        binding.board.height,
                    )
                }
            }
            1 -> {
                view.removeOnLayoutChangeListener(this)
                (target as EditorFragment).apply {
                    viewModel.boardSize = Size(
                        binding.editorView.binding.playerContainer.width,
                        binding.editorView.binding.playerContainer.height,
                    )
                }
            }
            2 -> {
                view.removeOnLayoutChangeListener(this)
                val timeline = target as VideoDurationTimeline
                timeline.w = timeline.width
                timeline.b()
            }
            3 -> {
                view.removeOnLayoutChangeListener(this)
                (target as EffectEditorFragment).apply {
                    viewModel.boardSize = Size(
                        binding.board.width,
                        binding.board.height,
                    )
                }
            }
            4 -> {
                view.removeOnLayoutChangeListener(this)
                SoundEffectWaveformView.onLayoutReady(target as SoundEffectWaveformView)
            }
            5 -> {
                view.removeOnLayoutChangeListener(this)
                SoundWaveView.a(target as SoundWaveView)
            }
            6 -> {
                view.removeOnLayoutChangeListener(this)
                val fragment = target as PlayerFragment
                // viewBinding!! throws if the fragment's binding is already null when this layout
                // pass ends.
                val width = fragment.viewBinding!!.playerView.width
                val height = fragment.viewBinding!!.playerView.height
                fragment.viewBinding!!.playerView.setScreenViewport(Viewport(width = width, height = height))
            }
            else -> throw NullPointerException()
        }
    }
}
