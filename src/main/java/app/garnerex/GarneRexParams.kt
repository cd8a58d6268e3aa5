package app.garnerex

/** The music browser V2 sheet's arguments, as the launcher hands them in. */
typealias GarneRexParams = GarneRexV2Args

/** A category's id as its source's playlist loads take it. */
val audio.track.AudioContentCategory.id: String get() = internalId

/** The category screen's lists show the view model's new items. */
@Suppress("UNCHECKED_CAST")
fun androidx.recyclerview.widget.ListAdapter<Any, *>.listChanged(items: List<*>?) = submitList(items as List<Any>?)
