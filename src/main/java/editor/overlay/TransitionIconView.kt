/*
 * A frame layout that inflates an overlay layout into itself and shows one icon, whose image
 * resource and square size can be set.
 */
package editor.overlay

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.databinding.ImageOverlayBinding
import com.fenriro.sdk.veui.R
import com.bumptech.glide.c_2

class TransitionIconView(context: Context) : FrameLayout(context, null, 0) {

    private val binding: ImageOverlayBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.editor_image_overlay, this)
        // Looks up the required image view by id and throws with the resource name if the inflated
        // layout does not contain it.
        val image = c_2.j(this, 2131363083) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(2131363083)
            )
        binding = ImageOverlayBinding(this, image)
    }

    fun setIcon(resId: Int) {
        with(binding.image) {
            setImageResource(resId)
            // Keeps the resource id on the image view as its tag, so the id can be read back from
            // the view.
            tag = resId
        }
    }

    fun setIconSize(size: Int) {
        with(binding.image) {
            val params = layoutParams as ViewGroup.LayoutParams
            params.width = size
            params.height = size
            // Assigning layoutParams again makes the view request a new layout at the new size;
            // changing the fields alone does not.
            layoutParams = params
        }
    }
}
