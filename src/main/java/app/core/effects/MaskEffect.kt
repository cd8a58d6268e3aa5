package app.core.effects

/** A mask the camera starts with: its effect [name], and whether it is applied ([enabled]). */
data class MaskEffect(val name: String, val enabled: Boolean)
