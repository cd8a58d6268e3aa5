package mapping

import analytics.events.EffectDescriptor

/** An analytics event sent with the camera effects that the session's recordings used (the finished export's). */
interface CameraEffectsEvent : EffectDescriptor
