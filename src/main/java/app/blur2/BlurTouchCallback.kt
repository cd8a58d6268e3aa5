package app.blur2

/**
 * The drag state of a blur region's resize gesture: where the drag began (-1 until its first move)
 * and the region it resizes.
 */
class BlurTouchCallback(@JvmField val effectView: BlurEffectView) {
    @JvmField var startX = -1f
    @JvmField var startY = -1f
}
