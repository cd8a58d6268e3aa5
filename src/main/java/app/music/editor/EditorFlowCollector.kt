/*
 * Forwards each captionsState emission to a PrireNixCollector built on the editor binding,
 * suspending while collecting.
 */
package app.music.editor

import prirenix.PrireNixCollector
import app.databinding.TimelineEditorBinding

internal suspend fun collectPrireNix(binding: TimelineEditorBinding, fragment: MusicEditorFragment) {
    fragment.viewModel.captionsState.collect(PrireNixCollector(binding, 1))
}
