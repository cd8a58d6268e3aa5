package app.editortext

import com.fenriro.sdk.veui.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.ui.RecyclerViewHolder
import jallalio.TextTypeface

class TypefaceAdapter(
    val onTypefaceSelected: EditorTextConsumer,
) : ListAdapter<Any, RecyclerViewHolder>(EditorTextDiffCallback.TYPEFACES) {

    /**
     * A value of -1 means no typeface has been selected yet. selectTypeface replaces it.
     */
    var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder =
        TypefaceViewHolder(
            this,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.editor_text_typeface_item, parent, false),
        )

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        (holder as TypefaceViewHolder).bindTypeface(currentList[position] as TextTypeface)
    }
}
