package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The base of the SDK's list rows: a RecyclerView holder for [itemView].
 */
abstract class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
