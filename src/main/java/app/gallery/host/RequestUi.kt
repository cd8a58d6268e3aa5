package app.gallery.host

import android.content.Intent

/**
 * Carries the Intent that ScreenHandler.createSession builds for every type except 0 and 1.
 */
data class RequestUi(val intent: Intent) : DefaultsHolder() {
    /** The intent, under the name the AI clipping screen's picker request reads. */
    val action: Intent get() = intent
}
