package util

import android.view.View
import androidx.core.view.doOnLayout
import app.gallery.host.DisplayDuration
import app.gallery.host.SafeClickListener
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/** Click helpers for the editor's views. */
object ViewUtils {

    /** Runs [action] on each click of [view]. */
    @JvmStatic
    fun setOnClickAction(view: View, action: () -> Unit) {
        view.setOnClickListener { action() }
    }

    @JvmStatic
    fun onClick(view: View, action: () -> Unit) = setOnClickAction(view, action)

    /** Hands each click of [view] to [listener] with the clicked view. */
    @JvmStatic
    fun setClickListener(view: View, listener: (View) -> Unit) {
        view.setOnClickListener(listener)
    }

    /** Hands each click of [view] to [action] with the clicked view. */
    @JvmStatic
    fun setOnClick(view: View, action: (View) -> Any?) {
        view.setOnClickListener { action(it) }
    }

    /** Hands each click of [view] to [action] with the clicked view. */
    @JvmStatic
    fun setOnClickListener(view: View, action: (View) -> Any?) {
        view.setOnClickListener { action(it) }
    }

    /** Runs [action] once [view] is laid out: at once when it already is. */
    @JvmStatic
    fun runWhenLaidOut(view: View, action: (View) -> Any?) {
        view.doOnLayout { action(it) }
    }

    /** Hands clicks of [view] to [action], ignoring those that follow the last within [duration]. */
    @JvmStatic
    fun setTooltip(view: View, duration: DisplayDuration, action: (View) -> Unit) {
        view.setOnClickListener(SafeClickListener(if (duration == DisplayDuration.SHORT) 300 else 600, action))
    }

    /** The injection parameters of a screen: its fragment or context. */
    @JvmStatic
    fun fromFragment(owner: Any): ParametersHolder = parametersOf(owner)

    /** The voice effects sheet's binding, bound to its view (the sheet's LazyProvider kind 0). */
    @JvmStatic
    fun bindingOf(dialog: androidx.fragment.app.Fragment): com.fenriro.sdk.veui.databinding.DialogEditEqualizerEffectsBinding =
        com.fenriro.sdk.veui.databinding.DialogEditEqualizerEffectsBinding.bind(dialog.requireView())

    @JvmStatic
    fun forFragment(owner: Any): ParametersHolder = parametersOf(owner)

    @JvmStatic
    fun fromContext(owner: Any): ParametersHolder = parametersOf(owner)
}
