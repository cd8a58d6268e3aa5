// Stand-in for a shortened, merged class: here the base of the app's analytics events (a() is the
// event name), so every such event is an analytics.events.EffectDescriptor.
package com.google.android.gms.internal.measurement

import analytics.events.EffectDescriptor

abstract class z1_2 : EffectDescriptor {
    abstract fun a(): String

    override fun eventName(): String = a()
}
