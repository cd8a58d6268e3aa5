package app.util4

import android.content.Context

/** The editor's logger, a singleton made with the application's [context]. */
class AudioDecoder(val context: Context)
