package analytics.events

/**
 * An analytics event: its name and its parameters.
 */
interface EffectDescriptor {
    fun eventName(): String

    fun build(): Map<String, *>
}
