package mapping

import analytics.events.EffectDescriptor
import analytics.events.EventConverter
import analytics3.AnalyticsEventMapper
import app.aspects.data.AspectsProvider

/**
 * The parameters every analytics event is sent with: its own, and the OS and SDK versions
 * (AnalyticsEventMapper's). Mappers that add a kind's own parameters extend it.
 */
open class BaseEventMapper(protected val aspectsProvider: AspectsProvider) : EventConverter {
    override fun map(event: EffectDescriptor): Map<String, Any?> =
        AnalyticsEventMapper().map(event).mapKeys { it.key.toString() }
}
