/*
 * SessionHandler that does nothing on attach or intent handling and always returns null from
 * createSession, so no DefaultsHolder is produced.
 */
package app.gallery.host

import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.lang.ref.WeakReference

class EmptyHostComponent : SessionHandler {
    override fun attach(hostComponent: WeakReference<*>) {
    }

    override fun handleIntent(hostComponent: WeakReference<*>, intent: Intent, block: Function1<*, *>) {
    }

    override fun createSession(context: Context, extras: Bundle): DefaultsHolder? {
        return null
    }
}
