package analytics.events

/**
 * EventHub creates this with marker 1, so its copy forwards every event.
 */
class ForwardingReporter(private val marker: Int) : EventReporter {

    // Marker 0 ignores events; any other marker forwards them to every registered reporter
    override fun onEvent(event: EffectDescriptor) {
        if (marker != 0) {
            for (reporter in EventHub.reporters) {
                reporter.onEvent(event)
            }
        }
    }
}
