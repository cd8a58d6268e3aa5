/*
 * Holds one Android Context, exposed unchanged through its context property.
 */
package app.imaging

import android.content.Context

class ContextHolder(
    val context: Context
)
