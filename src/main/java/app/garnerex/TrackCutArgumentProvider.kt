package app.garnerex

import app.ui.ViewUtils

/**
 * Kind 0 builds a value from the activity's base context; any other kind reads the track cut arguments.
 */
class TrackCutArgumentProvider(
    private val fragment: TrackCutBottomSheet,
    private val kind: Int
) : () -> Any? {
    /**
     * Throws IllegalArgumentException when the fragment's arguments lack TrackCutArgs under
     * "EXTRA_TRACK_CUT_ARGS".
     */
    override fun invoke(): Any? {
        with(fragment) {
            return when (kind) {
                0 -> ViewUtils.parametersOf(requireActivity().baseContext)
                else -> requireArguments().getParcelable<TrackCutArgs>("EXTRA_TRACK_CUT_ARGS")
                    ?: throw IllegalArgumentException("'parcelable' data must be set!")
            }
        }
    }
}
