/*
 * Serves several lists with one holder class. Each constructor fixes viewType, stores either its
 * adapter or a view binding in the untyped binding field, and most attach a click handler once.
 * bind then switches on viewType, casts the item and the stored binding to the types that
 * constructor implies, and fills the views, so an item of another kind throws ClassCastException.
 * For types 1 to 5, the data object goes into the tag of the same view that the constructor made
 * clickable.
 */
package app.editor

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.garnerex.ListItemAdapter
import app.camera.effects.CameraEffectEntry
import app.camera.effects.ColorItemTag
import app.databinding.IconTextItemBinding
import app.databinding.PanelBinding
import app.databinding.ScreenBinding
import app.defaults.PipActionAdapter
import app.media3.CheckableData
import app.trimmer.ActionsAdapter
import app.videoeditor.DispatchingLambda
import util.ViewUtils
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.fenriro.sdk.core.ui.widget.TitledImageView
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import editor.effects.TrimmerAction
import editor.effects.InterestData
import gallery.DispatchingClickListener

class ItemViewHolder : app.gallery.host.ItemViewHolder {
    /**
     * Only constructors set it, to a value from 0 to 5; bind handles 0 to 4 explicitly and 5 in
     * its else branch.
     */
    private val viewType: Int
    /**
     * Its runtime type depends on viewType: the ItemAdapter for 0, the TitledImageView itself for
     * 1, PanelBinding for 2 and 3, ScreenBinding for 4 and IconTextItemBinding for 5.
     */
    private val binding: Any

    // Holder for a ColorItemTag shown in a TitledImageView
    constructor(pipAdapter: PipActionAdapter, view: View) : super(view) {
        // The view itself is the TitledImageView, and any other view class throws at the cast
        // below.
        viewType = 1
        binding = view as TitledImageView
        ViewUtils.setOnClick(
            binding as TitledImageView,
            DispatchingLambda(10, pipAdapter)
        )
    }

    // Holder for InterestData shown as a text item (ItemAdapter)
    constructor(itemAdapter: ItemAdapter, view: View) : super(view) {
        // Nothing is wired here; bind sets the text view's click listener and passes this adapter
        // to it.
        viewType = 0
        binding = itemAdapter
    }

    // Holder for a TrimmerAction icon and label (ActionsAdapter)
    constructor(actionsAdapter: ActionsAdapter, itemViewBinding: IconTextItemBinding) : super(itemViewBinding.root) {
        // The adapter's clickListener is read once here, so this holder keeps that value even if
        // the adapter's property later changes.
        viewType = 5
        this.binding = itemViewBinding
        ViewUtils.setOnClick(
            itemView,
            actionsAdapter.clickListener
        )
    }

    // Holder for a CameraEffectEntry
    constructor(listItemAdapter: ListItemAdapter, binding: PanelBinding) : super(binding.root) {
        viewType = 2
        this.binding = binding
        ViewUtils.setOnClick(
            binding.primary,
            DispatchingLambda(11, listItemAdapter)
        )
    }

    // Holder for an AspectSettings entry (3-arg constructor)
    constructor(listItemAdapter: ListItemAdapter, viewBinding: PanelBinding, notUsed: Byte) : super(viewBinding.root) {
        // The Byte argument is never read; it only gives this constructor a different signature
        // from the two-argument PanelBinding one, choosing type 3 over 2.
        viewType = 3
        this.binding = viewBinding
        ViewUtils.setOnClick(
            viewBinding.primary,
            DispatchingLambda(24, listItemAdapter)
        )
    }

    // Holder for a TransitionEffectProvider
    constructor(listItemAdapter: ListItemAdapter, viewBinding: ScreenBinding) : super(viewBinding.root) {
        viewType = 4
        this.binding = viewBinding
        ViewUtils.setOnClick(
            viewBinding.transitionParent,
            DispatchingLambda(25, listItemAdapter)
        )
    }

