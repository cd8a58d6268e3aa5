package app.di3

import app.camera.session.CameraSessionStore
import app.editor.session.SessionHelper
import app.media3.TrackSessionStore
import app.util.StringUtils
import java.util.concurrent.ConcurrentHashMap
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
                // Closes the root scope and removes it from the registry.
                val koin = scope.b
                koin.e.i("|- (-) Scope - id:'_root_'")
                val callbacks = scope.d
                val callbackIterator = callbacks.iterator()
                // If any callback is still registered, teardown stops with an exception before the
                // scope is marked closed or removed from the registry.
                if (callbackIterator.hasNext()) {
                    throw StringUtils.throwLeftovers(callbackIterator)
                }
                callbacks.clear()
                // The flag is set only after the callbacks are cleared.
                scope.f = true
                val scopeRegistry = koin.a
                val instanceRegistry = scopeRegistry.a.b
                val instances = (instanceRegistry.i as ConcurrentHashMap<*, *>).values
                val results = ArrayList<Any?>()
                for (instance in instances) {
                }
                val resultIterator = results.iterator()
                if (resultIterator.hasNext()) {
                    throw StringUtils.throwLeftovers(resultIterator)
                }
                // Removal under the "_root_" key comes last, so a failure above leaves the root
                // scope registered.
                scopeRegistry.c.remove("_root_")
                Unit
            }
            2 -> scope.get<Any>(CameraSessionStore::class, null, null)
            else -> scope.get<Any>(SessionHelper::class, null, null)
        }
    }
}
