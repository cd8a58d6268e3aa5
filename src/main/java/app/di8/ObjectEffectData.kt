/*
 * Pairs an optional effect uuid with a runtime class.
 */
package app.di8

import android.os.ParcelUuid

data class ObjectEffectData(
    val uuid: ParcelUuid?,
    val type: Class<*>
)
