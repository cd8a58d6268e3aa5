package app.blur2

/** The settings a blur region's view is created with; the view reads none of them yet. */
class BlurEffectConfig
