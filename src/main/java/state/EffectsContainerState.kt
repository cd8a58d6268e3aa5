package state

/** The effects timeline's own state holder; the container keeps one and reads nothing of it yet. */
class EffectsContainerState
