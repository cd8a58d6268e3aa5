package app.captions

import app.editor3.EditorViewModel
import app.video.TimelineUpdate

/**
 * The editor's clips after [update], as the timeline's handler applies one: a list in its data is
 * inserted at its start; an index in its data removes the clips from its start up to that index;
 * other data leaves the clips as they are.
 */
@Suppress("UNUSED_PARAMETER")
fun EditorViewModel.Companion.update(viewModel: EditorViewModel, update: TimelineUpdate, ranges: List<*>): List<*> =
    when (val data = update.data) {
        is List<*> -> ranges.toMutableList().apply { addAll(update.start, data) }
        is Int -> ranges.filterIndexed { index, _ -> index < update.start || index >= data }
        else -> ranges
    }
