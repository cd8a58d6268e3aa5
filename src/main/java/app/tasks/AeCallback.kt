package app.tasks

/**
 * What mode 0 of [DispatchingTouchListener] taps: [onTap] runs on each release, with [armed] cleared first when
 * the release came more than 300 ms after the one before ([lastTapTime]).
 */
interface AeCallback {
    var lastTapTime: Long
    var armed: Boolean
    fun onTap()
}