    /**
     * Types 0 and 1 take the item itself; types 2 to 5 take a CheckableData whose data holds the
     * entry and whose checked flag drives border, selection or activation.
     */
    override fun bind(obj: Any?) {
        when (viewType) {
            0 -> {
                // InterestData binding
                val interestData = obj as InterestData
                val textView = itemView as AppCompatTextView
                val itemAdapter = binding as ItemAdapter
                textView.setText(interestData.interest)
                // Index 0 of getCompoundDrawables is the left drawable, so the layout must set one
                // or this call throws on null.
                textView.getCompoundDrawables()[0].setColorFilter(
                    PorterDuffColorFilter(
                        itemView.getContext().getColor(2131099870),
                        PorterDuff.Mode.SRC_ATOP
                    )
                )
                // setOnClickListener replaces any listener from an earlier bind, so each rebinding
                // leaves exactly one, built from the adapter and this holder.
                textView.setOnClickListener(
                    DispatchingClickListener(5, itemAdapter, this)
                )
            }
            1 -> {
                // ColorItemTag binding
                val tag = obj as ColorItemTag
                val tiv = binding as TitledImageView
                tiv.setImageResource(tag.iconResId)
                val desc = tiv.getContext().getString(tag.titleResId)
                tiv.setDescription(desc)
                tiv.setTag(tag)
            }
            2 -> {
                // CheckableData with CameraEffectEntry
                val checkable = obj as CheckableData<*>
                val panel = binding as PanelBinding
                val entry = checkable.data as CameraEffectEntry
                val checked = checkable.checked
                val tertiaryView = panel.tertiary as BorderedImageView
                // drawBorder and the label's selected state both follow checked, so only the
                // checked effect shows a border.
                tertiaryView.drawBorder = checked
                tertiaryView.setImageResource(entry.iconResId)
                val secondary = panel.secondary as TextView
                secondary.setSelected(checked)
                secondary.setText(entry.titleResId)
                val primary = panel.primary as LinearLayout
                primary.setTag(entry)
            }
            3 -> {
                // CheckableData with AspectSettings
                val checkable = obj as CheckableData<*>
                val panel = binding as PanelBinding
                val aspectSettings = checkable.data as AspectSettings
                val checked = checkable.checked
                val tertiaryView = panel.tertiary as BorderedImageView
                tertiaryView.drawBorder = checked
                tertiaryView.setActivated(checked)
                // Icon and label are set only for EditorAspectSettings; other AspectSettings get
                // border, activation and tag but no icon or text update.
                if (aspectSettings is EditorAspectSettings) {
                    val editorSettings = aspectSettings as EditorAspectSettings
                    // Subtypes not listed fall to the else icon; labels come from a separate when
                    // below, so the two mappings must be kept in step when a ratio is added.
                    val iconRes = when (editorSettings) {
                        is EditorAspectSettings.Custom      -> 2131231236
                        is EditorAspectSettings.Free        -> 2131231237
                        is EditorAspectSettings._16_9       -> 2131231204
                        is EditorAspectSettings._4_3        -> 2131231207
                        is EditorAspectSettings._3_4        -> 2131231224
                        is EditorAspectSettings._4_5        -> 2131231210
                        is EditorAspectSettings._9_16       -> 2131231213
                        is EditorAspectSettings._1_1        -> 2131231221
                        else                                -> 2131231218
                    }
                    tertiaryView.setImageResource(iconRes)
                    val secondary = panel.secondary as TextView
                    val ctx = itemView.getContext()
                    val labelRes = when (editorSettings) {
                        is EditorAspectSettings.Free       -> 2131951720
                        is EditorAspectSettings._16_9      -> 2131951713
                        is EditorAspectSettings._4_3       -> 2131951716
                        is EditorAspectSettings._3_4       -> 2131951715
                        is EditorAspectSettings._1_1       -> 2131951714
                        is EditorAspectSettings._4_5       -> 2131951717
                        is EditorAspectSettings._9_16      -> 2131951718
                        // Custom is matched here by equality with EditorAspectSettings.Custom,
                        // while the icon mapping above matches it by type.
                        EditorAspectSettings.Custom        -> 2131951719
                        else                               -> 2131951721
                    }
                    secondary.setText(ctx.getString(labelRes))
                }
                // primary is the view the constructor made clickable; its tag is the raw
                // AspectSettings, not the CheckableData wrapper.
                val primary = panel.primary as FrameLayout
                primary.setTag(aspectSettings)
            }
            4 -> {
                // CheckableData with TransitionEffectProvider
                val checkable = obj as CheckableData<*>
                val screen = binding as ScreenBinding
                val provider = checkable.data as TransitionEffectProvider<*>
                val checked = checkable.checked
                val container = screen.container as FrameLayout
                container.setActivated(checked)
                val thumb = screen.thumbView as AppCompatImageView
                thumb.setImageResource(provider.thumbRes)
                val titleView = screen.titleView as TextView
                val titleResVal = provider.titleRes
                // A title resource of 0 means no title: the view is hidden and setText is skipped,
                // since 0 is never a valid resource id.
                titleView.setVisibility(
                    if (titleResVal != 0) View.VISIBLE else View.GONE
                )
                titleView.setActivated(checked)
                if (titleResVal != 0) {
                    titleView.setText(titleResVal)
                }
                val parent = screen.transitionParent as LinearLayout
                parent.setTag(provider)
            }
            else -> {
                // Default: CheckableData with TrimmerAction
                val checkable = obj as CheckableData<*>
                // This branch is reached for viewType 5, the only value outside 0 to 4 that a
                // constructor sets; the whole row's activation follows checked.
                itemView.setActivated(checkable.checked)
                val itemBinding = binding as IconTextItemBinding
                val icon = itemBinding.icon
                val data = checkable.data as TrimmerAction
                icon.setImageResource(data.icon)
                val label = itemBinding.label
                label.setText(itemView.getContext().getString(data.label))
                // The tag is the TrimmerAction, placed on itemView because that is the view the
                // constructor made clickable.
                itemView.setTag(checkable.data)
            }
        }
    }
}
