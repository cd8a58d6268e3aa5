package media

import android.content.Context

/** Resolves the editor's media files with the application's [context]. */
class MediaFileResolver(val context: Context)
