/*
 * Shows eye effects as rows inflated from R.layout.admin_wrapper, whose title, selected background
 * and avatar views are checked and wrapped in an ItemBinding held by an EyeEffectViewHolder. A
 * full bind first lets the holder apply the selection state and click listener. It then sets the
 * icon by effect category, the title text, the avatar image and its opacity. A partial bind with a
 * true payload repeats only the holder's selection step and leaves the title and avatar as they
 * were.
 */
package app.ui.effects

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.R
import app.di.EditorCategory
import app.di.ListUiData
import app.di.PhotoEditorActionEffect
import app.editor4.ItemDiffCallback
import app.text.StringUtils
import app.ui.GroupedAdapter
import app.ui2.ItemBinding
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenriro.sdk.core.ui.widget.RoundedImageView
import com.bumptech.glide.c_2

class EyeEffectAdapter constructor(
    onActionClicked: (Any?) -> Unit
) : GroupedAdapter<Any, EyeEffectViewHolder>(ItemDiffCallback(8)) {

    val onActionClicked: (Any?) -> Unit = onActionClicked

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EyeEffectViewHolder {
        val v = StringUtils.inflate(parent, R.layout.admin_wrapper, parent, false)
        // Look up the required child views; the first missing one is reported below
        var missingId = R.id.title
        val title = c_2.j(v, R.id.title) as TextView?
        if (title != null) {
            missingId = R.id.selected_background
            val selectedBackground = c_2.j(v, R.id.selected_background) as ImageView?
            if (selectedBackground != null) {
                missingId = R.id.avatar
                val avatar = c_2.j(v, R.id.avatar) as RoundedImageView?
                if (avatar != null) {
                    val layout = v as ConstraintLayout
                    val r = ItemBinding(layout, title, selectedBackground, avatar)
                    val h = EyeEffectViewHolder(this, r)
                    return h
                }
            }
        }
        val s = "Missing required view with ID: " + v.resources.getResourceName(missingId)
        throw NullPointerException(s)
    }

    public override fun onBindViewHolder(holder: EyeEffectViewHolder, position: Int) {
        val vh = holder
        val binding = vh.itemViewBinding
        val eventHandler = getItem(position) as ListUiData<*>

        vh.bind(eventHandler)

        val originalEffect = eventHandler.data as PhotoEditorActionEffect
        // Effects of category EYES get the checkmark icon and every other category gets the
        // crisscross one. The holder's bind has already set whether the icon is visible.
        if (originalEffect.effectType == EditorCategory.EYES) {
            binding.icon.setImageResource(R.drawable.ic_checkmark_solid)
        } else {
            binding.icon.setImageResource(R.drawable.ic_crisscross_solid)
        }

        binding.title.text = originalEffect.name
        binding.avatar.setImageResource(originalEffect.iconResId)
        // Half opacity marks an unavailable effect; only the avatar is dimmed here, not the title.
        binding.avatar.alpha = (if (eventHandler.available) 1.0f else 0.5f)
    }

    public override fun onBindViewHolder(
        holder: EyeEffectViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val vh = holder
        // An empty payload list means RecyclerView wants a full rebind, so this delegates to the
        // two-argument overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(vh, position)
        } else {
            // A `true` payload only refreshes the selection state
            if ((payloads.get(0) == true)) {
                val eventHandler = getItem(position) as ListUiData<*>
                vh.bind(eventHandler)
            }
        }
    }
}
