package gallery

import app.databinding.OverlayRowBinding
import app.gallery.host.EffectListener
import com.fenriro.sdk.core.effects.CheckableArEffect

// The names under which DispatchingClickListener's kinds 2 (an AR effect cell) and 4 (the search
// field's cancel button) reach their listeners' and bindings' members.

/** A tapped effect whose files are on the network is downloaded: the listener's remove() starts that. */
internal fun EffectListener.onDownloadEffect(effect: CheckableArEffect) = remove(effect)

/** A tapped local effect is applied: the listener's add(). */
internal fun EffectListener.onApplyEffect(effect: CheckableArEffect) = add(effect)

/** The search view's text field. */
internal val OverlayRowBinding.searchInput get() = secondaryView
