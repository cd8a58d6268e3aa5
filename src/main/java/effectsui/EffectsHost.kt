package effectsui

/** The host of the effect lists: the video editor activity that opens them. */
interface EffectsHost
