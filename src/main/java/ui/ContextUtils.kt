package ui

import android.content.Context
import android.view.ContextThemeWrapper

object ContextUtils {
    /** [context] under the app's own theme, so themed resources (dimensions, colours) resolve. */
    fun themedContext(context: Context): Context {
        val theme = context.applicationInfo.theme
        return if (theme != 0) ContextThemeWrapper(context, theme) else context
    }
}
