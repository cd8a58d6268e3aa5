package app.handlers

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

/** A view that runs coroutines in its own scope while it is attached. */
interface CoroutineHost : CoroutineScope

/** A fresh context for a view's coroutines: on the main thread, one failure not ending the rest. */
fun View.viewCoroutineContext(): CoroutineContext = SupervisorJob() + Dispatchers.Main

/** Cancels the coroutines that the host runs, leaving it able to start new ones. */
fun CoroutineHost.cancelViewCoroutines() = coroutineContext.cancelChildren()
