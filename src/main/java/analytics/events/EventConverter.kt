package analytics.events

/**
 * Turns an analytics event into the parameter map that is sent.
 */
interface EventConverter {
    fun map(event: EffectDescriptor): Map<*, *>
}
