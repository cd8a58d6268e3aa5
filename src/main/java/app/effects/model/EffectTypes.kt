package app.effects.model

object EffectTypes {
    /**
     * Compares against the circle shape's string form, so the match is case-sensitive.
     */
    fun isFirstEffectType(type: String): Boolean {
        return type == BlurEffect.ShapeType.Circle.toString()
    }

    fun isSecondEffectType(type: String): Boolean {
        return type == BlurEffect.ShapeType.Square.toString()
    }

}
