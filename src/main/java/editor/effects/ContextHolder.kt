package editor.effects

import android.content.Context

/**
 * Holds a Context reference, keeping it alive as long as this holder.
 */
internal class ContextHolder(val context: Context)
