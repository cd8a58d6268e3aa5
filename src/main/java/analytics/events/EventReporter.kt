package analytics.events

/**
 * Receives the SDK's analytics events.
 */
interface EventReporter {
    fun onEvent(event: EffectDescriptor)
}
