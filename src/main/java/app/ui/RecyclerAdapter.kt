package app.ui

import androidx.recyclerview.widget.RecyclerView
import app.gallery.host.ItemViewHolder

/**
 * The base of the SDK's plain list adapters: a RecyclerView adapter whose rows are
 * [ItemViewHolder]s that bind their own data.
 */
abstract class RecyclerAdapter : RecyclerView.Adapter<ItemViewHolder>()

/** A RecyclerView adapter of the rows [VH]. */
typealias RecyclerViewAdapter<VH> = RecyclerView.Adapter<VH>
