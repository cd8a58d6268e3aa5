package app.di3

import app.camera.session.CameraSessionStore
import app.editor.session.SessionHelper
import app.media3.TrackSessionStore
import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope

/**
 * Scope lookups and root scope teardown, selected by [id].
 */
class ServiceLookup(val scope: Scope, val id: Int) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Ids 0, 2 and any other value only look up a type in the scope. Only id 1 changes state.
     */
    override fun invoke(): Any? {
        return when (id) {
            0 -> scope.get<Any>(TrackSessionStore::class, null, null)
            1 -> {
                // Closes the root scope: its close callbacks run and it leaves the registry.
                scope.close()
                Unit
            }
            2 -> scope.get<Any>(CameraSessionStore::class, null, null)
            else -> scope.get<Any>(SessionHelper::class, null, null)
        }
    }
}
