/*
 * One ListAdapter serves six row kinds, fixed by the constructor in type. The kinds are
 * CategoryItem headers (0), EditorTool rows (1), three kinds bound by ItemViewHolder.bind (2–4)
 * and colour swatches (5). Each constructor chooses its own DiffUtil callback and stores its own
 * callback object. onCreateViewHolder inflates one layout per type and looks up each required
 * child by id, throwing NullPointerException with the resource name of the first one missing.
 * onBindViewHolder casts the holder and item to the classes that match that type, so an item of
 * the wrong class fails with a ClassCastException.
 */
package app.garnerex

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ListAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.captions2.EditorTool
import app.captions2.EffectViewHolder
import app.databinding.BrowseItemBinding
import app.databinding.PanelBinding
import app.databinding.ScreenBinding
import app.databinding.RecyclerItemBinding
import app.defaults.DefaultConfigs
import app.defaults.PipSettingsCallback
import app.editor.ItemViewHolder as OptionViewHolder
import app.editor.session.SessionJsonWriteAction
import app.editor4.ItemDiffCallback
import gallery.MultiTypeDiffCallback
import app.gallery.host.ItemViewHolder
import app.gallery.host.MultiClickListener
import app.media3.CheckableData
import app.photoeditor.PhotoEditorBindingObserver
import app.trimmer.Presets
import app.trimmer.TrimmerEventHandler
import app.ui.effects.ColorViewHolder
import app.util.InflateUtils
import app.util.ViewUtils
import audio.track.CategoryItem
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.fenriro.sdk.core.ui.widget.ColorView

class ListItemAdapter : ListAdapter<Any, RecyclerView.ViewHolder> {
    // Selects which item layout and binding this adapter instance serves.
    @JvmField val type: Int
    /**
     * This is typed as the general Function so every constructor can store its own callback kind
     * here.
     */
    @JvmField val callback: Function<*>

    /**
     * Type 5 rows are colour swatches, diffed with ItemDiffCallback(7).
     */
    constructor(callback: PhotoEditorBindingObserver) : super(ItemDiffCallback(7)) {
        type = 5
        this.callback = callback
    }

    /**
     * Type 1 rows are EditorTool items wrapped in CheckableData, diffed with
     * MultiTypeDiffCallback.
     */
    constructor(callback: Function2<*, *, *>) : super(MultiTypeDiffCallback(15)) {
        type = 1
        this.callback = callback
    }

    /**
     * Type 0 rows are CategoryItem headers.
     */
    constructor(callback: SessionJsonWriteAction) : super(app.garnerex.ItemDiffCallback.rowDiff as androidx.recyclerview.widget.DiffUtil.ItemCallback<Any>) {
        type = 0
        this.callback = callback
    }

    /**
     * Types 2, 3 and 4 call setHasStableIds(true) and get their ids from getItemId below. Types 0, 1 and 5 do neither.
     */
    constructor(callback: PipSettingsCallback) : super(DefaultConfigs.SECOND_CONFIG) {
        // Type 2 is diffed with DefaultConfigs.SECOND_CONFIG, type 3 with Presets.PRESET_A and
        // type 4 with Presets.PRESET_C.
        type = 2
        this.callback = callback
        setHasStableIds(true)
    }

    constructor(callback: TrimmerEventHandler) : super(Presets.PRESET_A) {
        type = 3
        this.callback = callback
        setHasStableIds(true)
    }

    /**
     * The Byte only tells this type-4 constructor apart from the type-3 one, which takes the same
     * callback type; its value is never read.
     */
    constructor(callback: TrimmerEventHandler, ignore: Byte) : super(Presets.PRESET_C) {
        type = 4
        this.callback = callback
        setHasStableIds(true)
    }

