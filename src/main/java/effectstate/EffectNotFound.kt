package effectstate

/** The object effects' editor was opened for an effect type that none of the restored effects has. */
data object EffectNotFound
