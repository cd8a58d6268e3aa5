/*
 * Passes uiEvents, together with Kf.k(0), to Kf.p_2, then hands that and a ViewModelCollector of
 * kind 0 to Lf.w_2. The resulting block runs in a scope built from run's own continuation.
 */
package app.garnerex

import com.google.android.gms.internal.measurement.E1_2
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class DraftSyncJob(private val viewModel: GarneRexViewModel) {

    suspend fun run() {
        val store = viewModel.uiEvents
        val merged = Kf.p_2(Kf.k(0), store, null)
        val collector = ViewModelCollector(viewModel, 0)
        val block = Lf.w_2(merged, collector, null)
        // Collects the flow inside a child scope bound to the caller's continuation.
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            val scope = Lf.v_2(continuation, continuation.context)
            E1_2.V(scope, scope, block)
        }
    }
}
