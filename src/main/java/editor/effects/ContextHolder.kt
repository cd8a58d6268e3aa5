/*
 * Wraps an Android Context so it can be passed around as one value.
 */
package editor.effects

import android.content.Context

class ContextHolder(val context: Context)
