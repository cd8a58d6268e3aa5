/*
 * Wraps an Android Context in a class so it can be passed around.
 */
package camera.reset

import android.content.Context

class ContextHolder(val context: Context)
