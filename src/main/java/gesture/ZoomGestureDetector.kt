package gesture

/**
 * A two-finger zoom of a view: active from the second pointer down until the last is lifted.
 * [callback] is the view's handler of it.
 */
class ZoomGestureDetector(val callback: Any) : BaseGestureDetector()
