/*
 * Returns a value chosen by kind: 0 gives the fragment's activity, 1 the result of E1_2 with
 * EffectsProvider::class, and any other kind gives the fragment itself.
 */
package app.answers

import com.google.android.gms.internal.measurement.E1_2
import editor.effects.EffectsProvider

class FragmentProvider(val fragment: InteractionOnVideoFragment, val kind: Int) : Function0<Any?> {
  override fun invoke(): Any? = when (kind) {
      0 -> {
          fragment.requireActivity()
      }

      1 -> {
          E1_2.z(fragment).a(
              null,
              null,
              EffectsProvider::class
          )
      }

      else -> {
          fragment
      }
  }
}