    /**
     * For types 2–4 the id is the CheckableData's hashCode widened to Long, so items with equal
     * hashCodes share an id. Other types return the default RecyclerView.NO_ID.
     */
    override fun getItemId(position: Int): Long {
        val hashCode =
            when (type) {
                2 -> (getItem(position) as CheckableData<*>).hashCode()
                3 -> (getItem(position) as CheckableData<*>).hashCode()
                4 -> (getItem(position) as CheckableData<*>).hashCode()
                else -> return super.getItemId(position)
            }
        return hashCode.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            0 -> {
                val holder = holder as TrackHeaderViewHolder
                // Types 0 and 5 read the item from currentList directly instead of through getItem.
                val data = currentList.get(position) as CategoryItem
                val binding = holder.binding
                val adapter = holder.adapter
                (binding.content as AppCompatTextView).setText(data.category.title)
                val root = binding.root as LinearLayoutCompat
                ViewUtils.setOnSafeClickListener(root, SessionJsonWriteAction(16, adapter, data))
            }

            1 -> {
                val holder = holder as EffectViewHolder
                val item = getItem(position) as CheckableData<*>
                val binding = holder.binding
                val adapter = holder.adapter
                val checked = item.checked
                val data = item.data
                // A checked tool shows selectedIcon, falling back to icon when selectedIcon is
                // null. An unchecked tool always shows icon.
                val iconRes =
                    if (checked) {
                        val tool = data as EditorTool
                        tool.selectedIcon ?: tool.icon
                    } else {
                        (data as EditorTool).icon
                    }
                // The title gets the colour resource only when the tool is checked and also has a
                // selectedIcon. Any other case passes -1 to setTextColor.
                val color =
                    if (item.checked && (data as EditorTool).selectedIcon != null) {
                        // holder.a is the item view, and its context resolves the colour resource.
                        val context = holder.a.context
                        context.getColor(2131100566)
                    } else {
                        -1
                    }
                val icon = binding.icon as ImageView
                val title = binding.title as TextView
                icon.setImageResource(iconRes)
                title.setText((data as EditorTool).title)
                title.setTextColor(color)
                (binding.root as RelativeLayout).setOnClickListener(MultiClickListener(adapter, holder, item, 1))
            }

            // Types 2, 3 and 4 differ only in holder creation; the binding work is left to
            // ItemViewHolder.bind.
            2 -> {
                val holder = holder as ItemViewHolder
                val item = getItem(position)
                holder.bind(item)
            }

            3 -> {
                val holder = holder as ItemViewHolder
                val item = getItem(position)
                holder.bind(item)
            }

            4 -> {
                val holder = holder as ItemViewHolder
                val item = getItem(position)
                holder.bind(item)
            }

            else -> {
                val holder = holder as ColorViewHolder
                // Type 5 items are colour ints stored as Number, and the same int goes to both the
                // swatch and its click action.
                val item = (currentList.get(position) as Number).toInt()
                val binding = holder.binding
                val adapter = holder.adapter
                (binding.content as ColorView).setColor(item)
                val root = binding.root as ColorView
                ViewUtils.setOnSafeClickListener(root, ItemClickAction(item, 3, adapter))
            }
        }
    }

    /**
     * The second parameter is the view type. getItemViewType is not overridden here, so it is
     * always the default and the layout is chosen by type alone.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        when (type) {
            0 -> {
                // Type 0 builds its RecyclerItemBinding by hand from a LinearLayoutCompat root
                // that holds one required title view.
                val view = InflateUtils.inflate(parent, 2131558542, parent, false)
                val title = com.bumptech.glide.c_2.j(view, 2131362075) as AppCompatTextView?
                if (title == null) {
                    val message = "Missing required view with ID: " + view.resources.getResourceName(2131362075)
                    throw NullPointerException(message)
                }
                val root = view as LinearLayoutCompat
                val binding = RecyclerItemBinding(root, title)
                return TrackHeaderViewHolder(this, binding)
            }

            1 -> {
                val binding = BrowseItemBinding.inflate(LayoutInflater.from(parent.context), parent)
                // Type 1 uses the generated BrowseItemBinding.inflate instead of a hand-built
                // binding.
                return EffectViewHolder(this, binding)
            }

            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(2131558568, parent, false)
                // missingId holds the id checked last, so the exception names the first child that
                // is absent. For example, if the title is found but the image is not, missingId
                // has already moved to the image id.
                var missingId = 2131362726
                val title = com.bumptech.glide.c_2.j(view, 2131362726) as TextView?
                if (title != null) {
                    missingId = 2131362727
                    val image = com.bumptech.glide.c_2.j(view, 2131362727) as BorderedImageView?
                    if (image != null) {
                        val root = view as LinearLayout
                        val binding = PanelBinding(root, title, image, root)
                        return OptionViewHolder(this, binding)
                    }
                }
                val message = "Missing required view with ID: " + view.resources.getResourceName(missingId)
                throw NullPointerException(message)
            }

            3 -> {
                // Type 3 needs the same two children as type 2 but has a FrameLayout root.
                val view = InflateUtils.inflate(parent, 2131558533, parent, false)
                var missingId = 2131361931
                val title = com.bumptech.glide.c_2.j(view, 2131361931) as TextView?
                if (title != null) {
                    missingId = 2131361932
                    val image = com.bumptech.glide.c_2.j(view, 2131361932) as BorderedImageView?
                    if (image != null) {
                        val root = view as FrameLayout
                        val binding = PanelBinding(root, title, image, root)
                        // The trailing byte selects a different OptionViewHolder constructor from
                        // the one type 2 uses.
                        return OptionViewHolder(this, binding, 0.toByte())
                    }
                }
                val message = "Missing required view with ID: " + view.resources.getResourceName(missingId)
                throw NullPointerException(message)
            }

            4 -> {
                val view = InflateUtils.inflate(parent, 2131558585, parent, false)
                // Type 4 checks three children in order, image then frame then title, and
                // missingId follows each step.
                var missingId = 2131363084
                val image = com.bumptech.glide.c_2.j(view, 2131363084) as AppCompatImageView?
                if (image != null) {
                    missingId = 2131363085
                    val frame = com.bumptech.glide.c_2.j(view, 2131363085) as FrameLayout?
                    if (frame != null) {
                        missingId = 2131363086
                        val title = com.bumptech.glide.c_2.j(view, 2131363086) as TextView?
                        if (title != null) {
                            val root = view as LinearLayout
                            val binding = ScreenBinding(root, image, frame, title, root)
                            return OptionViewHolder(this, binding)
                        }
                    }
                }
                val message = "Missing required view with ID: " + view.resources.getResourceName(missingId)
                throw NullPointerException(message)
            }

            else -> {
                // The swatch layout's root is the ColorView itself, so it fills both the root and
                // content slots of the binding.
                val view = LayoutInflater.from(parent.context).inflate(2131558578, parent, false)
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                val root = view as ColorView
                val binding = RecyclerItemBinding(root, root)
                return ColorViewHolder(this, binding)
            }
        }
    }
}

/** The colour swatch's binding under the name the adapter reads. */
private val ColorViewHolder.binding get() = itemViewBinding

/** The swatch's colour, set through its property. */
private fun ColorView.setColor(color: Int) {
    this.color = color
}

/** The tools row's holder: its adapter, and its item view under the short name the adapter reads. */
private val EffectViewHolder.adapter get() = presenter
private val RecyclerView.ViewHolder.a: android.view.View get() = itemView
