/*
 * Applies one kind of player or editor state to the timeline layout, chosen by index: play button
 * activation, playback position, thumbnail metadata, board viewport or board effects. Several
 * indices share a behaviour. 0 and 8 set the play button, 1 and 9 move both the timeline and the
 * board, and 3 and 7 set the viewport. Indices 2 and 5, and any index outside 0 to 9, set the
 * thumbnails.
 */
package app.prirenix.editor

import app.databinding.TimelineEditorBinding
import app.effects.model.ObjectEffect
import geometry.Viewport
import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta

class ViewStateUpdater(
    private val binding: TimelineEditorBinding,
    private val index: Int
): (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (index) {

            0 -> {
                // A null value fails the Boolean cast, so this index needs true or false.
                binding.playbackController.controls.playButton.isActivated = value as Boolean
            }

            1 -> {
                val position = value as Int
                binding.timeline.setPlayerPosition(position)
                binding.board.setPosition(position)
            }

            2 -> {
                val thumbsMeta = value as ResultVideoThumbsMeta?
                if (thumbsMeta != null) {
                    binding.timeline.setThumbsMeta(thumbsMeta)
                }
            }

            3 -> {
                binding.board.screenViewport = value as Viewport?
            }

            4 -> {
                // Unlike 1 and 9, only the timeline moves; the board position is left as it is.
                binding.timeline.setPlayerPosition(value as Int)
            }

            5 -> {
                val thumbsMeta = value as ResultVideoThumbsMeta?
                if (thumbsMeta != null) {
                    binding.timeline.setThumbsMeta(thumbsMeta)
                }
            }

            6 -> {
                val effectList = value as List<ObjectEffect>
                binding.board.setEffects(effectList.toSet(), null)
            }

            7 -> {
                binding.board.screenViewport = value as Viewport?
            }

            8 -> {
                binding.playbackController.controls.playButton.isActivated = value as Boolean
            }

            9 -> {
                val position = value as Int
                binding.timeline.setPlayerPosition(position)
                binding.board.setPosition(position)
            }

            else -> {
                val thumbsMeta = value as ResultVideoThumbsMeta?
                if (thumbsMeta != null) {
                    binding.timeline.setThumbsMeta(thumbsMeta)
                }
            }
        }
    }
}
