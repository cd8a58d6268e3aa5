/*
 * Routes lifecycle events to one of three behaviours chosen by kind, casting owner and extra to
 * the types that behaviour needs, so a mismatched kind fails with a ClassCastException on the
 * first event. Kind 0 and the last kind react to a single event each and ignore the rest, while
 * kind 1 reacts to every event by checking the source's current state.
 */
package app.view

import android.window.OnBackInvokedDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.z_2
import app.activity.BackCallbackRegistrar
import app.activity.EditorActivity
import app.compat.BackInvokerProvider
import app.handlers.PendingJob
import app.captions2.CaptionsViewModel

/**
 * Kind 0 removes an observer on destroy, kind 1 drives a lifecycle controller's dispatch queue,
 * any other kind hands the back-invoked dispatcher to the registrar on create.
 */
public class LifecycleObserverSwitch(
    public val kind: Int,
    public val owner: Any,
    public val extra: Any,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                // Only ON_DESTROY removes provider from host; every other event does nothing.
                val host = owner as CameraMessageTarget
                val provider = extra as CaptionsViewModel
                if (event == Lifecycle.Event.ON_DESTROY) {
                    host.removeObserver(provider)
                }
            }
            1 -> {
                val controller = owner as z_2
                val job = extra as PendingJob

                // The source lifecycle must be a LifecycleRegistry, otherwise this cast throws.
                val sourceLifecycle = (source.lifecycle as LifecycleRegistry).currentState
                // Once the source is destroyed, job is cancelled and controller.a() is called.
                if (sourceLifecycle == Lifecycle.State.DESTROYED) {
                    job.cancel(null)
                    controller.a()
                } else {
                    val curState = (source.lifecycle as LifecycleRegistry).currentState
                    val minState = controller.b
                    val dispatchQueue = controller.c

                    // States compare in enum order, so with b = RESUMED a STARTED source sets the
                    // flag a on c; a later event at RESUMED clears that flag and calls a(), unless
                    // c.b is set, in which case it throws.
                    if (curState < minState) {
                        dispatchQueue.a = true
                    } else if (dispatchQueue.a) {
                        if (dispatchQueue.b) {
                            throw IllegalStateException("Cannot resume a finished dispatcher")
                        }
                        dispatchQueue.a = false
                        dispatchQueue.a()
                    }
                }
            }
            else -> {
                val registrar = owner as BackCallbackRegistrar
                val activity = extra as EditorActivity
                // Only ON_CREATE stores the activity's dispatcher on the registrar and then
                // registers the registrar's callback.
                if (event == Lifecycle.Event.ON_CREATE) {
                    val dispatcher: OnBackInvokedDispatcher = BackInvokerProvider.dispatcherOf(activity)
                    registrar.dispatcher = dispatcher
                    registrar.register(registrar.callback)
                }
            }
        }
    }
}
