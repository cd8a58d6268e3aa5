package ui.prirenix

// The names the AI clipping screen's files call on the classes they use, pointed at the members
// that hold them.

/** Runs [action] once the items last handed to the list are shown. */
internal fun MediaListAdapter.postScrollAction(action: Runnable) = submitList(currentList, action)

/** Asks the music provider for its picker with [params]: a request to open, a picked track, or null. */
internal fun app.gallery.host.SessionHandler.resolve(context: android.content.Context, params: android.os.Bundle) =
    createSession(context, params)

/** Opens the provider's picker for [intent] over [host]; [onResult] takes what it gives back. */
internal fun app.gallery.host.SessionHandler.launch(
    host: java.lang.ref.WeakReference<*>,
    intent: android.content.Intent,
    onResult: (Any?) -> Unit,
) = handleIntent(host, intent, onResult)

/**
 * The export's progress (0..1) as the AI clipping screen reads it: this helper only hands the clip
 * on to the export screen, which shows its own progress, so here there is none (null).
 */
internal val app.captions2.ExportHelper.exportProgress: androidx.lifecycle.LiveData<Float?>
    get() = androidx.lifecycle.MutableLiveData(null)
