package volume

/**
 * The music and voice-over volumes of the editor's recommended sounds panel, as whole-number
 * progress (0 to 100), and whether each of the two can be changed.
 */
data class RecommendedSoundsVolume(
    val musicEnabled: Boolean,
    val musicVolume: Int,
    val voiceOverEnabled: Boolean,
    val voiceOverVolume: Int,
)
