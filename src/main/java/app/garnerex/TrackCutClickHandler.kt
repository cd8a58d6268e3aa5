/*
 * Lets one function type serve several sheet callbacks, picking the action by the kind fixed at
 * construction. Each kind works on the fragment's binding, args and viewModel.
 */
package app.garnerex

import app.util.toQualifier

/**
 * Kinds 0 and 1 show the sound wave, kind 2 closes the sheet, any other kind confirms the cut.
 */
class TrackCutClickHandler(
    private val fragment: TrackCutBottomSheet,
    private val kind: Int
) : (Any?) -> Unit {
    /**
     * Only kinds 0 and 1 use p1; casting a non-list value throws ClassCastException.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                fragment.binding.trackCutView.setSoundWave(p1 as List<Float>)
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                fragment.binding.trackCutView.setSoundWave(p1 as List<Float>)
            }

            2 -> fragment.dismissSheet()

            else -> with(fragment) {
                // The cut start is args.fromPositionMs + viewModel.positionOffsetMs; for example,
                // 10000 + 2500 gives 12500 ms.
                val track = args.track
                // With no musicTrackHandler, no result is delivered, but the sheet is still
                // dismissed.
                musicTrackHandler?.onResult(
                    track.toQualifier().copy(
                        startPositionMs = args.fromPositionMs + viewModel.positionOffsetMs,
                        durationMs = viewModel.selectedDurationMs
                    )
                )
                dismissSheet()
            }
        }
    }
}
