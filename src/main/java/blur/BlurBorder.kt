package blur

/**
 * The border of a blur region on the board, by its shape: a circle (its border shows the rotation
 * and the pointer sits on the circle) or a square (the pointer sits on the corner).
 */
sealed class BlurBorder

object CircleBorder : BlurBorder()

object SquareBorder : BlurBorder()
