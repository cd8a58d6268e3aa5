package app.context

import android.content.Context

/** The context that a screen's long-lived helpers keep: the application's, so that no screen leaks. */
object ContextProvider {
    fun provide(context: Context): Context = context.applicationContext
}
