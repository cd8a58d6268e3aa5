package effect.timeline

/** Whether an equalizer choice is the one applied to the track. */
enum class EqualizerEffectType {
    ACTIVE,
    INACTIVE
}
