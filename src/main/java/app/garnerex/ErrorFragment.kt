/*
 * Displays an error message passed in through the arguments. onCreate reads the "arg_action"
 * parcelable into action before the view exists. onViewCreated then shows its text only if it is
 * an ErrorMessage with non-empty text; otherwise the layout's own text stays.
 */
package app.garnerex

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.fenriro.sdk.garnerex.databinding.FragmentGarneRexV2ErrorBinding
import io.ion.app.R
import by.kirich1409.viewbindingdelegate.viewBinding

class ErrorFragment : Fragment(R.layout.fragment_audio_browser_v2_error) {

    companion object

    private val binding by viewBinding(FragmentGarneRexV2ErrorBinding::bind)

    /**
     * Null when there are no arguments, when the key is absent, or when the stored value is not a
     * ParcelableBase.
     */
    private var action: ParcelableBase? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (action as? ErrorMessage)?.text?.let { errorText ->
            if (errorText.isNotEmpty()) {
                binding.errorText.text = errorText
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            action = args.getParcelable("arg_action")
        }
    }
}
