package gallery2

/**
 * The focus request the gallery pager's view model posts: the position it picked and the
 * position that was asked for.
 */
data class AnimatorInterpolators(val position: Long, val requestedPosition: Int)
