/*
 * Binds one of six option lists chosen by the constructor's type: type 0 shows ActionItem rows,
 * type 1 caption language checkboxes, type 2 color swatches, type 3 typefaces, type 4 photo
 * styles, and type 5 or any other value text styles. onCreateViewHolder inflates the layout for
 * that type, checks its required child views and wraps them in a binding and holder.
 * onBindViewHolder then casts the holder and item to the matching types, so the list contents must
 * agree with the type. Every row's click goes to a listener built with an adapter reference, the
 * item and a code for that type. For types 0 and 2 to 5, a first payload of true refreshes only a
 * row's enabled or checked state.
 */
package app.gallery.host

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.R
import app.databinding.DualTextBinding
import app.databinding.OverlayRowBinding
import app.databinding.RecyclerItemBinding
import app.editor.session.SessionJsonWriteAction
import app.editor4.EditorViewHolder
import app.editor4.ItemDiffCallback
import app.editor4.TextStyleHolder
import app.util.InflateUtils
import app.media3.CheckableData
import app.captions.model.CaptionLanguageItem
import languages.CaptionLanguage
import app.gallery.host.ActionItem
import app.gallery.host.MultiClickListener
import app.ui.GroupedAdapter
import app.ui.RecyclerViewHolder
import app.videoeditor.ColorSwatchViewHolder
import app.videoeditor.SelectionViewHolder
import app.view.ViewUtils
import captions2.PlaceholderViewHolder
import com.fenriro.sdk.core.ui.widget.ColorView
import gallery.DispatchingClickListener
import gallery.MultiTypeDiffCallback
import text.style.TextStyleData
import jallalio.TextTypeface
import app.gallery.host.StyleIdBase
import app.gallery.host.StylePreviewId

