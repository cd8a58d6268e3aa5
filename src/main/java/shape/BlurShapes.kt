package shape

import app.effects.model.EffectTypes

/** A circle blur's radius is half the side of its box. */
val String.usesHalfSideRadius: Boolean
    get() = EffectTypes.isFirstEffectType(this)

/** A square blur's radius is the diagonal of its box. */
val String.usesDiagonalRadius: Boolean
    get() = EffectTypes.isSecondEffectType(this)
