package app.effects.media

/** Which background features the camera has on: the green screen and the weatherman overlay. */
data class BackgroundFeatureState(val greenScreen: Boolean, val weatherman: Boolean)