// The type selects the item layout, the view holder and the diff callback.
class OptionsAdapter(
    val type: Int,
    val onItemClick: (Any) -> Unit
) :
    GroupedAdapter<Any, RecyclerViewHolder>(
        when (type) {
            /**
             * Type 0 diffs its action rows (ActionItem) and anything above 5 uses the fallback. Types 1 to 5 get
             * their own.
             */
            0 -> MultiTypeDiffCallback(20)
            1 -> MultiTypeDiffCallback(10)
            2 -> MultiTypeDiffCallback(16)
            3 -> MultiTypeDiffCallback(17)
            /**
             * Types 4 and 5 take ItemDiffCallback from app.editor4 rather than
             * MultiTypeDiffCallback. A value above 5 gets MultiTypeDiffCallback(2) but is still
             * created and bound as a type 5 text style row.
             */
            4 -> ItemDiffCallback(0)
            5 -> ItemDiffCallback(1)
            else -> MultiTypeDiffCallback(2)
        }
    ) {

    // Casts the holder to the class onCreateViewHolder made for this type; type 5 and any value
    // above it share the text style path.
    @Suppress("UNCHECKED_CAST")
    final override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        when (type) {
            0 -> onBindActionSetViewHolder(holder as SelectableItemHolder, position)
            1 -> onBindColorsGroupViewHolder(holder as PlaceholderViewHolder, position)
            2 -> onBindColorSwatchViewHolder(holder as ColorSwatchViewHolder, position)
            3 -> onBindSelectionViewHolder(holder as SelectionViewHolder, position)
            4 -> onBindPhotoStyleViewHolder(holder as EditorViewHolder, position)
            else -> onBindTextStyleHolder(holder as TextStyleHolder, position)
        }
    }

    // Type 1, and any type above 5, hands payload binds to the superclass, so those rows get no
    // partial refresh here. The other types use the overloads below, which read only the first
    // payload.
    @Suppress("UNCHECKED_CAST")
    final override fun onBindViewHolder(
        holder: RecyclerViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        when (type) {
            0 -> onBindActionSetViewHolder(holder as SelectableItemHolder, position, payloads)
            1 -> super.onBindViewHolder(holder, position, payloads)
            2 -> onBindColorSwatchViewHolder(holder as ColorSwatchViewHolder, position, payloads)
            3 -> onBindSelectionViewHolder(holder as SelectionViewHolder, position, payloads)
            4 -> onBindPhotoStyleViewHolder(holder as EditorViewHolder, position, payloads)
            5 -> onBindTextStyleHolder(holder as TextStyleHolder, position, payloads)
            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    // Each branch checks its required child views and throws NullPointerException naming the first
    // missing id, so a layout that drops or renames an id fails when the holder is created, not
    // when it is bound.
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerViewHolder {
        return when (type) {
            // SelectableItemHolder and the type 0 bind both cast this binding's root to
            // RelativeLayout, so the action row's layout root must stay a RelativeLayout.
            0 -> SelectableItemHolder(
                this,
                OverlayRowBinding.inflate(LayoutInflater.from(parent.context), parent)
            )
            1 -> {
                val view = InflateUtils.inflate(parent, R.layout.checkable_option_item, parent, false)
                // missingId moves forward before each lookup, so the exception names the view that
                // was not found; for example, a found checkbox with a missing label_tv reports
                // label_tv.
                var missingId = R.id.checkbox
                // Looks up a child view by its id
                val box = com.bumptech.glide.c_2.j(view, R.id.checkbox) as CheckBox?
                if (box != null) {
                    missingId = R.id.label_tv
                    val label = com.bumptech.glide.c_2.j(view, R.id.label_tv) as TextView?
                    if (label != null) {
                        // The option row's root must be a ConstraintLayout here, while type 0
                        // treats the same binding's root as a RelativeLayout.
                        val layout = view as ConstraintLayout
                        // The checkbox becomes the binding's first child and the label its second,
                        // which is the order onBindColorsGroupViewHolder reads them in.
                        return PlaceholderViewHolder(this, OverlayRowBinding(layout, box, label))
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.color_swatch_item, parent, false)
                // Only color_view is required; the FrameLayout root serves as both the binding
                // root and the click target.
                val colorView = com.bumptech.glide.c_2.j(view, R.id.color_view) as ColorView?
                if (colorView == null) {
                    throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.color_view)
                    )
                }
                val layout = view as FrameLayout
                ColorSwatchViewHolder(this, RecyclerItemBinding(layout, colorView))
            }
            3 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.typeface_item, parent, false)
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                val textView = view as TextView
                // The root TextView is passed as both the binding's root and its second text, so
                // the label that the bind styles is the row itself.
                SelectionViewHolder(this, DualTextBinding(textView, textView))
            }
            4 -> {
                val view = InflateUtils.inflate(parent, R.layout.photo_editor_item, parent, false)
                // photo_editor_item needs style_icon and a FrameLayout root, whose activated state
                // shows the selection.
                val icon = com.bumptech.glide.c_2.j(view, R.id.style_icon) as ImageView?
                if (icon == null) {
                    throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.style_icon)
                    )
                }
                val layout = view as FrameLayout
                EditorViewHolder(this, RecyclerItemBinding(layout, icon))
            }
            else -> {
                val view = InflateUtils.inflate(parent, R.layout.text_style_item, parent, false)
                var missingId = R.id.selection_indicator
                // The indicator is kept as a plain View because the bind only toggles its
                // visibility.
                val indicator: View? = com.bumptech.glide.c_2.j(view, R.id.selection_indicator)
                if (indicator != null) {
                    missingId = R.id.style_name
                    val name = com.bumptech.glide.c_2.j(view, R.id.style_name) as TextView?
                    if (name != null) {
                        val layout = view as FrameLayout
                        // Unlike type 0, this OverlayRowBinding has a FrameLayout root, with the
                        // indicator as first child and the name as second.
                        return TextStyleHolder(this, OverlayRowBinding(layout, indicator, name))
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
        }
    }

    // Applies the enabled state, icon, title resource and text color from the ActionItem. The
    // enabled state is set on the icon only, and the row keeps its click listener either way.
    private fun onBindActionSetViewHolder(holder: SelectableItemHolder, position: Int) {
        val item = getItem(position) as ActionItem
        val binding = holder.binding
        val adapter = holder.adapter
        val enabled = item.enabled
        (binding.secondChild as ImageView).isEnabled = enabled
        (binding.secondChild as ImageView).setImageResource(item.iconRes)
        val title = binding.firstChild as TextView
        title.setText(item.title)
        val root: View = binding.root as RelativeLayout
        title.setTextColor(root.context.getColor(item.textColorRes))
        root.setOnClickListener(MultiClickListener(binding, adapter, item, 0))
    }

    private fun onBindActionSetViewHolder(
        holder: SelectableItemHolder, position: Int, payloads: List<Any>
    ) {
        // An empty payload list means a full rebind, and a first payload equal to true refreshes
        // only the icon's enabled state. Any other first payload leaves the row as it is. The
        // other payload overloads follow the same rule for their checked state.
        if (payloads.isEmpty()) {
            onBindActionSetViewHolder(holder, position)
        } else if (payloads[0] == true) {
            val enabled = (getItem(position) as ActionItem).enabled
            (holder.binding.secondChild as ImageView).isEnabled = enabled
        }
    }

    private fun onBindColorsGroupViewHolder(
        holder: PlaceholderViewHolder, position: Int
    ) {
        // Type 1 has no partial refresh, so every change rebinds the whole row here. The text
        // color and the checkbox both come from item.checked, so they stay in step.
        val item = getItem(position) as CaptionLanguageItem
        val binding = holder.binding
        val adapter = this
        val label = binding.secondChild as TextView
        label.text = item.option.title
        val checked = item.checked
        val color = if (checked) {
            label.context.getColor(R.color.option_checked_text)
        } else {
            label.context.getColor(R.color.option_unchecked_text)
        }
        label.setTextColor(color)
        (binding.firstChild as CheckBox).isChecked = checked
        (binding.root as ConstraintLayout).setOnClickListener(DispatchingClickListener(6, adapter, item))
    }

    private fun onBindSelectionViewHolder(
        holder: SelectionViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindSelectionViewHolder(holder, position)
        } else if (payloads[0] == true) {
            holder.setSelected((getItem(position) as CheckableData<*>).checked)
        }
    }

    // The item's data must be a TextTypeface; its typeface and name style the label, and
    // setSelected mirrors item.checked.
    private fun onBindSelectionViewHolder(holder: SelectionViewHolder, position: Int) {
        val item = currentList[position] as CheckableData<*>
        val binding = holder.binding
        val adapter = this
        binding.root.setOnClickListener(DispatchingClickListener(9, adapter, item))
        val label = binding.label
        label.typeface = (item.value as TextTypeface).typeface
        label.text = (item.value as TextTypeface).name
        holder.setSelected(item.checked)
    }

    private fun onBindColorSwatchViewHolder(
        holder: ColorSwatchViewHolder, position: Int
    ) {
        // The item's data is a color resource id, not a color value. It is resolved through the
        // root's context, so a value that is not a color resource makes getColor throw
        // Resources.NotFoundException.
        val item = currentList[position] as CheckableData<*>
        val binding = holder.binding
        val adapter = holder.adapter
        val colorView = binding.content as ColorView
        val root: View = binding.root as FrameLayout
        colorView.color = root.context.getColor((item.value as Number).toInt())
        // Clicks go through ViewUtils.setClickListener with SessionJsonWriteAction code 25, unlike
        // the DispatchingClickListener that the other checkable types set directly.
        ViewUtils.setClickListener(root, SessionJsonWriteAction(25, adapter, item))
        holder.changeSelectionBorder(item.checked)
    }

    private fun onBindColorSwatchViewHolder(
        holder: ColorSwatchViewHolder, position: Int, payloads: List<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindColorSwatchViewHolder(holder, position)
        } else if (payloads[0] == true) {
            holder.changeSelectionBorder((getItem(position) as CheckableData<*>).checked)
        }
    }

    private fun onBindPhotoStyleViewHolder(holder: EditorViewHolder, position: Int) {
        val item = getItem(position) as CheckableData<*>
        val binding = holder.binding
        val adapter = this
        // Any other StyleIdBase subtype sets no image, so a recycled row keeps the icon of the
        // item it showed before.
        when (val style = item.value as StyleIdBase) {
            // The default style uses a fixed drawable, and a style preview supplies its own icon resource.
            is DefaultStyleId -> (binding.content as ImageView).setImageResource(R.drawable.ic_style_none)
            is StylePreviewId -> (binding.content as ImageView).setImageResource(style.textStylePreview)
        }
        // Selection is shown through the root's activated state, which is the only thing the
        // payload overload updates.
        val checked = item.checked
        (binding.root as FrameLayout).isActivated = checked
        (binding.root as FrameLayout).setOnClickListener(DispatchingClickListener(13, adapter, item))
    }

    private fun onBindPhotoStyleViewHolder(
        holder: EditorViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindPhotoStyleViewHolder(holder, position)
        } else if (payloads[0] == true) {
            val checked = (getItem(position) as CheckableData<*>).checked
            (holder.binding.root as FrameLayout).isActivated = checked
        }
    }

    private fun onBindTextStyleHolder(holder: TextStyleHolder, position: Int) {
        // Selection shows in two places: the name TextView's selected state and the indicator,
        // VISIBLE when checked and GONE otherwise. The payload overload updates both and has to
        // match this.
        val item = getItem(position) as CheckableData<*>
        val binding = holder.binding
        val adapter = holder.adapter
        (binding.secondChild as TextView).text = (item.value as TextStyleData).name
        val checked = item.checked
        (binding.secondChild as TextView).isSelected = checked
        val indicator = binding.firstChild
        indicator.visibility = if (checked) View.VISIBLE else View.GONE
        (binding.root as FrameLayout).setOnClickListener(DispatchingClickListener(14, adapter, item))
    }

    private fun onBindTextStyleHolder(
        holder: TextStyleHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindTextStyleHolder(holder, position)
        } else if (payloads[0] == true) {
            val checked = (getItem(position) as CheckableData<*>).checked
            val binding = holder.binding
            (binding.secondChild as TextView).isSelected = checked
            val indicator = binding.firstChild
            indicator.visibility = if (checked) View.VISIBLE else View.GONE
        }
    }
}

// The row binding's children as the option rows read them: the first after the root, and the one after it.
private val OverlayRowBinding.firstChild get() = secondaryView
private val OverlayRowBinding.secondChild get() = tertiaryView
/**
 * Every checkable type reads its payload through value, and each bind casts it to the type that
 * its list holds.
 */
private val CheckableData<*>.value get() = data
/**
 * These and the CaptionLanguageItem properties below turn getters into properties for the bind
 * code.
 */
private val ActionItem.enabled get() = isEnabled()
private val ActionItem.iconRes get() = getIconRes()
private val ActionItem.title get() = getTitleRes()
private val ActionItem.textColorRes get() = getTextColorRes()
private val DualTextBinding.label get() = secondText
private val CaptionLanguageItem.option get() = language
private val CaptionLanguageItem.checked get() = isSelected
// A caption language's name in the device's language.
