/*
 * Bundles a Context with a DeferredResolver so the two are passed around as one value.
 */
package app.decoder

import android.content.Context
import app.modules.DeferredResolver

class DurationHelperHolder(val context: Context, val provideDurationHelper: DeferredResolver)
