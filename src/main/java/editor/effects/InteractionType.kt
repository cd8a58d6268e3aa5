package editor.effects

/**
 * The kinds of interaction a viewer can answer on the video.
 */
enum class InteractionType {
    QUESTION,
    QUIZ,
    POLL,
    INTEREST,
}
