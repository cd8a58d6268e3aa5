package app.camera.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.gallery.host.DefaultsHolder
import app.gallery.host.SessionHandler
import java.lang.ref.WeakReference

/**
 * Opens a picker (gallery or music) for the camera screen through the host's [handler]: the
 * screen registers itself, asks for a request, and launches its intent when one is needed.
 */
class PickerLauncher(val handler: SessionHandler) {
    fun register(host: WeakReference<*>) = handler.attach(host)

    /** A RequestUi whose intent opens the picker, or an ActionResultTrack that is ready at once. */
    fun createRequest(context: Context, params: Bundle): DefaultsHolder? = handler.createSession(context, params)

    fun launch(host: WeakReference<*>, intent: Intent, onResult: (Any?) -> Any?) = handler.handleIntent(host, intent, onResult)

    fun launchForResult(host: WeakReference<*>, intent: Intent, onResult: (Any?) -> Any?) = launch(host, intent, onResult)
}
