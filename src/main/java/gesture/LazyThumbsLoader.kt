package gesture

/**
 * A two-finger gesture of a view: active from the second pointer down until the last is lifted, so
 * that the view's other touch handling waits meanwhile. [callback] is the view's handler of it.
 */
class LazyThumbsLoader(val callback: Any) : BaseGestureDetector()
