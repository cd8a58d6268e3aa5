package app.ui

import androidx.recyclerview.widget.RecyclerView

/** The SDK lists' adapter: a RecyclerView adapter of the SDK's rows. */
typealias RecyclerAdapter = RecyclerView.Adapter<RecyclerViewHolder>

/** A RecyclerView adapter of the rows [VH]. */
typealias RecyclerViewAdapter<VH> = RecyclerView.Adapter<VH>
