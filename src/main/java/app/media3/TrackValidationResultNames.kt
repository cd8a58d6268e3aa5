package app.media3

import android.content.Context
import io.ion.app.R

/** The refusal's label, by ordinal ([TrackValidationResult.ACCEPTABLE] has none). */
private val refusalLabels = intArrayOf(
    R.string.track_error_network_url,
    R.string.track_error_wrong_path,
    R.string.track_error_unsupported_format,
    R.string.track_error_broken_file,
    R.string.track_error_min_duration,
)

/** What is wrong with the track, shown to the user; null when it is acceptable. */
fun TrackValidationResult.getLocalizedName(context: Context): String? =
    refusalLabels.getOrNull(ordinal)?.let(context::getString)
