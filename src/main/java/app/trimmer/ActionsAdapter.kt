/*
 * Grouped list adapter whose holders render an icon-and-text row. Binding hands each position's
 * item to the holder's own bind method. Creation wraps the inflated row in a binding object and
 * passes this adapter to the holder, so the holder can reach the click callback, the enabled flag
 * and the click listener.
 */
package app.trimmer

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.IconTextItemBinding
import app.editor.ItemViewHolder as ActionViewHolder
import io.ion.app.R
import app.gallery.host.ItemViewHolder
import app.media3.CheckableData
import app.ui.GroupedAdapter
import app.videoeditor.DispatchingLambda
import com.bumptech.glide.c_2

class ActionsAdapter(val onActionClicked: (Any?) -> Unit) : GroupedAdapter<Any, ItemViewHolder>(Presets.PRESET_D) {
    var enabled = true
    val clickListener = DispatchingLambda(26, this)
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) { holder.bind(getItem(position)) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cv, parent, false)
        // Holds the id being checked, so the exception names the first absent child; the image
        // view is checked before the text view.
        var missingId = 2131363102
        val view1: ImageView? = c_2.j(view, 2131363102)
        if (view1 != null) {
            missingId = 2131363103
            val view2: AppCompatTextView? = c_2.j(view, 2131363103)
            if (view2 != null) {
                val layout = view as ConstraintLayout
                return ActionViewHolder(this, IconTextItemBinding(layout, view1, view2))
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
