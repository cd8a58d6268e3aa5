package app.audio

/**
 * The audio selection that the launcher keeps for an editing session; TrimmerLaunchTask makes it of
 * [kind] 16 when it opens the editor on a clip.
 */
class GarneRexCompanion(val kind: Int)
