/*
 * Shows answer rows built over the panel layout and bound by AnswerViewHolder. Lists arrive
 * through updateItems, and each committed list fires onListChanged. Entries are typed Any, but the
 * selection and filter members cast each one to QuizParams, so only QuizParams may be submitted.
 */
package app.answers

import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import android.view.View
import app.R
import app.databinding.PanelBinding
import app.gallery.host.ItemViewHolder
import app.text.StringUtils
import com.bumptech.glide.c_2
import editor.overlay.NoArgCallback
import editor.overlay.ValueCallback

class AnswerAdapter(
    val maxAnswers: Int,
    val onInputStarted: ValueCallback,
    val onSelectItem: NoArgCallback,
    val onListChanged: NoArgCallback
) : ListAdapter<Any, ItemViewHolder>(AnimationNoOpListener.diffCallback) {

    /**
     * Widened from ListAdapter's protected getItem so callers outside the adapter can read a row.
     */
    public override fun getItem(position: Int): Any = super.getItem(position)

    /** The answer editor's names (ViewActionHandler's delete action): the row at a position, and a new list. */
    fun getItemAt(position: Int): Any = getItem(position)

    fun updateItems(items: List<Any>) = submitList(items)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Each id is stored in missingId before its lookup, so the exception names the first lookup
     * that gave null. For example, a null at the second step reports R.id.secondary.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val part = StringUtils.inflate(parent, R.layout.panel, parent, false)
        var missingId = R.id.primary
        val editText = c_2.j(part, R.id.primary) as AppCompatEditText?
        if (editText != null) {
            missingId = R.id.secondary
            val selectionView = c_2.j(part, R.id.secondary) as AppCompatImageView?
            if (selectionView != null) {
                missingId = R.id.tertiary
                val deleteView = c_2.j(part, R.id.tertiary) as ImageView?
                if (deleteView != null) {
                    val binding = PanelBinding(
                        part as ConstraintLayout,
                        editText as View,
                        selectionView,
                        deleteView
                    )
                    return AnswerViewHolder(this, binding)
                }
            }
        }

        throw NullPointerException(
            "Missing required view with ID: ".plus(
                part.resources.getResourceName(missingId)
            )
        )
    }

    /**
     * ListAdapter calls this after each list given to submitList is committed.
     */
    override fun onCurrentListChanged(previousList: MutableList<Any>, currentList: MutableList<Any>) {
        onListChanged.invoke()
    }


    /**
     * Marks only the row at index as selected, so an index outside the list, such as -1, leaves
     * every row unselected. The flags change on the existing objects rather than through a new
     * list, so notifyDataSetChanged is what rebinds the visible rows. onSelectItem runs after
     * that.
     */
    fun setSelectedIndex(index: Int) {
        currentList.forEachIndexed { i, obj ->
            (obj as QuizParams).isSelected = i == index
        }
        notifyDataSetChanged()
        onSelectItem.invoke()
    }
    /**
     * Despite its name, this collects the rows that are not placeholders into a new list, in list
     * order.
     */
    val unselectedItems: ArrayList<Any>
        get() {
            val items = arrayListOf<Any>()
            currentList.forEach { if (!(it as QuizParams).isPlaceholder) items.add(it) }
            return items
        }
    /**
     * True only when no row is a placeholder; an empty list also gives true.
     */
    fun hasNoFilledItems(): Boolean {
        currentList.forEach { item ->
            if ((item as QuizParams).isPlaceholder) return false
        }
        return true
    }
}
