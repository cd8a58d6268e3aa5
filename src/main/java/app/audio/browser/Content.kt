/*
 * Holds one main browser page: trending tracks, all tracks, four category lists and an optional
 * next page. writeToParcel flattens it as six size-prefixed lists in declaration order, writing
 * each entry with that entry's own writeToParcel. It then writes a presence flag, followed by the
 * PaginationParams only when one exists. Whatever reads this back must take the fields in exactly
 * this order, or every later value shifts.
 */
package app.audio.browser

import android.os.Parcel
import android.os.Parcelable
import app.di.ParcelCreator
import audio.track.AudioContentCategory
import audio.track.AudioSource

data class Content(val trendingTracks: List<AudioSource>,
                   val allTracks: List<AudioSource>,
                   val playlists: List<AudioContentCategory>,
                   val genres: List<AudioContentCategory>,
                   val moods: List<AudioContentCategory>,
                   val artists: List<AudioContentCategory>,
                   val nextPage: PaginationParams?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: two trending tracks and nothing else writes 2, then both tracks, then five zeros
     * for the empty lists, then 0 for the absent page.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(trendingTracks.size)
        for (content in trendingTracks) {
            content.writeToParcel(dest, flags)
        }
        dest.writeInt(allTracks.size)
        for (content in allTracks) {
            content.writeToParcel(dest, flags)
        }
        dest.writeInt(playlists.size)
        for (content in playlists) {
            content.writeToParcel(dest, flags)
        }
        dest.writeInt(genres.size)
        for (content in genres) {
            content.writeToParcel(dest, flags)
        }
        dest.writeInt(moods.size)
        for (content in moods) {
            content.writeToParcel(dest, flags)
        }
        dest.writeInt(artists.size)
        for (content in artists) {
            content.writeToParcel(dest, flags)
        }
        // A leading flag tells whether a next page follows
        if (nextPage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            nextPage.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Content> = ParcelCreator(20) as Parcelable.Creator<Content>
    }
}
