package app.ui

import android.view.View
import androidx.core.view.isVisible
import org.koin.core.parameter.ParametersHolder

/** View and injection helpers of the SDK's screens. */
object ViewUtils {

    /** Koin's parameters of a definition, from [values] in order. */
    @JvmStatic
    fun parametersOf(vararg values: Any?): ParametersHolder = org.koin.core.parameter.parametersOf(*values)

    /** Shows [view] when [visible], else removes it from the layout. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.isVisible = visible
    }

    @JvmStatic
    fun setViewVisible(view: View, visible: Boolean) = setVisible(view, visible)

    @JvmStatic
    fun setButtonVisible(view: View, visible: Boolean) = setVisible(view, visible)

    /** Hands each click of [view] to [listener]. */
    @JvmStatic
    fun setOnClick(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)
}
