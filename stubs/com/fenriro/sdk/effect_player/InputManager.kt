// Stand-in for the native effect player's Java API (not served): receives the touches on the
// preview for the running effect and keeps the pointers that are down.
package com.fenriro.sdk.effect_player

class InputManager {
    private val active = HashMap<Long, Touch>()

    /** The pointers that are down now, by id. */
    val activeTouches: Map<Long, Touch>
        @Synchronized get() = HashMap(active)

    @Synchronized
    fun onTouchesBegan(touches: HashMap<Long, Touch>) {
        active.putAll(touches)
    }

    @Synchronized
    fun onTouchesMoved(touches: HashMap<Long, Touch>) {
        active.putAll(touches)
    }

    @Synchronized
    fun onTouchesEnded(touches: HashMap<Long, Touch>) {
        touches.keys.forEach(active::remove)
    }

    @Synchronized
    fun onTouchesCancelled(touches: HashMap<Long, Touch>) {
        touches.keys.forEach(active::remove)
    }
}
