/*
 * Inflates the welcome layout by hand, checking that four child views exist before building the
 * binding. onCreateView must run first, since onViewCreated reads the binding to attach two
 * listeners. onDestroyView clears the binding, so it exists only while the view does.
 */
package app.gallery.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.databinding.FragmentWelcomeBinding
import com.bumptech.glide.c_2
import io.ion.app.R

class WelcomeFragment : Fragment() {
    /**
     * Set only at the end of onCreateView when every lookup succeeded, and nulled in
     * onDestroyView.
     */
    private var binding: FragmentWelcomeBinding? = null

    /**
     * Needs the binding set by onCreateView, so it throws if the binding has been cleared by onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (this.binding!!.actionButton as AppCompatButton).setOnClickListener(ButtonClickListener(this, 0))
        (this.binding!!.closeIcon as ImageView).setOnClickListener(ButtonClickListener(this, 1))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with attachToParent false, since the fragment manager adds the returned view to
        // the container itself.
        val root = inflater.inflate(2131558511, container, false)
        // Holds the id being looked up, so after a failed check it names the first missing view
        // for the error message.
        var i = R.id.content
        val imageView = c_2.j(root, R.id.content) as ImageView?
        if (imageView != null) {
            i = R.id.root
            val appCompatButton = c_2.j(root, R.id.root) as AppCompatButton?
            if (appCompatButton != null) {
                i = R.id.textView
                if (c_2.j(root, R.id.textView) as TextView? != null) {
                    i = R.id.textView2
                    if (c_2.j(root, R.id.textView2) as TextView? != null) {
                        // The cast assumes the layout's root element is a ConstraintLayout; the
                        // two text views are checked but not kept in the binding.
                        val constraintLayout = root as ConstraintLayout
                        this.binding = FragmentWelcomeBinding(constraintLayout, imageView, appCompatButton)
                        return constraintLayout
                    }
                }
            }
        }
        // getResourceName gives the full resource name of the missing id, which makes the
        // exception easier to trace.
        val missingId = root.resources.getResourceName(i)

        throw NullPointerException("Missing required view with ID: " + missingId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment from holding its destroyed view while it
        // sits on the back stack.
        this.binding = null
    }
}
