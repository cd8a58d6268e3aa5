// Stand-in for the Flutter engine's native interface (FlutterJNI; the engine is a host program that isn't
// rebuilt): the accessibility actions the app dispatches to the engine's semantics tree. No engine runs
// here, so each action is only kept, in order, in [dispatched].
package io.flutter.embedding.engine

import io.flutter.view.d_2

class FlutterJNI {
    class Dispatched(val nodeId: Int, val action: d_2, val args: Any?)

    val dispatched = ArrayList<Dispatched>()

    fun dispatchSemanticsAction(nodeId: Int, action: d_2) = dispatchSemanticsAction(nodeId, action, null)

    fun dispatchSemanticsAction(nodeId: Int, action: d_2, args: Any?) {
        synchronized(dispatched) { dispatched.add(Dispatched(nodeId, action, args)) }
    }
}
