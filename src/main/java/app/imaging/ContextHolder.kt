package app.imaging

import android.content.Context

/**
 * Holds a Context, keeping it reachable while this holder is reachable.
 */
internal class ContextHolder(
    val context: Context
)
