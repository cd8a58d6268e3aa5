package app.di8

import android.os.ParcelUuid

/** The effect the object effect editor opens with (none for a new one) and the effect type it edits. */
data class EffectSelectionArgs(val effectUuid: ParcelUuid?, val effectClass: Class<*>)
